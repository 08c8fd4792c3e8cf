/*
 * Backs a single-choice list of gateway names, one radio button per row. The selection is kept in
 * the state map keyed by position. Checking any row clears the whole map, then marks that row and
 * records it in selectedIndex.
 */
package com.melnovex.smartgenie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListGatewayRespPack;

import java.util.HashMap;
import java.util.List;

public class GatewayList_adapter extends BaseAdapter
{
	private AccountInfoTextNotification ctxt;
	private LayoutInflater myInflater;
	List<ListGatewayRespPack.ListGateway> list = null;
	TextView ProgramName;
	RadioButton chkProgram;
	
	int selectedIndex=-1;
	HashMap<Integer, Boolean> state=new HashMap<Integer, Boolean>();

	public GatewayList_adapter(AccountInfoTextNotification ctxt,List<ListGatewayRespPack.ListGateway> list) 
	{	
		pLog.d(Cfg.LogTag, "[UninstDev adapter] SetAdapter ");
		this.ctxt = ctxt;
		myInflater = LayoutInflater.from(ctxt);
		this.list = list;
	}

	public int getCount() 
	{
		return this.list.size();
	}
	public Object getItem(int position)
	{
		// Returns the gateway's Id rather than the list element.
		return this.list.get(position).Id;
	}
	public long getItemId(int position)
	{
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) 
	{						
		// A fresh row is inflated on every call and convertView is ignored, so rows never share
		// listeners.
		View v = myInflater.inflate(R.layout.irc_program, null);
		
		ViewTag_ProgramInfo ViewTag_programinfo = new ViewTag_ProgramInfo( 						
											// R.layout.irc_program
						ProgramName = (TextView) v.findViewById(R.id.programname),
						chkProgram = (RadioButton) v.findViewById(R.id.radiobtn));

		v.setTag(ViewTag_programinfo);
		 
		ViewTag_programinfo.programName.setText(list.get(position).Name);
		ViewTag_programinfo.programName.setTextColor(ctxt.resources.getColor(R.color.gray120));
		
		// check
		chkProgram.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{		
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Clearing first is what makes the selection single: with rows 0 and 2 marked,
				// checking 1 leaves only 1.
				removeAllItem();
				if (isChecked) {
					pLog.i("JSON", "Checked");
					
					state.put(position, true);
					selectedIndex=position;
				} else {
					pLog.i("JSON", "unChecked");
					
				}
			}	 
		});
		
		// The listener is attached before this call. If the restored state differs from the
		// button's state, the listener fires, clears the map and marks this row again.
		chkProgram.setChecked(state.get(position)!=null);
		
		return v;
	}
	
	public void selectItem(int i)
	{
		// Marks the row without notifying the list, so the change shows on the next redraw.
		state.put(i, true);
	}
	
	public void selectAllItem()
	{
		for(int i=0;i<list.size();i++)
		{
			state.put(i, true);
		}
		notifyDataSetChanged();
	}
	
	public void removeAllItem()
	{
		pLog.i("JSON", "removeAllPS");
		for(int i=0;i<list.size();i++)
		{
			pLog.i("JSON", "remove ["+i+"]");
			// Only keys 0 to size-1 are removed. selectedIndex keeps the last checked position.
			state.remove(i);
		}
		notifyDataSetChanged();
	}
	
	class ViewTag_ProgramInfo
	{
		TextView programName;
		RadioButton chkProgram;
		
		public ViewTag_ProgramInfo( TextView programname, RadioButton chk) {
			this.programName = programname;
			this.chkProgram = chk;									
		}	
	}	
}
