/*
 * Supplies one grid cell per device entry, each showing a checkbox image and the device name. The
 * list passed in is held by the same reference, so getCount and getView read it directly. Each
 * cell's look depends on its entry's Select flag and Name.
 */
package com.melnovex.smartgenie;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListGDODevicePack;

import java.util.List;

/**
 * Adapter class for binding screen
 *
 */
public class BindingGDOS_adapter extends BaseAdapter {

	private LayoutInflater myInflater;
	private Context context;
	/**
	 * Must not be null, since getCount and getView read it without a check.
	 */
	public List<ListGDODevicePack.ListGDODevices> list = null;
	/**
	 * These two fields are overwritten on every getView call, so they only ever hold the most
	 * recently built cell's views.
	 */
	ImageView deviceselected;
	TextView devicename;
	
	public BindingGDOS_adapter(Context mContext,List<ListGDODevicePack.ListGDODevices> List) {
		super();
		pLog.d(Cfg.LogTag,"[BindingGDOS adapter] SetAdapter ");
		context = mContext;
		myInflater = LayoutInflater.from(mContext);
		list = List;
	}
	
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's Name string, not the entry object.
		return list.get(position).Name;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** THIS METHOD ADD DEVICE TO BIND SCREEN GRIDVIEW
	 * 
	 * @param position : This is the index of binding device
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		pLog.d(Cfg.LogTag,"[BindingGDOS adapter] getView :" +position);
		// A new cell is inflated on every call and the passed-in convertView is never reused.
		convertView = myInflater.inflate(R.layout.binding_gdos_gridformat,null);
		deviceselected = (ImageView) convertView.findViewById(R.id.gdoselected);
		devicename = (TextView) convertView.findViewById(R.id.gdoname);
		
		ViewTag_GDOlist viewTag = new ViewTag_GDOlist(deviceselected,devicename);
		convertView.setTag(viewTag);
		
		viewTag.DeviceName.setTextColor(Color.BLACK);

		if (list.get(position).Select) {
			viewTag.DeviceSelected
					.setImageResource(R.drawable.checkbox_white2);
			// Equal start and end alpha with zero duration and fill-after holds the name at a
			// fixed opacity: 1.0 for a selected entry here, 0.5 for an unselected one below.
			AlphaAnimation animation1 = new AlphaAnimation(1.0f, 1.0f);
			animation1.setDuration(0);
			animation1.setFillAfter(true);
			viewTag.DeviceName.startAnimation(animation1);
		} else {
			viewTag.DeviceSelected
					.setImageResource(R.drawable.checkbox_white1);
			AlphaAnimation animation1 = new AlphaAnimation(0.5f, 0.5f);
			animation1.setDuration(0);
			animation1.setFillAfter(true);
			viewTag.DeviceName.startAnimation(animation1);

		}
		pLog.d(Cfg.LogTag,"[BindingGDOS adapter] Name :" + list.get(position).Name);
		// Name must not be null because equals is called on it; an empty name shows the text
		// "GENIE DEVICE" instead.
		if (list.get(position).Name.equals("")) {
			viewTag.DeviceName.setText("GENIE DEVICE");
		} else
			viewTag.DeviceName.setText(list.get(position).Name);

		
		return convertView;

	}

	class ViewTag_GDOlist {
		ImageView DeviceSelected;
		TextView DeviceName;

		public ViewTag_GDOlist(ImageView DeviceSelected, TextView DeviceName) {
			this.DeviceSelected = DeviceSelected;
			this.DeviceName = DeviceName;

		}
	}
}
