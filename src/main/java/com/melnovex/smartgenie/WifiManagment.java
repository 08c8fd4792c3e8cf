/*
 * Android screen that lists the Wi‑Fi access points a device reports over HTTP and asks it to join
 * the one the user picks; in test‑drive mode it shows a fixed demo list and makes no requests from
 * its click handlers. onCreate builds the views, chooses an adapter by mode and opens a notice
 * dialog, and dismissing that notice starts the first list fetch. Requests go out through conn and
 * come back in getJsonResult, which routes on the API name. A tapped row fills the static AP
 * fields that setParam reads, then either opens a password dialog or sends the connect request
 * directly. After a successful connect the screen waits UIRefreshDelay and fetches the list again;
 * a broadcast receiver held between onStart and onStop also refetches on a timeout action.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.FloatingActionButton;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack_AG;
import com.utils.resp.ListAPInfoRespPack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WifiManagment extends UicBaseActivity {
	/**
	 * Set to the current activity in initValues; being static, other code can reach the screen
	 * through it.
	 */
	public static WifiManagment INSTANCE;
	String ScreenLabel = "MainActivity";
	
	String STtitle,AGIP;
	/**
	 * Static because the static setParam reads these three fields to build request bodies;
	 * initValues and each live row tap reset them to null, so a connect request must only go out
	 * after they are filled.
	 */
	private static String APselect;
	private static String APpassword;
	private static String AuthType;
	String MSG;
	/**
	 * Replaced by the response list on each fetch, and adapter_app2.list is pointed at the same
	 * object, so clearing it also empties the shown rows.
	 */
	List<ListAPInfoRespPack.ListAPInfo> cAPList;
	List<ListAPInfoRespPack.ListAPInfo> tempAPList;
	
	/**
	 * Milliseconds to keep the wait spinner up after a successful connect before refetching; 5000
	 * gives 5 seconds.
	 */
	int UIRefreshDelay = 5000;
	/**
	 * True when pDB returns "1" for isTestDrive; it selects the demo adapter, and the click and
	 * dialog handlers then skip their fetch and connect calls.
	 */
	boolean TestDriveMode ;

	/**
	 * Demo AP names from a string array, loaded only in test‑drive mode.
	 */
	CharSequence[] ListArray;

	LinearLayout LL;
	TextView title1;
	LinearLayout btnBack;
	ListView STListView;
	ImageView btnRefreshAPList;
	
	private BroadcastReceiver mBroadcastReceiver ;
	
	private WifiManagment_adapter_app2 adapter_app2 ;

	private WifiManagment_adapter_testdrive_app2 adapter_testdrive_app2 ;

	Bundle bundle;

	ProgressDialog progressDialog;
	private AlertDialog alertDialog;

	Context context;
	Resources resources;
	
	private EditText txtPassword;
	private Dialog dialogWifiLogin;
	
	/**
	 * Row remembered when the login dialog opens, so the Connect handler can mark that demo row in
	 * test‑drive mode.
	 */
	private int iClickPosition;
	private EditText edtPassword ;
	private Dialog dialogNotice;
	FloatingActionButton fabBtnRefresh;
	/**
	 * Allows only one notice or login dialog at a time: set when one opens and cleared by its
	 * buttons; setCancelable(false) keeps the back key from closing a dialog while the flag stays
	 * set.
	 */
	boolean isShowDialog ;
	
	boolean isTimeOut ;
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here runs its reset, so a new non‑default font scale is undone
		// before the superclass handles the change.
		if (newConfig.fontScale != 1) {
			getResources();
		}
        super.onConfigurationChanged(newConfig);
    }

    // Always reset the font scale to the default, ignoring the system setting
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifimanagment_app2);
		
		pLog.w(Cfg.LogTag, "Activity onCreate : WifiManagment");
		
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		// Order matters: initValues writes title1, so the views must exist first, and it creates
		// the adapter that fillData then attaches.
		findViews();

		initValues();

		fillData();
		
		String pTitle = resources.getString(R.string.str_info);
		String pMSG = resources.getString(R.string.msg_set_connection_notice);
		// The notice's OK button triggers the first list fetch in live mode, so no AP request is
		// made until the user dismisses it.
		dialogShowNotice_app2(pTitle, pMSG);

		btnBack.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {

		    	pLog.i(Cfg.LogTag, " -> Back");
		    	
		    	
		    	// Goes explicitly to AGMainPage_app2 and finishes, instead of returning through
		    	// the back stack.
		    	Intent nextPage = new Intent();
				nextPage.setClass(WifiManagment.this, AGMainPage_app2.class);
				startActivity(nextPage);
		        finish();
			}
		});

		STListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adpView, View view, int position, long id) {
		    	
		    	
		    	// In live mode the row position indexes cAPList directly, which is the same list
		    	// the adapter shows.
		    	if( !TestDriveMode ){		
		    		pLog.i(Cfg.LogTag, "[WifiManagment] Line : [" + id + "] "+cAPList.get(position).SSID);
		    		APselect = null;
		    		APpassword = null;
		    		AuthType = null;
		    		APselect = cAPList.get(position).SSID;
		    		AuthType = cAPList.get(position).authType;
		    		// Secured APs ask for a password first; open ones send the connect request at
		    		// once with an empty password.
		    		if(cAPList.get(position).isSecurity){
		    			clickBtnWifiLoginDialog_app2(position,APselect);
		    		} else {
		    			APpassword = "" ;
		    			setConnection_v2();
		    		}
		    	} else {	    		
		    		pLog.i(Cfg.LogTag, "[WifiManagment] Line : [" + id + "] "+ListArray[(int) id]);
		    		// Locked demo rows open the login dialog; any other row is marked as selected,
		    		// and setting the adapter again redraws the rows.
		    		if (adapter_testdrive_app2.getLockStatus(position)) {
		    			clickBtnWifiLoginDialog_app2(position, adpView.getItemAtPosition(position).toString());
		    		} else {	    			
		    			adapter_testdrive_app2.setClickPosition(position);
		    			STListView.setAdapter(adapter_testdrive_app2);
		    		}
		    	}
		    }
		});
		
		fabBtnRefresh.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View arg0) {
		    	pLog.i(Cfg.LogTag, "[WifiManagment] btnOnClick : Refresh");
		    	// Empties the shown list before refetching so stale rows disappear; in test‑drive
		    	// mode the button does nothing.
		    	if( !TestDriveMode ){	
		    		if( cAPList != null ){
		    			clearList(cAPList);
		    		}
		    		adapter_app2.list = cAPList ;
		    		adapter_app2.notifyDataSetChanged();
		    		getAPList_Connection();
		    	}
			}
		});
	}

	/**
	 * Sends a GET with no parameters, since setParam adds nothing for this API; the reply reaches
	 * getJsonResult tagged with the same API string.
	 */
	private void getAPList_Connection() {
		
		pLog.i(Cfg.LogTag, "[WifiManagment] getAPList_Connection ");
		
		String API = Cfg.api_getAPList_Connection;
		
		String URI = HttpParams.setHttpParams(API);
		
		List<NameValuePair> listParams = setParam(API);
		
		conn(URI, listParams, API, Cfg.GET, true);
	}

	private void setConnection() {
		
		pLog.i(Cfg.LogTag, "[WifiManagment] setConnection ");
		
		String API = Cfg.api_setConnection;
		
		String URI = HttpParams.setHttpParams(API);
		
		List<NameValuePair> listParams = setParam(API);
		
		conn(URI, listParams, API, Cfg.POST, true);
	}

	/**
	 * Sends the selection as a single JSON form value; if the reply is exactly "Json parse error",
	 * getJsonResult retries through setConnection.
	 */
	private void setConnection_v2() {
		
		pLog.i(Cfg.LogTag, "[WifiManagment] setConnection v2");
		
		String API = Cfg.api_setConnection_v2;
		
		String URI = HttpParams.setHttpParams(API);
		
		List<NameValuePair> listParams = setParam(API);
		
		conn(URI, listParams, API, Cfg.POST_JSON, true);
	}
	
	/**
	 * Example: APselect "Home", APpassword "abc" and AuthType "T" give three form pairs for the
	 * old API, or one pair JSON={"connection":{"newAP":"Home","password":"abc","authType":"T"}}
	 * for v2. An unknown API name gives an empty list. org.json's put with a null value removes
	 * the key, so a null field is left out of the JSON.
	 */
	private static List<NameValuePair> setParam(String API) {
		
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		
				if( API.equals(Cfg.api_getAPList_Connection) ){
					
				} else if (API.equals(Cfg.api_setConnection)) {
					listParams.add(new BasicNameValuePair("newAP", APselect));
					listParams.add(new BasicNameValuePair("password", APpassword));
					listParams.add(new BasicNameValuePair("authType", AuthType));
				}else if( API.equals(Cfg.api_setConnection_v2) ){
					try {
						JSONObject JsonOBJ = new JSONObject();
	
						JSONObject JsonData = new JSONObject();
	
						JsonData.put("newAP", APselect);
						JsonData.put("password", APpassword);
						JsonData.put("authType", AuthType);
						JsonOBJ.put("connection", JsonData);

						String Data = JsonOBJ.toString();
						listParams.add(new BasicNameValuePair("JSON", Data));							
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		return listParams;
	}
	
	/**
	 * Disables the button and re‑enables it after delay milliseconds; new Handler() binds to the
	 * calling thread's Looper, so this must run on the UI thread.
	 */
	public void lockRefreshButton(int delay) {

		pLog.i(Cfg.LogTag, "[WifiManagment] [lock] Refresh Button ");
		
		btnRefreshAPList.setEnabled(false);

		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				btnRefreshAPList.setEnabled(true);
				
				pLog.i(Cfg.LogTag, "[WifiManagment] [unlock] Refresh Button ");
				
			}
		}, delay);
	}
	
	@Override
	public void getJsonResult(String jsonResult, String API) {
		
		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);
		
		// A null result is only logged, so the screen keeps whatever it showed.
		if (jsonResult == null) {
			
			pLog.i("JSON", "***** SERVER ERROR *****");
			

		} else if (API.equals(Cfg.api_getAPList_Connection)) {
			
			ListAPInfoRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult,
					ListAPInfoRespPack.class);
			
			pLog.i("JSON", "code        : " + jsonReturnRespPack.code);
			
			// Code 1 means success; anything else shows an error dialog.
			if( jsonReturnRespPack.code == 1 ){

				pLog.i("JSON", "APList Size : " + jsonReturnRespPack.APList.size());
				
				if( cAPList != null ){	
					pLog.i(Cfg.LogTag, "[WifiManagment] --- clearList ---");
					clearList(cAPList);
				}
				
				if( tempAPList != null ){
					pLog.i(Cfg.LogTag, "[WifiManagment] --- clearList ---");
					clearList(tempAPList);
				}

				cAPList = jsonReturnRespPack.APList;

				for(int i=0 ; i < cAPList.size() ; i++){
					
					// SSIDs arrive as Latin-1 decoded bytes; re-decode them as UTF-8
					try {
						// Example: UTF‑8 "é" is the bytes C3 A9, which arrive as the two Latin‑1
						// characters "Ã©"; turning them back into bytes and decoding as UTF‑8
						// restores "é".
						cAPList.get(i).SSID = new String(cAPList.get(i).SSID.getBytes("ISO-8859-1"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
					}
					
					pLog.i(Cfg.LogTag, "[WifiManagment] --- [ "+i+" ] ---");
					pLog.i(Cfg.LogTag, "[WifiManagment] SSID           : "+cAPList.get(i).SSID);
					pLog.i(Cfg.LogTag, "[WifiManagment] isSecurity     : "+cAPList.get(i).isSecurity);
					pLog.i(Cfg.LogTag, "[WifiManagment] signalStrength : "+cAPList.get(i).signalStrength);
					pLog.i(Cfg.LogTag, "[WifiManagment] set            : "+cAPList.get(i).Set);
					pLog.i(Cfg.LogTag, "[WifiManagment] AuthTYPE       : "+cAPList.get(i).authType);
				}
				
				pLog.i(Cfg.LogTag, "[PSList] --- refreshList ---");
				// The adapter must be pointed at the new object because cAPList was just replaced,
				// not refilled.
				adapter_app2.list = cAPList ;
				adapter_app2.notifyDataSetChanged();
				
			} else {
				
				MSG = "Error";
				dialogMsg(Cfg.api_getAPList_Connection, jsonReturnRespPack.code, "Error", MSG);
			}

		} else if (API.equals(Cfg.api_setConnection)) {

			JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult,
					JsonReturnRespPack_AG.class);
			
			pLog.i("JSON", "code : " + jsonReturnRespPack.code);
			
			// Shows a wait spinner, then after UIRefreshDelay closes it and refetches, so the list
			// reflects the new connection.
			if( jsonReturnRespPack.code == 1 ){
				
					String pTitle = resources.getString(R.string.msg_please_wait);
					String pMSG = "";
					SPINNER01(pMSG, pTitle);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							dimissSPINNER01();
							getAPList_Connection();
						}
					}, UIRefreshDelay);
			} else {
				MSG = "Error";
				dialogMsg(MSG , resources.getString(R.string.msg_set_connection_fail));
			}
			
		} else if (API.equals(Cfg.api_setConnection_v2)) {
			
			// Fall back to the old form-encoded API when the JSON one is not understood
			if( jsonResult.equals("Json parse error")){
				// Only an exact match triggers the fallback; any other non‑JSON reply ends in the
				// JSONException branch below.
				setConnection();
			}else{
				try {
					// org.json's getString converts a numeric code to text, so both 1 and "1"
					// match; a missing "code" key throws and shows the parse error dialog.
					String Code = new JSONObject(jsonResult).getString("code");
					pLog.i("JSON", "Code : " + Code);
					if (Code.equals("1")) {
						String pTitle = resources.getString(R.string.msg_please_wait);
						String pMSG = "";
						SPINNER01(pMSG, pTitle);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dimissSPINNER01();
								getAPList_Connection();
							}
						}, UIRefreshDelay);
					}else{
						MSG = "Error";
						dialogMsg(MSG , resources.getString(R.string.msg_set_connection_fail));
					}

					
				} catch (JSONException e) {
					pLog.i("JSON", "Json parse error");
					MSG = "Error";
					dialogMsg(MSG , "Json parse error");
				}
			}
		}

	}

	/**
	 * Empties the list in place and redraws adapter_app2, which exists only in live mode; an empty
	 * list is left alone and triggers no redraw.
	 */
	public void clearList(List<ListAPInfoRespPack.ListAPInfo> list){
		pLog.i(Cfg.LogTag, "[WifiManagment] clearList");
		int size = list.size();
		if (size > 0) {
			list.removeAll(list);
			adapter_app2.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		switch (KeyCode) {
			case KeyEvent.KEYCODE_BACK:
				pLog.i(Cfg.LogTag, "[WifiManagment] [onKeyDown] : Back");
				Intent nextPage = new Intent();
				nextPage.setClass(WifiManagment.this, AGMainPage_app2.class);
				startActivity(nextPage);
				finish();
				// After starting the main page and finishing, the key event still goes to the
				// superclass.
				return super.onKeyDown(KeyCode, Event);
			default:
				return super.onKeyDown(KeyCode, Event);

		}		
	}

	private void findViews() {

		LL = (LinearLayout) findViewById(R.id.llwifimang);
		
		title1 = (TextView) findViewById(R.id.title1);
		STListView = (ListView) findViewById(R.id.st_listview);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		// The refresh button is built in code, not from the layout, and placed bottom‑right with
		// 16‑unit margins.
		fabBtnRefresh = new FloatingActionButton.Builder(this)
			.withDrawable(getResources().getDrawable(R.drawable.btn_refresh))
			.withButtonColor(getResources().getColor(R.color.app2_green01))
			.withGravity(Gravity.BOTTOM | Gravity.RIGHT)
			.withMargins(0, 0, 16, 16)
			.create();
	}

	public void initValues() {
		
		INSTANCE = this ;
		
		resources = getResources();
		context = this;
		
		pLib.init(context);
		
		isShowDialog = false ;
		
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
	
		STtitle = pDB.get("STtitle", "1");
		title1.setText(STtitle);
		
		AGIP = pDB.get("AGIP", "1");
		// Also copied into the static Cfg.AGIP, which other code can read.
		Cfg.AGIP = AGIP;
		
		LL = (LinearLayout) findViewById(R.id.llwifimang);

		// Only one adapter is created, matching the mode; the other stays null, so live‑only paths
		// such as clearList and the refresh handler must not run in test‑drive mode.
		if( TestDriveMode ) {
			
			ListArray = getResources().getStringArray(R.array.demo_wifi_ap);
			adapter_testdrive_app2 = new WifiManagment_adapter_testdrive_app2(this, ListArray);
			
		} else {
			
			cAPList = new ArrayList<ListAPInfoRespPack.ListAPInfo>() ;
			adapter_app2 = new WifiManagment_adapter_app2(this, cAPList);		
		}

		if( TestDriveMode ) {
			
			MsgHandle.showDemoOnlyText(context, LL);
		}
		
		APselect = null;
		APpassword = null;
		AuthType = null;
	}

	void fillData() {
		pLog.i(Cfg.LogTag, "[WifiManagment] fillData ......");
		if( TestDriveMode ) {
			
			STListView.setAdapter(adapter_testdrive_app2);
			
		} else {
			
			STListView.setAdapter(adapter_app2);
		}
	}

	/**
	 * Replaces only spaces: "my ap" becomes "my%20ap"; every other character is kept.
	 */
	public static String encodedurl(String text) {
		return text.replace(" ", "%20");
	}
	
	@Override
    public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
        super.onStart();
        
        // A new receiver is created on each start and unregistered in onStop; on the timeout
        // action it refetches the list unless the activity is finishing.
        mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				pLog.e(Cfg.LogTag, "[WifiManagment] : "+"onReceive !!!! ");
				
				if(intent.getAction().equals("UIC.WifiManagment.TimeOut_setConnection")){		
							pLog.i(Cfg.LogTag, "[WifiManagment] : "+"setConnection TimeOut");
							  if (!isFinishing()) {
				                	getAPList_Connection();
				              } else {
				            	  pLog.e(Cfg.LogTag, "WifiManagment isFinishing !!");
				              }
				}
			    }
            };
            
        	 IntentFilter filterSend = new IntentFilter();
             filterSend.addAction("UIC.WifiManagment.TimeOut_setConnection");

             
      	registerReceiver(mBroadcastReceiver, filterSend);
      	pLog.e(Cfg.LogTag, "[WifiManagment] : "+"registerReceiver !!!! ");
    }
	
	
	@Override
    protected void onStop() {
		pLog.i(Cfg.LogTag, "[onStop] ");
		 super.onStop();
		 // The try block keeps a failed unregister from crashing the stop.
		 try{
			 unregisterReceiver(mBroadcastReceiver);
		    }catch(Exception e){
		    	pLog.e(Cfg.LogTag, "[IRCmain_app2] Exception : "+e.getMessage());
		    }
	}
	
	
	/**
	 * Both buttons only close the dialog.
	 */
	private void dialog(String strTitle, String strMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(strTitle);
		builder.setMessage(strMsg);
		builder.setCancelable(true);

		builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Not cancelable, so only OK closes it; alertDialog keeps the latest one shown.
	 */
	private void dialogMsg(final String strTitle, final String strMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(strTitle);
		builder.setMessage(strMsg);
		builder.setCancelable(false);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		alertDialog = builder.create();
		alertDialog.show();
		
	}

	/**
	 * The AlertDialog form of the notice; its OK starts the list fetch in live mode.
	 */
	private void dialogShowNotice(String strTitle, String strMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(strTitle);
		builder.setMessage(strMsg);
		builder.setCancelable(false);

		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if( !TestDriveMode ) {	
					getAPList_Connection();
				}
			}
		});

		alertDialog = builder.create();
		alertDialog.show();
	}

	private void dialogShowNotice_app2(String strTitle, String strMsg) {

		if (!isShowDialog) {
			isShowDialog = true;
			

			Display display = getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			int width = display.getWidth(); 
			int height = display.getHeight(); 

			dialogNotice = new Dialog(this, R.style.WifiLoginDialog); 
			dialogNotice.setContentView(R.layout.app2_dialog_01);
			
			final Window dialogWindow = dialogNotice.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Width is 6/7 of the screen in integer math: 1080 px gives 6480/7 = 925.
			lp.width = width*6/7;

			dialogNotice.setContentView(R.layout.app2_dialog_01);
			
			dialogNotice.setCancelable(false);
			
			TextView lblTitle = (TextView) dialogNotice.findViewById(R.id.title);
			lblTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			lblTitle.setText(strTitle);

			TextView lblContent = (TextView) dialogNotice.findViewById(R.id.content);
			lblContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			lblContent.setText(strMsg);

			
			Button btnOK = (Button) dialogNotice.findViewById(R.id.btn_ok);
			btnOK.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isShowDialog = false;
					dialogNotice.cancel();
					// The first list fetch in live mode starts here, once the notice is dismissed.
					if (!TestDriveMode) {
						getAPList_Connection();
					}
				}
			});

			dialogNotice.show();
		}
	}
	
	private void clickBtnWifiLoginDialog(int position, String AP){
		
		if (!isShowDialog) {
			
			isShowDialog = true;
			
			iClickPosition = position;
			

			Display display = getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			int width = display.getWidth(); 
			int height = display.getHeight(); 

			dialogWifiLogin = new Dialog(this, R.style.WifiLoginDialog); 
			dialogWifiLogin.setContentView(R.layout.wifi_login_dialog);
			
			String strTitle = AP;
			LinearLayout ll = (LinearLayout) dialogWifiLogin.findViewById(R.id.layout_wifi_login_dialog);
			ll.getLayoutParams().width = 360;

			final Window dialogWindow = dialogWifiLogin.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// 4/5 of the screen width: 1080 px gives 864.
			lp.width = width*4/5;

			dialogWifiLogin.setContentView(R.layout.wifi_login_dialog);
			
			dialogWifiLogin.setCancelable(false);
			
			Button btnWifiLoginDialogConnect = (Button) dialogWifiLogin.findViewById(R.id.btn_wifi_login_dialog_connect);
			Button btnWifiLoginDialogCancel = (Button) dialogWifiLogin.findViewById(R.id.btn_wifi_login_dialog_cancel);
			CheckBox chkWifiLoginShowPassword = (CheckBox) dialogWifiLogin.findViewById(R.id.chk_wifi_login_dialog_show_password);
			txtPassword = (EditText) dialogWifiLogin.findViewById(R.id.txt_wifi_login_dialog_password);
			TextView lblTitle = (TextView) dialogWifiLogin.findViewById(R.id.lbl_wifi_login_dialog_title);
			lblTitle.setText(strTitle);
			
			btnWifiLoginDialogConnect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog closes before the password check, so an empty entry shows a toast
					// and the user must tap the row again.
					isShowDialog = false ;
					dialogWifiLogin.cancel();
					if( !TestDriveMode ){
						if (txtPassword.getText().toString().equals("")) {
							pLib.showToast("Please Entry Password", 2000);
						} else {
							APpassword = txtPassword.getText().toString();
							setConnection_v2();
						}
					}
					
				}
			});
			
			btnWifiLoginDialogCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isShowDialog = false;
					dialogWifiLogin.cancel();
					
				}
			});
			
			chkWifiLoginShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton combtn, boolean isChecked) {
					if(!isChecked){
						txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);						
					}else{
						txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD );
					}
				}});

			dialogWifiLogin.show();
		}

	}

	private void clickBtnWifiLoginDialog_app2(int position, String ApName){
		
		if (!isShowDialog) {
			
			isShowDialog = true;
			
			iClickPosition = position;
			
			Display display = getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			int width = display.getWidth(); 
			int height = display.getHeight(); 

			dialogWifiLogin = new Dialog(this, R.style.WifiLoginDialog); 
			dialogWifiLogin.setContentView(R.layout.wifi_login_dialog_app2);
			
			String strRouterName = ApName;
			LinearLayout ll = (LinearLayout) dialogWifiLogin.findViewById(R.id.layout_wifi_login_dialog);
			ll.getLayoutParams().width = 360;

			final Window dialogWindow = dialogWifiLogin.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// 7/8 of the screen width: 1080 px gives 945.
			lp.width = width*7/8;

			dialogWifiLogin.setContentView(R.layout.wifi_login_dialog_app2);
			
			dialogWifiLogin.setCancelable(false);
			
			TextView strTitle = (TextView) dialogWifiLogin.findViewById(R.id.strtitle);
			
			TextView lblTitle = (TextView) dialogWifiLogin.findViewById(R.id.lbl_wifi_login_dialog_title);
			lblTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			lblTitle.setText(strRouterName);

			TextView strPassword = (TextView) dialogWifiLogin.findViewById(R.id.strpassword);
			strPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			
			edtPassword = (EditText) dialogWifiLogin.findViewById(R.id.txt_wifi_login_dialog_password);
			edtPassword.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

			Button btnWifiLoginDialogConnect = (Button) dialogWifiLogin.findViewById(R.id.btn_wifi_login_dialog_connect);
			btnWifiLoginDialogConnect.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			
			Button btnWifiLoginDialogCancel = (Button) dialogWifiLogin.findViewById(R.id.btn_wifi_login_dialog_cancel);
			btnWifiLoginDialogCancel.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			
			
			btnWifiLoginDialogConnect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					isShowDialog = false ;
					dialogWifiLogin.cancel();
					// In test‑drive mode Connect marks the remembered row and sends nothing.
					if( TestDriveMode ){
						adapter_testdrive_app2.setClickPosition(iClickPosition);
						STListView.setAdapter(adapter_testdrive_app2);
					}else{
						if (edtPassword.getText().toString().equals("")) {
							pLib.showToast("Please Entry Password", 2000);
						} else {
							// Stored in the static field so setParam can send it together with the
							// APselect and AuthType set when the row was tapped.
							APpassword = edtPassword.getText().toString();
							setConnection_v2();
						}
					}
					
				}
			});
			
			btnWifiLoginDialogCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isShowDialog = false;
					dialogWifiLogin.cancel();
				}
			});
			dialogWifiLogin.show();
		}
	}
	
	
	// Percent-encodes every character except ASCII letters and digits
	public static String encode(String url) throws UnsupportedEncodingException {
        StringBuffer StrUrl = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            switch (c) {
            	case '<':
            		StrUrl.append("%3c");
            		break;            	
            	case '>':
            		StrUrl.append("%3e");
            		break;
                case ' ':
                    StrUrl.append("%20");
                    break;
                case '.':
                    StrUrl.append("%2E");
                    break;
                case '/':
                    StrUrl.append("%2F");
                    break;
                case '#':
                    StrUrl.append("%23");
                    break;
                case '%':
                    StrUrl.append("%25");
                    break;
                case '&':
                    StrUrl.append("%26");
                    break;
                case '[':
                    StrUrl.append("%5b");
                    break;
                case '\\':
                    StrUrl.append("%5c");
                    break;
                case ']':
                    StrUrl.append("%5d");
                    break;
                case '^':
                    StrUrl.append("%5e");
                    break;
                case '=':
                    StrUrl.append("%3d");
                    break;
                case '+':
                    StrUrl.append("%2b");
                    break;
                case '{':
                    StrUrl.append("%7b");
                    break;
                case '}':
                    StrUrl.append("%7d");
                    break;
                case '~':
                    StrUrl.append("%7e");
                    break;
                case '\'':
                    StrUrl.append("%27");
                    break;
                default:
                	if (c>= '0' && c<= '9' || c>= 'a' && c<= 'z' || c>= 'A' && c<= 'Z')
                        StrUrl.append(c);
                    else {
                        // Example: "é" becomes the UTF‑8 bytes C3 A9 and is written as "%c3%a9";
                        // the hex is lowercase here, while some fixed cases above, such as "%2E",
                        // use uppercase.
                        byte[] codes = String.valueOf(c).getBytes("UTF-8");
                        for (int j = 0; j < codes.length; j++) {
                            StrUrl.append('%');
                            // OR‑ing with 0x100 forces three hex digits, and substring(1) keeps
                            // the last two, so single‑digit bytes keep their leading zero: newline
                            // 0x0A gives "10a", written as "%0a".
                            StrUrl.append(Integer.toHexString((codes[j] & 0xff) | 0x100).substring(1));
                        }
                	}
                    break;
            }
        }
        return StrUrl.toString();    
    }
}
