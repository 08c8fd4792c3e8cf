/*
 * Shows and saves one sub-account user for adding or editing. The user's details arrive as string
 * values in the pDB store, written before this screen opens. initValues loads them, parses the
 * stored gateway list and calls setupData to fill the views. A save, edit or delete builds
 * parameters in setParam and sends them through conn. getJsonResult matches the reply to the same
 * API name and shows a dialog. The OK handler in that dialog picks the next screen by comparing
 * the message text. findViews must run before initValues, and parseGatewayList before setupData,
 * because each later step reads what the earlier one set. The three dialog builders share the
 * single newCustomDialog01 field.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.ListGatewayRespPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one user account, built on UicBaseActivity, which supplies conn. INSTANCE is
 * reassigned to each newly created instance in initValues.
 */
public class AccountInfo extends UicBaseActivity {
    /**
     * Page tag sent with SendLog.sendPageLog on creation.
     */
    String ScreenLabel = "AccountInfo";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Calls getResources only for its side effect of resetting the font scale; the returned
        // value is discarded.
        if (newConfig.fontScale != 1) //1 is default
            getResources();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {

        Resources res = super.getResources();
        // Any font scale other than 1 is overridden. setToDefaults resets every field of the new
        // Configuration, so updateConfiguration applies default values for all of them, not only
        // fontScale. For example, a system font scale of 1.3 is turned back to 1.0 here.
        if (res.getConfiguration().fontScale != 1) { // 1 is default
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//set to default
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }

        return res;
    }

    TextView title1;                            // title – Account Info
    TextView txtAccount;                        // Account
    EditText edtAccount;                        // EditText => Account
    TextView txtUserName;                       // User Name
    EditText edtUserName;                       // Edittext => user name
    LinearLayout llTextNotification;            // llTextNotification
    TextView txtNotification;                   // Text Notification
    TextView txtNotificationContent;            // Text Notification content
    LinearLayout ll3;                           // ll3

    LinearLayout llBack;                        // back button
    LinearLayout llSave;                        // save button
    TextView txtSave;                           // Save
    LinearLayout llDelete;                      // delete area
    Button btnDelete;                           // btn Delete

    private AlertDialog alertDialog;
    /**
     * Each dialog builder overwrites this field, so listeners that call newCustomDialog01.cancel()
     * act on whichever dialog was built last.
     */
    private Dialog dialogAccount, newCustomDialog01;
    Resources resources;
    Context context;
    Bundle bundle;

    /**
     * Set to this in initValues; static, so it holds the most recently created screen.
     */
    public static AccountInfo INSTANCE;

    // Session ID
    static String APPsessionId;

    // Default
    boolean TestDriveMode;
    String STtitle;
    /**
     * Read from pDB key "pageFrom"; goNextPage chooses its destination from this value.
     */
    static String pageFrom;

    /**
     * JSON text built in setParam for the remove request and sent as loginId.
     */
    private String removeAccount;

    // User Info data
    private String USERINFO_ACTION;
    /**
     * Each USERINFO_ value is loaded from pDB under its own name and defaults to the literal
     * string "NULL", which later checks treat as "not set".
     */
    private String USERINFO_USERID;
    private String USERINFO_USERTYPE;
    private String USERINFO_NICKNAME;
    private String USERINFO_EMAIL;
    private String USERINFO_COUNTRYCODE;
    private String USERINFO_PHONENUMBER;
    private String USERINFO_GATEWAYID;
    private String USERINFO_GATEWAYNAME;
    /**
     * Compared against "TRUE" on the back key; the dialogs set it to "FALSE" both here and in pDB.
     */
    private String USERINFO_CHANGED;
    LinearLayout LL;

    // Gateway
    private static String strGatewayList;
    /**
     * Static list filled by parseGatewayList from the stored JSON; setupData searches it to find
     * the gateway name.
     */
    private static List<ListGatewayRespPack.ListGateway> GatewayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_app2);
        pLog.i(Cfg.LogTag, "Activity onCreate : AccountInfo");
        SendLog.sendPageLog(ScreenLabel, "onCreate");

        // Views must exist before initValues, because setupData writes into them.
        findViews();
        initValues();

        // To select user name
        edtUserName.setOnClickListener(new View.OnClickListener() {          // user name
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, " -> Select Name");
            }
        });
        edtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Logs the analytics event only when the field gains focus, not when it loses it.
                if (arg1 == true) {
                    pLog.i(Cfg.LogTag, " -> Focus Name");
                    FirebBase.logEvent("0", FirebBase.FB_userAccount_username);
                }
            }
        });

        // To set phone number for text notification
        llTextNotification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // In test drive mode the tap does nothing.
                if (!TestDriveMode) {
                    pLog.i(Cfg.LogTag, " set Text Notification");
                    FirebBase.logEvent("0", FirebBase.FB_userAccount_textNumber);
                    // goSetInfoPage finishes this screen, so a name typed but not saved is not
                    // kept.
                    goSetInfoPage();
                }
            }
        });

        // Back
        llBack.setOnClickListener(new View.OnClickListener() {               // Back
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, " -> Back");
                FirebBase.logEvent("0", FirebBase.FB_userAccount_back);
                // Unlike the hardware back key, this button leaves without checking for unsaved
                // changes.
                goNextPage();
            }
        });

        // Save
        txtSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, " Save User Info");
                FirebBase.logEvent("0", FirebBase.FB_userAccount_save);
                // The Save text and the Save area run the same save path.
                saveAccountInfo();
            }
        });
        llSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, " Save User Info");
                FirebBase.logEvent("0", FirebBase.FB_userAccount_save);
                saveAccountInfo();
            }
        });

        // Delete
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, " -> Remove User");
                // Nothing is removed here; removal starts only from the Delete button of this
                // confirmation dialog.
                dialogMsgDelete(resources.getString(R.string.str_deleteuser2),
                        resources.getString(R.string.msg_remove_user2));
            }
        });
    }

    /**
     * Back key handling. If the name field differs from the stored nickname, the change flag is
     * set in memory only. For example, stored "Amy" and field "Amy2" sets USERINFO_CHANGED to
     * "TRUE" and shows the save-or-discard prompt. An unchanged name with a flag of "NULL" or
     * "FALSE" leaves at once. All other keys go to the superclass.
     */
    public boolean onKeyDown(int KeyCode, KeyEvent Event) {
        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK:
                pLog.i(Cfg.LogTag, "[AccountManager] [onKeyDown] : Back");
                if (!edtUserName.getText().toString().equals(USERINFO_NICKNAME)) {
                    USERINFO_CHANGED = "TRUE";
                }
                if (USERINFO_CHANGED.equals("TRUE")) {
                    dialogMsg2(resources.getString(R.string.str_warning),
                            resources.getString(R.string.str_no_save_noti_setting));
                } else {
                    goNextPage();
                }
                // Consuming the key stops the default back action from finishing the activity
                // before the prompt is answered.
                return true;
        }
        return super.onKeyDown(KeyCode, Event);
    }

    /**
     * Looks up every view and applies the same asset font. Each createFromAsset call loads its own
     * Typeface object.
     */
    private void findViews() {
        // Title
        title1 = (TextView) findViewById(R.id.title1);
        title1.setTypeface(
                Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
                Typeface.NORMAL);

        // Account
        txtAccount = (TextView) findViewById(R.id.txtaccount);
        txtAccount.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
        txtAccount.setFocusable(true);
        txtAccount.setFocusableInTouchMode(true);
        edtAccount = (EditText) findViewById(R.id.edtaccount);
        edtAccount.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

        // User Name
        txtUserName = (TextView) findViewById(R.id.txtusrname);
        txtUserName.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
        edtUserName = (EditText) findViewById(R.id.edtname);
        edtUserName.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

        // Text Notification
        llTextNotification = (LinearLayout) findViewById(R.id.lltextnotification);
        txtNotification = (TextView) findViewById(R.id.txtnotification);
        txtNotification.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
                Typeface.NORMAL);
        txtNotificationContent = (TextView) findViewById(R.id.txtnotificationcontent);
        txtNotificationContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
                Typeface.NORMAL);

        // ll3
        ll3 = (LinearLayout) findViewById(R.id.ll3);

        // Back / Save
        llBack = (LinearLayout) findViewById(R.id.lltitle1);
        llSave = (LinearLayout) findViewById(R.id.lltitle3);
        txtSave = (TextView) findViewById(R.id.btnsave);
        txtSave.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf")
                , Typeface.NORMAL);

        // Delete
        llDelete = (LinearLayout) findViewById(R.id.lldelete);
        btnDelete = (Button) findViewById(R.id.btndelete);
    }

    public void initValues() {
        INSTANCE = this;
        resources = getResources();
        context = this;
        pLib.init(context);

        // Default
        TestDriveMode = false;

        // True only when the stored value is "1". Because the default is also "1", a missing
        // "isTestDrive" key counts as test drive mode.
        TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
        APPsessionId = null;
        // Sent as the sessionId parameter on every request; falls back to "1" when nothing is
        // stored.
        APPsessionId = pDB.get("APPsessionId", "1");
        // With the "NULL" default, neither branch in goNextPage matches.
        pageFrom = pDB.get("pageFrom", "NULL");

        // User Info data
        USERINFO_ACTION = pDB.get("USERINFO_ACTION", "NULL");
        USERINFO_USERID = pDB.get("USERINFO_USERID", "NULL");
        USERINFO_USERTYPE = pDB.get("USERINFO_USERTYPE", "NULL");
        USERINFO_NICKNAME = pDB.get("USERINFO_NICKNAME", "NULL");
        USERINFO_EMAIL = pDB.get("USERINFO_EMAIL", "NULL");
        USERINFO_COUNTRYCODE = pDB.get("USERINFO_COUNTRYCODE", "NULL");
        USERINFO_PHONENUMBER = pDB.get("USERINFO_PHONENUMBER", "NULL");
        USERINFO_GATEWAYID = pDB.get("USERINFO_GATEWAYID", "NULL");
        USERINFO_GATEWAYNAME = pDB.get("USERINFO_GATEWAYNAME", "NULL");
        USERINFO_CHANGED = pDB.get("USERINFO_CHANGED", "NULL");

        pLog.i("INFO", "USERINFO_ACTION      : " + USERINFO_ACTION);
        pLog.i("INFO", "USERINFO_USERID      : " + USERINFO_USERID);
        pLog.i("INFO", "USERINFO_USERTYPE    : " + USERINFO_USERTYPE);
        pLog.i("INFO", "USERINFO_NICKNAME    : " + USERINFO_NICKNAME);
        pLog.i("INFO", "USERINFO_EMAIL       : " + USERINFO_EMAIL);
        pLog.i("INFO", "USERINFO_COUNTRYCODE : " + USERINFO_COUNTRYCODE);
        pLog.i("INFO", "USERINFO_PHONENUMBER : " + USERINFO_PHONENUMBER);
        pLog.i("INFO", "USERINFO_GATEWAYID   : " + USERINFO_GATEWAYID);
        pLog.i("INFO", "USERINFO_GATEWAYNAME : " + USERINFO_GATEWAYNAME);
        pLog.i("INFO", "USERINFO_CHANGED     : " + USERINFO_CHANGED);

        // Parse GatewayList
        GatewayList = new ArrayList<ListGatewayRespPack.ListGateway>();
        // GatewayList was just replaced with an empty list, so parsing starts clean; setupData,
        // called next, depends on it.
        parseGatewayList();

        setupData();
    }

    /**
     * Sends the removal with the DELETE method. The same API name is handed to conn and later
     * matched in getJsonResult.
     */
    public void RemoveUser() {
        String API = Cfg.api_RemoveUser;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API);
        conn(URI, listParams, API, Cfg.DELETE, true);
    }

    private List<NameValuePair> setParam(String API) {
        java.util.List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        if (API.equals(Cfg.api_AddNewUser)) {
            listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
            listParams.add(new BasicNameValuePair("loginId", edtAccount.getText().toString().toLowerCase().trim()));
            if (!USERINFO_PHONENUMBER.equals("NULL")) {
                listParams.add(new BasicNameValuePair("cellPhone", USERINFO_PHONENUMBER));
            }
            listParams.add(new BasicNameValuePair("nickname", edtUserName.getText().toString()));
            if (!USERINFO_GATEWAYID.equals("NULL")) {
                listParams.add(new BasicNameValuePair("gatewayId", USERINFO_GATEWAYID));
            }
        } else if (API.equals(Cfg.api_EditUser)) {
            listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
            listParams.add(new BasicNameValuePair("loginId", edtAccount.getText().toString().toLowerCase().trim()));
            if (!USERINFO_PHONENUMBER.equals("NULL")) {
                listParams.add(new BasicNameValuePair("cellPhone", USERINFO_PHONENUMBER));
            }
            listParams.add(new BasicNameValuePair("nickname", edtUserName.getText().toString()));
            if (!USERINFO_GATEWAYID.equals("NULL")) {
                listParams.add(new BasicNameValuePair("gatewayId", USERINFO_GATEWAYID));
            }
        } else if (API.equals(Cfg.api_RemoveUser)) {
            try {
                // Reset first, so if building the JSON fails, loginId is sent as an empty string
                // rather than as a value from an earlier call.
                removeAccount = "";
                JSONObject jsonObj_Email = new JSONObject();
                jsonObj_Email.put("email", USERINFO_EMAIL);
                String mails = jsonObj_Email.toString();
                // The result is an object holding a one-element array, for example
                // {"AccountEmail":[{"email":<USERINFO_EMAIL>}]}, and this whole string becomes the
                // loginId value.
                removeAccount = "{\"AccountEmail\":" + "[" + mails + "]" + "}";
                pLog.e(Cfg.LogTag, "removeAccount : " + removeAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
            listParams.add(new BasicNameValuePair("loginId", removeAccount));
        }
        return listParams;
    }

    // Json Call back
    public void getJsonResult(String jsonResult, String API) {
        // Branches on the API name given to conn. A null result is only logged. Every other branch
        // parses the reply with Gson into JsonReturnRespPack, where status code 1 means success.
        pLog.i("JSON", "Call Back API    : " + API);
        pLog.i("JSON", "Call Back result : " + jsonResult);
        if (jsonResult == null) {
            pLog.i("JSON", "***** SERVER ERROR *****");
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }

        else if (API.equals(Cfg.api_AddNewUser)) {
            JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack.class);
            pLog.i("JSON", "code               : " + jsonReturnRespPack.status.code);
            // The exact success string matters: dialogMsg's OK handler compares the message text
            // to decide where to go next.
            if (jsonReturnRespPack.status.code == 1) {
                dialogMsg(resources.getString(R.string.msg_info),
                        resources.getString(R.string.msg_add_success));
            } else {
                // For failures, the title shows the numeric code, for example "Error (-3) ", and
                // the body shows the server's message.
                dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
                        jsonReturnRespPack.status.message);
            }
        }

        else if (API.equals(Cfg.api_EditUser)) {
            JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack.class);
            pLog.i("JSON", "code               : " + jsonReturnRespPack.status.code);
            if (jsonReturnRespPack.status.code == 1) {
                dialogMsg(resources.getString(R.string.msg_info),
                        resources.getString(R.string.msg_edit_success));
            } else if (jsonReturnRespPack.status.code == -16012) {
                dialogMsg("Error", resources.getString(R.string.msg_wrong_phone_number));
            } else {
                dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ", jsonReturnRespPack.status.message);
            }
        }

        else if (API.equals(Cfg.api_RemoveUser)) {
            JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack.class);
            pLog.i("JSON", "code               : " + jsonReturnRespPack.status.code);
            // A success here leads, through the remove-success message, to the AccountManager
            // screen.
            if (jsonReturnRespPack.status.code == 1) {
                dialogMsg(resources.getString(R.string.msg_info),
                        resources.getString(R.string.msg_remove_success));
            } else {
                dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
                        jsonReturnRespPack.status.message);
            }
        }
    }

    // Gateway
    public void parseGatewayList() {
        // Reads the gateway list as a JSON array string from pDB. With the "NULL" default, the
        // JSONArray constructor throws, the exception is caught and the list stays empty. Each
        // element must be an object with "id" and "name". A getString failure stops the loop but
        // keeps the entries already added.
        strGatewayList = pDB.get("GATEWAYLIST", "NULL");
        JSONObject Obj;
        JSONArray jaryGateway;
        try {
            jaryGateway = new JSONArray(strGatewayList);
            pLog.i("JSON", "GatewayList size : " + jaryGateway.length());
            // Empties the static list, so calling this again does not add duplicate entries.
            if (GatewayList != null) {
                clearGatewayList(GatewayList);
            }
            pLog.i(Cfg.LogTag, "***** [ listGateway ] *****");
            for (int i = 0; i < jaryGateway.length(); i++) {
                Obj = (JSONObject) jaryGateway.get(i);
                String ID = Obj.getString("id");
                String Name = Obj.getString("name");
                ListGatewayRespPack.ListGateway list = new ListGatewayRespPack.ListGateway(ID, Name);
                GatewayList.add(list);
                pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
                pLog.i(Cfg.LogTag, "\tID\t\t: " + ID);
                pLog.i(Cfg.LogTag, "\tName\t: " + Name);
            }
        } catch (JSONException e) {
            System.out.println("Json parse error");
            e.printStackTrace();
        }
    }

    // Set data
    public void setupData() {

        // Editing disables the account field and greys it out, so the loginId sent stays the
        // stored email. User type "0" hides the delete area.
        if (USERINFO_ACTION.equals("EDIT")) {
            edtAccount.setEnabled(false);
            edtAccount.setTextColor(resources.getColor(R.color.gray127));
            if (USERINFO_USERTYPE.equals("0")) {
                llDelete.setVisibility(View.INVISIBLE);
            }

        }

        // User Input : Add
        else if (USERINFO_ACTION.equals("ADD")) {
            // Adding hides both the text-notification row and the delete area.
            llTextNotification.setVisibility(View.INVISIBLE);
            llDelete.setVisibility(View.INVISIBLE);
        }

        // email
        if (!USERINFO_EMAIL.equals("NULL")) {
            // Fields are filled only when a stored value exists; otherwise they keep the layout's
            // contents.
            edtAccount.setText(USERINFO_EMAIL);
        }

        // nickname
        if (!USERINFO_NICKNAME.equals("NULL")) {
            edtUserName.setText(USERINFO_NICKNAME);
        }

        // user type
        if (USERINFO_USERTYPE.equals("1")) {
            // User type "1" disables the notification row, and a disabled view does not pass taps
            // to its click listener.
            llTextNotification.setEnabled(false);
            txtNotificationContent.setTextColor(resources.getColor(R.color.gray127));
        }

        if (USERINFO_USERTYPE.equals("0")) {
            // Applies for any action, not only EDIT.
            llDelete.setVisibility(View.INVISIBLE);
        }

        // getGatewayName
        if (!USERINFO_GATEWAYID.equals("0")) {

            // Skipped when the gateway id is "0". Each matching entry stores its name in pDB and
            // sets the row text to phone plus name, for example "<phone>, Living Room". If several
            // entries match, the last one wins.
            String GATEWAYNAME;
            for (int i = 0; i < GatewayList.size(); i++) {
                if (GatewayList.get(i).Id.equals(USERINFO_GATEWAYID)) {
                    GATEWAYNAME = GatewayList.get(i).Name;
                    pDB.set("USERINFO_GATEWAYNAME", GATEWAYNAME);
                    String phoneInfo = USERINFO_PHONENUMBER + ", " + GATEWAYNAME;
                    txtNotificationContent.setText(phoneInfo);
                }
            }
        }

    }

    /**
     * Removing a list's own contents with removeAll empties it; an empty list is left as it is.
     */
    public void clearGatewayList(List<ListGatewayRespPack.ListGateway> list) {
        int size = list.size();
        if (size > 0) {
            list.removeAll(list);
        }
    }

    // Save User Info & call AddUser / EditUser
    public void saveAccountInfo() {

        // Checks run in order and the first failure wins. In test drive mode no request is sent:
        // the edit-success message is shown, and its OK button then runs goNextPage, just as after
        // a real edit.
        if (TestDriveMode) {
            dialogMsg(resources.getString(R.string.msg_info),
                    resources.getString(R.string.msg_edit_success));
        }
        // Empty Input
        else if ("".equals(edtUserName.getText().toString())) {
            // The name is tested without trimming, while the account is tested after lowercasing
            // and trimming.
            dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.msg_no_key_username));
        } else if ("".equals(edtAccount.getText().toString().toLowerCase().trim())) {
            dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.msg_no_key_email));
        }

        // User name Length Limitation
        else if (edtUserName.getText().toString().length() > Cfg.LengthLimitation) {
            // The warning is the localized text followed by the limit number, for example "...:
            // 20" if Cfg.LengthLimitation is 20.
            String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
            dialogMsg(resources.getString(R.string.str_warning), MSG);
        }

        // Check String
        else if (pLib.checkString(edtAccount.getText().toString())) {
            String MSG = resources.getString(R.string.msg_symbol_limit);
            // Failing the symbol check shows a two-second toast instead of a dialog.
            pLib.showToast(MSG, 2000);
        }

        // Email Length Limitation
        else if (edtAccount.getText().toString().length() > Cfg.EmailLengthLimitation) {
            String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.EmailLengthLimitation;
            dialogMsg(resources.getString(R.string.str_warning), MSG);
        }

        // Check Mail
        else if (pLib.checkString(edtAccount.getText().toString())) {
            String MSG = resources.getString(R.string.msg_symbol_limit);
            pLib.showToast(MSG, 2000);
        }

        // call API
        else {
            // Only "EDIT" and "ADD" send a request; any other action makes a save that passes
            // validation do nothing.
            if (USERINFO_ACTION.equals("EDIT")) {
                EditUser();
            } else if (USERINFO_ACTION.equals("ADD")) {
                // Adding the owner's own login address is refused. The field is lowercased and
                // trimmed, but the stored "APPLoginMail" is compared as it is.
                if (pDB.get("APPLoginMail","1").equals(edtAccount.getText().toString().toLowerCase().trim())) {
                    dialogMsg(resources.getString(R.string.str_warning),
                            resources.getString(R.string.msg_keyin_owner_email));
                } else {
                    AddUser();
                }
            }
        }
    }

    /**
     * Adding uses PUT, editing uses POST and removing uses DELETE.
     */
    public void AddUser() {
        String API = Cfg.api_AddNewUser;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API);
        conn(URI, listParams, API, Cfg.PUT, true);
    }

    public void EditUser() {
        String API = Cfg.api_EditUser;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API);
        conn(URI, listParams, API, Cfg.POST, true);
        pLog.i("JSON", "listParams : " + listParams);
    }

    // dialog
    private void dialogMsg(String strTitle, String strMsg) {
        // Sizes the dialog to 8/10 of the display width and 3/10 of its height using integer
        // division. A 1080 x 1920 display gives 1080/10*8 = 864 and 1920/10*3 = 576.
        final String tempTitle = strTitle;
        final String tempContent = strMsg;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        width = width / 10 * 8;
        height = height / 10 * 3;

        // new custom dialog
        newCustomDialog01 = new Dialog(AccountInfo.this, R.style.CustomAlertDialog);
        newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
        // Back and outside taps do not close it; only the OK button does.
        newCustomDialog01.setCancelable(false);
        Window dialogWindow = newCustomDialog01.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        // set title
        TextView title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
        title_binding.setText(tempTitle);
        // set txt
        TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
        str_1.setTypeface(
                Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
                Typeface.NORMAL);
        // set ok or cancel
        LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
        LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
        TextView Cancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
        TextView OK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

        str_1.setText(tempContent);
        OK.setText(resources.getString(R.string.str_ok));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pLog.e(Cfg.LogTag, "    OK");
                newCustomDialog01.cancel();

                // The follow-up is chosen by the message text. Add or edit success clears the
                // change flag in memory and in pDB, then leaves through goNextPage. Remove success
                // always goes to AccountManager, whatever pageFrom holds. Any other message just
                // closes the dialog.
                if (strMsg.equals(resources.getString(R.string.msg_add_success))
                        || (strMsg.equals(resources.getString(R.string.msg_edit_success)))) {
                    // Update User Info DataBase
                    USERINFO_CHANGED = "FALSE";
                    pDB.set("USERINFO_CHANGED", "FALSE");
                    goNextPage();
                }

                if (strMsg.equals(resources.getString(R.string.msg_remove_success))) {
                    Intent nextPage = new Intent();
                    nextPage.setClass(AccountInfo.this, AccountManager.class);
                    startActivity(nextPage);
                    finish();
                }
            }
        });

        newCustomDialog01.show();
    }

    // dialog2
    private void dialogMsg2(String strTitle, String strMsg) {
        // Prompt for unsaved changes on back. Discard clears the flag and leaves. Save clears the
        // flag and runs the normal save validation.
        final String tempTitle = strTitle;
        final String tempContent = strMsg;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        width = width / 10 * 8;
        height = height / 10 * 3;

        // new custom dialog
        newCustomDialog01 = new Dialog(AccountInfo.this, R.style.CustomAlertDialog);
        newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
        newCustomDialog01.setCancelable(false);
        Window dialogWindow = newCustomDialog01.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        // set title
        TextView title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
        title_binding.setText(tempTitle);
        // set txt
        TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
        str_1.setTypeface(
                Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
                Typeface.NORMAL);
        // set ok or cancel
        LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
        LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
        TextView Cancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
        TextView OK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

        str_1.setText(tempContent);
        Cancel.setText(resources.getString(R.string.str_discard));
        OK.setText(resources.getString(R.string.str_save));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pLog.e(Cfg.LogTag, "    DISCARD");
                FirebBase.logEvent("0", FirebBase.FB_userAccountUnsaved_cancelBTN);
                // Discard changes
                USERINFO_CHANGED = "FALSE";
                pDB.set("USERINFO_CHANGED", "FALSE");
                // goNextPage finishes the activity; the dialog is cancelled afterwards.
                goNextPage();
                newCustomDialog01.cancel();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pLog.e(Cfg.LogTag, "    OK");
                FirebBase.logEvent("0", FirebBase.FB_userAccountUnsaved_yesBTN);
                // Reset the changed flag, then save
                USERINFO_CHANGED = "FALSE";
                // The flag is cleared before validation. If the save is then rejected, a later
                // back press re-derives the flag by comparing the name again.
                pDB.set("USERINFO_CHANGED", "FALSE");
                pLog.i(Cfg.LogTag, " Save User Info");
                // Cancelled first: saveAccountInfo may show its message in newCustomDialog01.
                newCustomDialog01.cancel();
                saveAccountInfo();
            }
        });

        newCustomDialog01.show();
    }

    // dialog3
    private void dialogMsgDelete(String strTitle, String strMsg) {
        // Delete confirmation. Cancel only closes it; Delete sends the removal, and the result
        // appears later through getJsonResult as a new dialog.
        final String tempTitle = strTitle;
        final String tempContent = strMsg;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        width = width / 10 * 8;
        height = height / 10 * 3;

        // new custom dialog
        newCustomDialog01 = new Dialog(AccountInfo.this, R.style.CustomAlertDialog);
        newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
        newCustomDialog01.setCancelable(false);
        Window dialogWindow = newCustomDialog01.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        // set title
        TextView title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
        title_binding.setText(tempTitle);
        // set txt
        TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
        str_1.setTypeface(
                Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
                Typeface.NORMAL);
        // set ok or cancel
        LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
        LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
        TextView Cancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
        TextView OK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

        str_1.setText(tempContent);
        Cancel.setText(resources.getString(R.string.str_cancel));
        OK.setText(resources.getString(R.string.str_delete));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pLog.e(Cfg.LogTag, "    Cancel");
                newCustomDialog01.cancel();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pLog.e(Cfg.LogTag, "    Delete");
                RemoveUser();
                newCustomDialog01.cancel();
            }
        });

        newCustomDialog01.show();
    }

    // goto TextNotification page
    public void goSetInfoPage() {
        // Writes the "from" key, not "pageFrom", then finishes this screen so the notification
        // screen replaces it.
        pDB.set("from", "AccountInfoTextNotification");
        Intent nextPage = new Intent();
        nextPage.setClass(AccountInfo.this, AccountInfoTextNotification.class);
        startActivity(nextPage);
        finish();
    }

    // goto Next page
    public void goNextPage() {
        // Only "AccountManager" and "AlertNotification_UserList_app2" set a target class. Any
        // other pageFrom value starts an intent with no target, and this screen is still finished.
        Intent nextPage = new Intent();
        if (pageFrom.equals("AccountManager")) {
            nextPage.setClass(AccountInfo.this, AccountManager.class);
        } else if (pageFrom.equals("AlertNotification_UserList_app2")) {
            nextPage.setClass(AccountInfo.this, AlertNotification_UserList_app2.class);
        }
        startActivity(nextPage);
        finish();
    }

    /**
     * 顯示view
     */
    @Override
    public void onStart() {
        // The lifecycle overrides only log and pass through to the superclass.
        pLog.i(Cfg.LogTag, "[onStart]");
        super.onStart();

    }

    /**
     * 退出view
     */
    @Override
    protected void onStop() {
        pLog.i(Cfg.LogTag, "[onStop] ");
        super.onStop();

    }
}
