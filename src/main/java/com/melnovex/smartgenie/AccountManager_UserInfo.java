/*
 * Shows a form for adding, editing or removing one user account and sends the change to a server.
 * onCreate calls findViews, initValues and fillData in that order, because fillData needs both the
 * views and the values read from pDB under the USERINFO_ keys. The Save and Delete buttons go
 * through AddUser, EditUser or RemoveUser, which build request parameters in setParam and pass
 * them to the inherited conn with an HTTP method. getJsonResult, the base-class callback keyed by
 * the API constant, reads the reply's status code and reports it through dialogMsg. An OK on a
 * dialog titled msg_info returns to AccountManager.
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
import com.py.commonlib.FloatingActionButton;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager_UserInfo extends UicBaseActivity {

	
	/**
	 * Page name passed to SendLog.sendPageLog when the screen is created.
	 */
	String ScreenLabel = "AccountManager_UserInfo";
	
	private JSONObject jobj;
	private JSONArray jarray;
	private JSONObject jinner;
	private EditText txtAccountName,txtAccountEmail,txtAccountCellPhone,txtAccountCountryCode;
	
	private AlertDialog alertDialog;
	private Dialog dialogAccount;
	private FloatingActionButton fabButton;
	private Thread thread = null;
	
	Bundle bundle;
	/**
	 * Set by initValues from pDB; a missing key leaves the literal string "NULL", so with any
	 * ACTION other than "ADD" or "EDIT" the Save button does nothing.
	 */
	private String ACTION,USERTYPE,USERID,NICKNAME,EMAIL,COUNTRYCODE,PHONENUMBER;
	
	LinearLayout LL;
	/**
	 * Static, so every instance of this screen shares it; initValues overwrites it from pDB, and
	 * setParam puts it first in every request.
	 */
	static String APPsessionId;
	/**
	 * True when pDB "isTestDrive" is "1" or the key is absent (default "1"); in that mode Save
	 * shows success without sending a request.
	 */
	boolean TestDriveMode;
	TextView btnSave,title1;
	EditText edtUsrName,edtnickname,edtcountrycode,edtphonenumber;
	Button btnBack, btndeluser;

	TextView strItem1,strItem2,strItem3;
	
	Context context;
	Resources resources;
	/**
	 * Points to the most recently created instance; initValues assigns it.
	 */
	public static AccountManager_UserInfo INSTANCE;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		
		// Calling getResources here runs the font-scale reset below whenever the system font size
		// changes while the screen is open.
		if (newConfig.fontScale != 1) {
			getResources();
		}

		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public Resources getResources() {
		// Pins the font scale at 1 so layouts ignore the system font-size setting: with fontScale
		// 1.3 the check passes, and updateConfiguration applies a fresh default Configuration,
		// which replaces every setting, not only fontScale.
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
		// setContentView must come before findViews, or every findViewById lookup would return
		// null.
		setContentView(R.layout.set_account_user_app2);
		pLog.i(Cfg.LogTag , "Activity onCreate : AccountManager_UserInfo"  );
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		// Order matters: initValues needs LL from findViews for the demo text, and fillData needs
		// ACTION, USERTYPE and resources from initValues.
		findViews();
		initValues();
		fillData();

		// ===============================================================================
		// Button "Save"
		// ===============================================================================
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Add and edit validate the same way: email (edtUsrName) first, then nickname, and
				// only the first empty field gets a warning; the request is sent only when both
				// are filled.
				if(ACTION.equals("ADD")){
					if(TestDriveMode){
						// The msg_info title makes the dialog's OK return to AccountManager, the
						// same as after a real success.
						dialogMsg(resources.getString(R.string.msg_info), resources.getString(R.string.msg_add_success) );
					}else{
						if(edtUsrName.getText().toString().equals("")){
							dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.str_no_email) );
						}else if(edtnickname.getText().toString().equals("")){
							dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.str_no_user_name) );
						}else{
							AddUser();
						}
					}
					
				}else if(ACTION.equals("EDIT")){
					if(TestDriveMode){
						dialogMsg(resources.getString(R.string.msg_info), resources.getString(R.string.msg_edit_success) );
					}else{
						if(edtUsrName.getText().toString().equals("")){
							dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.str_no_email) );
						}else if(edtnickname.getText().toString().equals("")){
							dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.str_no_user_name) );
						}else{
							EditUser();
						}
					}
				}		
				
			}
		});

		// ===============================================================================
		// Button "Delete User"
		// ===============================================================================
		btndeluser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

					// Only asks for confirmation; the Yes button in dialogMsg2 calls RemoveUser.
					dialogMsg2(resources.getString(R.string.str_warning), resources.getString(R.string.msg_remove_user));
			}
		});

		// ===============================================================================
		// Button "Back"
		// ===============================================================================		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				pLog.i(Cfg.LogTag , " -> Back" );
				// Leaves by starting AccountManager and finishing, the same path the hardware back
				// key takes in onKeyDown.
				Intent nextPage = new Intent();
				nextPage.setClass(AccountManager_UserInfo.this, AccountManager.class);
				startActivity(nextPage);
				finish();

			}
		});
		
		
		
	}
	
	// ====================================================================================
	// KeyDown Back Key
	// ====================================================================================
		@Override
		public boolean onKeyDown(int KeyCode, KeyEvent Event) {

			// Back is consumed here and returns true; every other key goes to the superclass and
			// returns its result.
			boolean result = true;

			switch (KeyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Starts AccountManager, then finishes this screen, as the Back button does.
				pLog.i(Cfg.LogTag, "[AccountManager_UserInfo] [onKeyDown] : Back");
				Intent nextPage = new Intent();
				nextPage.setClass(this, AccountManager.class);
				startActivity(nextPage);
				finish();
				break;

			default:
				result = super.onKeyDown(KeyCode, Event);
				break;
			}
			return result;
		}

	// ====================================================================================
	// findViews
	// ====================================================================================

	private void findViews() {
		
		// Each text view gets the same font asset, loaded by a separate createFromAsset call;
		// btnBack keeps the font from its layout.
		LL = (LinearLayout) findViewById(R.id.lluseraccount);
		title1 = (TextView)findViewById(R.id.title1);	
		title1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);		
		btnSave = (TextView)findViewById(R.id.txtsave);
		btnSave.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		strItem1 = (TextView)findViewById(R.id.str_item1);
		strItem1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtUsrName = (EditText)findViewById(R.id.edtUsrName);
		edtUsrName.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		strItem2 = (TextView)findViewById(R.id.str_item2);
		strItem2.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtnickname = (EditText)findViewById(R.id.edtnickname);
		edtnickname.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		strItem3 = (TextView)findViewById(R.id.str_item3);
		strItem3.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtcountrycode = (EditText)findViewById(R.id.edtcountrycode);
		edtcountrycode.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtphonenumber = (EditText)findViewById(R.id.edtphonenumber);
		edtphonenumber.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		btndeluser = (Button)findViewById(R.id.btndeluser);
		btndeluser.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		btnBack = (Button)findViewById(R.id.btnback);

	}
	
	// =================================================================================
	// initValues
	// =================================================================================

	public void initValues() {
		// INSTANCE and context are set before pLib.init and the pDB reads, which use context.
		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init(context);   
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1") ? true:false;
		APPsessionId = null;
		// Default "1" when no session id is stored.
		APPsessionId = pDB.get("APPsessionId", "1");
		ACTION = pDB.get("USERINFO_ACTION", "NULL");
		USERID = pDB.get("USERINFO_USERID", "NULL");
		USERTYPE = pDB.get("USERINFO_USERTYPE", "NULL");
		NICKNAME = pDB.get("USERINFO_NICKNAME", "NULL");
		EMAIL = pDB.get("USERINFO_EMAIL", "NULL");
		COUNTRYCODE = pDB.get("USERINFO_COUNTRYCODE", "NULL");
		PHONENUMBER = pDB.get("USERINFO_PHONENUMBER", "NULL");
		// LL must already be set by findViews, since the demo-only text is shown inside it.
		if(TestDriveMode) {
			MsgHandle.showDemoOnlyText(context, LL);
		}

	}
	
	void fillData(){
		
		pLog.i(Cfg.LogTag , "[AccountManager] fillData ......"  );
		// "ADD": the save label reads str_add, and the delete button is hidden with INVISIBLE, so
		// it keeps its space in the layout.
		if(ACTION.equals("ADD")){
			btnSave.setText(resources.getString(R.string.str_add));
			btndeluser.setVisibility(View.INVISIBLE);
			
		}else if(ACTION.equals("EDIT")){
			// In edit mode the email is shown but locked, because setParam sends it as loginId to
			// identify the account.
			edtUsrName.setText(EMAIL);
			edtUsrName.setEnabled(false);
			edtnickname.setText(NICKNAME);
			edtcountrycode.setText(COUNTRYCODE);
			edtphonenumber.setText(PHONENUMBER);
			
			// USERTYPE "0" disables delete and greys it out; "1" enables it; any other value,
			// including "NULL", leaves the button as the layout set it.
			if(USERTYPE.equals("0")){
				btndeluser.setEnabled(false);
				btndeluser.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_disable));
			}else if(USERTYPE.equals("1")){
				btndeluser.setEnabled(true);
				btndeluser.setBackgroundDrawable(resources.getDrawable(R.drawable.btn03));
			}
				
			
			
		}
		
		
	}
	
	// ================================================================================
	// RemoveUser
	// ================================================================================
		public void RemoveUser() {
			
			// Delete request: sessionId plus a JSON loginId, sent with Cfg.DELETE; the reply
			// reaches getJsonResult under api_RemoveUser.
			String API = Cfg.api_RemoveUser;
			String URI = HttpParams.setHttpParams(API);
			List<NameValuePair> listParams = setParam(API);
			conn(URI, listParams, API, Cfg.DELETE, true);

		}
	// ================================================================================
	// AddUser
	// ================================================================================
		public void AddUser() {
			
			// Create request sent with Cfg.PUT; the reply is handled in getJsonResult under
			// api_AddNewUser.
			String API = Cfg.api_AddNewUser;
			String URI = HttpParams.setHttpParams(API);
			List<NameValuePair> listParams = setParam(API);
			conn(URI, listParams, API, Cfg.PUT, true);

		}
	// ================================================================================
	// EditUser
	// ================================================================================
		public void EditUser() {
			
			// Update request sent with Cfg.POST; the reply is handled in getJsonResult under
			// api_EditUser.
			String API = Cfg.api_EditUser;
			String URI = HttpParams.setHttpParams(API);
			List<NameValuePair> listParams = setParam(API);
			conn(URI, listParams, API, Cfg.POST, true);
			// Only the count is logged: the parameters hold the session id
			pLog.i("JSON", "listParams : " + listParams.size());

		}
	
	
	
	// ================================================================================
	// setParam set parameter(name,value)
	// ================================================================================
					private String[] strAccount;
					/**
					 * Holds the JSON text built for the last remove request.
					 */
					private String removeAccountEmail;
					private String[] strEmail,strCellPhone;
		private List<NameValuePair> setParam(String API) {

			List<NameValuePair> listParams = new ArrayList<NameValuePair>();

			
			if (API.equals(Cfg.api_AddNewUser)) {

				listParams.add(new BasicNameValuePair("sessionId",APPsessionId));
				listParams.add(new BasicNameValuePair("loginId",edtUsrName.getText().toString().toLowerCase().trim()));
				listParams.add(new BasicNameValuePair("nickname",edtnickname.getText().toString()));
							
				// countryCode and cellPhone are sent only when filled, so the server gets no empty
				// values for them; nickname is always sent.
				if (!edtcountrycode.getText().toString().equals("")) {
					listParams.add(new BasicNameValuePair("countryCode", edtcountrycode.getText().toString()));
				}
				if (!edtphonenumber.getText().toString().equals("")) {
					listParams.add(new BasicNameValuePair("cellPhone",	edtphonenumber.getText().toString()));
				}
			}
			else if (API.equals(Cfg.api_EditUser)) {

				listParams.add(new BasicNameValuePair("sessionId",APPsessionId));
				listParams.add(new BasicNameValuePair("loginId",edtUsrName.getText().toString().toLowerCase().trim()));
				listParams.add(new BasicNameValuePair("nickname",edtnickname.getText().toString()));
				if (!edtcountrycode.getText().toString().equals("")) {
					listParams.add(new BasicNameValuePair("countryCode", edtcountrycode.getText().toString()));
				}
				if (!edtphonenumber.getText().toString().equals("")) {
					listParams.add(new BasicNameValuePair("cellPhone",	edtphonenumber.getText().toString()));
				}
			
			
			}else if (API.equals(Cfg.api_RemoveUser)) {

				listParams.add(new BasicNameValuePair("sessionId",APPsessionId));
				removeAccountEmail = "{\"AccountEmail\":[{\"email\":\""
						+ edtUsrName.getText().toString().toLowerCase().trim() + "\"}]}";
				listParams.add(new BasicNameValuePair("loginId", removeAccountEmail));;
			}

			return listParams;
		}
	
	// =========================================================================
	// getJsonResult from GSON
	// =========================================================================

	@Override
	public void getJsonResult(String jsonResult, String API) {

		// Every branch parses the reply as JsonReturnRespPack; a status.code of 1 means success.
		pLog.i("JSON", "Call Back API    : " + API);

		// A null result is only logged; no dialog is shown, so the user gets no message.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

		} else {
			if (API.equals(Cfg.api_AddNewUser)) {
				JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(
						jsonResult, JsonReturnRespPack.class);

				pLog.i("JSON", "code               : "
						+ jsonReturnRespPack.status.code);
				
				// The success dialog uses the msg_info title, so its OK returns to AccountManager;
				// error dialogs are titled "Error (code) " and only close.
				if (jsonReturnRespPack.status.code == 1) {
					dialogMsg(resources.getString(R.string.msg_info),
							resources.getString(R.string.msg_add_success));
				}else {
					dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
							jsonReturnRespPack.status.message);
				} 
				
			}else if (API.equals(Cfg.api_EditUser)) {
				JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(
						jsonResult, JsonReturnRespPack.class);

				pLog.i("JSON", "code               : "
						+ jsonReturnRespPack.status.code);
				
				if (jsonReturnRespPack.status.code == 1) {
					dialogMsg(resources.getString(R.string.msg_info),
							resources.getString(R.string.msg_edit_success));
				}else if (jsonReturnRespPack.status.code == -16012){
					dialogMsg("Error",
							resources.getString(R.string.msg_wrong_phone_number));
				}else {
					dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
							jsonReturnRespPack.status.message);
				}
				
			}else if (API.equals(Cfg.api_RemoveUser)) {
				JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(
						jsonResult, JsonReturnRespPack.class);

				pLog.i("JSON", "code               : "
						+ jsonReturnRespPack.status.code);
				
				// A successful remove also goes back to AccountManager through the msg_info title.
				if (jsonReturnRespPack.status.code == 1) {
					dialogMsg(resources.getString(R.string.msg_info),
							resources.getString(R.string.msg_remove_success));
				}else {
					dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
							jsonReturnRespPack.status.message);
				}
				
			}
		}
		// ===========================================
		// Finish Call back
		// ===========================================
	}
		
	// ===========================================
	// LifeCycle
	// ===========================================

	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag  , "[onStart]"  );
		super.onStart();
	}


	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag , "[onStop] "  );

		super.onStop();
	}
		
	
	// ========================================
	// dialogMsg
	// ========================================
	private Dialog newCustomDialog01;

	/**
	 * Single-button dialog. Its size comes from integer math with the division first: a 1080×1920
	 * display gives 1080/10*8 = 864 wide and 1920/10*3 = 576 high.
	 */
	private void dialogMsg(String strTitle, String strMsg) {

		String tempTitle = strTitle;
		String tempContent = strMsg;
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		width = width /10*8;
		height = height /10*3;
		// Initilize dialog
		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
		// Not cancelable, so back and outside touches don't close it; only OK does.
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;


    	TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
    	title.setText(tempTitle);

		TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		LinearLayout layout = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
		LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
		TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_ok));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag , "    OK" );
				
				// Only dialogs titled with the msg_info string leave the screen; warnings and
				// errors keep the user on the form.
				if (strTitle.equals(resources.getString(R.string.msg_info))){

					Intent nextPage = new Intent();
					nextPage.setClass(AccountManager_UserInfo.this, AccountManager.class);
					startActivity(nextPage);
					finish();
				}
				
				newCustomDialog01.cancel();
			}
		});

		newCustomDialog01.show();
	}

	/**
	 * Two-button variant of dialogMsg. Both buttons follow the same rule: they return to
	 * AccountManager only when the title is msg_info, and otherwise just close. Yes also sends
	 * the request to remove the user.
	 */
	private void dialogMsg2(String strTitle, String strMsg) {
		
		String tempTitle = strTitle;
		String tempContent = strMsg;
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		width = width /10*8;
		height = height /10*3;
		// Initilize dialog
		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        
        TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
    	title.setText(tempTitle);
        
		TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
		LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
		TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
		TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_yes));
		txtCancel.setText(resources.getString(R.string.str_no));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag , "    OK" );
				
				if (strTitle.equals(resources.getString(R.string.msg_info))){
				
					Intent nextPage = new Intent();
					nextPage.setClass(AccountManager_UserInfo.this, AccountManager.class);
					startActivity(nextPage);
					finish();
				}
				
				newCustomDialog01.cancel();
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag , "    OK" );
			
				if (strTitle.equals(resources.getString(R.string.msg_info))){
				
					Intent nextPage = new Intent();
					nextPage.setClass(AccountManager_UserInfo.this, AccountManager.class);
					startActivity(nextPage);
					finish();
				}				
				
				newCustomDialog01.cancel();
				// The dialog is closed first; the server's answer then arrives in getJsonResult,
				// and the result dialog it opens decides whether to return to AccountManager.
				RemoveUser();
			}
		});
		newCustomDialog01.show();		
	}	
	
	/**
	 * Same layout and size as dialogMsg, but OK returns to AccountManager only in test-drive mode,
	 * whatever the title.
	 */
	private void dialogMsg_appII(String strTitle, String strMsg) {
		
		String tempTitle = strTitle;
		String tempContent = strMsg;
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		width = width /10*8;
		height = height /10*3;
		// Initilize dialog
		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        
        
        TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
    	title.setText(tempTitle);
        
		
		TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		LinearLayout layout = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
		LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
		TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_ok));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag , "    OK" );

				// In normal mode OK only closes the dialog.
				if(TestDriveMode){
					Intent intent01 = new Intent();
					intent01.setClass(AccountManager_UserInfo.this, AccountManager.class);
					startActivity(intent01);
					finish();
				}
				
				newCustomDialog01.cancel();
			}
		});

		newCustomDialog01.show();
	}
		

}
