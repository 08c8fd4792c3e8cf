/*
 * Login screen activity: onCreate starts the support libraries in a fixed order (GtLib, pLib, then
 * ADM on Amazon devices or GCM elsewhere, then the UIC library), and only when these report
 * success does it bind views, restore saved credentials, collect phone data and attach listeners.
 * Pressing Login validates the fields, then Login() builds form parameters through setParam and
 * sends them with conn(); the server reply comes back in getJsonResult, keyed by the API name. A
 * successful login stores the session id and credentials, starts the P2P tunnel and opens the main
 * page. State passes between methods through fields such as the init flags, the phone-info strings
 * and isProduction (set by setCloudServerURL and read by the version dialogs), and across launches
 * through the pDB key-value store.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.messaging.ADM;
import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.Sender;
import com.google.gson.Gson;
import com.jalbevel.gtlib.GtLib;
import com.py.commonlib.pADM;
import com.py.commonlib.pDB;
import com.py.commonlib.pGCM;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.SendLog;
import com.utils.UICManager;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.unbindDevCtrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UicBaseActivity {
	
	/**
	 * Page name passed to SendLog in onCreate and written to pDB as "pageFrom" just before leaving
	 * after a successful login.
	 */
	String ScreenLabel = "MainActivity";
	/**
	 * Assigned in initValues, so it points at the most recent instance that passed initialization,
	 * not at an activity whose library init failed.
	 */
	public static MainActivity INSTANCE;
	
	// 中間變數，用來放字串 
	Resources resources;
	/**
	 * Built in initValues from the hint_forgot string.
	 */
	SpannableString SpannableStr=null;
	Context context;
	
	// 存放phone資訊
	String deviceManufacturer = null, SDKVersion = null, mtype = null,
			lineNumber = null, imei = null, imsi = null, roamingStatus = null,
			country = null, operator = null, operatorName = null,
			networkType = null, phoneType = null, mcc = null,
			mnc = null, lac = null, cellId = null;

	// 中間變數，用來存放時區
	int timeZone = 0;

	// 用來判定各函式庫有無初始化成功
	boolean GTres=false, pLibres=false, GCMres=false, ADMres=false, UICLibres=false;
	/**
	 * Set in initValues from the stored "isAmazonDev" flag. setParam reads it to choose "Amazon"
	 * or "Android" as deviceOsName, and getPhoneInfo reads it to choose the device-id source, so
	 * it must be set before either runs.
	 */
	public static boolean isAmazonDevice;
	/**
	 * Filled only by initValues from pDB; onCreate declares a local boolean with the same name,
	 * which hides this field there.
	 */
	public static String isAmazonDev;

	// 特殊按鈕連打的控制
	private int pTouchCount;							// 用來記錄點擊的次數
	/**
	 * Reset to 0 by setMultiTouch; holds the time of the last counted tap.
	 */
	private long plastTouchTime;					// 用來記錄最後點擊的時間
	/**
	 * Tap window in milliseconds; initValues sets it to 500 through setMultiTouch.
	 */
	private long pMultiTouchInterval;			// 用來設定點擊的間隔門檻，在此時間內
															// 才會被判定為連打，否則就重來算

	private int pUICP2P_OpenClose = 2;

	
	/**
	 * Passed as the touch count to setMultiTouch in initValues.
	 */
	private int pLoginBtnOnly = 5;
	private int pChangeCloudServerURL = 3;
	/**
	 * Size passed to unbindDevCtrl.initUnbindDevList in initValues.
	 */
	private int unbindDevBuffer = 20;
	/**
	 * False until setCloudServerURL runs. When true, the update dialogs use the production
	 * message, and their OK button opens the store listing instead of only dismissing.
	 */
	private boolean isProduction = false;

	/**
	 * Cleared in initValues and set from the login or reLogin reply; setParam sends it as
	 * "sessionId" for the logout API, so it can still be null there.
	 */
	String APPsessionId;
	/**
	 * Written by setParam for login and reLogin, and then persisted by saveUIStatus, so
	 * saveUIStatus stores whatever the last setParam call read.
	 */
	String getUsrame, getPassword;
	String tempUsrname;
	String tempPassword;
	/**
	 * Guard for showAutoLogingDialog; once it is true, later calls do nothing for the life of this
	 * activity.
	 */
	boolean isShowAutoLogingDialog;
	
	// Android相關按鍵
    Button btnLogin;
    Button btnCreateAccount;
    Button btnInfoForgot;
    Button btnVideoTutorials;
    Button btnTestDrive;
    
	TextView textInfoForgot;
	TextView textVideoTutorials;
	TextView textTestDrive;
	TextView title1;
	TextView title2;
	
	EditText edtUsrame;
	EditText edtPassword;
	CheckBox chkSave;
	CheckBox chkShowPassword;
	
	LinearLayout llappstart;
	ImageView imglogo;
	ImageView pAppVersion;
	
	Bundle bundle;
	private Dialog autoLogingDialog; 
	private Dialog newCustomDialog01;
	/**
	 * Holds the dialog most recently built by dialog(); its button handlers read this field at
	 * click time to dismiss it.
	 */
	private AlertDialog alertDialog;
	private Intent intent;

	////////////////////////////////////////////////////////////////////////////////
	// 講font固定
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here runs the override below, which forces the font scale back to 1
		// before the superclass handles the change.
		if (newConfig.fontScale != 1) // 1 is default scale
			getResources();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Pins the font scale: whenever the current configuration's fontScale is not 1, the whole
	 * configuration is replaced with defaults. For example, a system setting of 1.3 is reset to 1,
	 * so the next call sees 1 and skips the update.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != (float) 1) // 1 is your preffered scale
		{
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults(); // Set the default configuration
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// UI Cycle
	////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState){
        // The layout must be set before findViews, which looks up every widget in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_app2);

        // 第一步 init parameters 
        // init GtLib
        initGTLib();
        // intit pLib
        initpLib();
        // init GCM / ADM 函式庫
        boolean isAmazonDev = pLib.getPhone_isAmazonDevice();
        // The stored "YES"/"NO" is read back in initValues to set isAmazonDevice, so the two must
        // stay in step.
        if(isAmazonDev){
        	pLog.e(Cfg.LogTag, "is Amazon Devive !!");
			pDB.set("isAmazonDev", "YES");
			initADM();	
        }else{
        	pLog.e(Cfg.LogTag, "not Amazon Devive !!");
			pDB.set("isAmazonDev", "NO");
			initGCM();	
        }
        // init UIC Lib
        initUIClib();
        
        // Success needs GtLib, pLib and the UIC library, plus at least one of the two push
        // libraries. With GCM up and ADM down the result is still true; with both down it is
        // false.
        boolean isInitSuccess = false;
        if(GTres && pLibres && UICLibres) {
			if(GCMres || ADMres) {
				isInitSuccess = true;
			}
		}
        
		// On failure nothing below runs: no views are bound and no listeners are attached, so the
		// inflated buttons do nothing. Back-key handling still works because onKeyDown reloads
		// resources itself.
		if(isInitSuccess) {
			pLog.i(Cfg.LogTag, "Init Success");
			// 第二步 find views
			findViews();
			
	        // 第三步 init values 
	        initValues(); 
	        
	        pLog.w(Cfg.LogTag,
	        		"Activity onCreate : " + "MainActivity ");
	        SendLog.sendPageLog(ScreenLabel, "onCreate");
			/////////////////////////////////////////////////////////
			// CheckBox Listener
			chkSave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (chkSave.isChecked()) {
	        			pLog.i(Cfg.LogTag, "chkSave Checked()");
	        			
	        		}
	        		else {
	        			pLog.i(Cfg.LogTag, "chkSave cancel Checked()");
				        
	        		}
				}
			});
			
			// Switching the transformation method shows or hides the typed password without
			// changing the text.
			chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if (chkShowPassword.isChecked()) {
						edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					}
					else {
						edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
				}
			});
			////////////////////////////////////////////////////////////////////////////////
	        // Button Listener
			////////////////////////////////////////////////////////////////////////////////
	    	btnInfoForgot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// This activity finishes after starting the next one, so it is not left on the
					// back stack; the same holds for the other navigation buttons.
					Intent nextPage = new Intent();
					nextPage.setClass(MainActivity.this, ForgotPassword.class);
					startActivity(nextPage);
					finish();
				}
			});
	    	
	    	btnLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Checks run in order: empty username, username longer than
					// Cfg.EmailLengthLimitation after trimming, then empty password. The password
					// is not trimmed here, so one made only of spaces passes, and setParam later
					// trims it to an empty string.
					if(edtUsrame.getText().toString().trim().equals("")) {
						pLib.showToast(resources.getString(R.string.msg_no_keyin_usrname), 2000);
					}
					else if(edtUsrame.getText().toString().trim().length() > Cfg.EmailLengthLimitation) {
						// The limit number is appended directly to the localized message.
						String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.EmailLengthLimitation;
						pLib.showToast(MSG, 2000);
					}
					else if(edtPassword.getText().toString().equals("")) {
						pLib.showToast(resources.getString(R.string.msg_no_keyin_psw), 2000);
					}
					else {
						// Sends the request asynchronously; the outcome is handled in the
						// api_Login branch of getJsonResult.
						Login();

					}
				}
			});
	    	
	    	btnCreateAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent nextPage = new Intent();
					nextPage.setClass(MainActivity.this, CreateAccount.class);
					startActivity(nextPage);
					finish();
				}
			});
	    	
	    	btnVideoTutorials.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Records that the tutorial was opened from this page.
					pDB.set("TutorialFrom", "MainPage");
					FirebBase.logEvent("0", FirebBase.FB_login_tutorial);
					Intent nextPage = new Intent();
					nextPage.setClass(MainActivity.this, Tutorials.class);
					startActivity(nextPage);
					finish();
				}
			});
	    	
	    	btnTestDrive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Marks test-drive mode before opening the main page; initValues and the exit
					// dialog's OK button reset it to 0.
					pDB.set("isTestDrive", 1);
					FirebBase.logEvent("0", FirebBase.FB_login_testDrive);
					Intent nextPage = new Intent();
					nextPage.setClass(MainActivity.this, AGMainPage_app2.class);
					startActivity(nextPage);
					finish();
				}
	    	});
	    	
	    	// Returning true consumes every touch on the version image, so it never receives click
	    	// events; only ACTION_DOWN is logged.
	    	pAppVersion.setOnTouchListener(new View.OnTouchListener()  {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						pLog.i(Cfg.LogTag, "Touch down ... ");
					}
					
					return true; // 消耗此觸控事件
				}
			});
	    	
		}
	}
    
	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
	}
	
    @Override
    protected void onStop() {
    	pLog.i(Cfg.LogTag, "[onStop]");
        super.onStop();
    }
    
    // back press 控制
	@Override
    public boolean onKeyDown( int KeyCode, KeyEvent Event) {
		pLog.i(Cfg.LogTag, "[onKeyDown]");
        boolean onKeyDown;
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
        	pLog.i(Cfg.LogTag, " -> Back");
        	// Reloaded here because the field is set only in initValues, which does not run when
        	// library init fails, and ShowAlertDialog also reads it.
        	resources = getResources();
        	String msg = "Exit " + resources.getString(R.string.app_name) + " APP ?";
        	ShowAlertDialog(msg);
            onKeyDown = true;
        }
        else {
            onKeyDown = super.onKeyDown(KeyCode, Event);
        }
        return onKeyDown;
    }

    ////////////////////////////////////////////////////////////////////////////////
	// 各種初始化 
	////////////////////////////////////////////////////////////////////////////////
	public void initGTLib() {
		// init GtLib
		int ret2;
		// A return value of 0 means failure; any other value counts as success.
		ret2 = GtLib.init(this.getApplicationContext());
		if(ret2 == 0) {
			pLog.e(Cfg.LogTag, "GtLib Init Fail");
            pLib.showToast("GtLib Init Fail", pLib.ToastDuration());
		}
		else {
			GTres = true;
		}
	}
	
	public void initpLib() {
		// init pLib
		pLibres= pLib.init(this.getApplicationContext());
		if(pLibres == false) {
    		pLog.e(Cfg.LogTag, "pLib Init Fail");
            pLib.showToast("pLib Init Fail", pLib.ToastDuration());
		}
	}
	
	public void initADM(){
		// init ADM
		ADMres = pADM.init(this.getApplicationContext());
		if(ADMres == false) {
			pLog.e(Cfg.LogTag, "ADM Init Fail");
		}
	}
	
	public void initGCM(){
		// init GCM
		GCMres = pGCM.init(this.getApplicationContext());
		if(GCMres == false) {
			pLog.e(Cfg.LogTag, "GCM Init Fail");
		}
	}
	
	public void initUIClib() {
		// init UICLib
		if(UICManager.init() == 1) {
			UICLibres = true;
		}
		if(UICLibres == false) {
    		pLog.e(Cfg.LogTag, "UICLib Init Fail");
            pLib.showToast("UICLib Init Fail", pLib.ToastDuration());
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	// 上網步驟 
	////////////////////////////////////////////////////////////////////////////////
    private List<NameValuePair> setParam(String API) {
    	// Builds the form fields for a request, keyed by the API name; an unknown name returns an
    	// empty list. Both login variants send the same field set, and each optional device field
    	// is added only when it is non-null. SDKVersion is never null because it comes from
    	// String.valueOf, and imei is non-null after getPhoneInfo because of its UUID fallback.
    	List<NameValuePair> listParams = new ArrayList<NameValuePair>();
    	if(API.equals(Cfg.api_Login)) {
    		getUsrame = edtUsrame.getText().toString().toLowerCase().trim();
			getPassword = edtPassword.getText().toString().trim();
		 	int curVersionCode = pLib.getAPPVersionCode(context);
		 	listParams.add(new BasicNameValuePair("loginId"    , getUsrame));
	        listParams.add(new BasicNameValuePair("loginPwd"    , getPassword));   
	        listParams.add(new BasicNameValuePair("loginType"   , "email"));
	        listParams.add(new BasicNameValuePair("appCode"     , String.valueOf(curVersionCode)));
	        // An empty registration id, for example when ADM registration has not completed yet,
	        // is sent as "none".
	        if("".equals(Cfg.REG_ID)) {
	        	listParams.add(new BasicNameValuePair("pnId", "none"));
	        }
	        else {
	        	listParams.add(new BasicNameValuePair("pnId" , Cfg.REG_ID));
	        }
	        if(isAmazonDevice){
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Amazon"));
	        }else{
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Android"));
	        }
	        listParams.add(new BasicNameValuePair("appVer"      , pLib.getAppVersion()));
	        if(SDKVersion != null)
	        	listParams.add(new BasicNameValuePair("deviceOsVersion"  , SDKVersion));
	        if(mtype != null) {
		        listParams.add(new BasicNameValuePair("deviceName"   , mtype));
		        listParams.add(new BasicNameValuePair("deviceModule" , mtype));
	        }
	        if(deviceManufacturer != null)
	        	listParams.add(new BasicNameValuePair("deviceManufacturer", deviceManufacturer));
	        if(imei != null)
	        	listParams.add(new BasicNameValuePair("imei"        , imei));
	        if(mcc != null)
		   		listParams.add(new BasicNameValuePair("mcc"         , mcc));
	        if(mnc != null)
	        	listParams.add(new BasicNameValuePair("mnc"         , mnc));
	        if(lac != null)
	         	listParams.add(new BasicNameValuePair("lac"         , lac));
	        if(cellId != null)
	        	listParams.add(new BasicNameValuePair("cellId"      , cellId));
    	}
        else if(API.equals("reLogin")) {
        	// Credentials come from what saveUIStatus stored; when nothing was stored, "NO DATA"
        	// is sent for both.
        	getUsrame = pDB.get("APPLoginMail", "NO DATA");
        	getPassword = pDB.get("APPLoginPSW", "NO DATA");
        	int curVersionCode = pLib.getAPPVersionCode(context);
		 	listParams.add(new BasicNameValuePair("loginId"    , getUsrame));
	        listParams.add(new BasicNameValuePair("loginPwd"    , getPassword));   
	        listParams.add(new BasicNameValuePair("loginType"   , "email"));
	        listParams.add(new BasicNameValuePair("appCode"     , String.valueOf(curVersionCode)));
	        if("".equals(Cfg.REG_ID)) {
	        	// When the registration id is empty this branch sends a different fixed pnId from
	        	// the login branch.
	        	listParams.add(new BasicNameValuePair("pnId", "1234567890"));
	        }
	        else {
	        	listParams.add(new BasicNameValuePair("pnId" , Cfg.REG_ID));
	        }
	        if(isAmazonDevice){
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Amazon"));
	        }else{
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Android"));
	        }
	        listParams.add(new BasicNameValuePair("appVer"      , pLib.getAppVersion()));
	        if(SDKVersion != null)
	        	listParams.add(new BasicNameValuePair("deviceOsVersion"  , SDKVersion));
	        if(mtype != null) {
		        listParams.add(new BasicNameValuePair("deviceName"   , mtype));
		        listParams.add(new BasicNameValuePair("deviceModule" , mtype));
	        }
	        if(deviceManufacturer != null)
	        	listParams.add(new BasicNameValuePair("deviceManufacturer", deviceManufacturer));
	        if(imei != null)
	        	listParams.add(new BasicNameValuePair("imei"        , imei));
	        if(mcc != null)
		   		listParams.add(new BasicNameValuePair("mcc"         , mcc));
	        if(mnc != null)
	        	listParams.add(new BasicNameValuePair("mnc"         , mnc));
	        if(lac != null)
	         	listParams.add(new BasicNameValuePair("lac"         , lac));
	        if(cellId != null)
	        	listParams.add(new BasicNameValuePair("cellId"      , cellId));
        }
    	else if(API.equals(Cfg.api_Logout)) {
        	// Sends only the session id from the last successful login reply.
        	listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
    	}
    	else if(API.equals(Cfg.api_getAppinfo)) {
    		if(isAmazonDevice){
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Amazon"));
	        }else{
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Android"));
	        }
    	}
    	else if(API.equals(Cfg.api_getAppinfo_v2)) {
    		if(isAmazonDevice){
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Amazon"));
	        }else{
		        listParams.add(new BasicNameValuePair("deviceOsName"   , "Android"));
	        }
    	}
    	
        return listParams;
    }
    
	/**
	 * Called only after a successful login reply. It stores the credentials read by setParam under
	 * the auto-login keys, and the field values under LoginUserName and LoginPassword. Both
	 * branches store the same username and password; only ischkSave differs ("v" or "x"), and
	 * initValues uses it to decide whether to refill the password box.
	 */
	private void saveUIStatus() {
		pDB.set("APPLoginMail", getUsrame); 
		pDB.set("APPLoginPSW", getPassword); 
		pDB.set("AUTOLOGIN","YES");
		if (chkSave.isChecked()){
			pLog.i("chkSave is Checked");
			pDB.set("ischkSave","v");
			pDB.set("LoginUserName", edtUsrame.getText().toString().toLowerCase().trim());
			pDB.set("LoginPassword", edtPassword.getText().toString().trim());
		}
		else {
			pLog.i("chkSave isn't Checked");
			pDB.set("ischkSave","x");
			pDB.set("LoginUserName", edtUsrame.getText().toString().toLowerCase().trim());
			pDB.set("LoginPassword", edtPassword.getText().toString().trim());	
		}		
	}
	
	/**
	 * Must run before initValues and the listener setup in onCreate, since both use the fields
	 * assigned here. Each setTypeface call loads a new Typeface from assets.
	 */
	private void findViews() { 
		title1 = (TextView)findViewById(R.id.title1);
		title1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),0);
		
		pAppVersion = (ImageView)findViewById(R.id.appversion);
	    ////////////////////////////////////////////////////////////////////////////////
	    // UERNAME
		edtUsrame = (EditText)findViewById(R.id.edtUserName);
		edtUsrame.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 55 Roman.ttf"),0);
		
		edtPassword = (EditText)findViewById(R.id.edtPassWord);
		edtPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 55 Roman.ttf"),0);
		edtPassword.setInputType(524288);//無輔助鍵盤
		
		chkSave = (CheckBox)findViewById(R.id.chkSave);
		chkSave.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 55 Roman.ttf"),0);
		
		chkShowPassword = (CheckBox)findViewById(R.id.chkShowPassword);
		chkShowPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 55 Roman.ttf"),0);
		
		// The checkboxes are hidden but still used: chkSave is restored in initValues and read in
		// saveUIStatus.
		chkSave.setVisibility(View.INVISIBLE);
		chkShowPassword.setVisibility(View.INVISIBLE);
		
		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setText(R.string.btn_login2);
		
		btnCreateAccount = (Button)findViewById(R.id.btnCreateAccount);
		btnCreateAccount.setText(R.string.str_createaccount);
		btnCreateAccount.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 55 Roman.ttf"),0);
		
		btnTestDrive = (Button)findViewById(R.id.btnTestDrive);
		btnTestDrive.setText(R.string.btn_testdrive);
		
		btnVideoTutorials = (Button)findViewById(R.id.btnVideoTutorials);
		btnVideoTutorials.setText(R.string.title_tutorials);
		
		btnInfoForgot = (Button)findViewById(R.id.InfoForgot);
		btnInfoForgot.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 55 Roman.ttf"),0);
	}
	
	/**
	 * Gets an ADM registration id. If one already exists, it is copied into Cfg.REG_ID and pDB so
	 * that setParam can send it as pnId. If none exists, startRegister is called and REG_ID is
	 * left unchanged. Devices without ADM support are skipped, and any exception is logged and
	 * swallowed.
	 */
	private void register() {
		Log.e("ADM", "Register ...");
		try {
			// 實例化ADM物件
			ADM adm = new ADM(this);
			// 如果該裝置支援ADM
			if (adm.isSupported()) {
				Log.e("ADM", "ADM isSupported");
				//  Check for Registration ID.
				final String RegistrationID = adm.getRegistrationId();
				Log.e("ADM", "Registration ID : " + RegistrationID);
				if (RegistrationID == null) {
					// Not yet Registered, start registration process.
					Log.e("ADM", "ADM startRegister()");
					adm.startRegister();
				} else {
					Cfg.REG_ID = RegistrationID;
					pDB.set("REG_ID", RegistrationID);
				}
			}
		} catch (Exception e) {
			Log.e("ADM", "Exception : " + e);
		}
	}
	
	/**
	 * Runs only after library init succeeded and findViews has bound the widgets. The order
	 * matters: isAmazonDevice is set before getPhoneInfo, the push registration id is fetched
	 * before any Login can read Cfg.REG_ID, and setCloudServerURL sets isProduction before any
	 * version dialog can appear.
	 */
	public void initValues() {
		INSTANCE = this;
		resources = getResources();
		SpannableStr= new SpannableString(getString(R.string.hint_forgot));
	   	// The context field is used by setParam, regADMService and the version checks, so those
	   	// depend on this method having run.
	   	context = this;
		pDB.set("isTestDrive", 0);
	   	
    	APPsessionId = null;
    	
    	// GCM/ADM, GetRegID
    	isAmazonDev = pDB.get("isAmazonDev", "");
    	if(isAmazonDev.equals("YES")){
    		isAmazonDevice = true;
    		// The ADM message service is started and registration is attempted only when ADM
    		// initialized.
    		if(ADMres) {
    			startService(new Intent(MainActivity.this, ADMMessageHandler.class));
    			
    			// 註冊 ADM
    			register();
    		}
    	}
    	else{
    		isAmazonDevice = false;
    		if(GCMres) {
    			// The GCM registration id is requested with the sender id looked up from
    			// UICManager, then kept both in Cfg and in pDB.
    			String pnID = pGCM.GetRegID(UICManager.get(Cfg.SENDER_ID));
    			Cfg.REG_ID = pnID;
        		pDB.set("REG_ID", pnID);
        		pLog.i(Cfg.LogTag, "GCMRegID : " + Cfg.REG_ID);
    		}
    	}
    	
        ////////////////////////////////////////////////////////////////////////////////
        // Get PhoneInfo
    	getPhoneInfo();
        ////////////////////////////////////////////////////////////////////////////////

       	pLog.i(Cfg.LogTag, "[ bundle == null ] ");
		// With "v" stored, both username and password are refilled; an unset username defaults to
		// "1" in that case. Otherwise only the username is refilled, with an empty default.
		if(pDB.get("ischkSave","1").equals("v")){
			chkSave.setChecked(true);
			edtUsrame.setText(pDB.get("LoginUserName","1"));
			edtPassword.setText(pDB.get("LoginPassword",""));
		} else {
			chkSave.setChecked(false);
			edtUsrame.setText(pDB.get("LoginUserName",""));
		}
	    chkShowPassword.setChecked(false);
	    // Masks the password after a restore, matching the unchecked show-password box set just
	    // above.
	    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        ////////////////////////////////////////////////////////////////////////////////
        // Multi Touch 邏輯
		setMultiTouch(500, pLoginBtnOnly);
		pTouchCount = 0;

		BtnHide();
		setCloudServerURL();
		// Sized by unbindDevBuffer (20).
		unbindDevCtrl.initUnbindDevList(unbindDevBuffer);
		
		// The display metrics are read only for the log line below.
		DisplayMetrics dm = new DisplayMetrics();;
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 記錄手機螢幕解析度
		pLog.i(Cfg.LogTag, "@ w = " + dm.widthPixels + " , h = " + dm.heightPixels);
	}
	
	/**
	 * Starts the same ADM service as initValues, but through the context field, so it needs
	 * initValues to have run first.
	 */
	private void regADMService() {
        pLog.i(Cfg.LogTag, "[Service] : reg ADM Service");
        startService(new Intent(context, ADMMessageHandler.class));
   }
    
	////////////////////////////////////////////////////////////////////////////////
	// server 回傳資料後會在此CallBack 
	////////////////////////////////////////////////////////////////////////////////
	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);
		// 登入回應含 sessionId，不寫入 log
	    pLog.i("JSON", "Call Back result : " + ((Cfg.api_Login.equals(API) || "reLogin".equals(API)) ? "<hidden>" : jsonResult));

		if(jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
		}
        else if(API.equals(Cfg.api_Login)) {
        	// Gson maps the body into JsonReturnRespPack; the status object must be present,
        	// because status.code and status.message are read straight away.
        	JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult,JsonReturnRespPack.class);
        	pLog.i("JSON","sessionId : "+(jsonReturnRespPack.sessionId != null ? "****" : "null"));
        	pLog.i("JSON","code      : "+jsonReturnRespPack.status.code);
        	pLog.i("JSON","message   : "+jsonReturnRespPack.status.message);
        	// On success the order is: keep and store the session id, save the credentials, start
        	// the P2P tunnel on the UI thread, finish this activity, record the source page, then
        	// open the main page with the raw reply and API name.
        	if(jsonReturnRespPack.status.code == 1){
        		// login successfully
        		APPsessionId = jsonReturnRespPack.sessionId;
        		pDB.set("APPsessionId", APPsessionId);
        		saveUIStatus();
        		
        		pLog.i("P2P", "login p2p server with APPsessionId");
        		// 連線p2p server並登入
        		runOnUiThread(new p2pCtrl.UICP2P_InitTunnelRunnable());
        		
   	         	finish();
   	         	pDB.set("pageFrom", ScreenLabel);
   	         	goNextActivity(this, AGMainPage_app2.class, jsonResult, API);
        	}
        	else if(jsonReturnRespPack.status.code == -10003){
        		dialogMsg(Cfg.api_Login,jsonReturnRespPack.status.code,"Login failed",resources.getString(R.string.msg_n10003));
        	}
        	else {
        		dialogMsg(Cfg.api_Login,jsonReturnRespPack.status.code,"Error",jsonReturnRespPack.status.message);
        	}
        }
        else if(API.equals("reLogin")) {
        	JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult,JsonReturnRespPack.class);
        	pLog.i("JSON","sessionId : "+(jsonReturnRespPack.sessionId != null ? "****" : "null"));
        	pLog.i("JSON","code      : "+jsonReturnRespPack.status.code);
        	pLog.i("JSON","message   : "+jsonReturnRespPack.status.message);
        	// reLogin success only refreshes the session id and restarts the P2P tunnel; it
        	// neither saves credentials nor leaves the page, and failures are ignored.
        	if(jsonReturnRespPack.status.code == 1){
        		// login successfully
        		APPsessionId = jsonReturnRespPack.sessionId;
        		pDB.set("APPsessionId", APPsessionId);
        		
        		pLog.i("P2P", "relogin p2p server with APPsessionId");
        		// 連線p2p server並登入
        		runOnUiThread(new p2pCtrl.UICP2P_InitTunnelRunnable());
        	}
        }
		// 用來接收 取得getVersionCode資料
        else if(API.equals(Cfg.api_getAppinfo)) {
        	// Both versionCode and versionName are required here; if either is missing, getInt or
        	// getString throws JSONException, which is caught and only logged.
        	int code;
        	int curVersionCode;
        	int serVersionCode;
        	String serVersionName;
        	String MSG = null;
        	try {
        		pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
        		JSONObject jsonObj = new JSONObject(jsonResult); 
        		code = jsonObj.getJSONObject("status").getInt("code");
        		pLog.i(Cfg.LogTag, "Code : " + code);
        		if(code == 1)
        		{
        			curVersionCode = pLib.getAPPVersionCode(context);
        			serVersionCode = jsonObj.getInt("versionCode");
        			serVersionName = jsonObj.getString("versionName");
        			pLog.i(Cfg.LogTag, "     ----------------------------------" );
            		pLog.i(Cfg.LogTag, "     curVersionCode  : " + curVersionCode );
            		pLog.i(Cfg.LogTag, "     serVersionCode  : " + serVersionCode );
            		pLog.i(Cfg.LogTag, "     serVersionName  : " + serVersionName );
            		pLog.i(Cfg.LogTag, "     ----------------------------------" );
            		// A dialog appears only when the server's code is greater: installed 12 and
            		// server 13 shows it; 13 and 13 shows nothing.
            		if(serVersionCode > curVersionCode) {
            			
            			if(isProduction) {
                			MSG = resources.getString(R.string.msg_new_version_available_pdt);
            			}
            			else {
                			MSG = resources.getString(R.string.msg_new_version_available_stg) + " " + serVersionName;
            			}
            			// ID 0 selects the upgrade action for OK; param1 0 keeps the Cancel
            			// button.
            			dialog(resources.getString(R.string.str_notification), 
                    			MSG, 
                    			0
                    		  , 0);
            		}
        		}
        		else {
        			pLog.e("JSON", "getVersionCode fail ...");
        		}
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}
        }
        // 用來接收 取得getVersionCode資料 for version 2.0
        else if(API.equals(Cfg.api_getAppinfo_v2)) {
        	// Unlike the first version, every field is optional, with defaults 0, null and 0. A
        	// missing versionCode stays 0 and so is never greater than a positive installed code,
        	// which means no dialog.
        	int code;
        	int curVersionCode;
        	int serVersionCode;
        	int serForceUpgrade;
        	String serVersionName;
        	String MSG = null;
        	try {
        		pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
        		JSONObject jsonObj = new JSONObject(jsonResult); 
        		code = jsonObj.getJSONObject("status").getInt("code");
        		pLog.i(Cfg.LogTag, "Code : " + code);
        		if(code == 1)
        		{
        			curVersionCode = pLib.getAPPVersionCode(context);
        			serVersionCode = serForceUpgrade = 0;
        			serVersionName = null;
        			if(jsonObj.has("versionCode"))
        				serVersionCode = jsonObj.getInt("versionCode");
        			if(jsonObj.has("versionName"))
        				serVersionName = jsonObj.getString("versionName");
        			if(jsonObj.has("forceUpgrade"))
        				serForceUpgrade = jsonObj.getInt("forceUpgrade");
        			
        			pLog.i(Cfg.LogTag, "     ----------------------------------" );
            		pLog.i(Cfg.LogTag, "     curVersionCode   : " + curVersionCode );
            		pLog.i(Cfg.LogTag, "     serVersionCode   : " + serVersionCode );
            		pLog.i(Cfg.LogTag, "     serVersionName   : " + serVersionName );
            		pLog.i(Cfg.LogTag, "     serForceUpgrade  : " + serForceUpgrade );
            		pLog.i(Cfg.LogTag, "     ----------------------------------" );
            		// forceUpgrade equal to 1 passes param1 1, which removes the Cancel button.
            		// The dialog is also not cancelable, so OK is the only way out.
            		if(serVersionCode > curVersionCode) {
            			
            			if(isProduction) {
            				//forceUpgrade flag
                			if(serForceUpgrade == 1){
                				//force upgrade, pesent upgrade dialog box.
                				MSG = resources.getString(R.string.msg_new_version_available_pdt_v2);
                				dialog(resources.getString(R.string.str_notification), 
                                		MSG, 
                                		0
                                	  , 1);
                			}else{
                				MSG = resources.getString(R.string.msg_new_version_available_pdt);
                				dialog(resources.getString(R.string.str_notification), 
                                		MSG, 
	                             		0
                                	  , 0);
                			}
            			}
            			else {
                        if(serForceUpgrade == 1)
	                      {
                        	//force upgrade, pesent upgrade dialog box.
	                         MSG = resources.getString(R.string.msg_new_version_available_stg_v2) + " " + serVersionName;
	                         dialog(resources.getString(R.string.str_notification), 
	                                		MSG, 
	                                		0
	                                	  , 1);
	                      }
		                else{
		                   MSG = resources.getString(R.string.msg_new_version_available_stg) + " " + serVersionName;
		                   dialog(resources.getString(R.string.str_notification), 
                          		MSG, 
                          		0
                        	  , 0);
		                }
            			}
            		}
        		}
        		else {
        			pLog.e("JSON", "getVersionCode fail ...");
        		}
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}
        }
	}
	
    ////////////////////////////////////////////////////////////////////////////////
    // 其他 function
    ////////////////////////////////////////////////////////////////////////////////
    
    private void ShowAlertDialog(String Message) {
    	
    	// Builds the custom Yes/No exit dialog shown for the Back key; Yes resets test-drive mode
    	// and finishes the activity, No only closes the dialog.
    	pLog.i(Cfg.LogTag, "ShowAlertDialog : " + Message);
    	
    	String tempContent = Message;
    	
		Display display = getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();
		int height = display.getHeight();
		// Dividing before multiplying truncates: a 1080x1920 display gives 108*8 = 864 wide and
		// 192*3 = 576 high, 80% and 30% of the screen.
		width = (width / 10) * 8;
		height = (height / 10) * 3;
        
		newCustomDialog01 = new Dialog(MainActivity.this,
        		R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
        // Not cancelable, so Back and outside touches do not close it; only the two buttons do.
        newCustomDialog01.setCancelable(false);
        Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;
        
        // title
        TextView title1 = (TextView)newCustomDialog01.findViewById(R.id.title1); 
        title1.setText("Exit");
        // content
        TextView str_1 = (TextView)newCustomDialog01.findViewById(R.id.str_1);
        str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),0);
		// btn
        LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
        LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
        TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
        TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
		
		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_yes));
		txtCancel.setText(resources.getString(R.string.str_no));
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag,	"    Cancel");
				newCustomDialog01.cancel();
			}
		});		
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag,	"    OK");
				// Clears test-drive mode before finishing, so the flag does not carry over.
				pDB.set("isTestDrive", 0);
				newCustomDialog01.cancel(); 
				finish();
			}
		});
		newCustomDialog01.show();
    }
    
	/**
	 * Shows a non-cancelable alert. ID picks what OK does: 0 opens the store listing in production
	 * or only dismisses otherwise, and 1 opens the location settings screen. param1 equal to 1
	 * leaves out the Cancel button. The version checks always pass ID 0.
	 */
	private void dialog(String strTitle, String strMsg, int ID, int param1) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle);
		builder.setMessage(strMsg);
		builder.setCancelable(false);
		
		builder.setNegativeButton("OK", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if(ID == 0) {
							if(isProduction) {
								try {
							        // Tries the store app's market URI first; when no activity can
							        // handle it, startActivity throws ActivityNotFoundException
							        // and the web listing URL is opened instead.
							        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melnovex.smartgenie"));
							        startActivity(intent);
							    } catch(ActivityNotFoundException e) {
							    	// Google Play app is not installed, you may want to open the app store link
							        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melnovex.smartgenie"));
							        startActivity(intent);
							    }
							}
							else {
								pLog.i(Cfg.LogTag, "Press OK"); 
	            				alertDialog.dismiss();	
							}
						}
						else if(ID == 1) {
			            	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		            	}
					}
				});
		
		if(param1 != 1) {
			builder.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							pLog.i(Cfg.LogTag, "Press Cancel");
							alertDialog.dismiss();
						}
					});
		}
		
		// The field is assigned only after the listeners are built; they read it when clicked, so
		// they dismiss this dialog as long as no newer one replaced it.
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Reads device and network details from pLib into the fields, saves each under a "pi"-prefixed
	 * pDB key, and logs them. setParam later sends several of these fields with a login.
	 */
	public void getPhoneInfo() {
		deviceManufacturer = pLib.getPhone_deviceManufacturer();
		SDKVersion = String.valueOf(pLib.getPhone_SDKVersion());
		mtype = pLib.getPhone_type(getApplicationContext());
		lineNumber = "";
		// On Amazon devices the device id comes from getPhone_DeviceID instead of the IMEI, so
		// isAmazonDevice must already be set.
		if(isAmazonDevice){
			imei = pLib.getPhone_DeviceID(getApplicationContext());
		}else{
			imei = pLib.getPhone_IMEI(getApplicationContext());	
		}
		imsi = pLib.getPhone_IMSI(getApplicationContext());
		roamingStatus = pLib.getPhone_roamingStatus(getApplicationContext());
		country = pLib.getPhone_country(getApplicationContext());
		operator = pLib.getPhone_operator(getApplicationContext());
		operatorName = pLib.getPhone_operatorName(getApplicationContext());
		networkType = pLib.getPhone_networkType(getApplicationContext());
		phoneType = pLib.getPhone_phoneType(getApplicationContext());
		mcc = pLib.getPhone_mcc(getApplicationContext());
		mnc = pLib.getPhone_mnc(getApplicationContext());
		timeZone = pLib.getPhone_timeZone_rawOffset();
		// lac and cellId are filled only for GSM or CDMA phones; otherwise they stay null, and
		// setParam leaves them out of the login request.
		if (phoneType.equals("GSM")) {
			lac = pLib.getGSMPhone_lac();
			cellId = pLib.getGSMPhone_cellId();
		} else if (phoneType.equals("CDMA")) {
			lac = pLib.getCDMAPhone_lac();
			cellId = pLib.getCDMAPhone_cellId();
		}
		// 如果imei抓不到，就用random產生
		if(imei==null){
			if(pDB.get("DEVICEIMEI", "NULL").equals("NULL")){
				String value = UUID.randomUUID().toString();
				imei = value;
				pDB.set("DEVICEIMEI", value);	
			}else{
				imei = pDB.get("DEVICEIMEI", "NULL");	
			}
		}
		
	    pDB.set("piDeviceManufacturer", deviceManufacturer);
	    pDB.set("piSDKVersion", SDKVersion);
	    pDB.set("piMtype", mtype);
	    pDB.set("pilineNumber", lineNumber);
	    pDB.set("piIMEI", imei);
	    pDB.set("piIMSI", imsi);
	    pDB.set("piRoamingStatus", roamingStatus);
	    pDB.set("piCountry", country);
	    pDB.set("piOperator", operator);
	    pDB.set("piOperatorName", operatorName);
	    pDB.set("piNetworkType", networkType);
	    pDB.set("piPhoneType", phoneType);
	    pDB.set("piMCC", mcc);
	    pDB.set("piMNC", mnc);
	    pDB.set("piLAC", lac);
	    pDB.set("piCellID", cellId);
	    pDB.set("piTimeZone", timeZone);

	    pLog.i("PhoneInfo", "Device Manufacturer\t: " + deviceManufacturer);
	    pLog.i("PhoneInfo", "SDK Version\t\t\t: " + SDKVersion);
	    pLog.i("PhoneInfo", "Type\t\t\t\t: " + mtype);
	    pLog.i("PhoneInfo", "lineNumber\t\t\t: " + lineNumber);
	    pLog.i("PhoneInfo", "imei\t\t\t\t: " + imei);
	    pLog.i("PhoneInfo", "imsi\t\t\t\t: " + imsi);
	    pLog.i("PhoneInfo", "roamingStatus\t\t: " + roamingStatus);
	    pLog.i("PhoneInfo", "country\t\t\t\t: " + country);
	    pLog.i("PhoneInfo", "operator\t\t\t: " + operator);
	    pLog.i("PhoneInfo", "operatorName\t\t: " + operatorName);
	    pLog.i("PhoneInfo", "networkType\t\t\t: " + networkType);
	    pLog.i("PhoneInfo", "phoneType\t\t\t: " + phoneType);
	    pLog.i("PhoneInfo", "mcc\t\t\t\t\t: " + mcc);
	    pLog.i("PhoneInfo", "mnc\t\t\t\t\t: " + mnc);
	    pLog.i("PhoneInfo", "lac\t\t\t\t\t: " + lac);
	    pLog.i("PhoneInfo", "cellId\t\t\t\t: " + cellId);
	    pLog.i("PhoneInfo", "timeZone\t\t\t: " + timeZone);
	}
	
	/**
	 * After a 5-second delay on the calling thread's looper, starts a background thread that sends
	 * a fixed title/content message to this device's own registration id through the GCM server
	 * Sender, with up to 5 retries. Send failures are printed and otherwise ignored.
	 */
	public void sendMsg() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
		        new Thread(new Runnable() {
	                @Override
	                public void run() {
	                	// Create a Sender object using API key
	                	Sender sender = new Sender(UICManager.get(Cfg.GoogleAPIKey));
	                    
	                	// Create the message
	                	Message message = new Message.Builder().addData("title", "Hello title ...").addData("content", "Hello content ...").build();
	                    
	                	try {
	                		// 5 : retry count
	                		com.google.android.gcm.server.Result result = sender.send(message, Cfg.REG_ID, 5);
	                		pLog.d("GCM", "RESULT:" + result);
	                    
	                        } catch (IOException e) {
	                                e.printStackTrace();
	                           }

	                    }
		        }).start();
			}
	    }, 5000);
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// 特殊功能 
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	// 特殊按鈕連打的控制
	public void setMultiTouch(long touchInterval, int touchCount) {
		pMultiTouchInterval = touchInterval;
		plastTouchTime = 0;
		pTouchCount = touchCount;
	}
	
	/**
	 * POSTs the login fields built by setParam to the URI from HttpParams; the reply reaches
	 * getJsonResult with API equal to Cfg.api_Login.
	 */
	public void Login(){
		pLog.i(Cfg.LogTag, "[MainActivity] Login ");
		String API = Cfg.api_Login;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API , Cfg.POST, true);
	}
	
	/**
	 * GET request; its reply is handled by the api_getAppinfo branch of getJsonResult.
	 */
	public void getVersionCode() {
		pLog.i(Cfg.LogTag, "[MainActivity] getVersionCode ");
		String API = Cfg.api_getAppinfo;
		String URI = HttpParams.setHttpParams(API);
		
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, false);
	}	
	
	/**
	 * Same as getVersionCode but for the v2 endpoint, whose reply may include forceUpgrade.
	 */
	public void getVersionCode_v2() {
		pLog.i(Cfg.LogTag, "[MainActivity] getVersionCode_v2 ");
		String API = Cfg.api_getAppinfo_v2;
		String URI = HttpParams.setHttpParams(API);
		
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, false);
	}	
	
	// initial CloudServerURL
	public void setCloudServerURL() {
		if(pDB.get("CloudServerURL", "1").equals("Production")) {
			pLog.e("CloudServerURL", "Cloud Server URL is " + pDB.get("CloudServerURL", "ERROR"));
			isProduction = true;
		}
		else if(pDB.get("CloudServerURL", "1").equals("Staging")) {
			pLog.e("CloudServerURL", "Cloud Server URL is " + pDB.get("CloudServerURL", "ERROR"));
			isProduction = false;
		}
		else if(pDB.get("CloudServerURL", "1").equals("Dev")) {
			pLog.e("CloudServerURL", "Cloud Server URL is " + pDB.get("CloudServerURL", "ERROR"));
			isProduction = false;
		}
		else {
			// index is always 0 here, so an unset or unknown value becomes "Production" and
			// isProduction becomes true; on a first launch, for example, "1" is read and
			// "Production" is stored.
			int index = Integer.valueOf("0");
			if( index == 0 ) {
				pDB.set("CloudServerURL", "Production");
				isProduction = true;
			}
			else if( index == 1 ) {
				pDB.set("CloudServerURL", "Staging");
				isProduction = false;
			}
			else if( index == 2 ) {
				pDB.set("CloudServerURL", "Dev");
				isProduction = false;
			}
			else {
				pDB.set("CloudServerURL", "Staging");
				isProduction = false;
			}
			pLog.e("CloudServerURL", "(1) Set Cloud Server URL to " + pDB.get("CloudServerURL", "ERROR"));
		}
	}

	public void BtnHide(){
		if(!pDB.get("isUIBtnOpen", "1").equals("yes"))
		{
		}
	}
	
	/**
	 * Adjusts margins on the login widgets and makes the create-account, test-drive and tutorial
	 * buttons visible. Each cast assumes the widget's parent is a LinearLayout, and the views must
	 * already be bound.
	 */
	public void BtnShow(){
		LinearLayout.LayoutParams Params1 = (LinearLayout.LayoutParams) chkSave.getLayoutParams();
		Params1.setMargins(0, 0, 5, 0);
		chkSave.setLayoutParams(Params1);
		
		LinearLayout.LayoutParams Params2 = (LinearLayout.LayoutParams) chkShowPassword.getLayoutParams();
		Params2.setMargins(5, 0, 0, 0);
		chkShowPassword.setLayoutParams(Params2);
		
		LinearLayout.LayoutParams Params3 = (LinearLayout.LayoutParams) edtUsrame.getLayoutParams();
		Params3.setMargins(0, 0, 0, 5);
		edtUsrame.setLayoutParams(Params3);
		
		LinearLayout.LayoutParams Params4 = (LinearLayout.LayoutParams) edtPassword.getLayoutParams();
		Params4.setMargins(0, 5, 0, 5);
		edtPassword.setLayoutParams(Params4);
		
		LinearLayout.LayoutParams Params5 = (LinearLayout.LayoutParams) textInfoForgot.getLayoutParams();
		Params5.setMargins(0, 10, 0, 10);
		textInfoForgot.setLayoutParams(Params5);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)btnLogin.getLayoutParams();
		layoutParams.setMargins(0,5,0,0);
		btnLogin.setLayoutParams(layoutParams);
		
		btnCreateAccount.setVisibility(View.VISIBLE);
		btnTestDrive.setVisibility(View.VISIBLE);
		btnVideoTutorials.setVisibility(View.VISIBLE);
	}

    /**
     * Span that draws its text in white with no underline; its click handler does nothing.
     */
    public class NonUnderlinedClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Shows the full-screen start-up layout on a black background as a non-cancelable dialog. The
     * guard flag is set before the dialog is built, so only the first call creates it.
     */
    private void showAutoLogingDialog(){
			if(isShowAutoLogingDialog==false){
				isShowAutoLogingDialog = true;
				// Create Dialog
				pLog.i(Cfg.LogTag,"[set Zone Time Dialog]");
				Display display1; 
				int width11=0,height11=0;
				display1 = getWindowManager().getDefaultDisplay(); 
				width11 = display1.getWidth();
		        height11 = display1.getHeight();
		         
		        // The full-screen, no-title theme makes the dialog cover the whole login screen.
		        autoLogingDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		         
		        autoLogingDialog.setContentView(R.layout.appstart);
		        autoLogingDialog.setCancelable(false);
		         
		        Window dialogWindow = autoLogingDialog.getWindow();
		        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		         
		        // Layout
				llappstart = (LinearLayout)autoLogingDialog.findViewById(R.id.llappstart); 
				llappstart.setBackgroundResource(R.drawable.bg_black); 
				// ImageView
				imglogo = (ImageView)autoLogingDialog.findViewById(R.id.imglogo);
								
		        autoLogingDialog.show();
    		} 
	}
}
