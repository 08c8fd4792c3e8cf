/*
 * Feeds a ListView with door event rows from a list of LogRespPack_01.ListLogInfo entries, where
 * each entry's type picks the row kind: 0 gives a date header, 1 gives a timed event line, and
 * anything else gives an empty View. getView inflates a fresh layout on every call, gathers its
 * child views into a ViewTag_TAG or ViewTag_Log holder, sets that holder as the view's tag, and
 * then binds text and icons from the same entry. The adapter's own LinearLayout and text fields
 * are rewritten on each getView call, so they only describe the row most recently built. Date and
 * time parts are zero-padded with logGDO.TimeFix.
 */
package com.melnovex.smartgenie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.resp.LogRespPack_01;

import java.util.List;

public class logGDO_adapter extends BaseAdapter {
	
	LinearLayout LL;
	LinearLayout LL01;
	LinearLayout LL02;
	LinearLayout LL03;
	LinearLayout LL04;
	LinearLayout LL05;
	ImageView imgDoor;
	TextView txtAction;
	TextView txtDate;
	TextView txtTime;
	TextView txtUser;
	/**
	 * Held by reference, not copied, so the adapter sees whatever the caller later adds or
	 * removes; getCount, getItem and getView all read it directly, so it must not be null.
	 */
	List<LogRespPack_01.ListLogInfo> list = null;
	private logGDO cContext;
	private LayoutInflater myInflater;
	/**
	 * Row height for the outer LinearLayout of both header and event rows; it goes straight into
	 * the layout params, so it is a raw pixel value and is not scaled for screen density.
	 */
	int itemHeight = 140;
	
	
	/**
	 * The logGDO activity serves both as the inflater's context and as the holder of the resources
	 * field that getView reads for the operated-by label.
	 */
	public logGDO_adapter(logGDO ctxt, List<LogRespPack_01.ListLogInfo> list) {
        pLog.d(Cfg.LogTag, "[logGDO adapter] SetAdapter ");
        this.cContext = ctxt;
        this.myInflater = LayoutInflater.from(ctxt);
        this.list = list;
	}
	
    public int getCount() {
        return list.size();
    }
    
    public Object getItem(int position) {
        return list.get(position);
    }
    
    /**
     * The row position doubles as the item id, so ids shift whenever entries are inserted or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        pLog.d(Cfg.LogTag, "[logGDO adapter] getView :" + position);
        ViewTag_TAG tagTAG = null;
        ViewTag_Log tagLOG = null;
        // The type decides both which layout is inflated and which binding branch runs below; the
        // two must agree, because each branch uses only the holder created for its own type.
        int cellType = list.get(position).type;
        switch (cellType) {
            case type_TAG:
                // A new layout is inflated every time and the passed convertView is overwritten,
                // so recycled rows are never reused.
                convertView = myInflater.inflate(R.layout.style_loggdo_tag, null);
                tagTAG = new ViewTag_TAG(
                        LL = (LinearLayout) convertView.findViewById(R.id.ll), 
                        LL01 = (LinearLayout) convertView.findViewById(R.id.ll01), 
                        LL02 = (LinearLayout) convertView.findViewById(R.id.ll02), 
                        LL03 = (LinearLayout) convertView.findViewById(R.id.ll03),
                        txtDate = (TextView) convertView.findViewById(R.id.txtdate), 
                        LL04 = (LinearLayout) convertView.findViewById(R.id.ll04), 
                        LL05 = (LinearLayout) convertView.findViewById(R.id.ll05));
                convertView.setTag(tagTAG);
                break;
            case type_LOG:
                convertView = myInflater.inflate(R.layout.style_loggdo_log, null);
                tagLOG = new ViewTag_Log(
                        LL = (LinearLayout) convertView.findViewById(R.id.ll), 
                        LL01 = (LinearLayout) convertView.findViewById(R.id.ll01), 
                        txtTime = (TextView) convertView.findViewById(R.id.txttime), 
                        LL02 = (LinearLayout) convertView.findViewById(R.id.ll02), 
                        imgDoor = (ImageView) convertView.findViewById(R.id.imgdoor), 
                        LL03 = (LinearLayout) convertView.findViewById(R.id.ll03), 
                        txtAction = (TextView) convertView.findViewById(R.id.txtaction),
                        LL04 = (LinearLayout) convertView.findViewById(R.id.ll04), 
                        txtUser = (TextView) convertView.findViewById(R.id.txtuser));
                convertView.setTag(tagLOG);
                break;
            // Type 2 (and any other type) inflates nothing and binds nothing. An empty view is
            // returned in its place.
            case 2:
            default:
                convertView = new View(cContext);
                break;
        }
        // ***** Bind data to view ***** //
        if (cellType == type_TAG) {
            // LL here is the adapter field that was just set from the freshly inflated header, so
            // the height change lands on this row; requestLayout makes the new height take effect.
            LL.getLayoutParams().height = itemHeight;
            LL.requestLayout();
            // Builds month/day, year; for month 3 and day 7 the string starts "03/07, " and the
            // padded year follows the comma.
            String timeForTag = logGDO.TimeFix(list.get(position).month) + "/" + logGDO.TimeFix(list.get(position).day) + ", "
                    + logGDO.TimeFix(list.get(position).year);
            tagTAG.txtDate.setText(timeForTag);
        } else if (cellType == type_LOG) {
            LL.getLayoutParams().height = itemHeight;
            LL.requestLayout();
            // Hour and minute are padded and the stored ampm text is appended unchanged, so hour
            // 9, minute 5 and "PM" give "09:05 PM".
            String timeForLog = logGDO.TimeFix(list.get(position).hour) + ":" + logGDO.TimeFix(list.get(position).min) + " " + list.get(position).ampm;
            tagLOG.txtTime.setText(timeForLog);
            // Set icons & text message
            if (list.get(position).source == 2) {
                if (list.get(position).action == 0) {
                    // Do nothing
                } else if (list.get(position).action == 1) { // Open
                    if (list.get(position).door == 1) {
                        tagLOG.imgDoor.setImageResource(R.drawable.btn_dooropen_g1_normal);
                    } else if (list.get(position).door == 2) {
                        tagLOG.imgDoor.setImageResource(R.drawable.btn_dooropen_g2_normal);
                    }
                } else if (list.get(position).action == 2) { // Close
                    if (list.get(position).door == 1) {
                        tagLOG.imgDoor.setImageResource(R.drawable.btn_doorclose_g1_normal);
                    } else if (list.get(position).door == 2) {
                        tagLOG.imgDoor.setImageResource(R.drawable.btn_doorclose_g2_normal);
                    }
                }
                // Empty text box
                tagLOG.txtAction.setText("");
                tagLOG.txtUser.setText("");
                
            } else if (list.get(position).source == 1 || list.get(position).source == 3 || list.get(position).source == 4) {
                // Sources 1, 3 and 4 show a door-number icon for door 1 or 2 and an operated-by
                // line naming the user, while txtUser keeps its layout text; any other source
                // binds only the time.
                if (list.get(position).door == 1) {
                    tagLOG.imgDoor.setImageResource(R.drawable.btn_1);
                } else if (list.get(position).door == 2) {
                    tagLOG.imgDoor.setImageResource(R.drawable.btn_2);
                }
                // The label is read from the activity's resources field, so that field must be set
                // before the list draws; a null user is printed as the word null.
                String event = cContext.resources.getText(R.string.gdc_operatedby) +" "+ list.get(position).user ;
                tagLOG.txtAction.setText(event);
            }
        }
        return convertView;
    }
    
    /**
     * Holder for the event row's views, filled from findViewById in getView; only txtTime,
     * imgDoor, txtAction and txtUser are bound.
     */
    class ViewTag_Log {
        LinearLayout LL;
        LinearLayout LL01;
        TextView txtTime;
        LinearLayout LL02;
        ImageView imgDoor;
        LinearLayout LL03;
        TextView txtAction;
        LinearLayout LL04;
        TextView txtUser;
        
        public ViewTag_Log(LinearLayout LL, LinearLayout ll01, TextView txttime, LinearLayout ll02, ImageView imgdoor,
                LinearLayout ll03, TextView txtaction, LinearLayout ll04, TextView txtuser) {
            this.LL = LL;
            this.LL01 = ll01;
            this.txtTime = txttime;
            this.LL02 = ll02;
            this.imgDoor = imgdoor;
            this.LL03 = ll03;
            this.txtAction = txtaction;
            this.LL04 = ll04;
            this.txtUser = txtuser;
        }
    }
    
    /**
     * Holder for the date header row; during binding only txtDate is used from it, while the
     * height goes through the adapter's LL field.
     */
    class ViewTag_TAG {
        LinearLayout LL;
        LinearLayout LL01;
        LinearLayout LL02;
        LinearLayout LL03;
        TextView txtDate;
        LinearLayout LL04;
        LinearLayout LL05;
        
        public ViewTag_TAG(LinearLayout LL, LinearLayout ll01, LinearLayout ll02, LinearLayout ll03, TextView txtdate,
                LinearLayout ll04, LinearLayout ll05) {
            this.LL = LL;
            this.LL01 = ll01;
            this.LL02 = ll02;
            this.LL03 = ll03;
            this.txtDate = txtdate;
            this.LL04 = ll04;
            this.LL05 = ll05;
        }
    }
    
    /**
     * Declared final with constant initializers so the switch in getView can use them as case
     * labels; they must match the type values the list entries carry.
     */
    private final int type_TAG = 0, type_LOG = 1;
}
