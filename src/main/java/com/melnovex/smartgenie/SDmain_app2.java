/*
 * Shows the detail screen for a device whose title defaults to "Smoke Detector": its name, a
 * status picture chosen from stored status flags, the last battery change date and the newest
 * alarm log line. onCreate wires views, then initValues loads settings from pDB, and only after
 * that does getSDEventLog run, since the reply handler uses the views and the list that initValues
 * builds. getJsonResult handles replies by API name: event-log replies fill the alarm line and
 * keep the raw JSON for the log screen, and battery-date replies update the date text and store
 * it. The date picker writes the static selected fields that setLastBatteryChangeDate then sends.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.http.UicBaseActivity;
import com.utils.resp.ListAGInfoRespPack;
import com.utils.resp.LogRespPack_02;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many fields are static, so every handler, including the static helpers, reads the values that
 * the latest initValues or reply wrote.
 */
public class SDmain_app2 extends UicBaseActivity {
    static String APPsessionId;
    LinearLayout LL;
    LinearLayout btnBack;
    LinearLayout llChangeDate;
    LinearLayout llAlarmLog;
    Button btnMenu;
    Button btnCancel;
    Button btnOK;
    TextView txtTitle;
    ImageView imgStatus;
    TextView txtStatus;
    TextView txtChangeDateTitle;
    TextView txtChangeDate;
    TextView txtAlarmHistory;
    TextView txtAlarmLog;
    TextView str_3;
    TextView str_1;
    TextView title_binding;
    TextView strMAC;
    /**
     * Raw JSON of the last successful event-log reply, handed to the log screen; it stays null
     * until one arrives.
     */
    private static String JSONRESULT;
    private static int START_ID;
    private static int END_ID;
    private static String desc = "desc";

    /**
     * Created fresh in initValues; the reply handler empties it and then adds the parsed entry at
     * index 0.
     */
    static List<LogRespPack_02.ListLogInfo_SD> logList;
    private static String order;
    /**
     * Read from pDB with default "1"; "1" hides the menu button, and only "0" lets a tap on the
     * date open the picker.
     */
    private static String AGrelation;
    private static int devStatus01;
    private static int devStatus02;
    private static int devStatus03;
    private static int devStatus04;
    private static int devStatus05;
    private static int devStatus06;
    private static int devStatus07;
    private static int devStatus08;
    static int PSTYPE;
    static String PSmac;
    static String PStitle;
    private AlertDialog alertDialog;
    private Intent intent;
    String ScreenLabel = "SDmain_app2";

    /**
     * Tracks whether the menu popup should be dismissed by the back key or by a tap on the date or
     * log line.
     */
    public static boolean isPopuptWindowAlive = false;
    private PopupWindow mPopupWindow;
    static ProgressDialog pdialog;
    static boolean isShowDialog;
    private Dialog dialogCalendar;
    /**
     * Set by the date picker; selectedMonth is kept one-based, so the first month is stored as 1.
     */
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDayOfMonth;
    /**
     * Padded parts of the chosen date, set in setLastBatteryChangeDate and read again when the
     * server confirms, so they must not change between request and reply.
     */
    String strYear;
    String strDay;
    String strMonth;
    String[] strSGListArray;
    /**
     * Stored as year/month/day text, or the literal "null" when no date was ever saved.
     */
    static String SDLastBatteryChangeDate;
    boolean TestDriveMode;
    private boolean isProduction = false;
    String CloudServerURL;

    public static SDmain_app2 INSTANCE = null;
    public static Context context;
    public static Resources resources;

    CharSequence[] ListArray;

    private Handler pHandler;
    private ProgressDialog progressDialog;

    private Intent pIntent;
    private static String asc = "asc";
    static String AGMAC;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for its side effect: when the system font scale is not 1, getResources
        // resets the configuration.
        if (newConfig.fontScale != 1) //1 indicates regular text size
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Keeps text at regular size whatever the system font setting; setToDefaults resets the
        // whole configuration, not only the font scale.
        if (res.getConfiguration().fontScale != 1) {//1 indicates regular text size
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//set back to default
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sd_main_app2);
        pLog.w(Cfg.LogTag, "Activity onCreate : " + ScreenLabel);

        // findViews must come first, because initValues writes to the title, status image and date
        // views.
        findViews();
        initValues();

        // Asks for log entries 0 to 50; in test drive mode the reply is handled before onCreate
        // returns.
        getSDEventLog(0, 50);

        // Back goes to AGMainPage_app2 and finishes this screen, so it leaves the task rather than
        // staying under the next one.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, "[SDmain_app2] btnOnClick : Back");
                Intent nextPage = new Intent();
                nextPage.setClass(SDmain_app2.this, AGMainPage_app2.class);
                startActivity(nextPage);
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pLog.i(Cfg.LogTag, "btnOnClick : Menu");
                // On the first tap getPopupWindowInstance builds the window; on later taps it
                // dismisses the existing one, and the next line shows it again.
                isPopuptWindowAlive = true;
                getPopupWindowInstance();
                // Anchored to the window's top right corner, 25 pixels in and 75 down.
                mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 25, 75);
            }
        });
        txtChangeDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only AGrelation "0" allows changing the date; any open menu popup is closed
                // before the picker shows.
                if (AGrelation.equals("0")) {
                    pLog.i(Cfg.LogTag, "[SDmain_app2] btnOnClick : Set Battery Change Date");
                    if (isPopuptWindowAlive) {
                        isPopuptWindowAlive = false;
                        mPopupWindow.dismiss();
                    }
                    dialogShowDatePicker();
                }
            }
        });

        txtAlarmLog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pLog.i(Cfg.LogTag, "[SDmain_app2] btnOnClick : Log");
                if (isPopuptWindowAlive) {
                    isPopuptWindowAlive = false;
                    mPopupWindow.dismiss();
                }
                Intent nextPage = new Intent();
                // Passes the stored reply so the log screen can list it; this is null when no
                // successful fetch has happened yet.
                nextPage.putExtra("jsonResult_LogList", JSONRESULT);
                nextPage.setClass(SDmain_app2.this, logSD.class);
                startActivity(nextPage);
                finish();
            }
        });

    }

    private void getPopupWindowInstance() {
        if (null != mPopupWindow) {
            isPopuptWindowAlive = false;
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    private void initPopuptWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent, so the popup's size comes from the measure call below and not
        // from layout params.
        View popupWindow = layoutInflater.inflate(R.layout.menu_sd, null);

        TextView txtRename = (TextView) popupWindow.findViewById(R.id.txtmenu_rename);
        txtRename.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
        TextView txtLocationTest = (TextView) popupWindow.findViewById(R.id.txtmenu_locationtest);
        txtLocationTest.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

        // A measure spec of 0 is UNSPECIFIED for both sides, so the view reports its natural size,
        // which becomes the popup size.
        popupWindow.measure(0, 0);

        int popupwindow_width = popupWindow.getMeasuredWidth();
        int popupwindow_height = popupWindow.getMeasuredHeight();
        pLog.i(Cfg.LogTag, "\t\tpopupwindow : " + popupwindow_width + " x " + popupwindow_height);

        mPopupWindow = new PopupWindow(popupWindow, popupwindow_width, popupwindow_height);

        // Both menu items open another screen and finish this one, then clear the flag and dismiss
        // the popup.
        txtRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, "[AGMainPage_app2] btnOnClick : Switch AG");
                Intent nextPage = new Intent();
                nextPage.setClass(SDmain_app2.this, SDRename.class);
                startActivity(nextPage);
                finish();
                isPopuptWindowAlive = false;
                mPopupWindow.dismiss();
            }
        });

        txtLocationTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, "[AGMainPage_app2] btnOnClick : Switch AG");
                Intent nextPage = new Intent();
                nextPage.putExtra("From", 3);
                nextPage.setClass(SDmain_app2.this, LocationTest.class);
                startActivity(nextPage);
                finish();
                isPopuptWindowAlive = false;
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Only the battery-date API adds entries here; any other API name, as logoutAPP passes, gets
     * an empty list.
     */
    private static List<NameValuePair> setParam(String API, String mac) {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        if (API.equals(Cfg.api_setLastBatteryChangeDate)) {
            String s = selectedYear + "/" + selectedDayOfMonth + "/" + selectedMonth;
            listParams.add(new BasicNameValuePair("Id", PSmac));
            listParams.add(new BasicNameValuePair("Date", PSmac));
        }
        pLog.e(Cfg.LogTag, "listParams : " + listParams);
        return listParams;
    }

    /**
     * Dispatches on the API name: a null reply only logs, the event-log reply sets the alarm line,
     * and the battery-date reply updates the stored date.
     */
    @Override
    public void getJsonResult(String jsonResult, String API) {
        pLog.i("JSON", "Call Back API         : " + API);
        pLog.i("JSON", "                      : " + jsonResult);
        if (jsonResult == null) {
            pLog.i("JSON", "***** SERVER ERROR *****");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (API.equals(Cfg.api_getSDEventLog)) {
            try {
                pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
                JSONObject jsonObj = new JSONObject(jsonResult);
                JSONObject jsonObj_status = jsonObj.getJSONObject("status");
                // The event-log reply carries its code inside a "status" object as a number; only
                // 1 is treated as success.
                int Code = jsonObj_status.getInt("code");
                pLog.i(Cfg.LogTag, "Code : " + Code);
                if (Code == 1) {
                    JSONArray jsonAryList = new JSONObject(jsonResult).getJSONArray("log");
                    int listNum = jsonAryList.length();
                    pLog.i("JSON", "Log size : " + listNum);

                    // The raw reply is kept only once the code is 1, so a failed call leaves the
                    // previous value for the log screen.
                    JSONRESULT = jsonResult;

                    if (logList != null) {
                        clearList(logList);
                    }
                    // Only index 0, the first entry in the reply, is turned into a list item; with
                    // an empty "log" array, get(0) throws JSONException, which the catch below
                    // logs.
                    for (int i = 0; i < 1; i++) {
                        String time = null;
                        int event = 0;
                        int interrupt = 0;
                        int type = 0;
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

                        // An entry without "time" ends handling here, leaving the alarm line's
                        // text unchanged.
                        if (time == null) {
                            return;
                        }
                        // The time field holds five colon-separated numbers: year, month, day,
                        // hour and minute. Each goes through TimeFix, so fields 8 and 4 become
                        // "08" and "04".
                        String[] tempTime = time.split(":");
                        String year = TimeFix(Integer.valueOf(tempTime[0]));
                        String month = TimeFix(Integer.valueOf(tempTime[1]));
                        String day = TimeFix(Integer.valueOf(tempTime[2]));
                        String hour = TimeFix(Integer.valueOf(tempTime[3]));
                        String min = TimeFix(Integer.valueOf(tempTime[4]));

                        // Interrupt wins over event: interrupt 1 gives type 3 whatever the event;
                        // otherwise event 1 gives type 1 and event 2 gives type 2, and anything
                        // else leaves type 0.
                        if (interrupt == 1) {
                            type = 3;
                        } else if (event == 1) {
                            type = 1;
                        } else if (event == 2) {
                            type = 2;
                        }

                        // Rearranged for display as month/day, year with hour:minute, so fields
                        // 2015, 8, 20, 8, 3 show as "08/20, 2015" and "08:03".
                        String finalDate = month + "/" + day + ", " + year;
                        String finalTime = hour + ":" + min;

                        LogRespPack_02.ListLogInfo_SD logInfo = new LogRespPack_02.ListLogInfo_SD(type, finalDate, finalTime);
                        logList.add(logInfo);
                    }
                    String status = null;

                    // The type picks the alert on, alert off or malfunction string, which follows
                    // the date and time on the alarm line.
                    if (logList.get(0).type == 1) {
                        status = resources.getString(R.string.str_alerton);
                    } else if (logList.get(0).type == 2) {
                        status = resources.getString(R.string.str_alertoff);
                    } else if (logList.get(0).type == 3) {
                        status = resources.getString(R.string.str_malfunction);
                    }
                    String sample = logList.get(0).date + " " + logList.get(0).time + " " + status;

                    txtAlarmLog.setText(sample);

                } else {
                    pLog.e("JSON", "getGDOEventLog fail ...");
                }
            } catch (JSONException e) {
                pLog.e(Cfg.LogTag, "Json parse error");
            }
        } else if (API.equals(Cfg.api_setLastBatteryChangeDate)) {
            try {
                pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);

                JSONObject jsonObj = new JSONObject(jsonResult);
                String Code = jsonObj.getString("code");
                pLog.i("JSON", "Code : " + Code);
                if (Code.equals("1")) {
                    // Built from the padded parts saved when the request was sent: shown as MM/DD,
                    // YYYY and stored as YYYY/MM/DD, the order initValues splits on the next
                    // start.
                    String lastBatteryChangeDate = strMonth + "/" + strDay + ", " + strYear;
                    String changeDate = strYear + "/" + strMonth + "/" + strDay;

                    txtChangeDate.setText(lastBatteryChangeDate);
                    pDB.set("SDLastBatteryChangeDate", changeDate);
                } else {
                    pLog.e("JSON", "getGDOEventLog fail ...");
                }
            } catch (JSONException e) {
                pLog.e(Cfg.LogTag, "Json parse error");
            }
        }
    }

    /**
     * Pads values under 10 with one leading zero: 7 gives "07", 12 gives "12". A negative value
     * also gets the zero, so -3 gives "0-3".
     */
    public static String TimeFix(int iNumber) {
        if (iNumber >= 10)
            return String.valueOf(iNumber);
        else
            return "0" + iNumber;
    }

    /**
     * removeAll with the list itself empties it; the size check skips the call when it is already
     * empty.
     */
    public void clearList(List<LogRespPack_02.ListLogInfo_SD> list) {
        pLog.i(Cfg.LogTag, "[logSD] clearList");
        int size = list.size();
        if (size > 0) {
            list.removeAll(list);
        }
    }

    /**
     * isProduction becomes true only when pDB holds exactly "Production"; a missing key reads as
     * "Error" and leaves it false.
     */
    public void setCloudServerURL() {
        CloudServerURL = HttpParams.getServerURL();
        if (pDB.get("CloudServerURL", "Error").equals("Production")) {
            isProduction = true;
        } else {
            isProduction = false;
        }
    }

    public void clearAGList(List<ListAGInfoRespPack.ListAGInfo> list) {
        pLog.i(Cfg.LogTag, "[SDmain_app2] clearAGList");
        int size = list.size();
        if (size > 0) {
            list.removeAll(list);
        }
    }

    /**
     * Returns true for the back key, so the system does not also handle it; every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent Event) {
        boolean result = true;
        pLog.i(Cfg.LogTag, "[SDmain_app2] [onKeyDown] : " + KeyCode);

        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK:
                pLog.i(Cfg.LogTag, "[SDmain_app2]             : Back");
                // The first back press closes an open popup; only a later press leaves for
                // AGMainPage_app2.
                if (isPopuptWindowAlive) {
                    isPopuptWindowAlive = false;
                    mPopupWindow.dismiss();
                } else {
                    Intent nextPage = new Intent();
                    nextPage.setClass(this, AGMainPage_app2.class);
                    startActivity(nextPage);
                    finish();
                }
                break;

            default:
                result = super.onKeyDown(KeyCode, Event);
                break;
        }
        return result;
    }

    /**
     * Binds the layout's views; the back control is a LinearLayout, not a Button.
     */
    private void findViews() {
        LL = (LinearLayout) findViewById(R.id.ll);
        btnBack = (LinearLayout) findViewById(R.id.lltitle1);
        txtTitle = (TextView) findViewById(R.id.title);
        btnMenu = (Button) findViewById(R.id.btnmenu);

        imgStatus = (ImageView) findViewById(R.id.imgstatus);
        txtStatus = (TextView) findViewById(R.id.txtstatus);

        txtChangeDateTitle = (TextView) findViewById(R.id.txt_last_battery_change_date);
        txtChangeDate = (TextView) findViewById(R.id.txt_battery_change_date);

        txtAlarmHistory = (TextView) findViewById(R.id.txt_alarm_history);
        txtAlarmLog = (TextView) findViewById(R.id.txt_alarmlog);

        llChangeDate = (LinearLayout) findViewById(R.id.ll_battery_change_date);
        llAlarmLog = (LinearLayout) findViewById(R.id.llalarmlog);
    }

    public void initValues() {
        pLog.i(Cfg.LogTag, "[SDmain_app2] initValues");

        // Static handles to this instance, its resources and context; the reply handler and the
        // date picker read these.
        INSTANCE = this;
        resources = getResources();
        context = this;

        TestDriveMode = false;
        pIntent = new Intent();

        pLib.init(context);
        // A missing "isTestDrive" key reads as "1", so test drive mode is on unless a value other
        // than "1" is stored.
        APPsessionId = pDB.get("APPsessionId", "1");
        TestDriveMode = pDB.get("isTestDrive", "1").equals("1");

        PSmac = pDB.get("PSMAC", "1");
        PStitle = pDB.get("PStitle", "Smoke Detector");
        txtTitle.setText(PStitle);

        // The log request asks for entries in "desc" order.
        order = desc;

        AGrelation = pDB.get("AGrelation", "1");
        if (AGrelation.equals("1")) {
            btnMenu.setVisibility(View.INVISIBLE);
        }

        String finalDate = "MM/DD, YYYY";
        // A saved date is split on "/" as year, month, day and padded, so a stored "2015/8/3"
        // shows "08/03, 2015"; otherwise the placeholder "MM/DD, YYYY" stays.
        SDLastBatteryChangeDate = pDB.get("SDLastBatteryChangeDate", "null");
        if (!SDLastBatteryChangeDate.equals("null")) {
            String[] tempTime = SDLastBatteryChangeDate.split("/");
            String year = TimeFix(Integer.valueOf(tempTime[0]));
            String month = TimeFix(Integer.valueOf(tempTime[1]));
            String day = TimeFix(Integer.valueOf(tempTime[2]));
            finalDate = month + "/" + day + ", " + year;
        }
        txtChangeDate.setText(finalDate);

        // Each flag is stored as text and parsed; a missing key reads as "0".
        devStatus01 = Integer.valueOf(pDB.get("devStatus01", "0"));
        devStatus02 = Integer.valueOf(pDB.get("devStatus02", "0"));
        devStatus03 = Integer.valueOf(pDB.get("devStatus03", "0"));
        devStatus04 = Integer.valueOf(pDB.get("devStatus04", "0"));
        devStatus05 = Integer.valueOf(pDB.get("devStatus05", "0"));
        devStatus06 = Integer.valueOf(pDB.get("devStatus06", "0"));
        devStatus07 = Integer.valueOf(pDB.get("devStatus07", "0"));
        devStatus08 = Integer.valueOf(pDB.get("devStatus08", "0"));

        // Starts from the normal picture; devStatus01 = 1 shows alarm and takes precedence over
        // devStatus02 = 1, which shows malfunction.
        imgStatus.setBackgroundResource(R.drawable.pic_sd_normal);
        if (devStatus01 == 1) {
            imgStatus.setBackgroundResource(R.drawable.pic_sd_alarm);
        } else if (devStatus02 == 1) {
            imgStatus.setBackgroundResource(R.drawable.pic_sd_malfunction);
        }

        // Test drive mode shows a demo notice and skips loading the server settings, so
        // isProduction keeps its false starting value.
        if (TestDriveMode) {
            MsgHandle.showDemoOnlyText(context, LL);
        } else {
            setCloudServerURL();
        }

        // Must exist before getSDEventLog runs, because the reply handler adds to it.
        logList = new ArrayList<LogRespPack_02.ListLogInfo_SD>();

        pDB.set("AppAction", null);

        // Touches on the root layout close the menu popup; see MytouchListener.
        LL.setOnTouchListener(new MytouchListener());
    }

    /**
     * startID and endID are kept in START_ID and END_ID because setParam reads them from those
     * fields.
     */
    void getSDEventLog(int startID, int endID) {
        pLog.i(Cfg.LogTag, "[SDmain_app2] getSDEventLog ......");
        if (TestDriveMode) {
            // Test drive mode feeds a built-in success reply with sample log entries straight to
            // the handler, with no network call.
            String jsonResult_LogList = "{\"status\":{\"code\":1,\"msg\":\"SUCCESS\"},\"timestamp\":\"2016/02/24 09:45:48.701+0000\",\"sessionId\":\"873b5b78-1808-4732-a330-c89208942ef9\", \"log\":[{\"time\" : \"2015:08:20:08:03\", \"event\" : 1, \"interrupt\" : 0},{\"time\" : \"2015:08:20:08:04\", \"event\" : 2, \"interrupt\" : 0},{\"time\" : \"2015:09:05:15:14\", \"event\" : 0, \"interrupt\" : 1},{\"time\" : \"2015:09:10:17:33\", \"event\" : 0, \"interrupt\" : 1},{\"time\" : \"2015:09:30:12:41\", \"event\" : 1, \"interrupt\" : 0},{\"time\" : \"2015:10:10:08:40\", \"event\" : 2, \"interrupt\" : 0},{\"time\" : \"2015:10:21:12:05\", \"event\" : 1, \"interrupt\" : 0},{\"time\" : \"2015:10:22:21:00\", \"event\" : 2, \"interrupt\" : 0},{\"time\" : \"2015:10:27:08:00\", \"event\" : 1, \"interrupt\" : 0},{\"time\" : \"2015:10:28:09:11\", \"event\" : 2, \"interrupt\" : 0},{\"time\" : \"2015:11:01:15:03\", \"event\" : 1, \"interrupt\" : 0},{\"time\" : \"2015:11:02:21:00\", \"event\" : 0, \"interrupt\" : 1},{\"time\" : \"2015:11:03:10:05\", \"event\" : 0, \"interrupt\" : 1},{\"time\" : \"2015:11:10:09:11\", \"event\" : 0, \"interrupt\" : 1},{\"time\" : \"2015:12:11:12:41\", \"event\" : 1, \"interrupt\" : 0},{\"time\" : \"2015:12:20:08:03\", \"event\" : 2, \"interrupt\" : 0}]}";
            getJsonResult(jsonResult_LogList, Cfg.api_getSDEventLog);
        } else {

            pLog.i(Cfg.LogTag, "[logSD] getSDEventLog");
            START_ID = startID;
            END_ID = endID;
            String API = Cfg.api_getSDEventLog;
            String URI = HttpParams.setHttpParams(API);
            // The session, device id, range and order travel in the query string of this GET as
            // well as in the list that setParam builds.
            String param =
                    "?sessionId=" + APPsessionId
                            + "&xgMAC=" + PSmac
                            + "&begin=" + String.valueOf(START_ID)
                            + "&end=" + String.valueOf(END_ID)
                            + "&order=" + order;
            URI += param;
            List<NameValuePair> listParams = setParam(API);
            boolean showDialog = true;
            // The last argument asks for the progress dialog during the request.
            conn(URI, listParams, API, Cfg.GET, showDialog);
        }
    }

    /**
     * Runs after a date is picked outside test drive mode; the server's answer comes back through
     * getJsonResult under the same API name.
     */
    public void setLastBatteryChangeDate() {
        pLog.i(Cfg.LogTag, "[SDmain_app2] setLastBatteryChangeDate ");
        String Data;
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        String API = Cfg.api_setLastBatteryChangeDate;
        String URI = HttpParams.setHttpParams(API);
        JSONObject JsonDataSnd;
        JSONObject JsonData;
        try {
            JsonDataSnd = new JSONObject();
            JsonData = new JSONObject();

            strYear = null;
            strMonth = null;
            strDay = null;

            // Month and day are padded by hand, so month 4 and day 12 give "04" and "12" and a
            // date like "2015/04/12".
            strYear = String.valueOf(selectedYear);
            if (selectedMonth < 10) {
                strMonth = "0" + String.valueOf(selectedMonth);
            } else {
                strMonth = String.valueOf(selectedMonth);
            }
            if (selectedDayOfMonth < 10) {
                strDay = "0" + String.valueOf(selectedDayOfMonth);
            } else {
                strDay = String.valueOf(selectedDayOfMonth);
            }
            String date = strYear + "/" + strMonth + "/" + strDay;

            JsonData.put("id", PSmac);
            JsonData.put("Date", date);

            Data = JsonData.toString();
            // The whole object goes as one "JSON" parameter sent with the POST_JSON method.
            listParams.add(new BasicNameValuePair("JSON", Data));
            boolean showDialog = true;
            conn(URI, listParams, API, Cfg.POST_JSON, showDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<NameValuePair> setParam(String API) {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        if (API.equals(Cfg.api_getSDEventLog)) {
            listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
            listParams.add(new BasicNameValuePair("SDMAC", PSmac));
            listParams.add(new BasicNameValuePair("logNum_start", String.valueOf(START_ID)));
            listParams.add(new BasicNameValuePair("logNum_end", String.valueOf(END_ID)));
        }
        return listParams;
    }


    @Override
    public void onDestroy() {
        pLog.i(Cfg.LogTag, "onDestroy");
        super.onDestroy();
    }

    /**
     * pdialog may never have been set, hence the null check; a static method so code without this
     * instance can call it.
     */
    public static void dismissPdialog() {
        pLog.i(Cfg.LogTag, "Dismiss pdialog");
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        pLog.i(Cfg.LogTag, "[onStart]");
        super.onStart();
    }

    /**
     * Closes the progress dialog and the menu popup when the screen stops, so neither stays up
     * after it leaves view.
     */
    @Override
    protected void onStop() {
        pLog.i(Cfg.LogTag, "[onStop] .");

        dismissPdialog();

        pLog.i("TAG", " @@@@@ [ unregisterReceiver ] ");
        super.onStop();

        if (null != mPopupWindow) {
            isPopuptWindowAlive = false;
            mPopupWindow.dismiss();
        }
    }

    /**
     * ID 0 makes OK open the store page in production, or just close the dialog otherwise; param1
     * 1 leaves out the Cancel button.
     */
    private void dialog(String strTitle, String strMsg, final int ID, int param1) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(strTitle);
            alert.setMessage(strMsg);
            alert.setCancelable(false);

            alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (ID == 0) {
                        if (isProduction) {
                            try {
                                // The store app link is tried first; if no activity can take it,
                                // the web address of the same page is opened instead.
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melnovex.smartgenie"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melnovex.smartgenie"));
                                startActivity(intent);
                            }
                        } else {
                            pLog.i(Cfg.LogTag, "Press OK");
                            alertDialog.dismiss();
                        }
                    }
                }
            });
            if (param1 != 1) {
                alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        pLog.i(Cfg.LogTag, "Press Cancel");
                        alertDialog.dismiss();
                    }
                });
            }

            alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception e) {
            pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
        }
    }

    /**
     * Sends a DELETE with no progress dialog; setParam returns an empty list for this API.
     */
    public void logoutAPP() {
        pLog.i(Cfg.LogTag, "[logoutAPP] ");
        String API = Cfg.api_Logout;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API, null);
        boolean showDialog = false;
        conn(URI, listParams, API, Cfg.DELETE, showDialog);
    }

    /**
     * The picker opens on today's date from the device calendar.
     */
    private void dialogShowDatePicker() {
        final Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        int nowMonth = c.get(Calendar.MONTH);
        int nowDay = c.get(Calendar.DAY_OF_MONTH);

        Dialog datePickerDialog = new DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months start at 0, hence the +1: picking April gives 3 and stores 4.
                selectedYear = year;
                selectedDayOfMonth = day;
                selectedMonth = month + 1;

                String lastBatteryChangeDate = selectedMonth + "/" + selectedDayOfMonth + ", " + selectedYear;
                pLog.i(Cfg.LogTag, "lastBatteryChangeDate : " + lastBatteryChangeDate);
                // Test drive mode only changes the shown text and saves nothing; otherwise the
                // server is asked, and the text changes only once it confirms.
                if (TestDriveMode) {
                    txtChangeDate.setText(lastBatteryChangeDate);
                } else {
                    setLastBatteryChangeDate();
                }
            }
        }, nowYear, nowMonth, nowDay);
        datePickerDialog.show();
    }

    /**
     * Closes the menu popup on any touch down on the root layout.
     */
    private class MytouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (null != mPopupWindow) {
                        isPopuptWindowAlive = false;
                        mPopupWindow.dismiss();
                    }
                    break;
            }
            // Returns true for every event, so this listener consumes all touches that reach the
            // root layout.
            return true;
        }
    }
}
