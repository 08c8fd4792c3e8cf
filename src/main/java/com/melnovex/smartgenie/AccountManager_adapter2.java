/*
 * Supplies the AccountManager account list from ListUserV2 entries, building one fresh row per
 * getView call with the nickName and a removal checkbox. Ticks live in the state map keyed by
 * position, which outlives the row views, so redrawing a row restores its tick. The isShowCheckbox
 * flag, from the constructor or setShowCheckbox, controls the boxes, and getView always hides the
 * box on row 0.
 */
package com.melnovex.smartgenie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListUserInfoV2RespPack;

import java.util.HashMap;
import java.util.List;

public class AccountManager_adapter2 extends BaseAdapter{
	
	/**
	 * Reassigned by every getView call, so these hold the views of the last row built.
	 */
	LinearLayout llAccountinfo;
	TextView Account;
	CheckBox chkRemove;
	
	private LayoutInflater myInflater;	
	List<ListUserInfoV2RespPack.ListUserV2> list = null;
	/**
	 * Position to true for ticked rows only. Unticking removes the key, so absence means unticked.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	boolean isShowCheckbox;
	AccountManager accountManager;

	
	public AccountManager_adapter2(AccountManager _context,List<ListUserInfoV2RespPack.ListUserV2> _list , boolean isShowCheckbox){
		pLog.d(Cfg.LogTag,"[AccountManager adapter] SetAdapter ");
		myInflater = LayoutInflater.from(_context);
		list = _list;
		this.isShowCheckbox = isShowCheckbox;
		this.accountManager = _context;
	}
	
	/**
	 * Later getView calls read the stored flag, while the immediate visibility change reaches only
	 * the box of the last built row.
	 */
	public void setShowCheckbox(boolean isShowCheckbox){
		this.isShowCheckbox = isShowCheckbox;
		if(! isShowCheckbox){
			chkRemove.setVisibility(View.INVISIBLE);
		} else {
			chkRemove.setVisibility(View.VISIBLE);
		}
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
		// The position goes to AccountManager only while its list view counter is zero. The id is
		// always the position itself.
		if (accountManager.getAccountManagerListViewCounter() == 0) {
			accountManager.getListViewItem(position);
		}

		return position;	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final	View v					= myInflater.inflate(R.layout.setting04_adapter_normal_account_manager,null);

		final	ViewTag_Accountinfo	tag	= new ViewTag_Accountinfo(
															llAccountinfo = (LinearLayout) v.findViewById(R.id.ll_account_info),
															Account = (TextView) v.findViewById(R.id.account_name),
															chkRemove = (CheckBox) v.findViewById(R.id.chk_remove_account)
															
																	);

		// For example, with the flag on, row 0 stays hidden and row 1 shows its box.
		if(! isShowCheckbox){
			pLog.d(Cfg.LogTag," [ " + position +"] INVISIBLE");
			chkRemove.setVisibility(View.INVISIBLE);
		} else{
			// 第一個帳戶無法移除
			if(position==0){
				chkRemove.setVisibility(View.INVISIBLE);
			} else {
				pLog.d(Cfg.LogTag," [ " + position +"] VISIBLE");
				chkRemove.setVisibility(View.VISIBLE);
			}
		}
		

		
		v.setTag( tag );

		tag.DeviceName.setText(list.get(position).nickName);

		
		// The listener captures this row's final position, so each box updates its own key in
		// state.
		chkRemove.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
					if (isChecked) {
						state.put(position, isChecked);
					} else {
						state.remove(position); // 反之則移除勾選狀態                 
					}
			}
		});
		// Restoring after attaching the listener is harmless: any change it triggers stores the
		// same value again.
		chkRemove.setChecked((state.get(position) == null ? false : true));

		
		return v;

	}
	
	class ViewTag_Accountinfo{
		LinearLayout llAccountinfo;
		TextView DeviceName;
		CheckBox chkRemove;
		
		public	ViewTag_Accountinfo(LinearLayout llAccountinfo,TextView DeviceName , CheckBox chkRemove)
		{
			this.llAccountinfo = llAccountinfo;
			this.DeviceName = DeviceName;
			this.chkRemove = chkRemove;
		}
	}
	

}
