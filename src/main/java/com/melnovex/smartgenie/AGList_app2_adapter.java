/*
 * Builds one row per ListAGInfo entry for a list of devices, reading the caller's List directly
 * for the count, the items and the views. Each getView inflates a fresh style_ag row and sizes its
 * photo area from the "AGCardHeight" value in pDB. The name is drawn in white with a shadow in the
 * bundled Helvetica font, and the owner icon is hidden unless userType is 0. When an entry has a
 * downloaded bitmap, it replaces the gray placeholder as the photo background. The AGList_app2
 * activity supplies the inflater, the display, the assets and the resources.
 */
package com.melnovex.smartgenie;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListAGInfoRespPack;

import java.util.List;

public class AGList_app2_adapter extends BaseAdapter {

	private LayoutInflater myInflater;

	private AGList_app2 CTXT;
	/**
	 * Held by reference rather than copied, so the rows reflect whatever the caller's list holds
	 * when they are drawn.
	 */
	List<ListAGInfoRespPack.ListAGInfo> list = null;

	/**
	 * These fields are reassigned on every getView call and end up holding the last row's views.
	 */
	LinearLayout devicephoto;
	TextView devicename;
	ImageView deviceowner;

	public AGList_app2_adapter(AGList_app2 ctxt, List<ListAGInfoRespPack.ListAGInfo> list) {
		pLog.d(Cfg.LogTag, "[SGList adapter] SetAdapter ");
		CTXT = ctxt;
		myInflater = LayoutInflater.from(ctxt);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position).smartGenieName;
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across changes to the list.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Display display = CTXT.getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		int height = display.getHeight(); // deprecated

		// Parsed on every call. If "AGCardHeight" has not been stored, the empty default makes
		// Integer.valueOf throw NumberFormatException, so it must be set before the list is shown.
		int imgheight = Integer.valueOf(pDB.get("AGCardHeight", ""));
		pLog.i(Cfg.LogTag, "Output field Height: " + imgheight);

		// A new row is inflated each time; convertView is not reused.
		View inflateView = myInflater.inflate(R.layout.style_ag, null);

		// The assignments inside the arguments fill the fields and the tag holder at once.
		ViewTag_AGlist ViewTag_AGList = new ViewTag_AGlist(
				devicephoto = (LinearLayout) inflateView.findViewById(R.id.llagimage),
				devicename = (TextView) inflateView.findViewById(R.id.txtagname),
				deviceowner = (ImageView) inflateView.findViewById(R.id.imgowner));
		inflateView.setTag(ViewTag_AGList);
		// dynamic set image height
		devicephoto.getLayoutParams().height = imgheight;
		devicephoto.requestLayout();

		// A gray placeholder that stays unless the entry has a bitmap below.
		ViewTag_AGList.DevicePhoto.setBackgroundColor(CTXT.getResources().getColor(R.color.gray51));

		// set device name
		if (list.get(position).isALive == 0) {
			ViewTag_AGList.DeviceName.setText(list.get(position).smartGenieName);
			ViewTag_AGList.DeviceName.setTypeface(
					Typeface.createFromAsset(CTXT.getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
					Typeface.NORMAL);

			ViewTag_AGList.DeviceName.setTextColor(Color.WHITE);

		} else if (list.get(position).isALive == 1) {
			ViewTag_AGList.DeviceName.setText(list.get(position).smartGenieName);
			ViewTag_AGList.DeviceName.setTypeface(
					Typeface.createFromAsset(CTXT.getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
					Typeface.NORMAL);

			ViewTag_AGList.DeviceName.setTextColor(Color.WHITE);
		}

		// Shadow with a radius of 3 and an offset of 3 pixels right and 3 down.
		ViewTag_AGList.DeviceName.setShadowLayer(3, 3, 3, CTXT.getResources().getColor(R.color.black));

		// hide the owner icon unless userType is 0
		if (list.get(position).userType != 0) {
			// INVISIBLE keeps the icon's space in the layout, so names stay aligned across rows.
			ViewTag_AGList.DeviceOwner.setVisibility(View.INVISIBLE);
		}

		// if image is downloaded
		if (list.get(position).getBMP() != null) {
			pLog.e(Cfg.LogTag, "SET AG PHOTO !!!!");
			Bitmap tempBmp = list.get(position).getBMP();

			BitmapDrawable ob = new BitmapDrawable(CTXT.getResources(), tempBmp);
			ViewTag_AGList.DevicePhoto.setBackgroundDrawable(ob);
		}

		return inflateView;
	}

	class ViewTag_AGlist {
		LinearLayout DevicePhoto;
		TextView DeviceName;
		ImageView DeviceOwner;

		public ViewTag_AGlist(LinearLayout DevicePhoto, TextView DeviceName, ImageView DeviceOwner) {
			this.DevicePhoto = DevicePhoto;
			this.DeviceName = DeviceName;
			this.DeviceOwner = DeviceOwner;
		}
	}

}
