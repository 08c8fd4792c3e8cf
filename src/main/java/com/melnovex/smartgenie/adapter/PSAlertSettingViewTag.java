/*
 * Holds one user row's name TextView and the id of the user last bound to that row, both set by
 * PSAlertSettingAdapter.
 */
package com.melnovex.smartgenie.adapter;

import android.widget.TextView;

public class PSAlertSettingViewTag {

    public TextView userName;
    public String userId;

    public PSAlertSettingViewTag(TextView tvUserName){

        this.userName = tvUserName;
    }

}
