/*
 * Runs the account sign-up screen: it checks the nickname, email and password fields in order,
 * then asks the server either whether an email is free or to register the user. Click handlers set
 * up in onCreate call chkAccountAvailable, or getPhoneInfo followed by RegNewUser. Both build
 * their request through setParam and pass it to conn along with the API name. Replies arrive in
 * getJsonResult, which branches on that name and shows a dialog; confirming a successful
 * registration saves the email and password in pDB and returns to MainActivity. The Email,
 * Password and device-info fields are shared between these steps, so getPhoneInfo must run before
 * setParam reads them.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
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
import com.py.commonlib.pToast;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The form values, dialog views and device details are instance fields so that the click handlers,
 * the server callback and the dialogs can all share them.
 */
public class CreateAccount extends UicBaseActivity { 

	/**
	 * Held statically so the OK listener in ShowNoticeDialog can dismiss the dialog it was built
	 * into.
	 */
	private static AlertDialog alertDialog;
	
	/**
	 * Page name sent with SendLog.sendPageLog in onCreate.
	 */
	String ScreenLabel = "CreateAccount";
	
	/**
	 * Set to the running activity in initValues; because it is static, it points at the most
	 * recently created instance.
	 */
	public static CreateAccount INSTANCE;
	/**
	 * Application context, also set in initValues, and the one given to pLib.init.
	 */
	static Context context;
	/**
	 * Taken from the overridden getResources, so strings come from a configuration whose font
	 * scale has been reset to 1.
	 */
	Resources resources;
	
	LinearLayout LL;
	
	Button btnBack,btnRegister;
	TextView strMAC,txtChkAvailability;
	
	EditText edtnickname;
	EditText edtUsrName;
	EditText edtPSW,edtPSW_confirm;
	TextView txtPWLength;

	/**
	 * Filled by setParam from the form; Email and Password are the values written to pDB once the
	 * success dialog is confirmed.
	 */
	String NickName=null;
	String Email=null;
	String Password=null;
	String Password_confirm=null;

	/** app2 dialog **/
	private Dialog newCustomDialog01;
	/**
	 * Views of the custom result dialog, looked up again each time ShowNoticeDialog_app2 builds
	 * it.
	 */
	TextView str_1,txtOK,title_binding,str_3,txtCancel,title1,title2;
	LinearLayout btnOK,btnCancel;

	
	
	/**
	 * Calls getResources only for its side effect of resetting a changed font scale; the returned
	 * object is ignored before the new configuration is passed on.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reset the font scale to the default when it has changed
		if (newConfig.fontScale != 1)
			getResources();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Any non-default font scale, for example 1.3 from the system settings, is replaced by a
		// default configuration, so the fixed text sizes set in findViews are not enlarged.
		if (res.getConfiguration().fontScale != 1) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			// updateConfiguration changes the shared Resources object, so later calls see
			// fontScale 1 and skip this block.
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run before the listeners below are attached because they use the view
		// fields, and initValues sets resources, which every toast message reads.
		setContentView(R.layout.create_account_app2);
		
		pLog.w(Cfg.LogTag, "Activity onCreate : CreateAccount");
		
		SendLog.sendPageLog(ScreenLabel, "onCreate");
		findViews();
		initValues();
		
		// Checks run top to bottom and stop at the first failure, showing one toast; only input
		// that passes every check reaches the server.
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				String temp1,temp2;
				boolean res;

				if(edtnickname.getText().toString().equals("")){
					pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_no_keyin_usrname), 2000);	
				}else if(edtnickname.getText().toString().length() > Cfg.LengthLimitation){
					// The limit comes from Cfg, and the message appends the numeric limit to the
					// localized text.
					String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
					pToast.showToast(getApplicationContext(), MSG, 2000);					
			    }else if(pLib.checkString(edtnickname.getText().toString()) == true){
			    	
			    	// A true result from pLib.checkString is reported with the symbol-limit
			    	// message; these branches show it through pLib.showToast instead of pToast.
			    	String MSG = resources.getString(R.string.msg_symbol_limit);
			    	pLib.showToast(MSG, 2000);
			    	
				}else if(edtUsrName.getText().toString().equals("")){
					pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_no_keyin_email), 2000);
				}else if(edtUsrName.getText().toString().length() > Cfg.EmailLengthLimitation){
					String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.EmailLengthLimitation;
					pToast.showToast(getApplicationContext(), MSG, 2000);	
			    }else if(pLib.checkString(edtUsrName.getText().toString()) == true){
			    	
			    	String MSG = resources.getString(R.string.msg_symbol_limit);
			    	pLib.showToast(MSG, 2000);	
			    	
				}else if(Linkify.addLinks(edtUsrName.getText(), Linkify.EMAIL_ADDRESSES )==false){
					// Linkify.addLinks returns true when it finds at least one email address in
					// the field's text, so that result serves as the format check; it also adds
					// link spans to the field's text.
					pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_wrong_email_format), 2000);										
				}else if(edtPSW.getText().toString().equals("")){
					pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_no_keyin_psw), 2000);
			    }else if(pLib.checkString(edtPSW.getText().toString()) == true){
			    	
			    	String MSG = resources.getString(R.string.msg_symbol_limit);
			    	pLib.showToast(MSG, 2000);	
			    	
				}else if(edtPSW_confirm.getText().toString().equals("")){
					pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_no_keyin_psw_chk), 2000);
			    }else if(pLib.checkString(edtPSW_confirm.getText().toString()) == true){
			    	
			    	String MSG = resources.getString(R.string.msg_symbol_limit);
			    	pLib.showToast(MSG, 2000);		    	
			    }else{
			    	// The passwords are compared exactly, without trimming, so "abc" and "abc "
			    	// count as different.
			    	temp1 = edtPSW.getText().toString();
			    	temp2 = edtPSW_confirm.getText().toString();
			    	res = temp1.equals(temp2);
			    	if(res==false){
						pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_psw_not_match), 2000);
			    	} else {
						// Both passwords match
					 	
						int PSWlength = edtPSW.getText().toString().length();
						
						// The length counts the raw text of the first password field: 8 to 15
						// characters are accepted, while 7 or 16 show the invalid-length toast.
						if(PSWlength >=8 && PSWlength <= 15){
				   	 		
				   	 		// run getPhoneInfo for call RegNewUser API
							getPhoneInfo();
							// getPhoneInfo runs first so setParam can add the device fields;
							// without it those fields would still be null and would be left out of
							// the request.
							RegNewUser();
				   	 		
				   	 	}else{
				   	 		
			    			pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_psw_len_invalid), 2000);					    		 
					 	
				   	 	}	// end of if
			    	}	// end of if 
			    }	// end of if 
			}	//end of onClick
		});
		
		// Repeats the email checks used by Register and only then queries the server.
		txtChkAvailability.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				 if(edtUsrName.getText().toString().equals("")){
					pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_no_keyin_email), 2000);
				}else if(edtUsrName.getText().toString().length() > Cfg.EmailLengthLimitation){
					String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.EmailLengthLimitation;
					pToast.showToast(getApplicationContext(), MSG, 2000);	
			    }else if(pLib.checkString(edtUsrName.getText().toString()) == true){
			    	
			    	String MSG = resources.getString(R.string.msg_symbol_limit);
			    	pLib.showToast(MSG, 2000);	
			    	
				}else if(Linkify.addLinks(edtUsrName.getText(), Linkify.EMAIL_ADDRESSES )==false){
					pToast.showToast(getApplicationContext(), resources.getString(R.string.msg_wrong_email_format), 2000);										
				}else{
			 		
					chkAccountAvailable();
				}	// end of if 
			}
		});
		
		// Both this button and the hardware back key in onKeyDown explicitly start MainActivity
		// and finish this screen.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, " -> Back");
				Intent nextPage = new Intent();
				nextPage.setClass(CreateAccount.this, MainActivity.class);
				startActivity(nextPage);
				finish();
			}
		});
	}

	/**
	 * Builds the registration request: the URI comes from HttpParams for this API name and the
	 * parameters from setParam. The same API name is passed to conn, and getJsonResult branches on
	 * it; Cfg.PUT and true are the other arguments given here.
	 */
	public void RegNewUser() {
		
		pLog.i(Cfg.LogTag, "[CreateAccount] RegNewUser ");
		
		String API = Cfg.api_RegNewUser;
		
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		
		conn(URI, listParams, API, Cfg.PUT, true);
		
	}

	/**
	 * Same pattern as RegNewUser but with Cfg.GET and false, and setParam sends only loginId.
	 */
	public void chkAccountAvailable() {
		
		pLog.i(Cfg.LogTag, "[CreateAccount] chkAccountAvailable ");
		
		String API = Cfg.api_ChkAccountAvailable;
		
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		
		conn(URI, listParams, API, Cfg.GET, false);
		
	}

	/**
	 * Enter is consumed with just a log line and returns true, Back goes to MainActivity, and all
	 * other keys get the default handling and its result.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		pLog.i(Cfg.LogTag, "[onKeyDown]");
		
		boolean hasPress = true;
		
		if (KeyCode == KeyEvent.KEYCODE_ENTER) { 
			pLog.i(Cfg.LogTag, "[KeyEvent] : KEYCODE ENTER ");	
		} else if (KeyCode == KeyEvent.KEYCODE_BACK) {  //The back key event
			pLog.i(Cfg.LogTag, " -> Back");
			Intent nextPage = new Intent();
			nextPage.setClass(CreateAccount.this, MainActivity.class);
			startActivity(nextPage);
			finish();
			
		} else {
			hasPress = super.onKeyDown(KeyCode, Event);
		} 
		
		return hasPress; 
	} 
		 		
	@Override
	 public void onStart()
	 {
	  pLog.i(Cfg.LogTag, "[onStart]");
	  super.onStart();
	 }
	
	@Override
	protected void onStop() { 
		pLog.i(Cfg.LogTag, "[onStop]");
		super.onStop();
	} 
	
	/**
	 * Reads the form fields at call time and stores them in the shared fields; an API name other
	 * than the two handled here gives an empty list.
	 */
	private List<NameValuePair> setParam(String API){
		
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		
		if(API.equals(Cfg.api_RegNewUser)){
			
			NickName = edtnickname.getText().toString();
			Email = edtUsrName.getText().toString().toLowerCase().trim();
			// The password comes from the confirmation field, trimmed; the click handler has
			// already checked that it equals the first field.
			Password = edtPSW_confirm.getText().toString().trim();
			
			listParams.add(new BasicNameValuePair("loginId", Email));
			listParams.add(new BasicNameValuePair("loginPwd", Password));
			listParams.add(new BasicNameValuePair("nickName", NickName));
			listParams.add(new BasicNameValuePair("loginType", "email"));
			listParams.add(new BasicNameValuePair("email", Email));
			listParams.add(new BasicNameValuePair("deviceOsName", "Android"));
			
			listParams.add(new BasicNameValuePair("appVer", pLib.getAppVersion()));
			
			// Device fields are optional: each is added only when getPhoneInfo left it non-null,
			// so the set of keys sent can vary between devices.
			if(SDKVersion != null){
				listParams.add(new BasicNameValuePair("deviceOsVersion", SDKVersion));
			}
					
			if(mtype != null){
				// The same phone type value is sent under both deviceName and deviceModule.
				listParams.add(new BasicNameValuePair("deviceName", mtype));
				listParams.add(new BasicNameValuePair("deviceModule", mtype));
			}
			
			if(deviceManufacturer != null){
				listParams.add(new BasicNameValuePair("deviceManufacturer", deviceManufacturer));
			}
			
			if(imei != null){
				listParams.add(new BasicNameValuePair("imei", imei));
			}
		
			if(mcc != null){
				listParams.add(new BasicNameValuePair("mcc", mcc));
			}

			if(mnc != null){
				listParams.add(new BasicNameValuePair("mnc", mnc));
			}
				
			if(lac != null){
				listParams.add(new BasicNameValuePair("lac", lac));
			}
			
			if(cellId != null){
				listParams.add(new BasicNameValuePair("cellId", cellId));
			}

		
		} else if(API.equals(Cfg.api_ChkAccountAvailable)){
			
			// Normalized the same way as for registration, so the address checked matches the one
			// that would be registered.
			Email = edtUsrName.getText().toString().toLowerCase().trim();
			
			pLog.i("Email", "Email\t: " + Email);
			
			listParams.add(new BasicNameValuePair("loginId", Email));
		
		}
		return listParams;
		
	}
	
	/**
	 * Device details filled by getPhoneInfo; setParam reads some of them, and the rest are only
	 * logged.
	 */
	String deviceManufacturer = null;
	String SDKVersion = null;
	String mtype = null;
	String lineNumber = null;
	String imei = null;
	String imsi = null;
	String roamingStatus = null;
	String country = null;
	String operator = null;
	String operatorName = null;
	String networkType = null;
	String phoneType = null;
	
	String mcc=null;
	String mnc=null;
	String lac=null;
	String cellId=null;
		
	/**
	 * Refreshes all device fields from pLib on each registration attempt, just before RegNewUser
	 * builds its parameters.
	 */
	public void getPhoneInfo(){
		
		deviceManufacturer = pLib.getPhone_deviceManufacturer(); 
		SDKVersion = String.valueOf(pLib.getPhone_SDKVersion());
		mtype = pLib.getPhone_type(getApplicationContext());
		lineNumber = pLib.getPhone_lineNumber(getApplicationContext());
		imei = pLib.getPhone_IMEI(getApplicationContext());
		imsi = pLib.getPhone_IMSI(getApplicationContext());
		roamingStatus = pLib.getPhone_roamingStatus(getApplicationContext());
		country = pLib.getPhone_country(getApplicationContext());
		operator = pLib.getPhone_operator(getApplicationContext());
		operatorName = pLib.getPhone_operatorName(getApplicationContext());
		networkType = pLib.getPhone_networkType(getApplicationContext());
		phoneType = pLib.getPhone_phoneType(getApplicationContext());
		
		mcc = pLib.getPhone_mcc(getApplicationContext());
		mnc = pLib.getPhone_mnc(getApplicationContext());
		
		// Location codes depend on the radio type, with separate pLib getters for GSM and CDMA;
		// for any other type lac and cellId keep their earlier values, which are null on the first
		// call.
		if(phoneType.equals("GSM")){
			lac = pLib.getGSMPhone_lac();
			cellId = pLib.getGSMPhone_cellId();
			
		} else if(phoneType.equals("CDMA")){
			lac = pLib.getCDMAPhone_lac();
			cellId = pLib.getCDMAPhone_cellId();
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
		
	}
	
	/**
	 * Binds the view fields and fixes their text sizes; setTextSize uses scaled pixels by default,
	 * and since getResources pins the font scale to 1, the sizes stay as written.
	 */
	private void findViews() { // Initial param
		
		LL = (LinearLayout) findViewById(R.id.llcreateaccount);
		
		title1 = (TextView) findViewById(R.id.title1);
		title1.setTextSize(20);
		
		btnBack = (Button) findViewById(R.id.btnback);
		
		edtnickname = (EditText) findViewById(R.id.edtnickname);
		edtnickname.clearFocus();
		edtnickname.setTextSize(18);
		
		edtUsrName = (EditText) findViewById(R.id.edtUsrName);
		edtUsrName.clearFocus();
		edtUsrName.setTextSize(18);
		
		txtChkAvailability = (TextView) findViewById(R.id.txtChkAvailability);
		txtChkAvailability.setTextSize(18);
		
		edtPSW = (EditText) findViewById(R.id.edtpsw);
		// Both password fields mask their input through PasswordTransformationMethod.
		edtPSW.setTransformationMethod(PasswordTransformationMethod
				.getInstance());		
		edtPSW.setTextSize(18);		
		edtPSW.clearFocus();
		
		edtPSW_confirm = (EditText) findViewById(R.id.edtpsw_confirm);
		edtPSW_confirm.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		edtPSW_confirm.setTextSize(18);	
		edtPSW_confirm.clearFocus();
		
		txtPWLength = (TextView) findViewById(R.id.pwlength);
		
		btnRegister = (Button) findViewById(R.id.ca_btnregister);
		btnRegister.setTextSize(18);
		
	}

	/**
	 * Must run before any click is handled, since the toasts read resources and pLib is
	 * initialized here with the application context.
	 */
	public void initValues() { // Set the initial values
		
		INSTANCE = this;
		resources = this.getResources();
		context = getApplicationContext();
				
		pLib.init(context);
		
	}
	
	/**
	 * A null reply is only logged, so the user sees no message; for both requests status code 1
	 * means success, and any other code goes to dialogMsg with the server's message.
	 */
	@Override
	public void getJsonResult(String jsonResult, String API){ // Set the callback program after API
		
		pLog.i("JSON", "Call Back API : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);
		
		if(jsonResult == null) {
			
			pLog.i("JSON", "***** SERVER ERROR *****");
			return;

		} else if(API.equals(Cfg.api_RegNewUser)) {
			
			Gson gson = new Gson();
			JsonReturnRespPack jsonReturnRespPack = gson.fromJson(jsonResult, JsonReturnRespPack.class);
			pLog.i("JSON", "sessionId : " + jsonReturnRespPack.sessionId);					
			pLog.i("JSON", "code : " + jsonReturnRespPack.status.code);
			pLog.i("JSON", "message : " + jsonReturnRespPack.status.message);
			
			if(jsonReturnRespPack.status.code == 1){
				
				// Success opens the custom dialog whose OK handler stores the login data and
				// leaves the screen.
				ShowNoticeDialog_app2(resources.getString(R.string.msg_account_created), resources.getString(R.string.msg_create_Account_Scuuess));
				
				
			} else {
				
				dialogMsg(Cfg.api_RegNewUser, jsonReturnRespPack.status.code, resources.getString(R.string.str_error),jsonReturnRespPack.status.message); 
 
			} 
			
		} else if(API.equals(Cfg.api_ChkAccountAvailable)) {
			
			Gson gson = new Gson(); 
			JsonReturnRespPack jsonReturnRespPack = gson.fromJson(jsonResult, JsonReturnRespPack.class);					
			pLog.i("JSON", "code : " + jsonReturnRespPack.status.code);
			
			if(jsonReturnRespPack.status.code == 1){
				
				// A free address is reported through app2DialogMsg with code 1 and the
				// availability text.
				app2DialogMsg(Cfg.api_ChkAccountAvailable, 1, resources.getString(R.string.str_check_account),resources.getString(R.string.msg_chk_availability));
				
			} else {

				dialogMsg(Cfg.api_ChkAccountAvailable, jsonReturnRespPack.status.code, resources.getString(R.string.str_error),jsonReturnRespPack.status.message);
										
				// new Handler() posts to the current thread's looper, so dialogMsgCancel runs 1000
				// ms after the error dialog is requested.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialogMsgCancel();
					}
				}, 1000);
			}
		}
	}
	
	/**
	 * AlertDialog form of the success notice: it cannot be cancelled, and its OK button saves the
	 * login data and returns to MainActivity.
	 */
	private void ShowNoticeDialog(String Title, String Message) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				alertDialog.dismiss();
				Intent nextPage = new Intent();
				nextPage.setClass(CreateAccount.this, MainActivity.class);
				// The values written are the Email and Password that setParam stored when the
				// registration request was built.
				pDB.set("ischkSave", "v");
				pDB.set("LoginUserName", Email);
				pDB.set("LoginPassword", Password);							
				startActivity(nextPage);
				finish();
			}
		});
			alertDialog = builder.create();
			alertDialog.show();
	}
	
	private void ShowNoticeDialog_app2(String Title, String Message) {

		final String tempTitle = Title;
		final String tempContent = Message;	

		 // dialog setting
		 Display display = getWindowManager().getDefaultDisplay();
		 // The dialog is 80% of the screen width and 30% of its height, dividing before
		 // multiplying: a 1080 by 1920 display gives 108 × 8 = 864 by 192 × 3 = 576 pixels.
		 int width = display.getWidth();
		 int height = display.getHeight();
		 int dialog_scale_width = 8;
		 int dialog_scale_height = 3;
		
		 width = (width / 10) * dialog_scale_width;
		 height = (height / 10) * dialog_scale_height;
		
		 newCustomDialog01 = new Dialog(this,R.style.CustomAlertDialog);
		 newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
		 // Not cancelable, so OK is the only way out, and it always leaves this screen.
		 newCustomDialog01.setCancelable(false);
		 Window dialogWindow = newCustomDialog01.getWindow();
		 WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		 lp.width = width;
		 lp.height = height;
		
		 title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
		 title_binding.setText(tempTitle);
		
		 str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		 // The message font is loaded from the app's assets each time the dialog is built.
		 str_1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		 btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
		 btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
		
		 txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
		 
		 str_1.setText(tempContent);
		
		 txtOK.setText(resources.getString(R.string.str_ok));
		 btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 pLog.e(Cfg.LogTag,"    OK");
				 // Closes the dialog before navigating, then makes the same pDB writes as
				 // ShowNoticeDialog to store the registered email and password.
				 newCustomDialog01.cancel();
				 	
				Intent nextPage = new Intent();
				nextPage.setClass(CreateAccount.this, MainActivity.class);
				pDB.set("ischkSave", "v");
				pDB.set("LoginUserName", Email);
				pDB.set("LoginPassword", Password);							
				startActivity(nextPage);
				finish();
			 }
		});
		newCustomDialog01.show();
	}
	
}
