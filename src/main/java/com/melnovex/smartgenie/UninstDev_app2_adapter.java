/*
 * Builds the rows of a device list with a checkbox per row, from firmware info entries. Entries
 * whose id is "TAG" become green section headers with the checkbox hidden and no divider, and
 * other entries become device rows, greyed when not alive. Checked state lives in the state map
 * keyed by position, not in the views, because getView inflates a fresh row on each call. The
 * checkbox listener writes to that map, and the row at position 1 acts as a select-all switch
 * whose change rewrites the whole map and calls notifyDataSetChanged to redraw every row.
 */
package com.melnovex.smartgenie;

import android.graphics.Typeface;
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
import com.utils.resp.ListFWverInfoRespPack;

import java.util.HashMap;
import java.util.List;

public class UninstDev_app2_adapter extends BaseAdapter{
	private LayoutInflater myInflater;
	private UninstDev_app2 uninstdev;
	List<ListFWverInfoRespPack.ListFWverInfo> list = null;

	TextView DeviceName;
	CheckBox chkUninstall;
	LinearLayout llDivider;
	LinearLayout llDevFWinfo;
	/**
	 * Holds a key only for checked positions, so a missing key means unchecked; that is why
	 * getView tests for null rather than reading the stored value.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	public UninstDev_app2_adapter(UninstDev_app2 uninstdev, List<ListFWverInfoRespPack.ListFWverInfo> list) {
		pLog.d(Cfg.LogTag,"[UninstDev adapter] SetAdapter ");
		this.uninstdev = uninstdev;
		myInflater = LayoutInflater.from(uninstdev);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position).id;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pLog.d(Cfg.LogTag,"[UninstDev adapter] getView :"+position);
		
		// convertView is ignored and a new row is inflated each time, so nothing from an earlier
		// entry carries over into this row.
		convertView = myInflater.inflate(R.layout.setting02_adapter_normal_check_format_app2,null);
		llDevFWinfo = (LinearLayout) convertView.findViewById(R.id.lldevfwinfo);
		DeviceName = (TextView) convertView.findViewById(R.id.devicename);
		chkUninstall = (CheckBox) convertView.findViewById(R.id.chk_uninstall);
		llDivider = (LinearLayout) convertView.findViewById(R.id.lldivider);
		ViewTag_Devinfo devinfo = new ViewTag_Devinfo(llDevFWinfo,DeviceName,chkUninstall, llDivider);
		convertView.setTag(devinfo);
		
		if(list.get(position).id.equals("TAG")){
			devinfo.chkUninstall.setVisibility(View.INVISIBLE);
			// Header rows get 25 px of top margin through new wrap-content layout params.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, 25, 0, 0);
			devinfo.DeviceName.setTextColor(uninstdev.getResources().getColor(R.color.app2_green01));
			devinfo.DeviceName.setLayoutParams(llp);
			
			devinfo.llDivider.setVisibility(View.GONE);
		}else{
		
			pLog.d(Cfg.LogTag,"[UninstDev adapter] ["+position+"] "+list.get(position).Alive);
			if(!list.get(position).Alive){
				pLog.d(Cfg.LogTag,"[UninstDev adapter] "+devinfo.DeviceName.toString()+"not alive");
				devinfo.DeviceName.setTextColor(uninstdev.getResources().getColor(R.color.gray229));
			}
	
			devinfo.DeviceName.setTypeface(Typeface.createFromAsset(uninstdev.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
			// Only device rows with Type 0 keep their divider.
			if(list.get(position).Type!=0)
				devinfo.llDivider.setVisibility(View.GONE);
		}
		
		devinfo.DeviceName.setText(list.get(position).Name);
		
		
		// The listener is attached before setChecked below, so restoring a checked row fires it
		// once more and puts the same key again.
		chkUninstall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// the row at position 1 toggles all rows
				if (isChecked) {
					state.put(position, isChecked);
					// Checking row 1 marks every position, e.g. with 5 entries keys 0 to 4, header
					// positions included.
					if(position == 1)
						selectAllPS();
				}else{
					state.remove(position);
					if(position == 1)
						removeAllPS();
				}
			}
		});
		chkUninstall.setChecked((state.get(position) == null? false : true));
		return convertView;
	}

	 /**
	  * Marks every position from 0 to size-1 as checked, then notifyDataSetChanged makes the list
	  * call getView again so each row reads the new map.
	  */
	 public void selectAllPS() {
	        for (int i=0; i < list.size(); i++)
	        	state.put(i, true);
	        notifyDataSetChanged();
	        return;
	    }
	 
	 /**
	  * Removes keys 0 to size-1 and redraws; a key at or beyond the current size, left from a
	  * longer list, stays in the map.
	  */
	 public void removeAllPS() {
		 	pLog.i("JSON", "removeAllPS");
	        for (int i = 0; i < list.size(); i++) {
	        	pLog.i("JSON", "remove ["+i+"]");
	        	state.remove(i);
	        }
	        notifyDataSetChanged();
	        return;
	    }
		class ViewTag_Devinfo {
			LinearLayout llDevFWinfo;
			TextView DeviceName;
			CheckBox chkUninstall;
			LinearLayout llDivider;
			
			public ViewTag_Devinfo(LinearLayout llDevFWinfo,TextView DeviceName,CheckBox chkUninstall, LinearLayout llDivider) {
				this.llDevFWinfo = llDevFWinfo;
				this.DeviceName = DeviceName;
				this.chkUninstall = chkUninstall;
				this.llDivider = llDivider;
			}
	}
}
