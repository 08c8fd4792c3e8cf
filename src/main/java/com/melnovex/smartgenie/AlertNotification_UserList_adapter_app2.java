/*
 * Lists ListUserV2 entries by nickName for the alert notification user screen, inflating a new row
 * from its own layout on each getView call. The constructor uses the screen only to obtain the
 * inflater. Items and ids come directly from the list and the position, with no callback to the
 * screen.
 */
package com.melnovex.smartgenie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListUserInfoV2RespPack;

import java.util.List;

public class AlertNotification_UserList_adapter_app2 extends BaseAdapter{
	
	LinearLayout llAccountinfo;
	TextView Account;
	
	private LayoutInflater myInflater;	
	List<ListUserInfoV2RespPack.ListUserV2> list = null;;
	AlertNotification_UserList_app2 ctxt;
	boolean isShowCheckbox;

	
	/**
	 * Only the list and the inflater are kept. ctxt and isShowCheckbox keep their default values.
	 */
	public AlertNotification_UserList_adapter_app2(AlertNotification_UserList_app2 _context,List<ListUserInfoV2RespPack.ListUserV2> _list){
		pLog.d(Cfg.LogTag,"[AccountManager adapter] SetAdapter ");
		myInflater = LayoutInflater.from(_context);
		list = _list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id without calling back into the screen, unlike the
		// AccountManager adapters.
		return position;	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row, and convertView is not used.
		final	View v					= myInflater.inflate(R.layout.setting04_adapter_normal_alertnotification_app2,null);

		final	ViewTag_Accountinfo	tag	= new ViewTag_Accountinfo(
															llAccountinfo = (LinearLayout) v.findViewById(R.id.ll_account_info),
															Account = (TextView) v.findViewById(R.id.account_name)
																	);	
		
		v.setTag( tag );
		{
			// The row shows only the nickName of the entry at this position.
			tag.DeviceName.setText(list.get(position).nickName);
		}

		return v;
	}
	
	class ViewTag_Accountinfo{
		LinearLayout llAccountinfo;
		TextView DeviceName;
		public	ViewTag_Accountinfo(LinearLayout llAccountinfo,TextView DeviceName)
		{
			this.llAccountinfo = llAccountinfo;
			this.DeviceName = DeviceName;
		}
	}
	

}
