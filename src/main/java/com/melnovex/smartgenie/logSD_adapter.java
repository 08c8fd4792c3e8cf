/*
 * Turns each ListLogInfo_SD entry into one row with its date, its time, and a status text and icon
 * chosen by type (0 unknown, 1 alarm on, 2 alarm off, 3 malfunction). getView inflates a fresh row
 * on every call, keeps its views in a ViewTag_Log tag, and binds them at once. The list is held by
 * reference, so logSD refills it in place and calls notifyDataSetChanged to update the rows.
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
import com.utils.resp.LogRespPack_02;

import java.util.List;

public class logSD_adapter extends BaseAdapter {
    List<LogRespPack_02.ListLogInfo_SD> list = null;
    private logSD cContext;
    private LayoutInflater myInflater;
    int itemHeight = 140;
    
    public logSD_adapter(logSD ctxt, List<LogRespPack_02.ListLogInfo_SD> list) {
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
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView argument is ignored and a new row is inflated each time; the
        // adapter-level view fields are reassigned here and read back for the height change.
        View view = myInflater.inflate(R.layout.style_logsd_log, null);
        ViewTag_Log tagLOG = new ViewTag_Log(
                LL = (LinearLayout) view.findViewById(R.id.ll), 
                imgStatus = (ImageView) view.findViewById(R.id.imgstatus), 
                txtDate = (TextView) view.findViewById(R.id.txtdate),
                txtTime = (TextView) view.findViewById(R.id.txttime),
                txtStatus = (TextView) view.findViewById(R.id.txtstatus));
        view.setTag(tagLOG);
        
        // Fixes the row height at 140 pixels on the outer layout and requests a new layout pass.
        LL.getLayoutParams().height = itemHeight;
        LL.requestLayout();
        // Date and time are shown exactly as logSD formatted them, for example "03/07, " plus the
        // year and "09:05".
        tagLOG.txtDate.setText(list.get(position).date);
        tagLOG.txtTime.setText(list.get(position).time);
        // Set icons & text message
        if(list.get(position).type == 0){ 
        	// Type 0 sets only the text and keeps the layout's image; a type outside 0 to 3 leaves
        	// both text and image as inflated.
        	tagLOG.txtStatus.setText(cContext.resources.getText(R.string.str_unknown_type));
        } else if(list.get(position).type == 1){
        	tagLOG.txtStatus.setText(cContext.resources.getText(R.string.str_alarmon));
        	tagLOG.imgStatus.setImageResource(R.drawable.ico_alarm);
        } else if(list.get(position).type == 2){
        	tagLOG.txtStatus.setText(cContext.resources.getText(R.string.str_alarmoff));
        	tagLOG.imgStatus.setImageResource(R.drawable.ico_alarm_close);
        } else if(list.get(position).type == 3){
        	tagLOG.txtStatus.setText(cContext.resources.getText(R.string.str_malfunction));
        	tagLOG.imgStatus.setImageResource(R.drawable.ico_alarm_malfunction);
        }
        return view;
    }
    
    /**
     * Written on every getView call; between calls they point at the last row inflated.
     */
    LinearLayout LL;
    ImageView imgStatus;
    TextView txtDate, txtTime, txtStatus;
    
    /**
     * Holder kept as the row's tag; its fields mirror the adapter fields set in the same getView
     * call.
     */
    class ViewTag_Log {
        LinearLayout LL;
        TextView txtDate, txtTime, txtStatus;
        ImageView imgStatus;
        
        public ViewTag_Log(LinearLayout LL, ImageView imgstatus, TextView txtdate, TextView txttime, TextView txtstatus) {
            this.LL = LL;
            this.imgStatus = imgstatus;
            this.txtDate = txtdate;
            this.txtTime = txttime;
            this.txtStatus = txtstatus;
        }
    }

}
