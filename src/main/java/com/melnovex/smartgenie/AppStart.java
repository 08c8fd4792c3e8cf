/*
 * Runs the launch screen: it initializes the support libraries, obtains the overlay and runtime
 * permissions, and then either auto-logs in or opens MainActivity. onCreate calls init(); only
 * when every required library reports success does it bind views, call initValues and call
 * checkUserPermission. The overlay settings screen returns through onActivityResult and the
 * runtime request returns through onRequestPermissionsResult; every granted path ends in
 * startLogin. startLogin prepares folders and phone info, then posts the auto-login request, whose
 * answer arrives in getJsonResult and picks AGMainPage_app2 or MainActivity. The static context
 * and spinner dialog are shared across these steps, so initValues must run before the permission
 * and dialog code.
 */
package com.melnovex.smartgenie;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.device.messaging.ADM;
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
import com.utils.UICManager;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.unbindDevCtrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppStart extends UicBaseActivity{

	/**
	 * Set to the most recently created instance in initValues; being static, it stays reachable
	 * from outside the activity after the activity finishes.
	 */
	public static AppStart INSTANCE;
	LinearLayout llappstart;

	ImageView imgLogo;

	String LoginUserName;
	String LoginPassword;

	/**
	 * Size handed to unbindDevCtrl.initUnbindDevList just before the auto-login request is sent.
	 */
	private  int unbindDevBuffer = 20;
	private  boolean isProduction = false;

	String ScreenLabel = "AppStart";

	int AppStartDelay = 2 * 1000;

	int scwidth;
	int scheight;

	/**
	 * Spinner created by SPINNER01; gotoLoginPage and the auto-login response dismiss it and null
	 * it, so a later check never dismisses a dialog that is already gone.
	 */
	private static Dialog newCustomDialog01 = null;

	/**
	 * Assigned only in initValues; checkUserPermission, onActivityResult and SPINNER01 cast it to
	 * Activity, so they depend on initValues having run first.
	 */
	private static Context context;
	String APPsessionId;
	private AlertDialog alertDialog;
	private Resources resources;

	//  Success init libs
	boolean GTres = false;
	/**
	 * Success flags written by the init* methods; init() needs GTres, pLibres and UICLibres plus
	 * at least one of GCMres or ADMres.
	 */
	boolean pLibres = false;
	boolean GCMres = false;
	boolean ADMres = false;
	boolean UICLibres = false;

	/** Path of the app folder currently being checked. */
	private static String FolderPath;
	/**
	 * Sub-folder names read from R.array.appfolder by checkFolderExist.
	 */
	private static CharSequence[] sqcAPPFolder;



	// phone info
	String deviceManufacturer= null;
	/**
	 * Filled by getPhoneInfo; setParam sends each one as an optional login parameter only when it
	 * is non-null.
	 */
	String SDKVersion= null;
	String mtype= null;
	String lineNumber= null;
	String imei= null;
	String imsi= null;
	String roamingStatus= null;
	String country= null;
	String operator= null;
	String operatorName= null;
	String networkType= null;
	String phoneType= null;
	String mcc= null;
	String mnc= null;
	String lac= null;
	String cellId= null;
	int timeZone = 0;

	/**
	 * Derived in initValues from the stored "isAmazonDev" text; it chooses ADM or GCM, the device
	 * id or the IMEI, and the deviceOsName sent at login.
	 */
	public static boolean isAmazonDevice = false;
	public static String isAmazonDev;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Any font scale other than 1 goes through the overriding getResources below, which puts
		// the configuration back to defaults.
		if (newConfig.fontScale != 1) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {

		Resources res = super.getResources();

		// A user font scale such as 1.3 is replaced by a defaulted Configuration, whose fontScale
		// is 1, so layouts keep their designed text size; the same Resources object is returned
		// after the update.
		if (res.getConfiguration().fontScale != 1) {

			Configuration newConfig = new Configuration();

			newConfig.setToDefaults();

			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}

		return res;
	}

	/**
	 * Request codes that separate the runtime permission answer (100) from the return of the
	 * overlay settings screen (101).
	 */
	private final static int USER_PERMISSIONS = 100 ;
	private final static int USER_PERMISSIONS_OVERLAY = 101 ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.appstart);

		boolean isInitSuccess;

		// When init returns false, nothing further runs: no views are bound and no navigation
		// happens, so the activity stays on the plain layout.
		isInitSuccess = init();	// init libs

		if ( isInitSuccess ) {

			pLog.i(Cfg.LogTag, "Init lib Success");

			findViews();
			// initValues must precede checkUserPermission because it assigns the static context
			// that the permission code uses.
			initValues();
			checkUserPermission();


		} // end of if



	} // end of OnCreate




	/**
	 * check working environment
	 */
	public void checkUserPermission() {


		int permissionOverlay = 0;
		int permissionReadPhone = 0;
		int permissionAccessLocation = 0;
		int permissionAccessStorage = 0;

		int current_version_num = Build.VERSION.SDK_INT ;
		// Before Android M there are no runtime permissions or overlay setting to request, so
		// login starts at once.
		if ( current_version_num >= Build.VERSION_CODES.M) {

			// Overlay permission is settled first; the runtime permissions are checked only after
			// the settings screen returns into onActivityResult.
			if (!Settings.canDrawOverlays(context)) { // used for get global draw overlay permission on android device M (6.0) or later

				Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));

				myIntent.setData(Uri.parse("package:" + context.getPackageName()));
				startActivityForResult(myIntent, USER_PERMISSIONS_OVERLAY);

			} else {


				permissionReadPhone = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
				permissionAccessLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
				permissionAccessStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

				pLib.i("Permission", "Permission : [ "+permissionReadPhone+" , "+permissionOverlay+" , "+permissionAccessLocation+" , "+permissionAccessStorage +" ]") ;


				// With all three permissions granted, login starts; otherwise all three are
				// requested together and the answer comes back in onRequestPermissionsResult.
				if (  permissionReadPhone == PackageManager.PERMISSION_GRANTED  &&
						permissionAccessLocation == PackageManager.PERMISSION_GRANTED &&
						permissionAccessStorage == PackageManager.PERMISSION_GRANTED ) {
					pLib.i("Permission", "Allowed All Permission ~") ;
					startLogin();
				} else {

					ActivityCompat.requestPermissions((Activity)context,
							new String[]{Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.READ_EXTERNAL_STORAGE},
							USER_PERMISSIONS);

				}


			}


		} else {
			startLogin();
		}

	}


	public void initValues() {
		INSTANCE = this;
		resources = getResources();
		context = this;


		pDB.set("isTestDrive", 0);

		APPsessionId = null;


		// init() has already stored "YES" or "NO" under this key, so the empty default only
		// applies when nothing was written.
		isAmazonDev = pDB.get("isAmazonDev", "");

		if(isAmazonDev.equals("YES")) {
			isAmazonDevice = true;
			// The ADM handler service is started and registration attempted only when ADM init
			// succeeded.
			if (ADMres) {
				// start service ADMMessageHandler
				startService(new Intent(this, ADMMessageHandler.class));
				register();
			}

		}else {
			isAmazonDevice = false;
			if(GCMres) {

				// The GCM registration id, fetched with the sender id from UICManager, is kept
				// both in Cfg.REG_ID, which setParam reads, and in storage under "REG_ID".
				String pnID = pGCM.GetRegID(UICManager.get(Cfg.SENDER_ID));
				Cfg.REG_ID =  pnID;
				pDB.set("REG_ID", Cfg.REG_ID);


				pLog.i(Cfg.LogTag, "Cfg.REG_ID : "+Cfg.REG_ID);
			}
		}


	} // end of initValues
	/*********************************************************************
	 *	 * check APP folder initial step
	 *
	 * @return boolean  false: create failed
	 */
	private boolean checkFolderExist()
	{

		// variable
		boolean res = true;
		// Each entry becomes external storage / Cfg.APPFOLDER / entry, and mkdirs creates any
		// missing path along with its parents.
		sqcAPPFolder = getResources().getStringArray(R.array.appfolder);
		// get filename from string.xml

		for (int i=0; i<sqcAPPFolder.length; i++) {
			// get folder path
			FolderPath = Environment
					.getExternalStorageDirectory()
					.toString()
					+File.separator
					+Cfg.APPFOLDER
					+File.separator+sqcAPPFolder[i];

			pLib.i(Cfg.LogTag,	"Check APP Folder : "+FolderPath);


			// check directory if exist
			File out = new File(FolderPath);
			if ( !out.exists() )
			{
				// if no exist, create folder
				pLib.i(Cfg.LogTag,	"  - create folder : " + sqcAPPFolder[i] );

				// The value returned is the result of the last mkdirs call made, or true when
				// every folder already existed.
				res = out.mkdirs();

				if ( !res ) {
					pLib.e(Cfg.LogTag,"   [ FAIL ]");
				} else {
					pLib.e(Cfg.LogTag,"   [ SUCCESS ]");
				}
			}
			else
			{
				pLib.i(Cfg.LogTag,	"  - folder exist : " + sqcAPPFolder[i]);
			}

		} // end of loop

		return res;
	}



	/**
	 * start login
	 */
	private void startLogin() {

		// create app folder
		checkFolderExist();

		//get phone meta info
		getPhoneInfo();

		// init Firebase Database
		if("0".equals(FirebBase.logServer) ){
			FirebBase.init(context);
		}

		// Only a stored AUTOLOGIN of "YES" leads to the automatic login with the saved credentials
		// (default "1" each); any other value sends the user to MainActivity.
		if ( pDB.get("AUTOLOGIN", "NO").equals("YES") ) {
			LoginUserName = pDB.get("LoginUserName", "1");
			LoginPassword = pDB.get("LoginPassword", "1");


			setCloudServerURL();

			// init unbingDevList
			unbindDevCtrl.initUnbindDevList( unbindDevBuffer );

			Login();
		} else {
			gotoLoginPage();
		}
	}


	/**
	 * go to next page
	 */
	public void gotoLoginPage(){


		// The spinner is dismissed before leaving so the dialog does not outlive this activity's
		// window.
		if(newCustomDialog01 != null && newCustomDialog01.isShowing()){
			newCustomDialog01.dismiss();
			newCustomDialog01 = null;
		}

		// Records "AppStart" as the page the next screen was opened from.
		pDB.set("pageFrom", ScreenLabel);
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the launch screen from the back stack.
		finish();
	}


	@Override
	public void getJsonResult(String jsonResult, String API) {

		pLog.i("JSON", "Call Back API    : "+API);
		pLog.i("JSON", "Call Back result : "+jsonResult);



		// A null result is logged, then the spinner is dismissed and MainActivity is opened.
		if ( jsonResult == null ) {
			pLog.i("JSON","***** SERVER ERROR *****");
			gotoLoginPage();
		}

		else if ( API.equals(Cfg.api_autoLogin) ) {
			// The reply is parsed into JsonReturnRespPack; only status.code and sessionId are
			// used, and the session id itself is never logged.
			Gson gson = new Gson();
			JsonReturnRespPack jsonReturnRespPack = gson.fromJson(jsonResult, JsonReturnRespPack.class);
			pLog.i("JSON","sessionId : " + (jsonReturnRespPack.sessionId != null ? "<set>" : "null"));
			pLog.i("JSON","code      : " + jsonReturnRespPack.status.code);
			pLog.i("JSON","message   : " + jsonReturnRespPack.status.message);


			if(newCustomDialog01 != null && newCustomDialog01.isShowing()){
				newCustomDialog01.dismiss();
				newCustomDialog01 = null;
			}

			// Code 1 stores the session id, queues the P2P tunnel start on the UI thread and opens
			// AGMainPage_app2 with the raw reply; any other code opens MainActivity.
			if ( jsonReturnRespPack.status.code == 1 ) {

				APPsessionId = jsonReturnRespPack.sessionId;
				pDB.set("APPsessionId", APPsessionId);
				pDB.set("pageFrom", ScreenLabel);

				pLog.i("P2P","autologin p2p server with APPsessionId=" + (APPsessionId != null ? "<set>" : "null"));
				runOnUiThread(new p2pCtrl.UICP2P_InitTunnelRunnable());
				finish();
				goNextActivity(this, AGMainPage_app2.class, jsonResult, API);


			}else {
				pDB.set("pageFrom", ScreenLabel);
				finish();
				goNextActivity(this, MainActivity.class, jsonResult, API);
			}
		}

	}

	/**
	 * Builds the POST parameters; only the auto-login API gets entries, and any other API yields
	 * an empty list.
	 */
	private List<NameValuePair> setParam(String API) {


		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		if ( API.equals(Cfg.api_autoLogin) ) {
			int curVersionCode = pLib.getAPPVersionCode(context);

			listParams.add(new BasicNameValuePair("loginId", LoginUserName));
			listParams.add(new BasicNameValuePair("loginPwd", LoginPassword));
			listParams.add(new BasicNameValuePair("loginType", "email"));
			listParams.add(new BasicNameValuePair("appCode", String.valueOf(curVersionCode)));


			// An empty registration id is sent as pnId "none" rather than as an empty value.
			if ( "".equals(Cfg.REG_ID) ) {
				listParams.add(new BasicNameValuePair("pnId", "none"));
			}
			else {
				listParams.add(new BasicNameValuePair("pnId", Cfg.REG_ID));
			}

			if (isAmazonDevice)	listParams.add(new BasicNameValuePair("deviceOsName", "Amazon"));
			else	listParams.add(new BasicNameValuePair("deviceOsName", "Android"));


			listParams.add(new BasicNameValuePair("appVer", pLib.getAppVersion()));


			if ( SDKVersion != null ) {
				listParams.add(new BasicNameValuePair("deviceOsVersion", SDKVersion));
			}

			if ( mtype != null ) {
				// The same model text goes into both deviceName and deviceModule.
				listParams.add(new BasicNameValuePair("deviceName", mtype));
				listParams.add(new BasicNameValuePair("deviceModule", mtype));
			}

			if ( deviceManufacturer != null ) {
				listParams.add(new BasicNameValuePair("deviceManufacturer", deviceManufacturer));
			}

			if ( imei != null ) {
				listParams.add(new BasicNameValuePair("imei", imei));
			}

			if ( mcc != null ) {
				listParams.add(new BasicNameValuePair("mcc", mcc));
			}

			if ( mnc != null ) {
				listParams.add(new BasicNameValuePair("mnc", mnc));
			}

			if ( lac != null ) {
				listParams.add(new BasicNameValuePair("lac", lac));
			}

			if ( cellId != null ) {
				listParams.add(new BasicNameValuePair("cellId", cellId));
			}

		}

		return listParams;
	}

	/**
	 * for login
	 */
	public void Login() {
		pLog.i(Cfg.LogTag, "[MainActivity] Login ");
		// The request URI comes from HttpParams and the parameters from setParam; conn posts them,
		// and the reply returns to getJsonResult under the same API string.
		String API = Cfg.api_autoLogin;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, true);
	}




	public void setCloudServerURL() {

		// Recognized labels are Production, Staging and Dev; any other stored value, including the
		// default "1" when nothing is stored, falls to the last branch, which writes a label.
		if ( pDB.get("CloudServerURL", "1").equals("Production") ) {
			pLog.e("CloudServerURL","Cloud Server URL is " + pDB.get("CloudServerURL", "ERROR"));
			isProduction = true;
		}
		else if ( pDB.get("CloudServerURL", "1").equals("Staging") ) {
			pLog.e("CloudServerURL","Cloud Server URL is " + pDB.get("CloudServerURL", "ERROR"));
			isProduction = false;
		}
		else if ( (pDB.get("CloudServerURL", "1").equals("Dev")) ) {
			pLog.e("CloudServerURL","Cloud Server URL is " + pDB.get("CloudServerURL", "ERROR"));
			isProduction = false;
		}
		else {

			// Integer.valueOf("0") is 0, so this first branch is taken: "Production" is stored and
			// isProduction becomes true.
			if ( Integer.valueOf("0") == 0 ) {
				pDB.set("CloudServerURL", "Production");
				isProduction = true;
			}
			else if ( Integer.valueOf("0") == 1 ) {
				pDB.set("CloudServerURL", "Staging");
				isProduction = false;
			}
			else if ( (Integer.valueOf("0") == 2) ) {
				pDB.set("CloudServerURL", "Dev");
				isProduction = false;
			}
			else {
				pDB.set("CloudServerURL", "Staging");
				isProduction = false;
			}

			pLog.e("CloudServerURL","(1) Set Cloud Server URL to " + pDB.get("CloudServerURL", "ERROR"));
		}

	}





	/**
	 * get phone info
	 */
	public void getPhoneInfo() {


		deviceManufacturer = pLib.getPhone_deviceManufacturer();
		SDKVersion = String.valueOf(pLib.getPhone_SDKVersion());
		mtype = pLib.getPhone_type(getApplicationContext());
		lineNumber = "";
		// Amazon devices report a device id here, other devices their IMEI.
		if (isAmazonDevice) imei = pLib.getPhone_DeviceID(getApplicationContext());
		else {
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


		// Location area and cell id are read only for GSM or CDMA; for other types they keep their
		// earlier value, null on a fresh activity, and setParam leaves them out.
		if ( phoneType.equals("GSM") ) {
			lac = pLib.getGSMPhone_lac();
			cellId = pLib.getGSMPhone_cellId();

		} else if  ( phoneType.equals("CDMA") ) {
			lac = pLib.getCDMAPhone_lac();
			cellId = pLib.getCDMAPhone_cellId();
		}

		// no IMEI available: use a stored random UUID as device id
		if ( imei == null ) {
			// The "NULL" default marks a missing entry; the first start stores a random UUID, and
			// later starts reuse it so the id stays stable.
			if ( pDB.get("DEVICEIMEI", "NULL").equals("NULL") ) {
				imei = UUID.randomUUID().toString(); // get Random UUID
				pDB.set("DEVICEIMEI", imei); // keep random UUID for later starts
			}
			else {
				imei = pDB.get("DEVICEIMEI", "NULL");
			}
		}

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
	 * Amazon ADM Handler
	 */
	private void register() {
		// Registers with Amazon ADM when supported: a null id starts registration, and an existing
		// id is stored in Cfg.REG_ID and under "REG_ID". Any exception is only logged, so startup
		// carries on.
		Log.e("ADM","Register ...");
		try {
			ADM adm = new ADM(this);
			if (adm.isSupported()) {
				Log.e("ADM","ADM isSupported");
				String RegistrationID = adm.getRegistrationId();
				Log.e("ADM","Registration ID : "+RegistrationID);
				if (RegistrationID == null) {
					// not registered yet
					Log.e("ADM","ADM startRegister()");
					adm.startRegister();
				} else {

					Cfg.REG_ID = RegistrationID;
					pDB.set("REG_ID", RegistrationID);
				}

			}

		} catch (Exception e1) {

			Log.e("ADM","Exception : "+ e1);
		}

	} // end of register


	/**
	 * bind the views of this Activity layout
	 */
	private void findViews() {
		// Binds the root layout and logo and gives the root a black background.
		llappstart = (LinearLayout)findViewById(R.id.llappstart);
		llappstart.setBackgroundResource(R.drawable.bg_black);
		imgLogo = (ImageView)findViewById(R.id.imglogo);

	}


	/**
	 * init libs
	 * @return  true : Init success
	 *          false : Init failure
	 */
	private boolean init() {
		// pLib is initialized before the Amazon check because that check calls pLib. The stored
		// YES or NO is read later by initValues. Example: on a non-Amazon device whose GCM init
		// fails, GCMres and ADMres are both false, so init returns false.
		boolean isAmazonDev;
		boolean isInitSuccess=false;

		// init gtLib
		initGTLib();

		// init pLib
		initpLib();

		// check Is Amazon Device
		isAmazonDev = pLib.getPhone_isAmazonDevice() ;

		if (isAmazonDev) {
			pLog.e(Cfg.LogTag, "is Amazon Devive !!");
			pDB.set("isAmazonDev", "YES");
			initADM();
		}
		else {
			pLog.e(Cfg.LogTag, "not Amazon Devive !!");
			pDB.set("isAmazonDev", "NO");
			initGCM();
		}

		// init UIC library for uic domain
		initUIClib();

		// return true if all inits success
		if ( GTres && pLibres &&  UICLibres && (GCMres||ADMres ) ) {
			isInitSuccess = true;
		}

		return isInitSuccess;

	}

	/**
	 * init GtLib Library
	 */
	public void initGTLib() {

		// A return of 0 counts as failure; any other value sets GTres.
		if ( GtLib.init(getApplicationContext())== 0 ) {
			pLog.e(Cfg.LogTag,"GtLib Init Fail");
			pLib.showToast("GtLib Init Fail", pLib.ToastDuration()); // log it, app still can be used.
		}
		else {
			GTres = true;
		}

	}


	/**
	 * init pLib Library
	 */
	public void initpLib() {
		// pLib reports success directly as a boolean, which becomes pLibres.
		pLibres =  pLib.init(getApplicationContext());	 // init pLib Library
		if ( ! pLibres ) {
			pLog.e(Cfg.LogTag,"pLib Init Fail");
			pLib.showToast("pLib Init Fail", pLib.ToastDuration()); // log it, app still can be used.
		}

	}

	/**
	 * init ADM
	 */
	public void initADM() {
		// Only records success in ADMres; initValues later reads that flag before starting the ADM
		// service.
		ADMres =  pADM.init(getApplicationContext()); // init Amazon ADM service


		if ( ! ADMres ) {
			pLog.e(Cfg.LogTag,"ADM Init Fail");
			return ; // log it, app still can be used.
		}

	}



	/**
	 * init GCM
	 */
	public void initGCM() {
		// Only records success in GCMres; initValues fetches a registration id only when it is
		// true.
		GCMres =  pGCM.init(getApplicationContext()); // init Google GCM service


		if ( ! GCMres ) {
			pLog.e(Cfg.LogTag,"GCM Init Fail");
			return ; // log it, app still can be used.
		}

	}


	/**
	 * init UIC Library
	 */
	public void initUIClib() {
		// init UICLib Library for uic
		if ( UICManager.init() == 1 ) {
			// Only a return value of exactly 1 counts as success.
			UICLibres = true;
		}

		if ( ! UICLibres ) {
			pLog.e(Cfg.LogTag,"UICLib Init Fail");
			pLib.showToast("UICLib Init Fail", pLib.ToastDuration()); // log it, app still can be used.
		}

	}



	/**
	 * Returns the static context, which is null until initValues has run.
	 */
	public static Context getContext() {
		return context;
	}



	/**
	 * SPINNER01, wait item.<br>
	 * - show success dialog <br>
	 * - cannot cancel <br>
	 *
	 * @param Title     dialog title
	 * @param Message     dialog content
	 */
	@Override
	public void SPINNER01(String Title, String Message){

		// Shows a modal, non-cancelable wait dialog sized from the display. Each integer division
		// runs before the multiply: a 1080 x 1920 display gives (1080/10)*8 = 864 wide and
		// (1920/10)*3 = 576 high. The new dialog replaces the static reference without dismissing
		// an earlier one.
		String tempTitle   = Title;
		String tempContent = Message;

		int width;
		int height;

		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		width = ( width / 10 ) * 8;
		height = ( height / 10 ) * 3;


		newCustomDialog01 = new Dialog(context,R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.spinner01);
		newCustomDialog01.setCancelable(false);
		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width; // width
		lp.height = height; // height

		TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
		title.setText(tempTitle);
		title.setTypeface(Typeface.createFromAsset(((Activity) context).getResources().getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL); // change font
		ProgressBar bar = (ProgressBar) newCustomDialog01.findViewById(R.id.pbar1);
		TextView msg = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		msg.setText(tempContent);
		msg.setTypeface(Typeface.createFromAsset(((Activity) context).getResources().getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL); // change font

		// Showing is skipped once the activity is finishing, since that window is going away.
		if (!((Activity) context).isFinishing() && newCustomDialog01 != null)
			newCustomDialog01.show();
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		// Only USER_PERMISSIONS is handled. Any denied entry finishes the activity; an empty
		// result array skips the loop and leaves bPermission true, so login starts.
		boolean bPermission = false ;

		pLib.i("Permission", "Permission : "+requestCode );

		switch (requestCode) {
			case USER_PERMISSIONS:

				bPermission = true ;
				// If request is cancelled, the result arrays are empty.

				for ( int i = 0 ; i<grantResults.length ; i++ ) {

					if ( grantResults[i] == PackageManager.PERMISSION_GRANTED  ) {
						pLib.e("Permission", "Permission V : "+permissions[i] );
					} else {
						pLib.e("Permission", "Permission X : "+permissions[i]  );
						bPermission = false ;
					}

				}


				if (bPermission) {
					startLogin();
				} else {
					finish();
				}

				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int permissionOverlay = 0;
		int permissionReadPhone = 0;
		int permissionAccessLocation = 0;
		int permissionAccessStorage = 0;

		int current_version_num = Build.VERSION.SDK_INT ;
		if ( current_version_num >= Build.VERSION_CODES.M) {

			if ( requestCode == USER_PERMISSIONS_OVERLAY) { // RESULT USER_PERMISSIONS_OVERLAY
				if (!Settings.canDrawOverlays(context)) { // used for get global draw overlay permission on android device M (6.0) or later
					pLib.e("Permission", "USER_PERMISSIONS_OVERLAY : X " );

					Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));

					myIntent.setData(Uri.parse("package:" + context.getPackageName()));
					startActivityForResult(myIntent, USER_PERMISSIONS_OVERLAY);

				} else {
					pLib.i("Permission", "USER_PERMISSIONS_OVERLAY : V " );

					permissionReadPhone = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
					permissionAccessLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
					permissionAccessStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

					pLib.i("Permission", "Permission : [ "+permissionReadPhone+" , "+permissionOverlay+" , "+permissionAccessLocation+" , "+permissionAccessStorage +" ]") ;

					if (  permissionReadPhone == PackageManager.PERMISSION_GRANTED  &&
							permissionAccessLocation == PackageManager.PERMISSION_GRANTED &&
							permissionAccessStorage == PackageManager.PERMISSION_GRANTED

							) {

						pLib.i("Permission", "Allowed All Permission ~") ;
						startLogin();
					} else {

						ActivityCompat.requestPermissions((Activity)context,
								new String[]{Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.ACCESS_COARSE_LOCATION,
										Manifest.permission.READ_EXTERNAL_STORAGE},
								USER_PERMISSIONS);

					}
				}

			} // E:RESULT USER_PERMISSIONS_OVERLAY



		} else {
			// no runtime permissions before Android M
			startLogin();
		}

	}



}
