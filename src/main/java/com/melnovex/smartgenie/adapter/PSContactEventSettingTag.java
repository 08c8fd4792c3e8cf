/*
 * Holds an event row's name view and its email, SMS and push check boxes. The constructor sets
 * only the views, so eventType stays 0 and the three notify flags stay false until assigned.
 */
package com.melnovex.smartgenie.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public class PSContactEventSettingTag {
	
	public TextView evEventName;
	public CheckBox cbEmail;
	public CheckBox cbSMS;
	public CheckBox cbPN;
	public int eventType;
	public boolean notifyEmail;
	public boolean notifySMS;
	public boolean notifyPushNotification;
	

	public PSContactEventSettingTag(TextView tv, CheckBox cb_email,
			CheckBox cb_sms, CheckBox cb_pn){
		this.evEventName = tv;
		this.cbEmail = cb_email;
		this.cbSMS = cb_sms;
		this.cbPN = cb_pn;
	}
}
