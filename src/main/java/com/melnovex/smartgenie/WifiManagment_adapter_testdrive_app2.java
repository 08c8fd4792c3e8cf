/*
 * Renders a fixed demonstration list of network names, with signal levels and lock flags
 * hard-coded per position instead of taken from scan data. Only one row shows the saved marker,
 * the one at iClickPosition, which is static and so shared by every instance of this adapter.
 * getItem records the requested position as that click position as a side effect, so looking up an
 * item changes which row is marked on the next redraw. getLockStatus lets callers read the lock
 * flag for a position.
 */
package com.melnovex.smartgenie;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;

import java.util.HashMap;

public class WifiManagment_adapter_testdrive_app2 extends BaseAdapter{

	/**
	 * Static, so every instance shares one selected position; it starts at row 0 and keeps its
	 * value when a new adapter is created.
	 */
	static int iClickPosition=0;
	CharSequence[] list = null;
	private LayoutInflater myInflater;
	
	TextView txtDeviceName;
	TextView txtCheck;
	ImageView imgWifiSignal;
	
	/**
	 * Demo data for rows 0 to 4; getView and getLockStatus index these arrays by position, so a
	 * list longer than five names makes those calls throw ArrayIndexOutOfBoundsException.
	 */
	int[] wifiSignal ={3,3,2,1,1};
	boolean[] wifiLocker={true,true,false,false,false};
	RelativeLayout aplist;
	WifiManagment wifiManagment = null;
	
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	
	public WifiManagment_adapter_testdrive_app2(WifiManagment wifiManagment, CharSequence[] list) {
		pLog.d(Cfg.LogTag,"[testdrive][WifiManagment adapter] SetAdapter ");
		myInflater = LayoutInflater.from(wifiManagment);
		this.list = list;
		this.wifiManagment = wifiManagment;
	}
	
	@Override
	public int getCount() {
		pLog.d(Cfg.LogTag,"[testdrive][WifiManagment adapter] getCount : "+list.length);
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		pLog.d(Cfg.LogTag,"[testdrive][WifiManagment adapter] getItem :"+list[position]);
		// Any caller that fetches an item moves the marker to this position, and the next getView
		// calls show it.
		setClickPosition(position);
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		pLog.d(Cfg.LogTag,"[testdrive][WifiManagment adapter] getItemId :"+position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		pLog.d(Cfg.LogTag,"[testdrive][WifiManagment adapter] getView :"+position);
		
		pLog.d(Cfg.LogTag,"[testdrive][WifiManagment adapter] new ViewTag_Wifiinfo");
		convertView = myInflater.inflate(R.layout.setting03_adapter_normal_wifi_managment_app2,null);
		txtCheck = (TextView) convertView.findViewById(R.id.saved);
		txtDeviceName = (TextView) convertView.findViewById(R.id.devicename);
		imgWifiSignal = (ImageView) convertView.findViewById(R.id.img_wifi_signal);
		ViewTag_Wifiinfo wifiinfo = new ViewTag_Wifiinfo(txtCheck,txtDeviceName,imgWifiSignal);
		convertView.setTag(wifiinfo);
		wifiinfo.DeviceName.setText(list[position]);
		wifiinfo.DeviceName.setTypeface(Typeface.createFromAsset(wifiManagment.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		
		Bitmap bitmap=null;
		// Icons are decoded into new bitmaps from resources on every getView call.
		Resources res = wifiManagment.getResources();
		// Only the row that matches the shared click position shows the marker, e.g. after
		// getItem(2), row 2 shows it and rows 0, 1, 3 and 4 hide it.
		if(position == iClickPosition){
			pLog.d(Cfg.LogTag,"[testdrive]~~~~~~~ (VISIBLE)   imgCheck = "+position+"/"+iClickPosition);
			txtCheck.setVisibility(View.VISIBLE);
			txtCheck.setTypeface(Typeface.createFromAsset(wifiManagment.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		}else{
			pLog.d(Cfg.LogTag,"[testdrive]~~~~~~~ (INVISIBLE) imgCheck = "+position+"/"+iClickPosition);
			txtCheck.setVisibility(View.GONE);
		}
		for(int i=0;i<list.length;i++){
			// The icon depends on this row's entries in wifiLocker and wifiSignal, e.g. row 0 is
			// locked with level 3 and gets ico_wifi_lock_4, while row 2 is open with level 2 and
			// gets ico_wifi_3.
			if(wifiLocker[position]){
				if(wifiSignal[position]==0)
					bitmap = BitmapFactory.decodeResource(res, R.drawable.ico_wifi_lock_1);
				else if(wifiSignal[position]==1)
					bitmap = BitmapFactory.decodeResource(res, R.drawable.ico_wifi_lock_2);
				else if(wifiSignal[position]==2)
					bitmap = BitmapFactory.decodeResource(res, R.drawable.ico_wifi_lock_3);
				else if(wifiSignal[position]==3)
					bitmap = BitmapFactory.decodeResource(res, R.drawable.ico_wifi_lock_4);
			}else{
				if(wifiSignal[position]==0)
					bitmap =BitmapFactory.decodeResource(res, R.drawable.ico_wifi_1);
				else if(wifiSignal[position]==1)
					bitmap =BitmapFactory.decodeResource(res, R.drawable.ico_wifi_2);
				else if(wifiSignal[position]==2)
					bitmap =BitmapFactory.decodeResource(res, R.drawable.ico_wifi_3);
				else if(wifiSignal[position]==3)
					bitmap =BitmapFactory.decodeResource(res, R.drawable.ico_wifi_4);
			}
			imgWifiSignal.setImageBitmap(bitmap);
		}
		return convertView;
	}
	
	class ViewTag_Wifiinfo {
		TextView DeviceName;
		TextView Check;
		ImageView WifiSignal;
		
		public ViewTag_Wifiinfo(TextView txtCheck,TextView DeviceName, ImageView WifiSignal) {
			this.DeviceName = DeviceName;
			this.Check = txtCheck;
			this.WifiSignal = WifiSignal;
		}
	}
	
	/**
	 * Returns the hard-coded lock flag for a row; position must be 0 to 4.
	 */
	public boolean getLockStatus(int position){
		return wifiLocker[position];
	}

	/**
	 * Writes the static field, so it changes the marked row for every instance, not just this one.
	 */
	public void setClickPosition(int iClickPosition) {
		WifiManagment_adapter_testdrive_app2.iClickPosition = iClickPosition;
	}
	
	public int getClickPosition(){
		return iClickPosition;
	}

	private ImageView findViewById(int id) {
		return null;
	}
}
