/*
 * Shows a list of names as rows, one row per entry of the given CharSequence array, reusing
 * recycled row views through a tag holder. The product type passed at construction decides which
 * arrow drawable each row shows. Positions double as item ids.
 */
package com.melnovex.smartgenie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.Type;

public class Alert_UserList_adapter_testdrive extends BaseAdapter {
	
	private LayoutInflater myInflater = null;
	CharSequence[] list = null;
	/**
	 * Rows for product types other than the four checked below keep whatever arrow image the
	 * layout or a recycled row already had.
	 */
	int PSTYPE = 0;
	public Alert_UserList_adapter_testdrive(Context ctxt, CharSequence[] list, int PSTYPE) {	
		myInflater = LayoutInflater.from(ctxt);
		this.list = list;
		this.PSTYPE = PSTYPE;
    }

	@Override
	public int getCount() {
	// The list must not be null, since its length is read directly.
	return list.length;
	}

	@Override
	public Object getItem(int position) {
	return list[position];
	}

	@Override
	public long getItemId(int position) {
	return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewTag_Alert_UserList ViewTag_UserList;
	// Only new rows are inflated and tagged; recycled rows already carry their holder, so no view
	// lookups are repeated.
	if (convertView == null) {
		convertView = myInflater.inflate(R.layout.adapter_ps_alert_setting_user, null);
		ViewTag_UserList = new ViewTag_Alert_UserList(
				(TextView) convertView.findViewById(R.id.tv_alert_setting_username),
				(ImageView) convertView.findViewById(R.id.iv_alert_setting_next)
				);
		convertView.setTag(ViewTag_UserList);
	} else {
		ViewTag_UserList = (ViewTag_Alert_UserList) convertView.getTag();
	}	

	ViewTag_UserList.UserName.setText(list[position]);
	
	// Arrow colour depends on the product type
	if (PSTYPE == Type.iGarage_Door_Camera)
	ViewTag_UserList.arrow.setImageResource(R.drawable.btn_arrow_gray);
	if (PSTYPE == Type.iGardenGenie)
	ViewTag_UserList.arrow.setImageResource(R.drawable.btn_arrow_green);
	if (PSTYPE == Type.iAlertGenie)
	ViewTag_UserList.arrow.setImageResource(R.drawable.btn_arrow_gray);
	if (PSTYPE == Type.iGarage_Door_Camera2)
	ViewTag_UserList.arrow.setImageResource(R.drawable.btn_arrow_gray);
	
	return convertView;
	}	
	/**
	 * Holds a row's two child views so getView can skip findViewById on reuse.
	 */
	class ViewTag_Alert_UserList {
		TextView UserName;
		ImageView arrow;
		public ViewTag_Alert_UserList(TextView UserName,ImageView arrow) {
			this.UserName = UserName;
			this.arrow = arrow;
		}
	}
}
