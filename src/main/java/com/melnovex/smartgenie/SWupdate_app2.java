/*
 * Shows firmware versions for the AG entry and its devices, lets the user start an upgrade, and
 * sets the automatic upgrade time or switches it on and off. onCreate wires the views and then
 * does one of three things: parses a built-in reply in test-drive mode, requests hasNewFirmware_v3
 * (which on code 1 calls getFwVerList), or requests getFwVerList directly. getJsonResult handles
 * every reply and branches on the API string; the getFwVerList branch rebuilds the static cDevList
 * shown by the adapter, and asks again every PullingDelay ms while any row reports FwUpgStatus 1.
 * notifyFwUpgrade sends its parameters from setParam, which reads the adapter's selection state,
 * hasType and the row layout left by the last parse. Lists, the adapter and several flags are
 * static, so they outlive one instance until initValues resets them.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.py.commonlib.pConfig;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack_AG;
import com.utils.resp.ListFWverInfoRespPack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SWupdate_app2 extends UicBaseActivity {
    /**
     * Calling getResources() here is done for its side effect: when the incoming fontScale is not
     * 1, the override below resets the resources' configuration before the superclass handles the
     * change.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        if (newConfig.fontScale != 1)// 非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every resource lookup passes through here. When the current fontScale is not 1, the
     * resources are updated with a freshly defaulted Configuration, whose fontScale is 1, so text
     * on this screen keeps its unscaled size whatever the system font setting. The same Resources
     * object is returned either way.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1)//非默认值
        {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Shared by dialogMSG and dialogMSG2. Each call replaces it, and the button listeners cancel
     * whichever dialog it holds at click time, so a second dialog opened before the first is
     * closed takes over this reference.
     */
    private static Dialog newCustomDialog01;
    /**
     * When true, the upgrade-confirm dialog gives its cancel view no action, and getJsonResult
     * starts the upgrade flow by itself. It is set from the reply's forceUpgrade key or from a
     * persisted UpgradeNow value of YES, and it is cleared in initValues and after the user
     * confirms.
     */
    private static boolean needForceUpgrade = false;

    private static boolean FWsupportUICP2P = false;
    
    /**
     * Read from pDB in initValues. When true, onCreate asks hasNewFirmware_v3 first instead of
     * getFwVerList, and the auto-update panel becomes visible once polling has stopped.
     */
    private static boolean FWSupportHasNewFirmware_v3 = false;
    /**
     * Mirror of the persisted UpgradeNow value, which defaults to NO. getJsonResult calls equals
     * on it, so initValues must load it before the first reply is parsed.
     */
    private static String setUpgradeNow;

    /**
     * Points to the latest instance that ran initValues. Because it is static, a new instance
     * replaces it rather than clearing it.
     */
    public static SWupdate_app2 INSTANCE = null;

    private AlertDialog alertDialog;

    LinearLayout LL;

    TextView title1;
    TextView strMAC;
    LinearLayout llAutoupdateInfo;
    TextView txtAutoUpdate;
    TextView txtAutoUpdateDesc;
    Button btnAutoUpdate;

    LinearLayout llUptoDate;

    LinearLayout btnBack;

    ListView STListView;
    String STtitle;
    /**
     * Static so that the static setParam can read its selection state. initValues rebuilds it
     * around a new cDevList.
     */
    private static SWupdate_app2_adapter adapter;
    /**
     * Rows in display order. With hasType the list holds the AG tag row, then the AG entry, then
     * for each device type a tag row followed by that type's devices. Without hasType it holds the
     * AG entry followed by the devices in reply order. After the first successful parse,
     * adapter.list is this same list object.
     */
    static List<ListFWverInfoRespPack.ListFWverInfo> cDevList;
    /**
     * Per-type buffer, filled while scanning the Devices array for one type and emptied after its
     * rows are copied into cDevList.
     */
    static List<ListFWverInfoRespPack.ListFWverInfo> ctempDevList;
    /**
     * One-element holders used while building rows. The element is added to cDevList before the
     * holder is emptied, so clearing the holder leaves the row in place.
     */
    List<ListFWverInfoRespPack.ListFWverInfo> tempDevList;
    List<ListFWverInfoRespPack.ListFWverInfo> tempAG;
    List<ListFWverInfoRespPack.ListFWverInfo> tempTAG;

    Button btnSubmit;
    Button btnUpgradeNow;

    CharSequence[] ListArray;
    CharSequence[] DevNameArray;
    CharSequence[] DevTypeArray;

    Context context;
    Resources resources;
    /**
     * True when the pDB value isTestDrive equals 1, which is also its default. In that case no
     * network requests are sent and a built-in reply is parsed instead.
     */
    boolean TestDriveMode;
    /**
     * Recomputed after each parse from whether any row reports FwUpgStatus 1. It is also forced
     * true after notifyFwUpgrade succeeds, and cleared by onStop, the back key and the completion
     * dialog. It changes the last argument getFwVerList passes to conn, and it decides whether a
     * JSON parse error schedules another request.
     */
    boolean isNeedPulling;
    /**
     * Delay in milliseconds before each follow-up getFwVerList while polling.
     */
    int PullingDelay = 3000;

    String ScreenLabel = "SWupdate_app2";

    String MSG;

    ListFWverInfoRespPack.AGstate AG;

    static int deviceNum;
    /**
     * Static guard shared by the time-picker dialog and the upgrade-complete dialog, so at most
     * one of them is open at a time. Only the buttons of those two dialogs set it back to false.
     */
    static boolean isShowDialog;
    /**
     * Whether the last reply's AG object had a Type key. It selects the grouped layout of
     * cDevList, and it tells setParam that the AG entry sits at index 1 rather than 0.
     */
    static boolean hasType;

    /**
     * Makes the first two device types, which both use the devname_gdo label, share a single tag
     * row within one parse. It is reset at the start of each Devices parse and after the user
     * confirms an upgrade.
     */
    boolean hasSetGDOTag;
    boolean hasSetGDOITag;
    boolean hasSetGDOIITag;

    private Dialog pDialog;
    ProgressDialog progressDialog;
    TimePicker tpkUpgradeTime;
    TextView dialogTitle;
    Button btnSet;
    Button btnLater;
    LinearLayout llSet;
    /**
     * Picker hour and minute as two-digit strings. They are seeded from autoUpgradeTime when the
     * dialog opens, so pressing set without moving the picker sends the same time back.
     */
    String sHour = null;
    String sMin = null;

    /**
     * Auto-upgrade time as 24-hour HH:MM text, replaced by the hasNewFirmware_v3 reply and by the
     * time dialog. setDescTime and dialogForSetUpgradeTime both split it on the colon, so it must
     * keep that shape.
     */
    static String autoUpgradeTime = "00:00";
    static String autoUpgradeConfirmTime = "00:00";
    /**
     * Auto-upgrade switch state. The button toggles it locally before posting it. The
     * hasNewFirmware_v3 reply overwrites it with the AutoUpgrade value, or with false when that
     * key is absent.
     */
    static Boolean statusAutoUpgrade = true;

    //for new custom dialog
    TextView str_1;
    TextView str_3;
    TextView title_binding;
    LinearLayout btnCancel;
    LinearLayout btnOK;
    TextView txtCancel;
    TextView txtOK;

    /**
     * Read from pDB in initValues. AGmac and AGtitle become the id and name of the AG row.
     */
    String AGtitle;
    String AGmac;
    String AGIP;
    Bundle bundle;

    /*
     AutoUpgrade
     0:default
     1:UpdateTime
     2:AutoUpgrade
    */
    static int setAutoUpgradeAction = 0;

    /**
     * The order of the setup calls matters. findViews must run before initValues, because
     * initValues passes the LL view to MsgHandle in test-drive mode. initValues must create the
     * adapter before fillData attaches it. Only after these steps is the first request or built-in
     * reply issued, because getJsonResult writes into those views and lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // UI init and find ID
        setContentView(R.layout.swupdate_app2);

        pLog.w(Cfg.LogTag, "Activity onCreate : SWupdate_app2");
        SendLog.sendPageLog(ScreenLabel, "onCreate");

        findViews();
        initValues();
        fillData();

        // In test-drive mode the submit button is disabled and dimmed to 30% opacity by a
        // zero-length animation that is kept after it ends. A built-in reply then goes through the
        // same parsing path as a server reply.
        if (TestDriveMode) {
            btnSubmit.setEnabled(false);
            AlphaAnimation animation = new AlphaAnimation(0.3f, 0.3f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            btnSubmit.startAnimation(animation);

            // The built-in reply's AG object has a Type key, so parsing takes the grouped layout.
            // Its rows include one with FwUpgStatus 1 and some with Alive false. Polling is
            // skipped in test-drive mode, so the status-1 row does not start repeated requests.
            String jsonResult_hasType_updating = "{\"code\": 1, " +
                    "\"forceUpgrade\": false, " +
                    "\"AG\": {\"Type\": 0, \"FwUpgPercent\": 0, \"Current\": \"1.0\", \"New\": \"2.0\", \"FwUpgMsg\": \"\", \"FwUpgStatus\": 0}," +
                    "\"Devices\": [" +
                    "{\"Type\": 1, \"Name\": \"Garage Door Opener 1A\", \"id\": \"0030F0BB041A\", \"FwUpgPercent\": 20,  \"Current\": \"0.9\", \"New\": \"1.1\", \"Alive\": true, \"FwUpgStatus\": 1, \"FwUpgMsg\": \"donwload\"}," +
                    "{\"Type\": 2, \"Name\": \"Irrigation Controller\", \"id\": \"0030F0BB041A\", \"FwUpgPercent\": 0,  \"Current\": \"\", \"New\": \"\", \"Alive\": true, \"FwUpgStatus\": 0, \"FwUpgMsg\": \"download\"}," +
                    "{\"Type\": 3, \"Name\": \"Smoke Detector\", \"id\": \"0030F0BB041A\", \"FwUpgPercent\": 0,  \"Current\": \"\", \"New\": \"null\", \"Alive\": true, \"FwUpgStatus\": 0, \"FwUpgMsg\": \"\"}," +
                    "{\"Type\": 3, \"Name\": \"Smoke Detector\", \"id\": \"0030F0BB041A\", \"FwUpgPercent\": 0,  \"Current\": \"\", \"New\": \"null\", \"Alive\": true, \"FwUpgStatus\": 0, \"FwUpgMsg\": \"\"}," +
                    "{\"Type\": 2, \"Name\": \"Irrigation Controller\", \"id\": \"0030F0BB041A\", \"FwUpgPercent\": 0,  \"Current\": \"\", \"New\": \"null\", \"Alive\": false, \"FwUpgStatus\": 0, \"FwUpgMsg\": \"\"}," +
                    "{\"Type\": 100102, \"Name\": \"Garage Door Opener 1B\", \"id\": \"0030F0BB041A\", \"FwUpgPercent\": 0,  \"Current\": \"\", \"New\": \"null\", \"Alive\": false, \"FwUpgStatus\": 0, \"FwUpgMsg\": \"\"}" +
                    "]" +
                    "}";

            // Passing Cfg.api_getFwVerList makes getJsonResult treat this text exactly like a
            // getFwVerList reply.
            getJsonResult(jsonResult_hasType_updating, Cfg.api_getFwVerList);
        } else {
            // With the v3 flag, the settings reply comes first and calls getFwVerList itself on
            // code 1, so the list is requested once either way.
            if (FWSupportHasNewFirmware_v3)
                hasNewFirmware_v3();
            else
                getFwVerList();
        }
        
        
        // ===== Call Back =====
        btnBack.setOnClickListener(new View.OnClickListener() {

            // Goes to AGMainPage_app2 and finishes without clearing isNeedPulling here; onStop
            // clears it as the activity goes away.
            public void onClick(View v) {

                pLog.i(Cfg.LogTag, " -> Back");
                FirebBase.logEvent("0",FirebBase.FB_firmwareUpdate_back);
                Intent nextPage = new Intent();
                nextPage.setClass(SWupdate_app2.this, AGMainPage_app2.class);
                startActivity(nextPage);
                finish();
            }
        });


        // AlivePS
        STListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // demo mode
                if (TestDriveMode) {
                }
                // real
                else {


                }


            }
        });
        
        
        // Outside test-drive mode, selectAllPS is called on the adapter before counting. A row
        // then counts as chosen when its entry in adapter.state is non-null, whatever Boolean it
        // holds.
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // demo mode
                if (TestDriveMode) {
                    dialogMSG(resources.getString(R.string.str_info), resources.getString(R.string.msg_start_upgrade2));
                }
                // real
                else {
                    // iChkCnt counts the chosen rows. Zero leads to the msg_no_dev_upgrade warning
                    // instead of the confirm dialog.
                    int iChkCnt = 0;
                    adapter.selectAllPS();
                    HashMap<Integer, Boolean> state = adapter.state;
                    for (int i = 0; i < adapter.list.size(); i++) {
                        if (state.get(i) != null) {
                            pLog.i(Cfg.LogTag, "[SWupdate_app2] [" + i + "] choosed");
                            iChkCnt++;
                        }
                    }

                    if (iChkCnt > 0) {
                        // need check devices all alive for GDO module
                        if (pConfig.isNeedUpgradeDeviceTogether) {
                            // When pConfig.isNeedUpgradeDeviceTogether is set, a single row of
                            // cDevList with Alive false blocks the whole upgrade. Tag rows and the
                            // AG row are built with Alive true, so only device rows can trip this
                            // check.
                            for (int i=0; i<cDevList.size(); i++) {
                                if (!cDevList.get(i).Alive) {
                                    dialogMSG2(resources.getString(R.string.str_warning),
                                            resources.getString(R.string.msg_dev_not_alive));
                                    return;
                                }
                            }
                        }


                        // dialogMSG matches this exact message string to choose the OK handler
                        // that sends notifyFwUpgrade.
                        dialogMSG(resources.getString(R.string.str_warning), resources.getString(R.string.msg_start_upgrade2));
                    } else
                        dialogMSG2(resources.getString(R.string.str_warning), resources.getString(R.string.msg_no_dev_upgrade));
                }
            }
        });

        // set time
        txtAutoUpdateDesc.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pLog.i(Cfg.LogTag, "[Set Auto Update Time]");
                FirebBase.logEvent("0",FirebBase.FB_firmwareUpdate_autoSW);
                // Action 1 makes setParam send only AutoUpgradeTime when the dialog's set button
                // posts the change.
                setAutoUpgradeAction = 1;
                dialogForSetUpgradeTime();
            }
        });

        // set AutoUpdate status - switch on/off
        btnAutoUpdate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                pLog.i(Cfg.LogTag, "btnOnClick : btnAutoUpdate");
                FirebBase.logEvent("0",FirebBase.FB_firmwareUpdate_setTime);
                // Action 2 makes setParam send only the AutoUpgrade flag. The local state and the
                // switch image change before the request is sent, so the new state is shown before
                // any reply arrives.
                setAutoUpgradeAction = 2;

                if (statusAutoUpgrade) {
                    statusAutoUpgrade = false;
                    btnAutoUpdate.setBackgroundResource(R.drawable.btn_switchoff);
                } else {
                    statusAutoUpgrade = true;
                    btnAutoUpdate.setBackgroundResource(R.drawable.btn_switchon);
                }

                if (!TestDriveMode)
                    setAutoUpgrade();
            }
        });

    }


    /**
     * Sends a GET with no parameters. conn's last argument is false while polling and true
     * otherwise. The reply is handled in getJsonResult.
     */
    private void getFwVerList() {
        pLog.i(Cfg.LogTag, "[SWupdate_app2] getFwVerList ");
        String API = Cfg.api_getFwVerList;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API);
        if (isNeedPulling)
            conn(URI, listParams, API, Cfg.GET, false);
        else
            conn(URI, listParams, API, Cfg.GET, true);
    }

    /**
     * POSTs the selection built by setParam. The parameters are captured at call time, so the
     * selection must already be set when the confirm button is pressed.
     */
    private void notifyFwUpgrade() {
        pLog.i(Cfg.LogTag, "[SWupdate_app2] notifyFwUpgrade ");

        //final API
        String API = Cfg.api_notifyFwUpgrade;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API);
        conn(URI, listParams, API, Cfg.POST, true);
    }
    
    /**
     * Requests the auto-upgrade settings. On code 1, its handler updates the switch and the time
     * text and then calls getFwVerList.
     */
    public void hasNewFirmware_v3() {
    	pLog.i(Cfg.LogTag, "[hasNewFirmware_v3] ");
        //final API
        String API = Cfg.api_hasNewFirmware_v3;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API);
        conn(URI, listParams, API, Cfg.GET, true);
        
    }

    /*
        {"AutoUpgradeTime":"09:00"}
        {"AutoUpgrade":false}
    */
    public void setAutoUpgrade() {
        // Posts a single JSON form field whose content depends on setAutoUpgradeAction. That field
        // must be set before this method is called, as both click handlers do.
        pLog.i(Cfg.LogTag, "[setAutoUpgrade] ");
        //final API
        String API = Cfg.api_setAutoUpgrade;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API);
        conn(URI, listParams, API, Cfg.POST_JSON, true);
    }

    /**
     * Builds the request parameters for each API; only notifyFwUpgrade and setAutoUpgrade carry
     * any. The method is static and reads adapter, cDevList, hasType and the auto-upgrade fields,
     * so it reflects whatever the last parse and the user's actions left in them.
     */
    private static List<NameValuePair> setParam(String API) {
        List<NameValuePair> listParams = new ArrayList<>();


        if (API.equals(Cfg.api_getFwVerList)) {
            // Nothing to do
        }
        else if (API.equals(Cfg.api_notifyFwUpgrade)) {
            // adapter.state is indexed by row position in cDevList, so the row layout decides
            // which index is the AG entry.
            HashMap<Integer, Boolean> state = adapter.state;
            // With hasType, row 0 is the AG tag row and row 1 is the AG entry. A non-null state at
            // 1 adds AG=true, and scanning starts at 2. Without hasType the AG entry is row 0 and
            // scanning starts at 1. Each selected row whose Alive is true adds one DeviceId pair
            // with its id, so three such rows give three repeated DeviceId keys.
            if (hasType) {
                if (state.get(1) != null)
                    listParams.add(new BasicNameValuePair("AG", "true"));

                for (int i = 2; i < adapter.list.size(); i++) {
                    if (state.get(i) != null && cDevList.get(i).Alive) {
                        pLog.i(Cfg.LogTag, "[SWupdate_app2] [" + i + "] choosed");
                        listParams.add(new BasicNameValuePair("DeviceId", cDevList.get(i).id));
                    }
                }
            } else {
                if (state.get(0) != null)
                    listParams.add(new BasicNameValuePair("AG", "true"));

                for (int i = 1; i < adapter.list.size(); i++) {
                    if (state.get(i) != null && cDevList.get(i).Alive) {
                        pLog.i(Cfg.LogTag, "[SWupdate_app2] [" + i + "] choosed");
                        listParams.add(new BasicNameValuePair("DeviceId", cDevList.get(i).id));
                    }
                }
            }
        }
        else if (API.equals(Cfg.api_hasNewFirmware_v3)) {
            // Nothing to do
        }
        else if (API.equals(Cfg.api_setAutoUpgrade)) {
        	try {
                JSONObject JsonData = new JSONObject();

                // Action 1 sends only the time and action 2 only the switch state. With action 0,
                // which initValues sets when the v3 flag is on, the object stays empty and the
                // field holds {}.
                if (setAutoUpgradeAction == 1) {
                    JsonData.put("AutoUpgradeTime", autoUpgradeTime);
                }
                else if (setAutoUpgradeAction == 2) {
                    JsonData.put("AutoUpgrade", statusAutoUpgrade);
                }

                // The JSON text travels as the value of a form pair named JSON, and setAutoUpgrade
                // passes it to conn with Cfg.POST_JSON.
                String Data = JsonData.toString();
                listParams.add(new BasicNameValuePair("JSON", Data));

            } catch (Exception e) {
                // If building the JSON fails, the list has no JSON pair and the request goes out
                // with no parameters.
                e.printStackTrace();
            }
        }
        

        return listParams;
    }

    //=============
    @Override
    public void getJsonResult(String jsonResult, String API) {

        // Single handler for every request this screen makes, told apart by API. A null result is
        // only logged, so the screen keeps its previous rows. No new request is scheduled in that
        // case, so polling ends there.
        pLog.i("JSON", "Call Back API    : " + API);
        pLog.i("JSON", "Call Back result : " + jsonResult);

        if (jsonResult == null)
            pLog.i("JSON", "***** SERVER ERROR *****");

        else {
            if (API.equals(Cfg.api_getFwVerList)) {
                try {
                    // The code is read as a string, so a numeric 1 and the string "1" both equal
                    // "1". A missing code key throws and lands in the JSONException handler below.
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    String Code = jsonObj.getString("code");
                    pLog.i("JSON", "Code : " + Code);

                    if (Code.equals("1")) {
                        // reset List
                        if (cDevList != null) {
                            // Every list is emptied before rebuilding, so a polling reply replaces
                            // the rows instead of appending to them. clearList also refreshes the
                            // adapter.
                            pLog.i(Cfg.LogTag, "[SWupdate_app2] --- clearList ---");
                            clearList(cDevList);
                        }

                        // reset List
                        if (ctempDevList != null) {
                            pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList ctempDevList ---");
                            clearList(ctempDevList);
                        }

                        // reset List tempTAG
                        if (tempTAG != null) {
                            pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList tempTAG ---");
                            clearList(tempTAG);
                        }

                        // reset List tempAG
                        if (tempAG != null) {
                            pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList tempAG ---");
                            clearList(tempAG);
                        }

                        // reset tempDevList
                        if (tempDevList != null) {
                            pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList tempDevList ---");
                            clearList(tempDevList);
                        }


                        String AGcurrent;
                        String AGnew;

                        // Counts the AG entry when its New is not the text null, and each alive
                        // device whose New is neither empty nor null. Zero makes the up-to-date
                        // banner show and locks submit.
                        int isAnyNewFWAvailable = 0; // number of items with new firmware
                        // Stays true only if the AG entry and every parsed device report
                        // FwUpgStatus 0. Any other value locks submit and blocks the forced
                        // upgrade.
                        boolean isAllStatusWaiting = true;

                        // get forceUpgrade
                        if (jsonObj.has("forceUpgrade")) {
                            // Overwritten only when the key exists, so a missing key keeps the
                            // value from earlier replies or from initValues.
                            needForceUpgrade = jsonObj.getBoolean("forceUpgrade");
                            pLog.i("JSON", "forceUpgrade : " + needForceUpgrade);
                        }

                        // parsing AG
                        tempTAG = new ArrayList<>(1);
                        tempAG = new ArrayList<>(1);


                        // [AG]
                        ListFWverInfoRespPack.ListFWverInfo theAGTag = new ListFWverInfoRespPack.ListFWverInfo(990, "TAG", resources.getString(R.string.devname_ag), true, null, null, 0, 0, null);
                        // The AG tag row has type 990, id TAG and the devname_ag label. It is
                        // added to cDevList only in the grouped layout.
                        tempTAG.add(theAGTag);


                        // The reply is parsed again to reach the AG object and, later, the Devices
                        // array. A missing AG, Current, New or FwUpgStatus key throws, which skips
                        // the rest of the rebuild and leaves the lists empty.
                        JSONObject jsonObj_AG = new JSONObject(jsonResult).getJSONObject("AG");
                        hasType = jsonObj_AG.has("Type");

                        AGcurrent = jsonObj_AG.getString("Current");
                        AGnew = jsonObj_AG.getString("New");

                        int tempAGFwUpgStatus = 0;
                        int tempAGFwUpgPercent = 0;
                        String tempAGFwUpgMsg = null;

                        // Percent and message are read only for a nonzero status. A status of 0
                        // leaves them at 0 and null even when the reply carries values, and a
                        // nonzero status makes FwUpgPercent and FwUpgMsg required.
                        if (!(jsonObj_AG.getString("FwUpgStatus").equals("0"))) {
                            tempAGFwUpgStatus = Integer.valueOf(jsonObj_AG.getString("FwUpgStatus"));
                            tempAGFwUpgPercent = Integer.valueOf(jsonObj_AG.getString("FwUpgPercent"));
                            tempAGFwUpgMsg = jsonObj_AG.getString("FwUpgMsg");
                        }

                        if (tempAGFwUpgStatus != 0)
                            isAllStatusWaiting = false;

                        pLog.i("JSON", "AG : " + AGcurrent + " - " + AGnew + " - " + tempAGFwUpgStatus + " - " + tempAGFwUpgPercent + " - " + tempAGFwUpgMsg);

                        // The AG entry is compared only with the text null, so an empty New counts
                        // here, while the device checks below also exclude empty strings. For
                        // example, New "2.0" adds 1.
                        if (!AGnew.equals("null")) {
                            isAnyNewFWAvailable++;
                        }

                        // The AG row takes its id and name from the AGmac and AGtitle values
                        // stored in pDB, not from the reply, and it is always marked alive.
                        ListFWverInfoRespPack.ListFWverInfo theAG = new ListFWverInfoRespPack.ListFWverInfo(0, AGmac, AGtitle, true, AGcurrent, AGnew, tempAGFwUpgStatus, tempAGFwUpgPercent, tempAGFwUpgMsg);
                        tempAG.add(theAG);

                        // With a Type key the tag row goes first and the AG entry second, which is
                        // the index layout that setParam relies on.
                        if (hasType) {
                            cDevList.add(tempTAG.get(0));
                            cDevList.add(tempAG.get(0));
                            clearList(tempTAG);
                            clearList(tempAG);
                        } else {
                            cDevList.add(tempAG.get(0));
                            clearList(tempAG);
                        }


                        // parsing Devices
                        int iType = 0;
                        String id = null;
                        String Name = null;
                        String Alive = null;
                        String Current = null;
                        String New = null;
                        int tempPSFwUpgStatus = 0;
                        int tempPSFwUpgPercent = 0;
                        String tempPSFwUpgMsg = null;
                        int tagType = 0;
                        String tagDevName = null;

                        // Reset for each parse, so the shared GDO tag row can be added again to
                        // the rebuilt list.
                        hasSetGDOTag = false;
                        JSONArray jsonObj_PS = new JSONObject(jsonResult).getJSONArray("Devices");
                        pLog.i("JSON", "jsonObj_PS size : " + jsonObj_PS.length());


                        // set devices status
                        if (hasType) { // Type exist
                            // Grouped layout: one pass over the whole Devices array for each entry
                            // of DevTypeArray, so devices come out ordered by that resource array.
                            // A device whose Type matches no entry is not listed. With T types and
                            // D devices this makes T times D comparisons.
                            pLog.i("XX", "DevTypeArray size : " + DevTypeArray.length);

                            for (int i = 0; i < DevTypeArray.length; i++) {

                                // set TAG
                                tagType = 990 + i;
                                // The tag type is 990 plus the type index, so the third entry gets
                                // 992. Positions beyond the six cases below keep an empty label.
                                tagDevName = "";

                                // Positions 1 and 2 both use devname_gdo, and hasSetGDOTag below
                                // adds that tag row only once.
                                switch (i + 1) {
                                    case 1:
                                        tagDevName = resources.getString(R.string.devname_gdo);
                                        break;
                                    case 2:
                                        tagDevName = resources.getString(R.string.devname_gdo);
                                        break;
                                    case 3:
                                        tagDevName = resources.getString(R.string.devname_ic);
                                        break;
                                    case 4:
                                        tagDevName = resources.getString(R.string.devname_sd);
                                        break;
                                    case 5:
                                        tagDevName = resources.getString(R.string.devname_ds);
                                        break;
                                    case 6:
                                        tagDevName = resources.getString(R.string.devname_kb);
                                        break;
                                }

                                pLog.e("XX", "[TAG] tagType : " + tagType + " | tagDevName : " + tagDevName);
                                ListFWverInfoRespPack.ListFWverInfo theDevTag = new ListFWverInfoRespPack.ListFWverInfo(tagType, "TAG", tagDevName, true, null, null, 0, 0, null);
                                // A fresh holder for each type, because the previous one was
                                // emptied after its tag row was used.
                                tempTAG = new ArrayList<>(1);
                                tempTAG.add(theDevTag);


                                // device list
                                int devNum = 0;
                                for (int j = 0; j < jsonObj_PS.length(); j++) {

                                    tempPSFwUpgStatus = 0;
                                    tempPSFwUpgPercent = 0;
                                    tempPSFwUpgMsg = null;

                                    JSONObject Obj = (JSONObject) jsonObj_PS.get(j);
                                    // Type is compared as text with the resource entry, and
                                    // getString turns a numeric Type into text, so 1 in the reply
                                    // matches an entry of "1".
                                    if (Obj.getString("Type").toString().equals(DevTypeArray[i].toString())) {
                                        devNum++;

                                        String Type = Obj.getString("Type");
                                        id = Obj.getString("id");
                                        Name = Obj.getString("Name");
                                        Alive = Obj.getString("Alive");
                                        Current = Obj.getString("Current");
                                        New = Obj.getString("New");


                                        // Reinterprets a name whose characters are really UTF-8
                                        // bytes. Each char is turned back into one ISO-8859-1
                                        // byte, and the bytes are then decoded as UTF-8, so a
                                        // two-char pair that stands for one accented letter
                                        // becomes that letter. Plain ASCII names come out
                                        // unchanged.
                                        try {
                                            Name = new String(Name.getBytes("ISO-8859-1"), "UTF-8");
                                        } catch (UnsupportedEncodingException e) {

                                            pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");

                                        }

                                        // Integer.valueOf throws NumberFormatException for a
                                        // non-numeric Type. That is not a JSONException, so the
                                        // catch in this method does not handle it.
                                        iType = Integer.valueOf(Obj.getString("Type"));

                                        // Same rule as for the AG entry: percent and message are
                                        // read only for a nonzero status, and only then can
                                        // isAllStatusWaiting turn false.
                                        if (!(Obj.getString("FwUpgStatus").equals("0"))) {
                                            tempPSFwUpgStatus = Integer.valueOf(Obj.getString("FwUpgStatus"));
                                            tempPSFwUpgPercent = Integer.valueOf(Obj.getString("FwUpgPercent"));
                                            tempPSFwUpgMsg = Obj.getString("FwUpgMsg");

                                            if (tempPSFwUpgStatus != 0)
                                                isAllStatusWaiting = false;
                                        }

                                        pLog.i(Cfg.LogTag, "--- [ " + j + " ] ---");
                                        pLog.i(Cfg.LogTag, "\t\tType           : " + Type);
                                        pLog.i(Cfg.LogTag, "     id             : " + id);
                                        pLog.i(Cfg.LogTag, "\t\tName           : " + Name);
                                        pLog.i(Cfg.LogTag, "\t\tAlive          : " + Alive);
                                        pLog.i(Cfg.LogTag, "\t\tCurrent        : " + Current);
                                        pLog.i(Cfg.LogTag, "\t\tNew            : " + New);
                                        pLog.i(Cfg.LogTag, "\t\tPSFwUpgStatus  : " + tempPSFwUpgStatus);
                                        pLog.i(Cfg.LogTag, "\t\tPSFwUpgPercent : " + tempPSFwUpgPercent);
                                        pLog.i(Cfg.LogTag, "\t\tPSFwUpgMsg     : " + tempPSFwUpgMsg);

                                        tempDevList = new ArrayList<>(1);
                                        // Alive is compared as text, so a JSON true and "true"
                                        // both match, and any other value marks the row dead. Dead
                                        // devices never add to isAnyNewFWAvailable, even when New
                                        // holds a version.
                                        if (Alive.equals("true")) {
                                            tempDevList.add(new ListFWverInfoRespPack.ListFWverInfo(iType, id, Name, true, Current, New, tempPSFwUpgStatus, tempPSFwUpgPercent, tempPSFwUpgMsg));

                                            if (!New.equals("") && !New.equals("null")) {
                                                isAnyNewFWAvailable++;
                                            }
                                        } else {
                                            tempDevList.add(new ListFWverInfoRespPack.ListFWverInfo(iType, id, Name, false, Current, New, tempPSFwUpgStatus, tempPSFwUpgPercent, tempPSFwUpgMsg));

                                            if (!New.equals("") && !New.equals("null")) {
                                            }
                                        }

                                        pLog.e("XX", "[ " + j + " ] iType : " + iType + " | Name : " + Name);
                                        // Matched rows collect in ctempDevList so that they can be
                                        // placed after the tag row once the scan has shown whether
                                        // this type has any devices.
                                        ctempDevList.add(tempDevList.get(0));
                                    }
                                }


                                //set TAG ste and devList
                                if (devNum > 0) {

                                    // For the first two type positions, the tag row is added only
                                    // when the first of them that has devices is reached, so their
                                    // devices sit under one tag row. Every other type with devices
                                    // gets its own tag row.
                                    if (i == 0 || i == 1) {
                                        if (!hasSetGDOTag) {
                                            cDevList.add(tempTAG.get(0));
                                            hasSetGDOTag = true;
                                        }
                                    } else {
                                        cDevList.add(tempTAG.get(0));
                                    }

                                    // ctempDevList holds exactly devNum rows here, because it is
                                    // emptied after each type that had devices and left untouched
                                    // by types that had none.
                                    for (int k = 0; k < devNum; k++) {
                                        cDevList.add(ctempDevList.get(k));
                                    }

                                    clearList(tempTAG);
                                    clearList(ctempDevList);
                                } else {
                                    // no devices, clear TAG
                                    clearList(tempTAG);
                                }
                            } // end list
                        } else {

                            // Flat layout: devices in reply order after the AG entry at row 0.
                            // Each device row is created with type 1 whatever the reply's Type
                            // says.
                            for (int i = 0; i < jsonObj_PS.length(); i++) {

                                tempPSFwUpgStatus = 0;
                                tempPSFwUpgPercent = 0;
                                tempPSFwUpgMsg = null;


                                JSONObject Obj = (JSONObject) jsonObj_PS.get(i);

                                id = Obj.getString("id");
                                Name = Obj.getString("Name");
                                Alive = Obj.getString("Alive");
                                Current = Obj.getString("Current");
                                New = Obj.getString("New");

                                try {
                                    Name = new String(Name.getBytes("ISO-8859-1"), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
                                }

                                if (!(Obj.getString("FwUpgStatus").equals("0"))) {
                                    tempPSFwUpgStatus = Integer.valueOf(Obj.getString("FwUpgStatus"));
                                    tempPSFwUpgPercent = Integer.valueOf(Obj.getString("FwUpgPercent"));
                                    tempPSFwUpgMsg = Obj.getString("FwUpgMsg");

                                    if (tempPSFwUpgStatus != 0)
                                        isAllStatusWaiting = false;
                                }

                                pLog.i(Cfg.LogTag, "[SWupdate] --- [ " + i + " ] ---");
                                pLog.i(Cfg.LogTag, "[SWupdate] id      \t\t  : " + id);
                                pLog.i(Cfg.LogTag, "[SWupdate] Name    \t\t  : " + Name);
                                pLog.i(Cfg.LogTag, "[SWupdate] Alive   \t\t  : " + Alive);
                                pLog.i(Cfg.LogTag, "[SWupdate] Current \t\t  : " + Current);
                                pLog.i(Cfg.LogTag, "[SWupdate] New     \t\t  : " + New);
                                pLog.i(Cfg.LogTag, "[SWupdate] PSFwUpgStatus\t  : " + tempPSFwUpgStatus);
                                pLog.i(Cfg.LogTag, "[SWupdate] PSFwUpgPercent  : " + tempPSFwUpgPercent);
                                pLog.i(Cfg.LogTag, "[SWupdate] PSFwUpgMsg\t  : " + tempPSFwUpgMsg);


                                tempDevList = new ArrayList<>(1);

                                if (Alive.equals("true")) {
                                    ListFWverInfoRespPack.ListFWverInfo thDev = new ListFWverInfoRespPack.ListFWverInfo(1, id, Name, true/*Alive*/, Current, New, tempPSFwUpgStatus, tempPSFwUpgPercent, tempPSFwUpgMsg);
                                    tempDevList.add(thDev);

                                    if (!New.equals("") && !New.equals("null"))
                                        isAnyNewFWAvailable++;
                                } else {
                                    ListFWverInfoRespPack.ListFWverInfo thDev = new ListFWverInfoRespPack.ListFWverInfo(1, id, Name, false/*Alive*/, Current, New, tempPSFwUpgStatus, tempPSFwUpgPercent, tempPSFwUpgMsg);
                                    tempDevList.add(thDev);

                                    if (!New.equals("") && !New.equals("null")) {
                                    }
                                }

                                cDevList.add(tempDevList.get(0));

                                clearList(tempDevList);
                            }
                        }

                        // Starts false, so only a status-1 row found by the scan below can switch
                        // polling on.
                        boolean tempisNeedPulling = false;
                        // If the activity is finishing, isNeedPulling keeps its previous value and
                        // the banner and submit button are left alone. The later steps still run
                        // on that previous value.
                        if (!isFinishing()) {
                            // In test-drive mode tempisNeedPulling stays false, so the built-in
                            // status-1 row never starts polling.
                            if (!TestDriveMode) {
                                for (int i = 0; i < cDevList.size(); i++) {
                                    if (cDevList.get(i).FwUpgStatus == 1) {
                                        tempisNeedPulling = true;
                                        pLog.i("Pulling", "[ need Pulling Again !! ]");
                                    }
                                }
                            }

                            isNeedPulling = tempisNeedPulling;

                            if (!isNeedPulling) {
                                boolean isNeedLockSubmit = false;

                                pLog.i("Pulling", "[ isAnyNewFWAvailable ] = " + isAnyNewFWAvailable);

                                // Example: an AG New of "null" and no alive device with a version
                                // give 0, so the up-to-date banner shows and submit is locked.
                                if (isAnyNewFWAvailable == 0) {
                                    llUptoDate.setVisibility(View.VISIBLE);
                                    isNeedLockSubmit = true;
                                } else {
                                    llUptoDate.setVisibility(View.INVISIBLE);
                                }

                                // Even when new firmware exists, a row in any nonzero status keeps
                                // submit locked.
                                if (!isAllStatusWaiting)
                                    isNeedLockSubmit = true;

                                setSubmitBtn(isNeedLockSubmit);
                            }
                        }

                        if (isNeedPulling) {

                            // While polling, submit is disabled and dimmed the same way
                            // setSubmitBtn(true) does it.
                            btnSubmit.setEnabled(false);
                            AlphaAnimation animation = new AlphaAnimation(0.3f, 0.3f);
                            animation.setDuration(0);
                            animation.setFillAfter(true);
                            btnSubmit.startAnimation(animation);

                            // The follow-up getFwVerList is posted after PullingDelay ms on a
                            // Handler created on this thread. Each reply repeats the status-1
                            // check, which forms the polling loop.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pLog.i("Pulling", "[ send getFwVerList cmd !! ]");
                                    getFwVerList();
                                }
                            }, PullingDelay);

                        } else { // No Pulling

                            pLog.e("Pulling", "[ No Pulling !! ]");

                            // A row with FwUpgStatus 2 brings up the completion dialog, whose OK
                            // leaves this screen. dialogForUpgradeComplete shows nothing while the
                            // time picker holds isShowDialog.
                            Boolean isUpgradeComplete = false;

                            for (int i = 0; i < cDevList.size(); i++) {
                                if (cDevList.get(i).FwUpgStatus == 2)
                                    isUpgradeComplete = true;
                            }

                            if (isUpgradeComplete)
                                dialogForUpgradeComplete();


                            // The auto-update panel appears only after polling has stopped and
                            // when the v3 flag is on.
                            btnSubmit.setVisibility(View.VISIBLE);

                            if (FWSupportHasNewFirmware_v3) {
                                llAutoupdateInfo.setVisibility(View.VISIBLE);
                            }
                        }

                        // refresh device List
                        pLog.i(Cfg.LogTag, "[PSList] --- refreshList ---");
                        // From here on, the adapter and cDevList share one list object, so later
                        // clearList calls on cDevList also empty the adapter's rows.
                        adapter.list = cDevList;
                        adapter.notifyDataSetChanged();

                        // A persisted UpgradeNow of YES forces the upgrade even when the reply did
                        // not ask for one.
                        if (setUpgradeNow.equals("YES")) {
                            needForceUpgrade = true;
                        }

                        // The forced upgrade runs only after polling has stopped and every row is
                        // at status 0. Submit is locked, selectAllPS is called, and autoFwUpgrade
                        // opens the confirm dialog without a working cancel.
                        if (needForceUpgrade && !isNeedPulling && isAllStatusWaiting) { // forceUpgrade

                            setSubmitBtn(true);

                            adapter.selectAllPS();
                            autoFwUpgrade();
                        }
                    } else {
                        // Any code other than 1 shows the generic error text with the numeric
                        // code. A non-numeric code would make Integer.valueOf throw
                        // NumberFormatException.
                        MSG = resources.getString(R.string.str_error_msg);
                        dialogMsg(Cfg.api_getFwVerList, Integer.valueOf(Code), "Error", MSG);
                    }

                } catch (JSONException e) {
                    System.out.println("Json parse error");
                    e.printStackTrace();
                    // A malformed reply retries after PullingDelay while polling and not
                    // finishing. When not polling, the error is only printed.
                    if (isNeedPulling && !isFinishing()) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getFwVerList();
                            }
                        }, PullingDelay);
                    }
                }

            } else if (API.equals(Cfg.api_notifyFwUpgrade)) {

                // Gson maps the reply onto JsonReturnRespPack_AG, and only its code field is used
                // here.
                Gson gson = new Gson();
                JsonReturnRespPack_AG jsonReturnRespPack = gson.fromJson(jsonResult, JsonReturnRespPack_AG.class);
                pLog.i("JSON", "code               : " + jsonReturnRespPack.code);

                // These four codes switch polling on and fetch the list at once, so progress keeps
                // updating until no row reports status 1. Code -1 shows an error, and any other
                // code is ignored.
                if (jsonReturnRespPack.code == 1 || jsonReturnRespPack.code == 2 || jsonReturnRespPack.code == -2
                        || jsonReturnRespPack.code == -8001) {
                    isNeedPulling = true;
                    getFwVerList();
                } else if (jsonReturnRespPack.code == -1) {
                    MSG = "Error";
                    dialogMsg(API, jsonReturnRespPack.code, "Error", MSG);
                }

            } 
            else if (API.equals(Cfg.api_hasNewFirmware_v3)) {
            	
            	try {
            		
                    // A reply equal to the text Json parse error is skipped without parsing.
                    // getFwVerList is then never requested, so the list stays empty.
                    if (!jsonResult.equals("Json parse error")) {
                        JSONObject jsonObj = new JSONObject(jsonResult);
                        String Code = jsonObj.getString("code");
                        pLog.i("JSON", "Code : " + Code);
                     
                        // Only code 1 updates the settings and goes on to fetch the list. Any
                        // other code leaves the screen with an empty list.
                        if(Code.equals("1")) {
                        	
                        	// Starts false, so a reply without AutoUpgrade turns the switch off.
                        	boolean autoUpgrades = false;
                        	if (jsonObj.has("result")) {
                        		jsonObj.getBoolean("result");
                        	}
                        	
                        	if (jsonObj.has("forceUpgrade")) {
                        		jsonObj.getBoolean("forceUpgrade");
                        	}
                        	
                        	if (jsonObj.has("AutoUpgrade")) {
                        		autoUpgrades = jsonObj.getBoolean("AutoUpgrade");
                        	}
                        	
                        	// AutoUpgradeTime replaces the stored time only when present.
                        	// setDescTime below parses it, so it must be HH:MM text.
                        	if (jsonObj.has("AutoUpgradeTime")) {
                        		autoUpgradeTime = jsonObj.getString("AutoUpgradeTime");
                        	}
                        	
                        	if (jsonObj.has("AutoUpgradeConfirm")) {
                        		jsonObj.getBoolean("AutoUpgradeConfirm");
                        	}
                        	
                        	if (jsonObj.has("AutoUpgradeConfirmTime")) {
                        		autoUpgradeConfirmTime = jsonObj.getString("AutoUpgradeConfirmTime");
                        	}
                        	
                        	statusAutoUpgrade = autoUpgrades;
                        	if (statusAutoUpgrade) {
                                btnAutoUpdate.setBackgroundResource(R.drawable.btn_switchon);
                            }
                            else {
                                btnAutoUpdate.setBackgroundResource(R.drawable.btn_switchoff);
                            }

                            // The description is set here, before the list request is sent.
                            setDescTime(autoUpgradeTime);

                        	getFwVerList();
                        }
                    }


                } catch (JSONException e) {
                    pLog.e("JSON", "Json parse error");
                }
            	
            }
            else if (API.equals(Cfg.api_setAutoUpgrade)) {

                try {

                    if (!jsonResult.equals("Json parse error")) {
                        JSONObject jsonObj = new JSONObject(jsonResult);
                        String Code = jsonObj.getString("code");
                        pLog.i("JSON", "Code : " + Code);

                        // Success is only logged, because the switch and the time text already
                        // show the values that were sent.
                        if (Code.equals("1")) {
                            pLog.i("JSON", "set AutoUpgrade success");
                        }
                    }


                } catch (JSONException e) {
                    pLog.e("JSON", "Json parse error");
                }

            }
        }
    } // end getJsonResult

    /* AutoUpgrade Time 24-hour to 12-hour */
    public void setDescTime(String stime) {
        // Converts "HH:MM" to 12-hour text. Examples: "15:05" gives "03:05 PM", "12:30" gives
        // "12:30 PM", and "00:00" gives "12:00 AM".
        String[] time = stime.split(":");
        // The hour and minute come from a split on the colon. Text without a colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric hour throws NumberFormatException.
        String hh = time[0];
        String mm = time[1];
        String AMPM;

        // Hours 0 to 11 are AM, with 0 shown as 12. Hours 1 to 11 keep their text as given,
        // including any leading zero.
        if (Integer.valueOf(time[0]) < 12) {
            AMPM = resources.getString(R.string.str_am);
            if (Integer.valueOf(hh) == 0)
                hh = "12";
        }
        else {
            AMPM = resources.getString(R.string.str_pm);

            // Hour 12 stays 12 with PM. Hours 13 to 23 drop by 12 and are padded to two digits, so
            // 23 becomes 11.
            if (Integer.valueOf(hh) > 12) {
                int h = Integer.valueOf(hh) - 12;

                if (h < 10)
                    hh = "0" + h;
                else
                    hh = String.valueOf(h);
            }
        }

        // Minutes are copied unchanged, so "9:5" would display as 9:5. The time sits between the
        // two description strings, with a newline before the second.
        String content = resources.getString(R.string.str_autoupdate_desc) + " " + hh + ":" + mm + " " + AMPM + "\n" + resources.getString(R.string.str_autoupdate_desc2);

        txtAutoUpdateDesc.setText(content);
    }

    /**
     * Disables or enables the submit button and sets its opacity to 30% or 100% through a
     * zero-length animation kept after it ends, so its look matches its enabled state.
     */
    public void setSubmitBtn (boolean isNeedLock) {

        pLog.i(Cfg.LogTag, "[SWupdate_app2] setSubmitBtn");

        if (isNeedLock) {
            btnSubmit.setEnabled(false);
            AlphaAnimation animation = new AlphaAnimation(0.3f, 0.3f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            btnSubmit.startAnimation(animation);
        } else {
            btnSubmit.setEnabled(true);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
            animation.setDuration(0);
            animation.setFillAfter(true);
            btnSubmit.startAnimation(animation);
        }
    }


    // clear SWupdate_app2_adapter list
    public void clearList(List<ListFWverInfoRespPack.ListFWverInfo> list) {
        // Empties the given list in place and refreshes the adapter, but only when the list had
        // rows. removeAll called with the list itself removes every element. Because adapter.list
        // and cDevList are the same object after the first parse, clearing cDevList clears the
        // visible rows.
        pLog.i(Cfg.LogTag, "[SWupdate_app2] clearList");

        int size = list.size();
        if (size > 0) {
            list.removeAll(list);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent Event) {

        boolean result;


        // Back stops polling first, then opens AGMainPage_app2 and finishes. A reply that arrives
        // after finish() finds the activity finishing, leaves isNeedPulling false, and so
        // schedules nothing further. The key is still passed to the superclass.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {

            pLog.i(Cfg.LogTag, "[SWupdate_app2] [onKeyDown] : Back");

            isNeedPulling = false;

            Intent nextPage = new Intent();
            nextPage.setClass(SWupdate_app2.this, AGMainPage_app2.class);
            startActivity(nextPage);
            finish();

            result = super.onKeyDown(KeyCode, Event);

        } else {
            result = super.onKeyDown(KeyCode, Event);
        }

        return result;
    }

    /**
     * Looks up this screen's views and sets the title and description fonts from an asset. The
     * auto-update panel starts gone and the up-to-date banner invisible until a parsed reply
     * decides otherwise.
     */
    private void findViews() {
        LL = (LinearLayout) findViewById(R.id.llsetting);
        title1 = (TextView) findViewById(R.id.title1);
        title1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

        STListView = (ListView) findViewById(R.id.st_listview);
        btnSubmit = (Button) findViewById(R.id.btnconfirm);
        btnBack = (LinearLayout) findViewById(R.id.lltitle1);

        llAutoupdateInfo = (LinearLayout) findViewById(R.id.llautoupdateinfo);
        llAutoupdateInfo.setVisibility(View.GONE);

        txtAutoUpdate = (TextView) findViewById(R.id.txtautoupdate);
        txtAutoUpdateDesc = (TextView) findViewById(R.id.txtautoupdate_desc);
        txtAutoUpdateDesc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
        btnAutoUpdate = (Button) findViewById(R.id.btnautoupdate);

        llUptoDate = (LinearLayout) findViewById(R.id.lluptodate);
        llUptoDate.setVisibility(View.INVISIBLE);

    }

    /**
     * Loads per-screen settings from pDB and resets the static lists, adapter and flags, so a new
     * instance does not inherit rows or force flags from an earlier one. pLib.init(context) runs
     * before the first pDB read.
     */
    public void initValues() {

        INSTANCE = this;
        resources = getResources();
        context = SWupdate_app2.this;

        pLib.init(context);

        // Defaults to 1, so test-drive mode is on unless isTestDrive has been stored with another
        // value.
        TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
        
        // AGtitle and AGmac become the AG row's name and id, and AGIP is also copied into
        // Cfg.AGIP. Each defaults to 1 when nothing is stored.
        AGtitle = pDB.get("AGtitle", "1");
        AGmac = pDB.get("AGmac", "1");
        AGIP = pDB.get("AGIP", "1");
        Cfg.AGIP = AGIP;

        deviceNum = 0;

        hasSetGDOITag = false;
        hasSetGDOIITag = false;

        // ==== Access the array from Resources ======
        DevTypeArray = getResources().getStringArray(R.array.passive_dev_type_array2);
        // DevTypeArray drives the grouped device layout and its order in getJsonResult.
        // DevNameArray is loaded alongside it.
        DevNameArray = getResources().getStringArray(R.array.passive_dev_name_array2);

        FWsupportUICP2P = Boolean.valueOf(pDB.get("FWsupportAPPII", "false"));
        FWSupportHasNewFirmware_v3 = Boolean.valueOf(pDB.get("FWSupportHasNewFirmware_v3", "false"));
        // With the v3 flag the auto-upgrade action is reset to 0. Otherwise it keeps the static
        // value left by an earlier instance.
        if (FWSupportHasNewFirmware_v3)
            setAutoUpgradeAction = 0;

        setUpgradeNow = pDB.get("UpgradeNow", "NO");
        // New lists and a new adapter built on cDevList. Anything that reads the static adapter
        // from now on sees this one.
        ctempDevList = new ArrayList<>();
        cDevList = new ArrayList<>();
        adapter = new SWupdate_app2_adapter(this, cDevList);
        // Polling and force flags start cleared. Force can be turned back on only by a reply or by
        // UpgradeNow.
        isNeedPulling = false;
        needForceUpgrade = false;

        if (TestDriveMode) {
            MsgHandle.showDemoOnlyText(context, LL);
        }
    }

    void fillData() {

        pLog.i(Cfg.LogTag, "[SWupdate_app2] fillData ......");

        // Attaches the adapter that initValues created, so it must run after initValues.
        STListView.setAdapter(adapter);
    }

    @Override
    public void onStart() {

        pLog.i(Cfg.LogTag, "[onStart]");
        super.onStart();
    }

    @Override
    protected void onStop() {

        pLog.i(Cfg.LogTag, "[onStop] ");

        // Clearing isNeedPulling here stops the JSON-error path from retrying after the screen is
        // hidden.
        isNeedPulling = false;
        super.onStop();
    }

    /**
     * AlertDialog variant. The message msg_start_upgrade gets an OK that sends notifyFwUpgrade
     * outside test-drive mode, plus a Cancel unless the upgrade is forced. Any other message gets
     * a single Ok. The built dialog is kept in alertDialog so that the listeners can dismiss it.
     */
    private void dialogMsg(String strTitle, String strMsg) {

        // Nothing is shown once the activity is finishing, because a dialog cannot be attached to
        // a closing window.
        if (!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            if (strMsg.equals(resources.getString(R.string.msg_start_upgrade))) {

                builder.setTitle(strTitle);
                builder.setMessage(strMsg);
                builder.setCancelable(false);

                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (TestDriveMode) {
                            alertDialog.dismiss();

                        } else {
                            notifyFwUpgrade();
                        }
                    }
                });

                // Cancel is left out when the upgrade is forced, so OK is the only button.
                if (!needForceUpgrade) {
                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
                }

            } else {
                builder.setTitle(strTitle).setMessage(strMsg).setCancelable(false).setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {

                                alertDialog.dismiss();

                            }
                        });

            }
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Shows a title, a message and an Ok whose null listener only closes the dialog. Like
     * dialogMsg, it stores the dialog in alertDialog.
     */
    private void dialogMsg2(String strTitle, String strMsg) {

        if (!isFinishing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(strTitle).setMessage(strMsg).setCancelable(false).setPositiveButton("Ok", null);

            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Custom-layout dialog used by the submit and forced-upgrade flows. The message
     * msg_start_upgrade2 gets an OK that starts the upgrade, and every other message gets an OK
     * that only closes the dialog.
     */
    private void dialogMSG(String strTitle, String strMsg) {
        String tempTitle = "";
        String tempContent = "";
        tempTitle = strTitle;
        tempContent = strMsg;
        if (!isFinishing()) {
            try {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // The integer division runs first. A 1080 by 1920 display gives 108 × 8 = 864 wide
                // and 192 × 3 = 576 high, about 80% and 30% of the screen.
                width = width / 10 * 8;
                height = height / 10 * 3;
                // Not cancelable, so only its own buttons close it.
                newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
                newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
                newCustomDialog01.setCancelable(false);
                Window dialogWindow = newCustomDialog01.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = width;
                lp.height = height;

                title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
                title_binding.setText(tempTitle);

                str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
                str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
                btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
                btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
                txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
                txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

                str_1.setText(tempContent);

                if (strMsg.equals(resources.getString(R.string.msg_start_upgrade2))) {
                    txtOK.setText(resources.getString(R.string.str_ok));
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            pLog.e(Cfg.LogTag, "    OK");
                            newCustomDialog01.cancel();

                            // notifyFwUpgrade reads the selection before the flags below change.
                            // Confirming then clears the stored UpgradeNow and needForceUpgrade,
                            // so the next list reply does not start the forced flow again. In
                            // test-drive mode, OK only closes the dialog.
                            if (!TestDriveMode) {
                                notifyFwUpgrade();

                                /* Reset hasSetGDOTag value */
                                hasSetGDOTag = false;

                                FirebBase.logEvent("0",FirebBase.FB_firmwareUpdate_updateBTN);
                                pDB.set("UpgradeNow", "NO");
                                setUpgradeNow = "NO";
                                needForceUpgrade = false;
                            }
                        }
                    });

                    // When the upgrade is forced, the cancel view gets neither text nor listener
                    // from here, so tapping it does nothing and OK is the only way out.
                    if (!needForceUpgrade) {
                        txtCancel.setText(resources.getString(R.string.str_cancel));
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                pLog.e(Cfg.LogTag, "    Cancel");
                                newCustomDialog01.cancel();
                            }
                        });
                    }
                } else {
                    // Any other message gets only an OK that closes the dialog.
                    txtOK.setText(resources.getString(R.string.str_ok));
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            pLog.e(Cfg.LogTag, "    OK");
                            newCustomDialog01.cancel();
                        }
                    });
                }
                newCustomDialog01.show();
            } catch (Exception e) {
                pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
            }
        }
    }

    /**
     * Same sizing and layout as dialogMSG, with a single OK that closes it. Used for warnings that
     * need no follow-up action.
     */
    private void dialogMSG2(String strTitle, String strMsg) {
        String tempTitle = "";
        String tempContent = "";
        tempTitle = strTitle;
        tempContent = strMsg;
        if (!isFinishing()) {
            try {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                width = width / 10 * 8;
                height = height / 10 * 3;
                newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
                newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
                newCustomDialog01.setCancelable(false);
                Window dialogWindow = newCustomDialog01.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = width;
                lp.height = height;

                title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
                title_binding.setText(tempTitle);

                str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
                str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
                btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
                btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
                txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
                txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

                str_1.setText(tempContent);

                txtOK.setText(resources.getString(R.string.str_ok));
                btnOK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        pLog.e(Cfg.LogTag, "    OK");
                        newCustomDialog01.cancel();
                    }
                });
                newCustomDialog01.show();
            } catch (Exception e) {
                pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
            }

        }
    }

    /**
     * Forced-upgrade counterpart of the submit handler. The caller has already called selectAllPS,
     * so this only counts non-null entries in adapter.state, checks aliveness when required, and
     * opens the confirm dialog with the info title. With no chosen rows it warns with
     * msg_no_select_dev instead.
     */
    private void autoFwUpgrade() {
        int iChkCnt = 0;
        HashMap<Integer, Boolean> state = adapter.state;
        for (int i = 0; i < adapter.list.size(); i++) {
            if (state.get(i) != null) {
                pLog.i(Cfg.LogTag, "[SWupdate_app2] [" + i + "] choosed");
                iChkCnt++;
            }
        }

        if (iChkCnt > 0) {

            // need check devices all alive for GDO module
            if (pConfig.isNeedUpgradeDeviceTogether) {
                for (int i=0; i<cDevList.size(); i++) {
                    if (!cDevList.get(i).Alive) {
                        dialogMSG2(resources.getString(R.string.str_warning),
                                resources.getString(R.string.msg_dev_not_alive));
                        return;
                    }
                }
            }

            dialogMSG(resources.getString(R.string.str_info), resources.getString(R.string.msg_start_upgrade2));
        }
        else
            dialogMSG2(resources.getString(R.string.str_warning), resources.getString(R.string.msg_no_select_dev));
    }

    /**
     * Opens the time picker, one at a time, guarded by isShowDialog. The set button closes it,
     * stores the picked time, updates the description and, outside test-drive mode, posts the time
     * with setAutoUpgradeAction already set to 1 by the caller.
     */
    private void dialogForSetUpgradeTime() {

        if (!isShowDialog) {
            isShowDialog = true;

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            width = width / 10 * 9;
            height = height / 10 * 6;
            pDialog = new Dialog(this, R.style.WifiLoginDialog);
            pDialog.setContentView(R.layout.dialog_setupgradetime_app2);
            pDialog.setCancelable(false);

            Window dialogWindow = pDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            lp.height = height;

            dialogTitle = (TextView) pDialog.findViewById(R.id.title1);
            llSet = (LinearLayout) pDialog.findViewById(R.id.llset);
            tpkUpgradeTime = (TimePicker) pDialog.findViewById(R.id.timepicker);

            // autoUpgradeTime must be HH:MM; for "21:30" the picker starts at hour 21, minute 30.
            String[] time = autoUpgradeTime.split(":");
            sHour = time[0];
            sMin = time[1];

            int tempHour = (Integer.valueOf(sHour)).intValue();
            int tempMin = (Integer.valueOf(sMin)).intValue();

            // Only the display is 12-hour. The listener still receives hours 0 to 23, which keeps
            // autoUpgradeTime in 24-hour form.
            tpkUpgradeTime.setIs24HourView(false);
            tpkUpgradeTime.setCurrentHour(tempHour);
            tpkUpgradeTime.setCurrentMinute(tempMin);
            // Blocking descendant focus keeps the picker's inner fields from taking focus.
            tpkUpgradeTime.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

            pLog.i(Cfg.LogTag, "Current time = " + tempHour + " : "+ tempMin);

            tpkUpgradeTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {

                    // Each change is padded to two digits, so picking 7:05 PM gives sHour 19 and
                    // sMin 05.
                    sHour = TimeFix(String.valueOf(hour));
                    sMin = TimeFix(String.valueOf(minute));
                    pLog.e(Cfg.LogTag, "[Time Picker] " + TimeFix(String.valueOf(hour)) + " : " + TimeFix(String.valueOf(minute)));
                }
            });


            llSet.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // isShowDialog is cleared together with closing the dialog, so the picker can
                    // be opened again.
                    pDialog.cancel();
                    isShowDialog = false;

                    // Joined as HH:MM. For example, 09 and 00 give 09:00, which setDescTime shows
                    // with the AM label.
                    autoUpgradeTime = sHour + ":" + sMin;
                    setDescTime(autoUpgradeTime);
                    if (!TestDriveMode)
                        setAutoUpgrade();

                }
            });
            pDialog.show();
        }
    }

    /**
     * Pads values 0 to 9 with a leading zero: 7 gives 07, while 12 is returned as given.
     */
    private static String TimeFix(String sNumber) {
        int number = Integer.valueOf(sNumber).intValue();

        if (number < 10) {
            String temp = "0" + number;
            sNumber = temp;
        }

        return sNumber;
    }

    /**
     * Shown when any row reports FwUpgStatus 2. Its only button stops polling, calls
     * p2pCtrl.clearp2pMaclist(), returns to AGMainPage_app2 and finishes this screen.
     */
    private void dialogForUpgradeComplete() {

        // If the time picker is open, this returns without showing anything.
        if (!isShowDialog) {
            isShowDialog = true;

            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            width = width / 10 * 9;
            // 90% wide and 50% high, computed with the same integer arithmetic as the other
            // dialogs.
            height = height / 10 * 5;
            pDialog = new Dialog(this, R.style.WifiLoginDialog);
            pDialog.setContentView(R.layout.dialog_upgrade02);
            pDialog.setCancelable(false);

            Window dialogWindow = pDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            lp.height = height;

            dialogTitle = (TextView) pDialog.findViewById(R.id.title1);
            dialogTitle.setText(resources.getString(R.string.msg_update_complete));

            str_1 = (TextView) pDialog.findViewById(R.id.str_1);
            str_1.setText(resources.getString(R.string.msg_update_complete_content));

            btnOK = (LinearLayout) pDialog.findViewById(R.id.ll_yes);

            txtOK = (TextView) pDialog.findViewById(R.id.txt_yes);
            txtOK.setText(resources.getString(R.string.str_ok));

            btnOK.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    pDialog.cancel();
                    isShowDialog = false;

                    // Polling is stopped before leaving, so a reply still on its way finds the
                    // activity finishing and schedules no new request.
                    isNeedPulling = false;
                    p2pCtrl.clearp2pMaclist();

                    Intent nextPage = new Intent();
                    nextPage.setClass(SWupdate_app2.this, AGMainPage_app2.class);
                    startActivity(nextPage);
                    finish();
                }
            });
            pDialog.show();
        }
    }

}
