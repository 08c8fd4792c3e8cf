/*
 * Builds the rows of a firmware-update list from ListFWverInfo entries. getView inflates a fresh
 * row for each position, wraps its widgets in a ViewTag_FWinfo and picks one of four looks:
 * header, upgrading, idle with versions, or offline. Selection lives in the state map keyed by
 * list position, where the presence of a key means checked. Each row's checkbox listener writes
 * that map either for its own row or, when pConfig.isNeedUpgradeDeviceTogether is set, for all
 * eligible rows through selectAllPS and removeAllPS, which then call notifyDataSetChanged so every
 * row rereads the map.
 */
package com.melnovex.smartgenie;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.py.commonlib.pConfig;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.ListFWverInfoRespPack;

import java.util.HashMap;
import java.util.List;

public class SWupdate_app2_adapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's reference, so the list must not be null and positions
	 * index straight into it.
	 */
	List<ListFWverInfoRespPack.ListFWverInfo> list = null;
	/**
	 * These widget fields are reassigned on every getView call, so they only point at the most
	 * recently built row.
	 */
	CheckBox chkUpdate;
	LinearLayout llDevFWinfo;
	TextView DeviceName;
	LinearLayout llVerInfo;
	TextView NowFW;
	TextView NewFW;
	LinearLayout llUpgInfo;
	ProgressBar UpgProgressBar;
	TextView UpgPercentNum;
	TextView UpgPercent;
	TextView UpgMsg;
	LinearLayout lldivider;
	LinearLayout llchkUpdate;
	LinearLayout llcp;
	private LayoutInflater myInflater;
	private SWupdate_app2 SWupdate;

	/**
	 * Positions whose checkbox is selected. Only the presence of a key is read, since getView
	 * compares with null, and unchecking drops the key instead of storing false. Keys are indexes,
	 * so they refer to whatever entry sits at that position.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	public SWupdate_app2_adapter(SWupdate_app2 context, List<ListFWverInfoRespPack.ListFWverInfo> strings) {
		pLog.d(Cfg.LogTag, "[SWupdate_app2 adapter] SetAdapter ");

		SWupdate = context;
		myInflater = LayoutInflater.from(context);

		list = strings;
		
	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the entry's id string, not the entry itself.
	 */
	public Object getItem(int position) {
		return list.get(position).id;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so nothing from an
		// earlier row carries over.
		View v = myInflater.inflate(R.layout.swupdate_app2_adapter, null);

		ViewTag_FWinfo FWinfo_viewTag = new ViewTag_FWinfo(
				llDevFWinfo = (LinearLayout) v.findViewById(R.id.lldevfwinfo),
				DeviceName = (TextView) v.findViewById(R.id.devicename),
				llVerInfo = (LinearLayout) v.findViewById(R.id.llverinfo),
				NowFW = (TextView) v.findViewById(R.id.txtnowver),
				NewFW = (TextView) v.findViewById(R.id.txtnewver),
				chkUpdate = (CheckBox) v.findViewById(R.id.chkbox),
				llUpgInfo = (LinearLayout) v.findViewById(R.id.llupginfo),
				UpgProgressBar = (ProgressBar) v.findViewById(R.id.upg_progressbar),
				UpgPercentNum = (TextView) v.findViewById(R.id.txt_upgpercentnum), 
				UpgPercent = (TextView) v.findViewById(R.id.txt_upgpercent),
				UpgMsg = (TextView) v.findViewById(R.id.txt_upgmsg),
				lldivider = (LinearLayout) v.findViewById(R.id.lldivider)
				);

		
		v.setTag(FWinfo_viewTag);
		// The checkbox starts hidden, and none of the branches below makes it visible again.
		FWinfo_viewTag.chkUpdate.setVisibility(View.INVISIBLE);

		// Entries whose id is "TAG" are drawn as header rows: the version, upgrade and divider
		// sections are removed and the name is shown at 19sp in green.
		if (list.get(position).id.equals("TAG")) {
			
			FWinfo_viewTag.llVerInfo.setVisibility(View.GONE);
			FWinfo_viewTag.llUpgInfo.setVisibility(View.GONE);
			FWinfo_viewTag.llDivider.setVisibility(View.GONE);
			
			pLog.e(Cfg.LogTag, "@@ TAG : "+list.get(position).Name);
			FWinfo_viewTag.DeviceName.setText(list.get(position).Name);
			FWinfo_viewTag.DeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					19);
			FWinfo_viewTag.DeviceName.setVisibility(View.VISIBLE);
			FWinfo_viewTag.DeviceName.setTextColor(SWupdate
					.getResources().getColor(R.color.app2_green01));

		} else {

			// Non-header rows keep the divider only when Type is 0.
			if (list.get(position).Type != 0) {
				FWinfo_viewTag.llDivider.setVisibility(View.GONE);
			}
			
			FWinfo_viewTag.DeviceName.setText(list.get(position).Name);
			FWinfo_viewTag.DeviceName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					18);

			if (list.get(position).Alive) {

				// A non-zero FwUpgStatus makes the upgrade section replace the version section.
				// FwUpgPercent feeds both the bar and the number text; for example, 40 sets the
				// progress to 40 and shows "40".
				if (list.get(position).FwUpgStatus != 0) {

					pLog.e(Cfg.LogTag,
							"@@ ... "+ position +" : "+ list.get(position).Name);

					FWinfo_viewTag.llVerInfo.setVisibility(View.GONE);
					FWinfo_viewTag.chkUpdate.setVisibility(View.INVISIBLE);

					FWinfo_viewTag.ProgressBar
							.setProgress(list.get(position).FwUpgPercent);
					FWinfo_viewTag.UpgPercentNum.setText(String.valueOf(list
							.get(position).FwUpgPercent));
					// Each setTypeface call loads the font from the assets path again.
					FWinfo_viewTag.UpgPercentNum.setTypeface(Typeface
							.createFromAsset(SWupdate.getAssets(),
									"fonts/Helvetica LT 45 Light.ttf"),
							Typeface.NORMAL);
					FWinfo_viewTag.UpgPercent.setTypeface(Typeface
							.createFromAsset(SWupdate.getAssets(),
									"fonts/Helvetica LT 45 Light.ttf"),
							Typeface.NORMAL);
					FWinfo_viewTag.UpgMsg.setText(list.get(position).FwUpgMsg);
					FWinfo_viewTag.UpgMsg.setTypeface(Typeface.createFromAsset(
							SWupdate.getAssets(),
							"fonts/Helvetica LT 45 Light.ttf"),
							Typeface.NORMAL);

				} else {

					pLog.e(Cfg.LogTag, "@@ x "+ position +" : "+ list.get(position).Name);

					FWinfo_viewTag.llUpgInfo.setVisibility(View.GONE);
					FWinfo_viewTag.NowFW.setText(list.get(position).Current);
					FWinfo_viewTag.NewFW.setText(list.get(position).New);

					// A New value of the literal text "null", or an empty one, counts as no newer
					// firmware, so the new-version text is hidden.
					if (list.get(position).New.equals("null")
							|| list.get(position).New.equals("")) {
						FWinfo_viewTag.NewFW.setVisibility(View.INVISIBLE);
						FWinfo_viewTag.chkUpdate.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Offline rows collapse the upgrade section by zeroing its height rather than
				// setting it GONE. The cast needs the section's parent to be a LinearLayout.
				LayoutParams layoutParams = (LayoutParams) FWinfo_viewTag.llUpgInfo
						.getLayoutParams();

				layoutParams.height = 0;
				FWinfo_viewTag.llUpgInfo.setLayoutParams(layoutParams);

				pLog.e(Cfg.LogTag, "@@ gg "+ position +" : "+ list.get(position).Name);
				 
				FWinfo_viewTag.DeviceName.setTextColor(SWupdate.getResources()
						.getColor(R.color.gray229));

				FWinfo_viewTag.NowFW.setText(list.get(position).Current);
				FWinfo_viewTag.NowFW.setTextColor(SWupdate.getResources()
						.getColor(R.color.gray229));
				FWinfo_viewTag.NowFW.setTypeface(Typeface.createFromAsset(
						SWupdate.getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
				if (list.get(position).New.equals("null")
						|| list.get(position).New.equals("")) {
					FWinfo_viewTag.NewFW.setVisibility(View.INVISIBLE);

				} else {
					FWinfo_viewTag.NewFW.setText(list.get(position).New);
					FWinfo_viewTag.NewFW.setTypeface(Typeface.createFromAsset(
							SWupdate.getAssets(),
							"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
				}
				
				FWinfo_viewTag.chkUpdate.setVisibility(View.INVISIBLE);
			}

		}

		// The listener captures this row's position. With the together flag, any check or uncheck
		// applies to every eligible row; otherwise only this position is added to or removed from
		// state.
		FWinfo_viewTag.chkUpdate
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						

						if (pConfig.isNeedUpgradeDeviceTogether) {
						
							if (isChecked) {
								selectAllPS();
							} else {
								removeAllPS();
							}
						}else {

							if (isChecked) {
								state.put(Integer.valueOf(position),
										Boolean.valueOf(isChecked));
							} else {
								state.remove(Integer.valueOf(position));
							}
						}
						
					}
				});

		// This runs after the listener is attached, so a position already in state makes
		// setChecked(true) fire the listener above.
		FWinfo_viewTag.chkUpdate.setChecked(state
						.get(Integer.valueOf(position)) != null);

		return v;

	}

	/**
	 * Holds the widgets of one inflated row and is stored as that row's tag.
	 */
	class ViewTag_FWinfo {
		LinearLayout llDevFWinfo;
		TextView DeviceName;
		LinearLayout llVerInfo;
		TextView NowFW;
		TextView NewFW;
		CheckBox chkUpdate;
		LinearLayout llUpgInfo;
		ProgressBar ProgressBar;
		TextView UpgPercentNum;
		TextView UpgPercent;
		TextView UpgMsg;
		LinearLayout llDivider;

		public ViewTag_FWinfo(LinearLayout llDevFWinfo, TextView DeviceName,
				LinearLayout llVerInfo, TextView NowFW, TextView NewFW,
				CheckBox chkUpdate, LinearLayout llUpgInfo,
				ProgressBar UpgProgressBar, TextView UpgPercentNum,
				TextView UpgPercent, TextView UpgMsg, LinearLayout llDivider) {
			this.llDevFWinfo = llDevFWinfo;
			this.DeviceName = DeviceName;
			this.llVerInfo = llVerInfo;
			this.NowFW = NowFW;
			this.NewFW = NewFW;
			this.chkUpdate = chkUpdate;
			this.llUpgInfo = llUpgInfo;
			this.ProgressBar = UpgProgressBar;
			this.UpgPercentNum = UpgPercentNum;
			this.UpgPercent = UpgPercent;
			this.UpgMsg = UpgMsg;
			this.llDivider = llDivider;
		}
	}

	/**
	 * Marks every row that is not a header, has a New other than "" or "null", and is Alive.
	 * Example: for [TAG, A alive New "1.2", B offline New "1.3", C alive New ""], only key 1 is
	 * put.
	 */
	public void selectAllPS() {
		int i;

		for (i = 0; i < list.size(); i++) {

			if (!list.get(i).id.equals("TAG") && !list.get(i).New.toString().equals("null")&& !list.get(i).New.toString().equals("")) {
				
				if (list.get(i).Alive) {
					state.put(Integer.valueOf(i), Boolean.valueOf(true));
				}
				
			}	
		}
		notifyDataSetChanged();

	}

	/**
	 * Clears the same rows as selectAllPS but without the Alive test, so in that example keys 1
	 * and 2 are removed. Removing an absent key does nothing.
	 */
	public void removeAllPS() {
		int i;
		pLog.i("JSON", "removeAllPS");
		for (i = 0; i < list.size(); i++) {
			if (!list.get(i).id.equals("TAG") && !list.get(i).New.equals("null")&& !list.get(i).New.equals("")) {
				pLog.i("JSON", "remove ["+ i +"]");
				state.remove(Integer.valueOf(i));
			}
		}
		notifyDataSetChanged();
	}

}
