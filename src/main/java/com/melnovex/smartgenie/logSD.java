/*
 * Shows a device's alarm event log. On creation it reads session and device values from pDB and
 * attaches a logSD_adapter to an empty list. It then either parses JSON handed in through the
 * intent in test-drive mode, or asks the server for entries 0 to 50 in descending order.
 * getJsonResult reads the log array, turns each entry's colon-separated time and event/interrupt
 * codes into a ListLogInfo_SD of type 0 to 3, refills the shared list in place, and tells the
 * adapter to redraw. The list, adapter, session and device fields are static, so each new instance
 * replaces earlier values. The back key and the title back button both open SDmain_app2 and finish
 * this screen.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.LogRespPack_02;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class logSD extends UicBaseActivity {
    
    String ScreenLabel = "logSD";
    // Class
    public static logSD INSTANCE;
    // UI
    static String APPsessionId;
    static List<LogRespPack_02.ListLogInfo_SD> logList;
    private static logSD_adapter adapter;
    ListView ListView;
    LinearLayout btnBack;
    TextView title1;
    static int PSTYPE;
    static String PSmac;
    Context context;
    Resources resources;
    LinearLayout LL;
    private static AlertDialog alertDialog;
    // boolean
    boolean TestDriveMode;
    // Json
    private final static String asc = "asc", desc = "desc";
    private static int START_ID, END_ID;
    private static String JSONRESULT, order;
    
    
    /**
     * A font scale other than 1.0 triggers getResources, whose override resets the configuration
     * to defaults so text keeps its normal size before the base class handles the change.
     */
    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    };
    
    /**
     * Every resource lookup passes through here; whenever the font scale is not 1.0, the
     * configuration is replaced with a default one so sp-sized text stays unscaled, and the same
     * Resources object is returned after the update.
     */
    @Override
    public Resources getResources () {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); // set normal size
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
    
    /**
     * findViews must run before initValues, which sets the divider and adapter on the ListView
     * found there; the data request comes last so the adapter exists when parsed rows arrive.
     */
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_02_app2);
        SendLog.sendPageLog(ScreenLabel, "onCreate");
        findViews();
        initValues();
        // In test-drive mode the intent's JSON goes straight to getJsonResult under the same API
        // name as a real request, so both paths share one parser; a missing extra arrives as null
        // and is only logged.
        if (TestDriveMode) {
            getJsonResult(JSONRESULT, Cfg.api_getSDEventLog);
        } else {
            getSDEventLog(0, 50);
        }
        
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick (View arg0) {
                pLog.i(Cfg.LogTag, " -> Back");
                goBack();
            }
        });
    }
    
    public void goBack () {
        Intent nextPage = new Intent();
        nextPage.setClass(this, SDmain_app2.class);
        startActivity(nextPage);
        finish();
    }
    
    protected void onStop () {
        pLog.i(Cfg.LogTag, "[onStop]");
        super.onStop();
    }
    
    public void onStart () {
        pLog.i(Cfg.LogTag, "[onStart]");
        super.onStart();
    }
    
    /**
     * Back is handled here rather than by the default behaviour, so it always leads to
     * SDmain_app2; returning true marks the key as consumed.
     */
    public boolean onKeyDown (int KeyCode, KeyEvent Event) {
        boolean isFinished = false;
        pLog.i("onKeyDown", "[onKeyDown]");
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            pLog.i(Cfg.LogTag, " -> Back");
            goBack();
            isFinished = true;
        } else {
            isFinished = super.onKeyDown(KeyCode, Event);
        }
        return isFinished;
    }
    
    // ::::::::::::::::::::::::::Call API::::::::::::::::::::::::::::
    // ================================================================================\\
    // Get SD Event Log
    public void getSDEventLog (int startID, int endID) {
        pLog.i(Cfg.LogTag, "[logSD] getSDEventLog");
        // The requested range is kept in static fields before it is used in the query.
        START_ID = startID;
        END_ID = endID;
        String API = Cfg.api_getSDEventLog;
        String URI = HttpParams.setHttpParams(API);
        // Every value travels in the query string; with the initValues defaults the query ends in
        // begin=0&end=50&order=desc.
        String param = "?sessionId=" + APPsessionId + "&xgMAC=" + PSmac + "&begin=" + String.valueOf(START_ID)
                + "&end=" + String.valueOf(END_ID) + "&order=" + order;
        URI = URI + param;
        List<NameValuePair> listParams = setParam(API);
        conn(URI, listParams, API, Cfg.GET, true);
    }
    
    /*
     * Set param
     */
    private List<NameValuePair> setParam (String API) {
        // Returns a new empty list for every API; the branch for the GDO log API adds nothing.
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        if (API.equals(Cfg.api_getGDOEventLog)) {
            // Do nothing
        }
        return listParams;
    }
    
    private void findViews () {
        // Views come from log_02_app2; btnBack is the title bar layout, which onCreate makes
        // clickable.
        LL = (LinearLayout) findViewById(R.id.lllayout);
        title1 = (TextView) findViewById(R.id.title1);
        title1.setText(R.string.str_title_loggdo);
        ListView = (ListView) findViewById(R.id.ls);
        btnBack = (LinearLayout) findViewById(R.id.lltitle1);
    }
    
    public void initValues () {
        // INSTANCE and the other static fields are overwritten on every creation, so they reflect
        // the newest screen.
        INSTANCE = this;
        resources = getResources();
        context = this;
        pLib.init(context);
        APPsessionId = pDB.get("APPsessionId", "1");
        // Test-drive mode is on only when the stored flag is exactly "1".
        TestDriveMode = pDB.get("isTestDrive", "1").equals("1") ? true : false;
        PSmac =  pDB.get("PSMAC", "1");
        // Integer.valueOf throws NumberFormatException if the stored PSTYPE is not a plain
        // integer.
        PSTYPE = Integer.valueOf(pDB.get("PSTYPE", "0"));
        JSONRESULT = getIntent().getStringExtra("jsonResult_LogList");
        
        // Descending order is set here, before any request is built.
        order = desc;
        // The divider fades from transparent at both ends to opaque red in the middle.
        ListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0, 0xFFFF0000, 0 }));
        
        // The adapter is given this very list object; later parsing clears and refills it in
        // place, so the adapter sees the new rows.
        logList = new ArrayList<LogRespPack_02.ListLogInfo_SD>();
        adapter = new logSD_adapter(this, logList);
        ListView.setAdapter(adapter);
        // The demo-only notice is added to the root layout only in test-drive mode.
        if(TestDriveMode){ MsgHandle.showDemoOnlyText(context, LL); }
    }
    
    /**
     * API Response
     */
    @Override
    public void getJsonResult (String jsonResult, String API) {
        pLog.i("JSON", "Call Back API : " + API);
        pLog.i("JSON", "Call Back result : " + jsonResult);
        // A null result is only logged, and the list keeps whatever it showed before.
        if (jsonResult == null) {
            pLog.i("JSON", "***** SERVER ERROR *****");
        } else {
            if (API.equals(Cfg.api_getSDEventLog)) {
                try {
                    pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    JSONObject jsonObj_status = jsonObj.getJSONObject("status");
                    int Code = jsonObj_status.getInt("code");
                    pLog.i(Cfg.LogTag, "Code : " + Code);
                    // Only status code 1 counts as success; any other code leaves the list
                    // unchanged and logs a failure.
                    if (Code == 1) {
                        // The response string is parsed a second time to reach the log array next
                        // to the status object read above.
                        JSONArray jsonAryList = (new JSONObject(jsonResult)).getJSONArray("log");
                        int listNum = jsonAryList.length();
                        pLog.i("JSON", "Log size : " + listNum);
                        // Old rows are removed first, so a successful response replaces the list
                        // instead of appending to it.
                        if (logList != null) {
                            clearList(logList); // Clear old data
                        }
                        for (int i = 0; i < listNum; i++) {
                            // Fields missing from an entry keep these defaults: time null, event
                            // 0, interrupt 0.
                            String time = null; int event = 0, interrupt = 0;
                            JSONObject Obj = (JSONObject) jsonAryList.get(i);
                            
                            if (Obj.has("time")) {
                                time = Obj.getString("time");
                            }
                            if (Obj.has("event")) {
                                event = Obj.getInt("event");
                            }
                            if (Obj.has("interrupt")) {
                                interrupt = Obj.getInt("interrupt");
                            }
                            pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
                            pLog.i(Cfg.LogTag, " time     : " + time);
                            pLog.i(Cfg.LogTag, " event     : " + event);
                            pLog.i(Cfg.LogTag, " interrupt : " + interrupt);
                            // Entries without a time are skipped and produce no row.
                            if (time == null) {
                                continue;
                            }
                            
                            // Expects at least five numeric parts, each padded by TimeFix; month,
                            // day, hour and minute parts "3", "7", "9", "5" become 03, 07, 09 and
                            // 05.
                            String[] tempTime = time.split(":"); // time yyyy:MM:dd:HH:mm
                            
                            String year = TimeFix(Integer.valueOf(tempTime[0]));
                            String month = TimeFix(Integer.valueOf(tempTime[1]));
                            String day = TimeFix(Integer.valueOf(tempTime[2]));
                            String hour = TimeFix(Integer.valueOf(tempTime[3]));
                            String min = TimeFix(Integer.valueOf(tempTime[4]));
                            
                            // Maps the codes to the row types logSD_adapter understands: event 1
                            // gives 1 (alarm on), event 2 gives 2 (alarm off), event 0 with
                            // interrupt 1 gives 3 (error), and every other combination stays 0
                            // (unknown).
                            int finalType = 0;
                            if (event == 0) { // unknown
                                if (interrupt == 1) { // error
                                    finalType = 3;
                                }
                            } else if (event == 1) { // alarm ON
                                finalType = 1;
                            } else if (event == 2) { // alarm Off
                                finalType = 2;
                            }
                            
                            // With the parts above, the row date reads "03/07, " plus the padded
                            // year, and the time reads "09:05" in the 24-hour form received.
                            String finalDate = month + "/" + day + ", " + year; // date format to display
                            String finalTime = hour + ":" + min;
                            LogRespPack_02.ListLogInfo_SD logInfo = new LogRespPack_02.ListLogInfo_SD(finalType, finalDate, finalTime);
                            logList.add(logInfo); // Add data
                        }
                        // logList is already the adapter's list, so this keeps the same reference;
                        // notifyDataSetChanged then makes the ListView redraw its rows.
                        adapter.list = logList;
                        // Update adapter
                        adapter.notifyDataSetChanged();
                    } else {
                        pLog.e("JSON", "getGDOEventLog fail ...");
                    }
                } catch (JSONException e) {
                    // Missing keys such as status or log, or wrong value types, end here with a
                    // log line; rows added before the exception stay in the list, and no redraw is
                    // requested.
                    pLog.e(Cfg.LogTag, "Json parse error");
                }
            }
        }
    }
    
    /**
     * Pads to at least two digits: any value below 10, zero included, gets one leading 0 (7 ->
     * "07", 0 -> "00"), while 10 and above come back unchanged (123 -> "123").
     */
    public static String TimeFix (int iNumber) {
        String retNumber = "";
        if (iNumber >= 10) {
            retNumber = String.valueOf(iNumber);
        } else {
            retNumber = "0" + iNumber;
        }
        return retNumber;
    }
    
    
    public void clearList (List<LogRespPack_02.ListLogInfo_SD> list) {
        pLog.i(Cfg.LogTag, "[logSD] clearList");
        int size = list.size();
        if (size > 0) {
            // Removing the list from itself empties it but keeps the same object, which the
            // adapter still holds.
            list.removeAll(list);
        }
    }
    
    private void ShowNoticeDialog (String Title, String Message) {
        // The dialog can't be cancelled by back or an outside touch; its OK button dismisses it,
        // opens MainActivity and finishes this screen, reaching the dialog through the static
        // alertDialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick (DialogInterface dialog, int id) {
                alertDialog.dismiss();
                Intent nextPage = new Intent();
                nextPage.setClass(logSD.this, MainActivity.class);
                startActivity(nextPage);
                finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }
    
}
