/*
 * Presents an array of nicknames in the AccountManager list with no checkboxes. Each getView call
 * inflates a fresh app2-style row and sets its text to the nickname at that index. Count and item
 * come straight from the array, and getItemId may call back into AccountManager.
 */
package com.melnovex.smartgenie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;

public class AccountManager_adapter_testdrive_app2 extends BaseAdapter{
	
	LinearLayout llAccountinfo;
	TextView Account;
	CheckBox chkRemove;
	
	private LayoutInflater myInflater;	
	CharSequence [] listNickName = null;
	AccountManager accountManager;

	
	/**
	 * The array is stored as given and read on every getCount, getItem and getView call.
	 */
	public AccountManager_adapter_testdrive_app2(AccountManager _context,CharSequence [] listNickName  ){
		pLog.d(Cfg.LogTag,"[testdrive][AccountManager adapter] SetAdapter ");
		myInflater = LayoutInflater.from(_context);
		this.listNickName = listNickName;
		this.accountManager = _context;
	}

	
	@Override
	public int getCount() {
		return listNickName.length;
	}

	@Override
	public Object getItem(int position) {
		return listNickName[position];
	}

	@Override
	public long getItemId(int position) {
		// While the list view counter of AccountManager is zero, the position is reported to it.
		// The returned id is the position.
		if (accountManager.getAccountManagerListViewCounter() == 0) {
			accountManager.getListViewItem(position);
		}

		return position;	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated for each position, and convertView is not reused.
		final	View v					= myInflater.inflate(R.layout.setting04_adapter_normal_account_manager_app2,null);

		final	ViewTag_Accountinfo	tag	= new ViewTag_Accountinfo(
															llAccountinfo = (LinearLayout) v.findViewById(R.id.ll_account_info),
															Account = (TextView) v.findViewById(R.id.account_name)
																	);

		
		
		v.setTag( tag );

		// The nickname is set with no font change, unlike the list-backed app2 adapters.
		tag.DeviceName.setText(listNickName[position]);

		
		
		return v;

	}
	
	class ViewTag_Accountinfo{
		LinearLayout llAccountinfo;
		TextView DeviceName;
		
		public	ViewTag_Accountinfo(LinearLayout llAccountinfo,TextView DeviceName )
		{
			this.llAccountinfo = llAccountinfo;
			this.DeviceName = DeviceName;
		}
	}
	

}
