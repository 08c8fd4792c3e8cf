/*
 * Lists ListUser entries for AccountManager without checkboxes. Each getView call inflates a row
 * showing the nickName in a font taken from the app assets. The AccountManager passed in provides
 * the inflater context and the assets, and getItemId calls back into it.
 */
package com.melnovex.smartgenie;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListUserInfoRespPack;

import java.util.List;

public class AccountManager_adapter_app2 extends BaseAdapter{
	
	LinearLayout llAccountinfo;
	TextView Account;
	
	private LayoutInflater myInflater;	
	List<ListUserInfoRespPack.ListUser> list = null;
	boolean isShowCheckbox;
	AccountManager accountManager;

	
	/**
	 * The screen is kept both for asset access in getView and for the getItemId callback.
	 */
	public AccountManager_adapter_app2(AccountManager _context,List<ListUserInfoRespPack.ListUser> _list ){
		pLog.d(Cfg.LogTag,"[AccountManager adapter] SetAdapter ");
		myInflater = LayoutInflater.from(_context);
		list = _list;
		this.accountManager = _context;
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
		// The callback fires only while the screen's list view counter is zero, and the id
		// returned is just the position.
		if (accountManager.getAccountManagerListViewCounter() == 0) {
			accountManager.getListViewItem(position);
		}

		return position;	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Every call builds a fresh row from this layout. No check box is looked up in it.
		final	View v					= myInflater.inflate(R.layout.setting04_adapter_normal_account_manager_app2,null);

		final	ViewTag_Accountinfo	tag	= new ViewTag_Accountinfo(
															llAccountinfo = (LinearLayout) v.findViewById(R.id.ll_account_info),
															Account = (TextView) v.findViewById(R.id.account_name)
																	);

		
		v.setTag( tag );
		
		{
			tag.DeviceName.setText(list.get(position).nickName);
			// Each row loads the font file from assets again, then applies it in normal style.
			tag.DeviceName.setTypeface(Typeface.createFromAsset(accountManager.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		}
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
