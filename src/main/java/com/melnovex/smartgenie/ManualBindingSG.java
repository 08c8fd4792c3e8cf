/*
 * Lets the user claim a device by typing its MAC address into six two-character boxes, or by
 * scanning the local network, and then asks the cloud server to pair that MAC with the current
 * session. Manual entry goes straight to pairingSG. Scanning runs run() on a daemon thread that
 * sends UDP broadcasts. Meanwhile a receiver registered in onStart takes reported MACs, skips any
 * already in the cached owned list, and asks the server through chkAGisOrphan whether each one is
 * unowned. Every server reply comes back through getJsonResult, which opens either a binding
 * dialog for an unowned device or a result dialog after pairing. The static isShowDialog flag
 * keeps a second such dialog from opening, and newDevNum tells the scan thread whether anything
 * new turned up.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.PathParams;
import com.utils.SendLog;
import com.utils.boardcast.UdpBoardcastSender;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.GetSgOwnershipByMacRespPack;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.JsonReturnRespPack_AG;
import com.utils.resp.ListAGInfoRespPack;
import com.utils.service.RecvBroadcastService8985;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Claim Device]
 * - Manual Binding AG by mac
 */

public class ManualBindingSG extends UicBaseActivity implements Runnable{
	/**
	 * Set to the live activity in initValues and never cleared here, so it points at the most
	 * recently created screen.
	 */
	public static ManualBindingSG INSTANCE = null;
	String ScreenLabel = "ManualBindingSG";
	LinearLayout LL;	
	Resources resources;
	
	Button btnBack, btnAutoFind, btnapply;
	TextView title1 ,strContent ,strMAC,str_1,txtAGName
	,title2,str_3,title_binding,txtAutoContent,txtOK,txtCancel;
	LinearLayout btnOK,btnCancel;
	
	EditText edtmac1, edtmac2, edtmac3, edtmac4 ,edtmac5 ,edtmac6;
	int actionDelay = 1000; 
	
	boolean TestDriveMode = false;	//false正式帳號密碼
	
	Context context;
	/**
	 * Static and read in initValues; setParam sends it as the sessionId parameter for both the
	 * pairing call and the ownership call.
	 */
	static String APPsessionId = null;
	String AGMac = null;
	private AlertDialog alertDialog;
	/**
	 * Static cache of devices the user already owns, filled by parseAGList from stored JSON and
	 * read by the broadcast receiver to skip known MACs.
	 */
	static List<ListAGInfoRespPack.ListAGInfo> cSmartGenieList;
	
	/**
	 * Counts unowned devices found during one scan; getJsonResult increments it on the main
	 * thread, and run() checks it after its loop to decide whether to report that nothing new was
	 * found.
	 */
	private int newDevNum;								//=== add new ag
	/**
	 * Number of broadcast rounds per scan; with BroadcastDelay of 2000 ms one scan lasts about 5 ×
	 * 2000 = 10 seconds.
	 */
	private static int BroadcastNum = 5;   				//廣播次數
	/**
	 * Doubles as a guard against starting a second scan thread and as the loop condition inside
	 * run().
	 */
	boolean isBroadcasting;								//是否正在廣播
	int BroadcastDelay = 2000;							//廣播時間間格
	/**
	 * Shared by the pairing-result dialog and the binding dialog so only one of them is open at a
	 * time; each dialog's buttons reset it to false.
	 */
	static boolean isShowDialog ;
	int NetworkStatus;
	private Thread thread = null;						//廣播tread
	/**
	 * Holds the scan spinner so dimissSPINNER01 can close it later from the scan thread.
	 */
	private Dialog newCustomDialog01;					//SPINNER01
	private Dialog bindingDevDialog; 					//設定Dialog	
	private Dialog bindingAGDialog; 					//發現新AGDialog
	/**
	 * Replaced with a new sender on every broadcast round.
	 */
	private UdpBoardcastSender udpSender;				//廣播sender
	BroadcastReceiver mBroadcastReceiver;
	
	String CloudServerURL;					// Server URL
	
	String AGDefaultName = "My Home";
	private boolean isProduction = false;
	
	ProgressDialog pdialog = null;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here only for its side effect, which resets a non-default font
		// scale before the base class handles the change.
		if(newConfig.fontScale!=1)
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public Resources getResources(){
		Resources res = super.getResources();
		// Any fontScale other than 1 resets the whole configuration to defaults, so text sizes on
		// this screen ignore the system font-size setting.
		if(res.getConfiguration().fontScale!=1){//非默认值
			Configuration newConfig=new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_binding_sg_app2);
        pLog.w(Cfg.LogTag, "Activity onCreate : ManualBindingSG");
        SendLog.sendPageLog(ScreenLabel, "onCreate");
        
        findViews();
		initValues();
		
		//=== 申請 Button
		btnapply.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				FirebBase.logEvent("0", FirebBase.FB_addHe_submitBTN);
				if(TestDriveMode == false)
				{
					pLog.i(Cfg.LogTag, "Activity onCreate : ManualBindingSG");
					
					// All six boxes must be non-empty. Nothing checks length or hex characters, so
					// a box holding one character still passes.
					if(!edtmac1.getText().toString().equals("") && 
							!edtmac2.getText().toString().equals("") && 
							!edtmac3.getText().toString().equals("") && 
							!edtmac4.getText().toString().equals("") && 
							!edtmac5.getText().toString().equals("") && 
							!edtmac6.getText().toString().equals("") )
					{
						// Example: boxes "a1","b2","c3","d4","e5","f6" join to "a1b2c3d4e5f6",
						// which is then upper-cased to "A1B2C3D4E5F6" for storage and pairing.
						AGMac = edtmac1.getText().toString() 
								+ edtmac2.getText().toString() + edtmac3.getText().toString() 
								+ edtmac4.getText().toString() +edtmac5.getText().toString() 
								+ edtmac6.getText().toString();	
						pLog.i(Cfg.LogTag, "[ManualBinding] AGMac : " + AGMac.toUpperCase());
						
						// Stored globally before the request so other screens can read which MAC
						// was submitted.
						PathParams.smartGenieMac = AGMac.toUpperCase();
						
						pairingSG(AGMac.toUpperCase());
					}
					else
					{
						pLib.showToast(resources.getString(R.string.msg_no_key_mac), 2000);
					}
				}
			}
		});

		//=== Back Button
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, " -> Back");
				FirebBase.logEvent("0", FirebBase.FB_addHe_back);
				
				// Goes back by starting the list screen explicitly and finishing this one, so the
				// screen below in the stack is not assumed.
				Intent nextPage = new Intent();
			    nextPage.setClass(ManualBindingSG.this, AGList_app2.class);
			    startActivity(nextPage);
			    ManualBindingSG.this.finish();
			}
		});
		
		//=== Auto Find Button
		btnAutoFind.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, " -> Broadcast to Find AG");
				FirebBase.logEvent("0", FirebBase.FB_addHe_discoverBTN);
				
				// In test-drive mode the button logs its event but starts no scan.
				if (TestDriveMode == false)
					startBroadcastToFindAG();	
				
			}
		});
				
	}//End OnCreate
	
    public void run() {
    	/* 廣播8985 */
		for (int i= 0 ; i < BroadcastNum  ;i++) {
    		if (isBroadcasting == true) {  
    			pLog.e(Cfg.LogTag, "[AGMainPage_app2] Boardcast on 8985 ...... [" + i + "]");
    			startUdpBoardcast_port8985();
    			try {
    				// sleep is static, so this pauses the scan thread itself; an interrupt is
    				// logged and the next round starts at once.
    				thread.sleep(BroadcastDelay);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
    	// Cleared before closing the spinner so a new scan can be started as soon as this one
    	// ends.
    	isBroadcasting = false;
    	dimissSPINNER01();
    	// Zero means no unowned device was reported during the scan. The notice goes out as an
    	// intent that this activity's own receiver turns into a dialog, and it is skipped if the
    	// activity is closing.
    	if (newDevNum == 0) {
	    	if (!isFinishing()) {
	    		SendBroadcast("UIC.ManualBinding.NoNewDev");
	    		cleanMACbox();
	    	}
	    	else {
	    		pLog.e("dialogMsg", "ManualBindingSG isFinishing !!");
	    	}
    	}
    	else {
    		// Reset only here and in initValues, so the next scan starts counting from zero.
    		newDevNum = 0;
    	}
		
	}
	
	public void startUdpBoardcast_port8985()
	{
		 isBroadcasting = true;
		 // Assigning isBroadcasting again keeps the run() loop going; the constructor call is what
		 // sends the broadcast round.
		 udpSender = new UdpBoardcastSender(this, 3);
		 
	}
    
    public static void cleanMACbox() {
    	
    	// Clears the MAC store kept by the receiving service so devices seen in this scan can be
    	// reported again next time.
    	RecvBroadcastService8985.cleanMACbox();
    	pLog.i(Cfg.LogTag, "[AGMainPage_app2] cleanMACbox (8985)");
    }
    
    public void startBroadcastToFindAG() {
    	NetworkStatus = chkNetworkStatus();
		// Only status 1, which chkNetworkStatus logs as WiFi, starts a scan; any other status
		// returns silently with no message.
		if (NetworkStatus == 1) //WiFi
		{
			// The flag is set before the thread starts, so a second tap during a scan only logs
			// and returns.
			if (!isBroadcasting) {
				pLog.i(Cfg.LogTag, "Start Broadcast To Find AG");
				isBroadcasting = true;
				//boardcast SMARTGENIE
				thread = new Thread(this);
				// Daemon so the scan thread does not keep the process alive after the activity is
				// gone.
				thread.setDaemon(true);
				thread.start();
				
				// Empty title and message give a plain progress spinner; it stays up until the
				// scan ends or an unowned device is found.
				SPINNER01("", "");
			}
			else {
				pLog.i(Cfg.LogTag, "  Has start Broadcast ********* ");
			}
		}
    }
    
    public int chkNetworkStatus() {
    	pLog.i(Cfg.LogTag, "[AGMainPage_app2] chkNetworkStatus ");
    	// Codes 1, 2 and 3 are logged as WiFi, 3G and Wimax; any other value is logged as unknown
    	// and still returned unchanged.
    	int Status = pLib.chkNetworkStatus(context);
    	pLog.i(Cfg.LogTag, "NetworkStatus : " + Status);
    	if(Status == 1){
    		pLog.i(Cfg.LogTag, "NetworkStatus : WiFi mode ");
    	}else if(Status == 2){
    		pLog.i(Cfg.LogTag, "NetworkStatus : 3G mode ");
    	}else if(Status == 3){
    		pLog.i(Cfg.LogTag, "NetworkStatus : Wimax mode ");
    	}else{
    		pLog.i(Cfg.LogTag, "NetworkStatus : unknow mode ");
    	}
    	return Status;
    }
    
	public void setCloudServerURL(){
		CloudServerURL = HttpParams.getServerURL();
		// isProduction is true only when the stored server setting is exactly "Production"; any
		// other value, including the "Error" fallback, makes it false.
		if (pDB.get("CloudServerURL", "Error").equals("Production")) {
			isProduction = true;
		}
		else {
			isProduction = false;
		}
	}
    
	public void notifyUserListChanged(){
        pLog.i(Cfg.LogTag, "[ManualBinding] notifyUserListChanged ");
        String API = Cfg.api_notifyUserListChanged;
        String URI = HttpParams.setHttpParams(API);
        // The notify API matches neither branch in setParam, so it is posted with an empty
        // parameter list.
        List<NameValuePair> listParams = setParam(API, "");
        conn(URI, listParams, API, Cfg.POST, false);
	}
	
    public void pairingSG(String mac){
        String API = Cfg.api_Pairing;
        String URI = HttpParams.setHttpParams(API);
        List<NameValuePair> listParams = setParam(API, mac);
        conn(URI, listParams, API, Cfg.POST, true);
        // listParams carries the session id, so only the MAC is logged
        pLog.i(Cfg.LogTag, "[ManualBinding] listParams : macAddr=" + mac );
	}
		
    public void chkAGisOrphan(String mac) {
    	pLog.i(Cfg.LogTag, "[AGMainPage_app2] chkAGisOrphan ");
  
  		String API = Cfg.api_GetSgOwnershipByMac;
  		String URI = HttpParams.setHttpParams(API);
  		
  		// The address built by setHttpParams is replaced. Example: MAC "A1B2C3D4E5F6" gives
  		// CloudServerURL + "/api/app/sg/A1B2C3D4E5F6/ownership". This needs setCloudServerURL to
  		// have run, which initValues does only outside test-drive mode.
  		URI = CloudServerURL + "/api/app/sg/" + mac + "/ownership";
  		// The MAC travels both in the path and as a parameter, together with the session id.
  		List<NameValuePair> listParams = setParam(API , mac);
		
  		conn(URI, listParams ,API , Cfg.GET ,false );
  		
    }
  			
	/**
	 * Both known APIs get the same two pairs, session id then MAC; any other API name yields an
	 * empty list.
	 */
	private static List<NameValuePair> setParam( String API , String mac) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		// Matches by string equality on the API constant, the same key getJsonResult uses to route
		// the reply.
		if (API.equals(Cfg.api_Pairing)) {
		  	listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
		  	listParams.add(new BasicNameValuePair("macAddr", mac));
		}
		else if (API.equals(Cfg.api_GetSgOwnershipByMac)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("macAddr",mac));
		}
		
		return listParams;
	}
    
	@Override
    public void getJsonResult(String jsonResult,String API){
    	pLog.i("JSON", "Call Back API    : "+ API);
    	pLog.i("JSON", "Call Back result : "+ jsonResult);
		// A null result is only logged, so the user sees no message and the spinner is left as it
		// was.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
		}
		else if (API.equals(Cfg.api_Pairing)) {
			Gson gson= new Gson();
			JsonReturnRespPack jsonReturnRespPack=gson.fromJson(jsonResult, JsonReturnRespPack.class);

			pLog.i("JSON", "sessionId : " + (jsonReturnRespPack.sessionId == null ? "null" : "<hidden>"));
			pLog.i("JSON", "code      : " + jsonReturnRespPack.status.code);
			pLog.i("JSON", "message   : " + jsonReturnRespPack.status.message);	

			// Status code 1 means success and opens the one-button dialog that returns to the
			// list; any other code goes to the shared error dialog with the server's message.
			if(jsonReturnRespPack.status.code == 1){
				ShowAlertDialog(Cfg.api_Pairing, 
						resources.getString(R.string.str_add_ag_success));
			}
			else {
				// The message is passed through unchanged, with the literal title "Error".
				dialogMsg(Cfg.api_Pairing, jsonReturnRespPack.status.code,"Error",jsonReturnRespPack.status.message);
			}
		}
		else if (API.equals(Cfg.api_notifyUserListChanged)) {
			Gson gson= new Gson();
			JsonReturnRespPack_AG JsonReturnRespPack_AG=gson.fromJson(jsonResult, JsonReturnRespPack_AG.class);

			pLog.i("JSON", "code               : " + JsonReturnRespPack_AG.code);
			
		    if(JsonReturnRespPack_AG.code == 1){
		    	
		    }
		
		} 
		else if (API.equals(Cfg.api_GetSgOwnershipByMac)) {
			
			Gson gson = new Gson();
			GetSgOwnershipByMacRespPack jsonReturnRespPack = gson.fromJson(jsonResult, GetSgOwnershipByMacRespPack.class);
					
			pLog.i("JSON", "sessionId : " + (jsonReturnRespPack.sessionId == null ? "null" : "<hidden>"));
			pLog.i("JSON", "code      : " + jsonReturnRespPack.status.code);
			pLog.i("JSON", "message   : " + jsonReturnRespPack.status.message);	
			pLog.i("JSON", "macAddr   : " + jsonReturnRespPack.macAddr);
			pLog.i("JSON", "hasOwner  : " + jsonReturnRespPack.hasOwner);
			pLog.i("JSON", "ownership : " + jsonReturnRespPack.ownership);
			pLog.i("JSON", "usership  : " + jsonReturnRespPack.usership);
			
			// Devices that already have an owner are only logged; an error status shows the MAC
			// and the server message together.
			if(jsonReturnRespPack.status.code == 1){
				if (jsonReturnRespPack.hasOwner == false) {
					// Counted before the dialog opens, so run() will not report "no new device"
					// even if the dialog fails to show.
					newDevNum ++;
					try {
						dimissSPINNER01();
						bindingAGDialog(jsonReturnRespPack.macAddr);
					}
					catch(Exception e ) {
						pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
					}
				}
				else {
					pLog.i("JSON", "MAC : " + jsonReturnRespPack.macAddr + " has owner");
				} 
			}
			else {
				// Example: MAC "A1B2C3D4E5F6" with message "x" shows as "A1B2C3D4E5F6" on one line
				// and "x" on the next.
				String Msg = jsonReturnRespPack.macAddr+ "\n" +jsonReturnRespPack.status.message;
				dialogMsg(Cfg.api_GetSgOwnershipByMac, 
						jsonReturnRespPack.status.code,
						resources.getString(R.string.str_error),
						Msg);
			}
		}
		
	}
    	
 	private void findViews() {
 		LL						= (LinearLayout)findViewById(R.id.llbinding);
 		
 		title1 					= (TextView)findViewById(R.id.title1);
		title1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		btnBack					= (Button)findViewById(R.id.btnback); 
		
		txtAutoContent			= (TextView)findViewById(R.id.txtautocontent); 
		txtAutoContent.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		btnAutoFind				= (Button)findViewById(R.id.btn_autofind); 
		btnAutoFind.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		strContent				= (TextView)findViewById(R.id.claimdevice_content);		
		strContent.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		// Letting the content text take focus keeps the first MAC box from grabbing focus and the
		// keyboard when the screen opens.
		strContent.setFocusable(true);					//=== Can focused
		strContent.setFocusableInTouchMode(true);		//=== Press to set focus

		strMAC					= (TextView)findViewById(R.id.mac);	
		strMAC.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		btnapply 			= (Button)findViewById(R.id.claimdevice_btnapply);
		btnapply.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		edtmac1 = (EditText)findViewById(R.id.edtmac1);
		edtmac1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		// All six boxes share the same watcher, which advances focus once a box holds two
		// characters.
		edtmac1.addTextChangedListener(tw);
		edtmac1.setSingleLine(true);
		
		edtmac2 = (EditText)findViewById(R.id.edtmac2);
		edtmac2.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtmac2.addTextChangedListener(tw);
		edtmac2.setSingleLine(true);
		
		edtmac3 = (EditText)findViewById(R.id.edtmac3);
		edtmac3.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtmac3.addTextChangedListener(tw);
		edtmac3.setSingleLine(true);
		
		edtmac4 = (EditText)findViewById(R.id.edtmac4);
		edtmac4.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtmac4.addTextChangedListener(tw);
		edtmac4.setSingleLine(true);

		edtmac5 = (EditText)findViewById(R.id.edtmac5);
		edtmac5.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtmac5.addTextChangedListener(tw);
		edtmac5.setSingleLine(true);
		
		edtmac6 = (EditText)findViewById(R.id.edtmac6);
		edtmac6.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtmac6.addTextChangedListener(tw);
		edtmac6.setSingleLine(true);
		
	}
 	
 	public void initValues()
	{	
		pLog.i(Cfg.LogTag, "[ManualBinding] initValues");
		// Must run after findViews, because test-drive mode writes the demo notice into LL.
		INSTANCE = this;
		resources = getResources();		
        context = this;
        newDevNum =	0;
        pLib.init(context);
        // Test-drive mode is on only when the stored value equals "1"; the Apply and Auto Find
        // handlers both check this flag.
        TestDriveMode = pLib.get("isTestDrive", "1").equals("1");
        APPsessionId = null;
		// The session id is reloaded from storage each time the screen is created.
		APPsessionId = pDB.get("APPsessionId", "1");
		
		// In test-drive mode the owned list is not loaded and CloudServerURL stays unset.
		if (TestDriveMode) {
			MsgHandle.showDemoOnlyText(context, LL);
		}
		else {
			// The cached list is a JSON array of device objects, parsed into a fresh
			// cSmartGenieList so entries from an earlier visit are dropped.
			String lsAG					= pDB.get("listSmartGenie", "");
	    	cSmartGenieList	 = new ArrayList<ListAGInfoRespPack.ListAGInfo>();   	 	
	    	setCloudServerURL();
			parseAGList(lsAG);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDealKey = true;
		if(keyCode== KeyEvent.KEYCODE_ENTER)   
		{
			pLog.i(Cfg.LogTag, "[KeyEvent] : KEYCODE ENTER ");
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			//=== Back page
			pLog.i(Cfg.LogTag, "[onKeyDown] : Back");
			// The back key starts the list screen and finishes this one just as the Back button
			// does, and then still passes the event to the base class.
			Intent intent = new Intent();
		    intent.setClass(ManualBindingSG.this, AGList_app2.class);
		    startActivity(intent);
		    ManualBindingSG.this.finish();
			isDealKey = super.onKeyDown(keyCode, event);
		} 
		else {
			isDealKey = super.onKeyDown(keyCode, event);
		}
		return isDealKey;
	}
	
	private void ShowAlertDialog(String API ,String Message) {
		String tempTitle, tempContent;
		// While another dialog of this kind is open, the success message is dropped rather than
		// queued.
		if (isShowDialog == false) {		
			isShowDialog = true;
			tempTitle = resources.getString(R.string.str_add_ag_success_title);
			tempContent = Message;
			Display display = getWindowManager().getDefaultDisplay(); 
	   		int width = display.getWidth();
	   		int height = display.getHeight();
	   		// Integer division happens first, so the size rounds down in tenths: a width of 1085
	   		// gives 108 × 8 = 864, and a height of 1920 gives 192 × 3 = 576.
	   		width = width / 10 * 8 ;
	   		height = height / 10 * 3;
	   		// This dialog is held in a local variable, so dimissSPINNER01 leaves it open.
	   		final Dialog newCustomDialog01 = new Dialog(ManualBindingSG.this, R.style.CustomAlertDialog);
	        newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
	        newCustomDialog01.setCancelable(false);
	        Window dialogWindow = newCustomDialog01.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        lp.width = width;
	        lp.height = height; 
	        
	        title_binding 			= (TextView)newCustomDialog01.findViewById(R.id.title1);
	        title_binding.setText(tempTitle);
	        
	        str_1					= (TextView)newCustomDialog01.findViewById(R.id.str_1);
	        str_1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
	        
	        btnCancel				= (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
	        btnOK					= (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);

			txtOK 					= (TextView)newCustomDialog01.findViewById(R.id.txt_yes);
	        
	        str_1.setText(tempContent);
	        txtOK.setText(resources.getString(R.string.str_ok));
	        
	        // The OK button is the only way out because the dialog is not cancelable; it frees the
	        // dialog flag and leaves for the list screen.
	        btnOK.setOnClickListener(new Button.OnClickListener() {
	    		public void onClick(View arg0) {
	    			pLog.e(Cfg.LogTag, "    OK");
	    			isShowDialog = false;
	    			Intent intent = new Intent();
	    		    intent.setClass(ManualBindingSG.this, AGList_app2.class);
	    		    startActivity(intent);
	    		    ManualBindingSG.this.finish();
					newCustomDialog01.cancel();
	    		}
	        });
	        
			newCustomDialog01.show();    	
		}
	}

	/**
	 * Works out which box to leave by checking which one has focus, not by which Editable changed;
	 * the sixth box keeps focus.
	 */
	TextWatcher tw = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Only a length of exactly 2 moves focus, so pasting three or more characters into a
			// box leaves focus where it is.
			if(s.toString().length()==2) {//change focus
				if(edtmac1.isFocused())	{
					edtmac1.clearFocus();
					edtmac2.requestFocus();
				}
				else if(edtmac2.isFocused()){
					edtmac2.clearFocus();
					edtmac3.requestFocus();
					
				}else if(edtmac3.isFocused()){
					edtmac3.clearFocus();
					edtmac4.requestFocus();
					
				}else if(edtmac4.isFocused()){
					edtmac4.clearFocus();
					edtmac5.requestFocus();
					
				}else if(edtmac5.isFocused()){
					edtmac5.clearFocus();
					edtmac6.requestFocus();
					
				}else if(edtmac6.isFocused()){
					
				}

			}
		}
	};
	
	public int parseAGList(String jsonResult){
		 int AGNum = 0;
			try {
				 // If the text is not a JSON array, the exception is caught, 0 is returned and
				 // cSmartGenieList is left as it was.
				 JSONArray jsonObjAGList = new JSONArray(jsonResult);
				 AGNum = jsonObjAGList.length();
				 pLog.i("JSON", "AGList size : " + AGNum );
				 // Items parsed before a malformed element stay in the list, while the returned
				 // count is still the full array length.
				 for (int i=0;i<AGNum;i++){
		             String smartGenieId = null;
					 String smartGenieName = null;
					 int ismartGenieStatusCode = 0;
					 int iuserType = 0;
					 String macAddr = null;
					 int iisALive = 0;
					 String fwVer = null;
		         	 String UDPIP = null;
					 int idevType = 0;
					 boolean bisAtLan = false;
					 String smartGenieInnerIP = null;
					 String ownerId = null;
					 String lat = null;
					 String lng = null;
					 String photoURL = null;
					 int logLevel = 0;
					 
			         JSONObject Obj = (JSONObject)jsonObjAGList.get(i); 
			         
			         // Each key is optional, and a missing key keeps the default set above.
			         // smartGenieId, UDPIP, ownerId, lat, lng and photoURL are never read from the
			         // JSON, so they are always null.
			         if (Obj.has("smartGenieName")) {
			        	 smartGenieName = Obj.getString("smartGenieName");
					 }
					 if (Obj.has("smartGenieStatusCode")) {
						 ismartGenieStatusCode = Obj.getInt("smartGenieStatusCode");
					 }
					 if (Obj.has("userType")) {
						 iuserType = Obj.getInt("userType");
					 }
					 if (Obj.has("macAddr")) {
						 macAddr = Obj.getString("macAddr");
					 }
					 if (Obj.has("isALive")) {
						 iisALive = Obj.getInt("isALive");
					 }
					 if (Obj.has("fwVer")) {
						 fwVer = Obj.getString("fwVer");
					 }
					 if (Obj.has("devType")) {
						 idevType = Obj.getInt("devType");
					 }
					if (Obj.has("isAtLan")) {
						 bisAtLan = Obj.getBoolean("isAtLan");
					}
					if (Obj.has("smartGenieInnerIP")) {
						 smartGenieInnerIP = Obj.getString("smartGenieInnerIP");
					}
					if (Obj.has("logLevel")) {
						 logLevel = Obj.getInt("logLevel");
					}
					
					// A missing name becomes the default with no MAC suffix; only a name that
					// arrives equal to the default gets the suffix.
					if (smartGenieName == null) {
						smartGenieName = AGDefaultName;
					}
					else {
						// Re-decode the AG name as UTF-8
						String AGNAME;
						try {
							AGNAME = new String(smartGenieName.getBytes("ISO-8859-1"), "UTF-8");
							// ASCII text has the same bytes in both encodings, so "My Home" stays
							// "My Home". With macAddr "A1B2C3D4E5F6", substring(10, 12) gives "F6"
							// and the name becomes "My Home F6". This needs a non-null macAddr of
							// at least 12 characters.
							if (AGNAME.equals(AGDefaultName)) {
								AGNAME = AGNAME + " " + macAddr.substring(10, 12); 
							}
						} catch (UnsupportedEncodingException e) {
							pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
							// If the charset is unavailable, the MAC itself is used as the display
							// name.
							AGNAME = macAddr;
						}
						
						smartGenieName = AGNAME;
					}
							
					 pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
					 pLog.i(Cfg.LogTag, " macAddr    : " + macAddr);
					 pLog.i(Cfg.LogTag, " Name       : " + smartGenieName);
					 pLog.i(Cfg.LogTag, " devType    : " + idevType);
					 pLog.i(Cfg.LogTag, " isALive    : " + iisALive);
					 pLog.i(Cfg.LogTag, " isAtLan    : " + bisAtLan);
					 pLog.i(Cfg.LogTag, " UserType   : " + iuserType);
					 pLog.i(Cfg.LogTag, " UDPIP      : " + UDPIP);
					 pLog.i(Cfg.LogTag, " InnerIP    : " + smartGenieInnerIP);
					 pLog.i(Cfg.LogTag, " FWVer      : " + fwVer);
					 pLog.i(Cfg.LogTag, " logLevel   : " + logLevel);
			          ListAGInfoRespPack.ListAGInfo AGInfo = new ListAGInfoRespPack.ListAGInfo(smartGenieId,
			        		  										smartGenieName,
			        		  										ismartGenieStatusCode,
			        		  										iuserType,
			        		  										macAddr,
			        		  										iisALive,
			        		  										fwVer,
			        		  										UDPIP,
			        		  										idevType,
			        		  										bisAtLan,
			        		  										smartGenieInnerIP,
			        		  										ownerId,
			        		  										lat,
			        		  										lng,
			        		  										photoURL,
			        		  										logLevel);
			          // Appends to the static list, so callers that want a fresh list must replace
			          // it first, as initValues does.
			          cSmartGenieList.add(AGInfo);
				}
				
			} catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
			}
			// Returns the number of array elements, not the number of entries actually added.
			return AGNum;
		}
		
		/**
		 * Linear scan with exact, case-sensitive string equality against each cached macAddr; the
		 * loop stops at the first match.
		 */
		public static boolean isAGowned(List<ListAGInfoRespPack.ListAGInfo> cSmartGenieList , String AGMac ) {
			boolean res = false;
			for (int i = 0 ; i < cSmartGenieList.size() ; i ++)
			{
				ListAGInfoRespPack.ListAGInfo SG = cSmartGenieList.get(i);
				if (AGMac.equals(SG.macAddr)) {
					pLog.i(Cfg.LogTag, "[ManualBinding] the AG owned !! ");
					// A match also removes the MAC from the receiving service's store.
					RecvBroadcastService8985.removeMAC(AGMac);
					res = true;
					break;
				}
			}
			return res; 
		}
		
		private void bindingAGDialog(String mac) {
   			// While another dialog is open, the found MAC is dropped; that device can only be
   			// offered again through a later report.
   			if (isShowDialog == false) {
   				isShowDialog = true;
   				pLog.e(Cfg.LogTag, "[Binding AG Dialog] : " + mac);
   				final String tempAG = mac;
       			Display display = getWindowManager().getDefaultDisplay(); 
   				int width = display.getWidth();
   				int height = display.getHeight();
   				// Example: a 1080×1920 display gives 108 × 9 = 972 by 192 × 5 = 960.
   				width = width / 10 * 9 ;
   				height = height / 10 * 5;
   				bindingAGDialog = new Dialog(ManualBindingSG.this, R.style.CustomAlertDialog);
   				bindingAGDialog.setContentView(R.layout.binding_dev_dialog_app2);
   				bindingAGDialog.setCancelable(false);
   				Window dialogWindow = bindingAGDialog.getWindow();
   				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
   				lp.width = width;
   				lp.height = height; 

   				title_binding 			= (TextView)bindingAGDialog.findViewById(R.id.title1);
   				title_binding.setText(resources.getString(R.string.title_binding2));
   				
   			 	str_1					= (TextView)bindingAGDialog.findViewById(R.id.str_1);
   			 	str_1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		 		strMAC 					= (TextView)bindingAGDialog.findViewById(R.id.str_mac);	
		 		strMAC.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		 		str_3					= (TextView)bindingAGDialog.findViewById(R.id.str_3);
		 		str_3.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		 		
		 		btnCancel				= (LinearLayout) bindingAGDialog.findViewById(R.id.ll_no);
		        btnOK					= (LinearLayout) bindingAGDialog.findViewById(R.id.ll_yes);
		        
		        String  tempmac = "MAC : " + tempAG;
		        strMAC.setText(tempmac);
		        
		        // OK frees the dialog flag before calling pairingSG, so the pairing result can
		        // open its own dialog.
		        btnOK.setOnClickListener(new Button.OnClickListener() {
	    		public void onClick(View arg0) {
	    			pLog.e(Cfg.LogTag, "    OK   : " + tempAG);
	    			isShowDialog = false;
	    			bindingAGDialog.cancel();
	    			pairingSG(tempAG);
	    		}
	        });
		        
			    // Cancel only closes the dialog; newDevNum has already counted the device, so the
			    // scan will not report that none were found.
			    btnCancel.setOnClickListener(new Button.OnClickListener() {
		    		public void onClick(View arg0) {
		    			pLog.e(Cfg.LogTag, "    Cancel : " + tempAG);
		    			isShowDialog = false;
		    			bindingAGDialog.cancel();
		    		}
		    });
		        
			        
			bindingAGDialog.show();	
   		} 
		}
		
		
		
		/***** BroadcastReceiver - START *****/
		@Override 
		public void onStart() {
			pLog.i(Cfg.LogTag, "[onStart]");
			super.onStart();
			// A new receiver is built on every onStart and dropped in onStop, so it only handles
			// intents while the screen is visible.
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					pLog.e(Cfg.LogTag, "[ManualBinding] : onReceive : " + intent.getAction().toString());
			    	
			    	if (intent != null)
			    	{
			    		// = Receive from Broadcast Service
			    		if (intent.getAction().equals("UIC.AGMainPage_app2.chkAGisOrphan")) {
			    			String IP = intent.getStringExtra("IP");
			    			String MAC = intent.getStringExtra("MAC");
			    			String AGTYPE = intent.getStringExtra("AGTYPE");
			    			pLog.e("ManualBinding", "Recv AG : [ " + IP + " ][ " + AGTYPE + " ] MAC = " + MAC);
			    			// The received MAC is compared as it arrives, before it is upper-cased
			    			// for the server request.
			    			boolean res = isAGowned(cSmartGenieList , MAC);
			    			if (res == false ) {
			    				// Upper-cased so the ownership request path matches the form used
			    				// for manual pairing.
			    				String mac = MAC.toUpperCase();
			    				chkAGisOrphan(mac);
			    				// Blocks this thread for 500 ms after each ownership request,
			    				// which spaces out requests when several MACs arrive close
			    				// together.
			    				SystemClock.sleep(500);
			    			}
			    		}
			    		else if (intent.getAction().equals("UIC.ManualBinding.NoNewDev")) {
			    			// Sent by run() when a scan ends with newDevNum at zero.
			    			app2DialogMsg( null , 0 , resources.getString(R.string.str_no_new_ag_found)  , resources.getString(R.string.str_no_new_ag_found_content));
			    		}
			    		else if (intent.getAction().equals(resources.getString(R.string.adm_intent_msg_action)))
			    		{
			    			pLog.e(Cfg.LogTag, "    --- ADM MESSAGE --- ");
			    			String From = intent.getStringExtra("from");
			    			String MSG = intent.getStringExtra("message");
			    			pLog.e(Cfg.LogTag, "    --- From : " + From);
			    			pLog.e(Cfg.LogTag, "    --- MSG  : " + MSG);
			    		}
			    	}       
				}
			};
			// The two UIC actions cover device reports and the end of a scan; the third action and
			// the category come from string resources.
			IntentFilter filterSend = new IntentFilter();
			filterSend.addAction("UIC.AGMainPage_app2.chkAGisOrphan");
			filterSend.addAction("UIC.ManualBinding.NoNewDev");
			filterSend.addAction(resources.getString(R.string.adm_intent_msg_action));
			filterSend.addCategory(resources.getString(R.string.adm_intent_msg_category));
			
		    // Registered in onStart and unregistered in onStop, which keeps the two calls paired
		    // across the visible lifetime.
		    registerReceiver(mBroadcastReceiver, filterSend);
		    pLog.i("TAG", " @@@@@ [ registerReceiver ] ");
		    
		  }  
		  
		  
		  @Override
		  protected void onStop() {
			  pLog.i(Cfg.LogTag,"[onStop] ");
		    // Unregisters the same receiver instance created in onStart.
		    unregisterReceiver(mBroadcastReceiver);
		    super.onStop();  
		  }  
		  /***** BroadcastReceiver - END *****/
		  
		@Override
		public void SPINNER01(String Title, String Message) {
			
			final String tempTitle = Title;
			final String tempContent = Message;
			
			Display display = getWindowManager().getDefaultDisplay(); 
	   		int width = display.getWidth();
	   		int height = display.getHeight();
	   		// Half the display width and a fifth of its height: 1080×1920 gives 540 by 384.
	   		width = width / 10 * 5 ;
	   		height = height / 10 * 2;
	   		// Assigned to the field so dimissSPINNER01 can find and close this spinner later.
	   		newCustomDialog01 = new Dialog(ManualBindingSG.this, R.style.CustomAlertDialog);
	        newCustomDialog01.setContentView(R.layout.spinner01);
	        newCustomDialog01.setCancelable(false);
	        Window dialogWindow = newCustomDialog01.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        lp.width = width;
	        lp.height = height; 
	        
	        TextView title 			= (TextView)newCustomDialog01.findViewById(R.id.title1);
	        title.setText(tempTitle);
	        title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

	        ProgressBar bar = (ProgressBar) newCustomDialog01.findViewById(R.id.pbar1);
	        TextView msg 			= (TextView)newCustomDialog01.findViewById(R.id.str_1);
		    msg.setText(tempContent);
	        msg.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

	        newCustomDialog01.show();
	        
		}
		
		@Override
		public void dimissSPINNER01() {
			// Closes the spinner dialog if it is showing, and clears the field so a second call
			// does nothing.
			if(newCustomDialog01 != null && newCustomDialog01.isShowing()) { 
				newCustomDialog01.dismiss(); 
				newCustomDialog01 = null; 
			}
		}
		
		
}
