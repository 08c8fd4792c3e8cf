/*
 * Supplies the rows of an alert-notification settings list, choosing per item between a plain
 * header row and a row with mail, text and push checkboxes. getView inflates a new row on every
 * call, picks its layout from the item's tag and fixes the row height at 200 pixels. Checkbox
 * changes are written straight into the items of the caller's list and mirrored in three
 * position-keyed maps, which then set each box's final checked state. The text box is dimmed and
 * made unclickable unless the stored "textEnable" value is exactly "true".
 */
package com.melnovex.smartgenie;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListAlertSettingRespPack;

import java.util.HashMap;
import java.util.List;

public class AlertNotification_UserSetting_adapter_app2 extends BaseAdapter{

	private LayoutInflater 									myInflater;
	/**
	 * The caller's list itself, assigned without copying; checkbox listeners write email, text and
	 * push back into its elements.
	 */
	List<ListAlertSettingRespPack.ListAlertSetting>			list             = null;
	public List<Integer> 									devStatuslist;
	private AlertNotification_UserSetting_app2 				cContext;

	/**
	 * Overwritten on every getView call, so these hold the views of the row built most recently;
	 * the listeners below are attached through them right after that row is inflated.
	 */
	TextView eventName;
	LinearLayout ll, ll1, ll2;
	CheckBox chkMail, chkText, chkPush;

	private final int type_GDOI = 1;        //GeodefenceI 事件
	private final int type_GDOII = 100102;  //GeodefenceII 事件
	private final int type_IC = 2;          //IC事件
	private final int type_SD = 3;          //SONY 事件
	
	/**
	 * Each map holds only positions whose flag is on, so a missing key means unchecked and get
	 * returning null is treated as false.
	 */
	HashMap <Integer, Boolean> stateMail = new HashMap<Integer,Boolean>();
	HashMap <Integer, Boolean> stateText = new HashMap<Integer,Boolean>();
	HashMap <Integer, Boolean> statePush = new HashMap<Integer,Boolean>();

	public AlertNotification_UserSetting_adapter_app2(AlertNotification_UserSetting_app2 ctxt, List<ListAlertSettingRespPack.ListAlertSetting> list2){
		
		pLog.d(Cfg.LogTag, "[AlertNotification_UserSetting_adapter_app2] SetAdapter ");
		cContext = ctxt;
		myInflater = LayoutInflater.from(ctxt);
		list = list2;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position){
		return list.get(position).name;
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		
		int DeviceSize03 = 200;

		View v = null;

		// The tag decides the layout: Cfg.DevCategory and Cfg.UICDEV items both get the header
		// layout, differing only in text color, and every other tag gets the checkbox layout.
		if (list.get(position).tag.equals(Cfg.DevCategory)){
			//DeviceCategory == true
			v = myInflater.inflate(R.layout.alertnotification_usersetting_adapter1, null);
			ViewTag_01 tagDev01 = new ViewTag_01(
					ll = (LinearLayout) v.findViewById(R.id.ll),
					ll1 = (LinearLayout) v.findViewById(R.id.ll1),
					eventName = (TextView) v.findViewById(R.id.event_name),
                    ll2 = (LinearLayout) v.findViewById(R.id.ll2));

			v.setTag(tagDev01);
			
			tagDev01.itemName.setText(list.get(position).name);
			tagDev01.itemName.setTextColor(ContextCompat.getColor(cContext, R.color.app2_green02));
            tagDev01.ll2.setVisibility(View.GONE);
			// LayoutParams height is in pixels, so the row is 200 px tall whatever the screen
			// density; requestLayout applies the change.
			tagDev01.ll.getLayoutParams().height = DeviceSize03;
			tagDev01.ll.requestLayout();

        } else if(list.get(position).tag.equals(Cfg.UICDEV)){
            v = myInflater.inflate(R.layout.alertnotification_usersetting_adapter1, null);
            ViewTag_01 tagDev01 = new ViewTag_01(
                    ll = (LinearLayout) v.findViewById(R.id.ll),
                    ll1 = (LinearLayout) v.findViewById(R.id.ll1),
                    eventName = (TextView) v.findViewById(R.id.event_name),
                    ll2 = (LinearLayout) v.findViewById(R.id.ll2));
            
            v.setTag(tagDev01);
            
            tagDev01.itemName.setText(list.get(position).name);
            tagDev01.itemName.setTextColor(ContextCompat.getColor(cContext, R.color.gray150));
            tagDev01.ll2.setVisibility(View.GONE);
            tagDev01.ll.getLayoutParams().height = DeviceSize03;
            tagDev01.ll.requestLayout();
		} else {
			v = myInflater.inflate(R.layout.alertnotification_usersetting_adapter2, null);

			ViewTag_02 tagDev02 = new ViewTag_02(
					ll = (LinearLayout) v.findViewById(R.id.ll),
					eventName = (TextView) v.findViewById(R.id.event_name),
					chkMail = (CheckBox) v.findViewById(R.id.chk_mail),
					chkText = (CheckBox) v.findViewById(R.id.chk_text),
					chkPush = (CheckBox) v.findViewById(R.id.chk_push));
			
			v.setTag(tagDev02);
			tagDev02.eventName.setText(list.get(position).name);

			// Seeds the map from the item so the final setChecked after the listener keeps the
			// stored value.
			if(list.get(position).email == true) {
				tagDev02.chkMail.setChecked(true);
				stateMail.put(position, true);
			} else 
				tagDev02.chkMail.setChecked(false);

			// Read with an empty default, so an absent setting leaves the text option disabled.
			String textEnable = pDB.get("textEnable", "");
			// These event types have no text notification option
			if (list.get(position).eventType.equals("-10101") || list.get(position).eventType.equals("-10152")){
				tagDev02.chkText.setVisibility(View.INVISIBLE);
			} else if (textEnable.equals("true")){
				// A zero-length alpha animation with fillAfter holds the box at full opacity; the
				// else branch holds it at 20% and blocks taps, and since stateText is not seeded
				// there, the box stays unchecked unless an earlier change put its position in the
				// map.
				AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
				animation.setDuration(0);
				animation.setFillAfter(true);
				tagDev02.chkText.startAnimation(animation);
				tagDev02.chkText.setClickable(true);

				if(list.get(position).text == true) {
					tagDev02.chkText.setChecked(true);
					stateText.put(position, true);
				} else
					tagDev02.chkText.setChecked(false);
			} else {
				AlphaAnimation animation = new AlphaAnimation(0.2f, 0.2f);
				animation.setDuration(0);
				animation.setFillAfter(true);
				tagDev02.chkText.startAnimation(animation);
				tagDev02.chkText.setClickable(false);
			}

			if(list.get(position).push == true) {
				tagDev02.chkPush.setChecked(true);
				statePush.put(position, true);
			} else 
				tagDev02.chkPush.setChecked(false);
			
			tagDev02.ll.getLayoutParams().height = DeviceSize03;
			tagDev02.ll.requestLayout();
			
			// Listeners are attached after the first setChecked calls so seeding does not fire
			// them; the following setChecked fires one only when the map state differs from the
			// item's flag.
			chkMail.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    list.get(position).email = isChecked;
                    if(isChecked){
                        stateMail.put(position, isChecked);
                    } else {
                        stateMail.remove(position);
                    }
                }
            });

			// The map, not the item, gives the final state, so a position ticked earlier stays
			// ticked when its row is rebuilt.
			chkMail.setChecked(stateMail.get(position) == null ? false : true);
			
			chkText.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					list.get(position).text = isChecked;
					if(isChecked){
						stateText.put(position, isChecked);
					} else {
						stateText.remove(position);
					}
				}
			});
			
			chkText.setChecked(stateText.get(position) == null ? false : true);

			chkPush.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					list.get(position).push = isChecked;
					if(isChecked){
						statePush.put(position, isChecked);
					} else {
						statePush.remove(position);
					}
				}});
			
			chkPush.setChecked(statePush.get(position) == null ? false : true);

		}

		return v;
	}
	
	/**
	 * Holds the header row's views and is stored as the view tag, though getView builds each row
	 * afresh instead of reading a tag back.
	 */
	class ViewTag_01 {
		LinearLayout ll, ll1, ll2;
		TextView itemName;

		public ViewTag_01(LinearLayout ll, LinearLayout ll1, TextView itemName, LinearLayout ll2) {
			this.ll = ll;
			this.ll1 = ll1;
			this.itemName = itemName;
			this.ll2 = ll2;
		}
	}

	/**
	 * Holds the checkbox row's views, set as the tag of each checkbox row.
	 */
	class ViewTag_02 {
		LinearLayout ll;
		TextView eventName;
		CheckBox chkMail, chkText, chkPush;
		
		public ViewTag_02(LinearLayout ll, TextView eventName, CheckBox chkMail, CheckBox chkText, CheckBox chkPush) {
			this.ll = ll;
			this.eventName = eventName;
			this.chkMail = chkMail;
			this.chkText = chkText;
			this.chkPush = chkPush;
		}
	}
	
	/**
	 * Logs the clicked position and that item's current email flag from the shared list.
	 */
	class itemClick_mail implements View.OnClickListener {
		private int position;

		itemClick_mail(int pos){
			this.position = pos;
		}
		
		@Override
		public void onClick(View v){
			pLog.i(Cfg.LogTag, "["+position+"] : "+list.get(position).email);
		}				
	}
	
	
	public void listAllAlertSetting() {
		pLog.i(Cfg.LogTag, "--- refreshList ---");
	}
	
	public void setStatusUI(int devType, int Status01, int Status02, int Status03, int Status04, int Status05, int Status06, int Status07, int Status08) {
	}

	/**
	 * removeAll with the list itself removes every element, leaving it empty; the size check skips
	 * the call for an already empty list.
	 */
	public void resetIntegerList(List<Integer> list) {
		pLog.i(Cfg.LogTag, "clearIntegerList");
		
		int clearListSize;
		clearListSize = list.size();
		
		if(clearListSize > 0) {
			list.removeAll(list);
		}
	}
}
