/*
 * Renders a list of access points as rows showing the SSID, a saved marker that appears only for
 * entries whose Set flag is true, and a signal icon chosen from a locked or open set by
 * signalStrength. Each getView call inflates a new row and fills it entirely from the entry at
 * that position, so no recycled row or per-row state is involved. getItem returns the whole entry,
 * and getItemId is the position.
 */
package com.melnovex.smartgenie;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListAPInfoRespPack;

import java.util.HashMap;
import java.util.List;

public class WifiManagment_adapter_app2 extends BaseAdapter{

	private LayoutInflater myInflater;
	private WifiManagment wifiManagment;
	
	/**
	 * Shared with the caller and indexed directly in getView, so every position the list view asks
	 * for must be within its bounds.
	 */
	List<ListAPInfoRespPack.ListAPInfo> list = null;
	Bitmap bitmap = null;
	TextView txtDeviceName;
	TextView txtCheck;
	ImageView imgWifiSignal;
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	
	public WifiManagment_adapter_app2(WifiManagment wifiManagment, List<ListAPInfoRespPack.ListAPInfo> list) {
		pLog.d(Cfg.LogTag,"[WifiManagment adapter] SetAdapter ");
		this.wifiManagment = wifiManagment;
		myInflater = LayoutInflater.from(wifiManagment);
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		pLog.d(Cfg.LogTag,"[WifiManagment adapter] getView :"+position);
		pLog.d(Cfg.LogTag,"[WifiManagment adapter] new ViewTag_Wifiinfo");
		// A new row is inflated on every call instead of reusing convertView; its widgets are
		// looked up fresh and also stored in a ViewTag_Wifiinfo tag on the row.
		convertView = myInflater.inflate(R.layout.setting03_adapter_normal_wifi_managment_app2,null);
		txtCheck = (TextView) convertView.findViewById(R.id.saved);
		txtDeviceName = (TextView) convertView.findViewById(R.id.devicename);
		imgWifiSignal = (ImageView) convertView.findViewById(R.id.img_wifi_signal);
		ViewTag_Wifiinfo wifiinfo = new ViewTag_Wifiinfo(txtCheck,txtDeviceName,imgWifiSignal);
		convertView.setTag(wifiinfo);
		wifiinfo.DeviceName.setText(list.get(position).SSID);
		// The typeface is loaded from the app's assets on each call, and style 0 is the normal
		// style.
		wifiinfo.DeviceName.setTypeface(Typeface.createFromAsset(wifiManagment.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		
		// GONE takes the marker out of the layout, so rows without it don't keep empty space for
		// it.
		if(list.get(position).Set){
			txtCheck.setVisibility(View.VISIBLE);
			txtCheck.setTypeface(Typeface.createFromAsset(wifiManagment.getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		}else{
			txtCheck.setVisibility(View.GONE);
		}
		
		// Secured entries use the lock icons; signalStrength 0 to 3 maps to icon 1 to 4, e.g. a
		// secured entry with strength 2 gets ico_wifi_lock_3, and any other value sets no icon,
		// leaving the image view as inflated.
		if(list.get(position).isSecurity){
			if(list.get(position).signalStrength == 0)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_lock_1);
			else if(list.get(position).signalStrength == 1)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_lock_2);
			else if(list.get(position).signalStrength == 2)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_lock_3);
			else if(list.get(position).signalStrength == 3)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_lock_4);
		}else{
			if(list.get(position).signalStrength == 0)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_1);
			else if(list.get(position).signalStrength == 1)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_2);
			else if(list.get(position).signalStrength == 2)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_3);
			else if(list.get(position).signalStrength == 3)
				wifiinfo.WifiSignal.setImageResource(R.drawable.ico_wifi_4);
		}
		
		return convertView;
	}
	
	/**
	 * The constructor takes the saved marker first and the name second, the reverse of the field
	 * order.
	 */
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

}
