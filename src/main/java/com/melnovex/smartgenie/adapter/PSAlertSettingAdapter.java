/*
 * Shows a list of users, one row per user with the user's nickname, and keeps that user's id on
 * the row. getView reuses recycled rows through a PSAlertSettingViewTag stored as the view's tag,
 * so a row is inflated once and later binds only update its text and id. The constructor keeps the
 * caller's list reference, and every call reads that list.
 */
package com.melnovex.smartgenie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnovex.smartgenie.R;
import com.utils.resp.UserInfoBySGRespPack;

import java.util.List;

public class PSAlertSettingAdapter extends BaseAdapter
{
	/**
	 * Must be non-null before getCount runs, because size() is read with no check; an empty list
	 * gives zero rows.
	 */
	private List<UserInfoBySGRespPack.pSmartGenieUserVO> listUser = null;
	private LayoutInflater myInflater;


	public PSAlertSettingAdapter(Context context, List<UserInfoBySGRespPack.pSmartGenieUserVO> listUser)
	{
		this.listUser = listUser;
		this.myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listUser.size();
	}

	@Override
	public Object getItem(int position) {
		return listUser.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the position rather than the user if the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PSAlertSettingViewTag tag = null;
		if (convertView == null){

			// With a null parent, the layout's root layout parameters are not applied.
			convertView = myInflater.inflate(R.layout.adapter_ps_alert_setting_user, null);

			tag = new PSAlertSettingViewTag((TextView)convertView.findViewById(R.id.tv_alert_setting_username));

		}else{
			// A recycled view is expected to carry the tag stored on its first bind below.
			tag = (PSAlertSettingViewTag) convertView.getTag();
		}

		tag.userName.setText(listUser.get(position).nickName);
		// The id is overwritten on every bind, so a reused row never keeps the id of the user it
		// showed before.
		tag.userId = listUser.get(position).userId;
		// A newly inflated row gets its tag here; a recycled row simply gets the same tag stored
		// again.
		convertView.setTag(tag);



		return convertView;
	}

}
