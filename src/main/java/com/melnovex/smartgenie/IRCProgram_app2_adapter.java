/*
 * Shows program rows with a name, MD info and zone info, each with a checkbox. isSubMode picks
 * which pair drives the boxes: removelist with stateRemove, or setlist with stateSet. The maps and
 * setlist are static, so they are shared by every adapter instance and last until cleanStateSet or
 * cleanStateRemove clears them. Each tap updates the matching map and then calls
 * onChkboxClick_setProgram on the owning screen.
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

import java.util.HashMap;

public class IRCProgram_app2_adapter extends BaseAdapter
{
	private LayoutInflater myInflater;
	IRCProgram_app2 IRCProgram_app2_2;
	CharSequence[] programlist = null;
	/**
	 * Static, so each new adapter replaces the list that every instance reads.
	 */
	static CharSequence[] setlist = null;
	CharSequence[] removelist = null;
	CharSequence[] programMDInfo = null;
	CharSequence[] programZoneInfo = null;
	static HashMap<Integer, Boolean> stateSet = new HashMap();	
	static HashMap<Integer, Boolean> stateRemove = new HashMap();	
	
	LinearLayout llProgram,llChkBox;
	CheckBox ChkBox;
	TextView Content,Content1,Content2;

	boolean isSubMode;

	/**
	 * All five arrays are indexed by row position. Each one must be at least as long as
	 * programlist, or getView throws ArrayIndexOutOfBoundsException.
	 */
	public IRCProgram_app2_adapter(IRCProgram_app2 ctxt,CharSequence[] programlist,CharSequence[] setlist,CharSequence[] removelist,CharSequence[] ProgramMDInfo,CharSequence[] ProgramZoneInfo) {
		
		myInflater = LayoutInflater.from(ctxt);
		IRCProgram_app2_2 = ctxt;
		
		this.programlist = programlist;
		this.setlist = setlist;		
		this.removelist = removelist;
		this.programMDInfo = ProgramMDInfo;
		this.programZoneInfo = ProgramZoneInfo;			
	}

	public int getCount() {
		return programlist.length;
	}
	public Object getItem(int position) {
		return programlist[position];
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) 
	{		
		// A new row is inflated on every call and convertView is ignored, so every row gets its
		// own listeners.
		View v = myInflater.inflate(R.layout.setting05_adapter_check_format_app2, null); 
		ViewTag_ContentInfo ViewTag_contentInfo = new ViewTag_ContentInfo( 
						llProgram =(LinearLayout) v.findViewById(R.id.lldevfwinfo),
						llChkBox = (LinearLayout) v.findViewById(R.id.llchkbox),
						ChkBox = (CheckBox) v.findViewById(R.id.chkbox),
						Content = (TextView) v.findViewById(R.id.content_name),
						Content1 = (TextView) v.findViewById(R.id.content1),
						Content2 = (TextView) v.findViewById(R.id.content2));

		v.setTag(ViewTag_contentInfo);		
	
		Content.setText(programlist[position]);
		Content.setTypeface(Typeface.createFromAsset(IRCProgram_app2_2.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		Content1.setText(programMDInfo[position]);
		Content1.setTypeface(Typeface.createFromAsset(IRCProgram_app2_2.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		Content2.setText(programZoneInfo[position]);
		Content2.setTypeface(Typeface.createFromAsset(IRCProgram_app2_2.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		
		if (isSubMode) {
			Content.setFocusable(true);
			// A "true" entry marks the position again on every draw until the user unchecks it,
			// which sets the entry to "false". A "false" entry leaves the map unchanged.
			if (removelist[position].equals("true")) 
			{
				stateRemove.put(position, true);
				pLog.i(Cfg.LogTag, "[Adapter] stateRemove put : " + position);
			} else if (removelist[position].equals("false")) {
			
			}

			if (stateRemove.get(position) != null) 
			{
				ChkBox.setChecked(true);
				pLog.i(Cfg.LogTag, "[Adapter] " + position + " Checked");
			} 
			else 
			{
				ChkBox.setChecked(false);
				pLog.i(Cfg.LogTag, "[Adapter] " + position + " unChecked");
			}
		} 
		else 
		{
			Content.setFocusable(false);
			// While the screen reports a status change, setlist is not read and only stateSet
			// decides the box.
			if( !IRCProgram_app2.isChangingStauts)
			{
				if (setlist[position].equals("true")) 
				{
					stateSet.put(position, true);
					pLog.i(Cfg.LogTag, "[Adapter] stateSet put : " + position);
				} else if (setlist[position].equals("false")) 
				{
				
				}
			}
			else {
				pLog.e(Cfg.LogTag, "[Adapter] pass the setting by list");
			}

			// Only a missing key leaves the box unchecked. Unchecking removes the key rather than
			// storing false.
			if (stateSet.get(position) != null) 
			{
				ChkBox.setChecked(true);
				pLog.i(Cfg.LogTag, "[Adapter] " + position + " Checked");
			} 
			else 
			{
				ChkBox.setChecked(false);
				pLog.i(Cfg.LogTag, "[Adapter] " + position + " unChecked");
			}
		}
		
		// CompoundButton toggles and fires the checked-change listener before onClick. The screen
		// callback therefore sees the maps already updated.
		ChkBox.setOnClickListener(new Item_ChkBoxClick(IRCProgram_app2_2, position));
		// Attached after setChecked above, so restoring a row's state does not write to the maps.
		ChkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked)
			{
				if (isSubMode) {
					if (isChecked) {
						pLog.i(Cfg.LogTag, "[Adapter] stateRemove put : " + position);
						stateRemove.put(position, isChecked);
						
					} else {
						pLog.i(Cfg.LogTag, "[Adapter] stateRemove remove : " + position);
						stateRemove.remove(position);						
						removelist[position] = "false";
					}
				} else {
					if (isChecked) {
						pLog.i(Cfg.LogTag, "[Adapter] stateSet put : " + position);
						stateSet.put(position, isChecked);						
					} else {
						pLog.i(Cfg.LogTag, "[Adapter] stateSet remove : " + position);
						// setlist is left untouched, so a "true" entry re-marks the row on the
						// next draw unless a status change is in progress.
						stateSet.remove(position);
				
					}
				}
			}
		});
		
		return v;
	}

	class ViewTag_ContentInfo 
	{
		LinearLayout Linearitem;
		LinearLayout llChkbox;
		CheckBox ChkBox;
		TextView ContentName,Content1,Content2;

		public ViewTag_ContentInfo( LinearLayout Linearitem, LinearLayout llChkbox, 
									CheckBox chkBox,
									TextView contentName, TextView content1, TextView content2 ) 
		{
			this.Linearitem = Linearitem;
			this.llChkbox = llChkbox;
			
			this.ChkBox = chkBox;
			this.ContentName = contentName;
			this.Content1 = content1;
			this.Content2 = content2;
		}
	}
	
	class Item_ChkBoxClick implements View.OnClickListener {

		private int position;
		private IRCProgram_app2 IRCProgram_app2;

		Item_ChkBoxClick(IRCProgram_app2 IRCProgram, int pos) {
			this.IRCProgram_app2 = IRCProgram;
			position = pos;
		}

		public void onClick(View v) {
			// Passes the row position to the screen, which decides what a tap on that program
			// means.
			IRCProgram_app2.onChkboxClick_setProgram(position);
		}
	}
	
	/**
	 * Keeps at most the ID entry in stateSet. With four rows and ID 2, keys 0, 1 and 3 are
	 * removed.
	 */
	public void removeAll(int ID)
	{
		pLog.i(Cfg.LogTag, "removeAll");
		for(int i=0;i<setlist.length;i++)
		{
			if( ID != i)
			{
				pLog.i(Cfg.LogTag, "    remove ["+i+"]");
				stateSet.remove(i);
			}
		}
		notifyDataSetChanged();
	}
	
	public static void cleanStateSet()
    {
    	stateSet.clear();	   	
    }
    public static void cleanStateRemove()
    {
    	stateRemove.clear();	   	
    }   
    
    public static void printHashMapStatus()
    {
    	// Dumps both maps at error level. Keys are positions and values are their flags.
    	for(Integer i : stateSet.keySet())
    	{
    		pLog.e(Cfg.LogTag, "[HashMap] state Set ["+i+"] : " + stateSet.get(i));
    	}
    	for(Integer i : stateRemove.keySet())
    	{
    		pLog.e(Cfg.LogTag, "[HashMap] state remove ["+i+"] : " + stateRemove.get(i));	
    	}
    }
}
