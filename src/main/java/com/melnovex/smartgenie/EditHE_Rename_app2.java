/*
 * Lets the user rename the home device. The screen loads the stored name into an edit field,
 * checks the entry on Save and posts it to the cloud server. initValues copies the session id,
 * device MAC and current title from pDB into fields, several of them static, and the static
 * setParam later packs those fields into the POST form, so initValues must run before any save.
 * SetSmartGenieInfo builds the URI from CloudServerURL and the stored AGID and calls conn.
 * getJsonResult handles the reply for that API name: on status code "1" it stores the new name
 * under AGtitle and returns to EditHE_app2, otherwise it shows an error dialog. In test-drive mode
 * nothing is sent.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.py.commonlib.pToast;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditHE_Rename_app2 extends UicBaseActivity{

	/**
	 * Set in initValues and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance is not wiped by an older one's teardown.
	 */
	public static EditHE_Rename_app2 INSTANCE=null;
	String ScreenLabel = "EditHE_Rename_app2";
	
	Context context;
	Resources resources;
	TextView title1;
	TextView btnSave, txtItemRename;
	EditText edtAGName;
	LinearLayout LL, llBack, llSave;
	ImageView btnBack;
	
	AlertDialog alertDialog;
	View textEntryView;
	Bundle bundle;
	Dialog RenameDialog;
	
	/**
	 * Guards ShowAlertDialog against opening a second dialog; either dialog button resets it.
	 */
	boolean isShowDialog = false;	
	/**
	 * True when pDB holds "1" under "isTestDrive", and also when the key is absent, since the
	 * default passed is "1".
	 */
	boolean TestDriveMode = false;    
    
	String AGtitle;
	String CloudServerURL;	
	/**
	 * Static so the static setParam can read it; reloaded from pDB each time initValues runs.
	 */
	static String APPsessionId = null;
	static String AGmac;

	static String PSID;	
	
	/**
	 * The validated new name; setParam sends it as smartGenieName, and getJsonResult writes it to
	 * pDB on success.
	 */
	static String RENAME_AG;
	static String RENAME_PS;
	static boolean isSaveMode = false;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here resets the font scale through the override below before the
		// base class handles the change.
		if (newConfig.fontScale != 1) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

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
		setContentView(R.layout.edit_he_rename_app2);

		pLog.w(Cfg.LogTag, "Activity onCreate : EditHE_Rename_app2");
		SendLog.sendPageLog(ScreenLabel,"onCreate");

		findViews();
		// Must follow findViews, because initValues writes into edtAGName and passes LL to
		// MsgHandle.
		initValues();
		
		llSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag,"[EditHE_Rename_app2] Save ");
				String warning;
	    		FirebBase.logEvent("0", FirebBase.FB_editHe_save);
	      	    // In test drive the entered text is only toasted and the screen is left; no
	      	    // request is made.
	      	    if( TestDriveMode == true ){
				    pToast.showToast(context, edtAGName.getText().toString(), 5000);
				    goBack();
	      	    }
	      	    else {
	      	    	// Checks run in order: empty, too long, then pLib.checkString returning true;
	      	    	// the first failure shows a toast for 2 s and nothing is sent.
	      	    	if( edtAGName.getText().toString().equals("")){
	    				warning = resources.getString(R.string.msg_no_rename);
	    				pLib.showToast(warning, 2000);
	    			} else if (edtAGName.getText().toString().length() > Cfg.LengthLimitation){
	    				warning = resources.getString(R.string.msg_length_limitation)
	    					+Cfg.LengthLimitation;
	    				pLib.showToast(warning, 2000);
	    			} else if (pLib.checkString(edtAGName.getText().toString()) ){
	    				warning = resources.getString(R.string.msg_symbol_limit);
	    				pLib.showToast(warning, 2000);
	    			} else {
	    				// RENAME_AG must be set before SetSmartGenieInfo, because setParam reads
	    				// it when it builds the form.
	    				RENAME_AG = edtAGName.getText().toString();
	    				SetSmartGenieInfo();
	    			}
				}
			}
		});
		
		llBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag,"[EditHE_Rename_app2] Back ");
				goBack();
			}
		});
	}
	
	@Override
	public void getJsonResult(String jsonResult, String API) {

		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);
		// A null result only logs; the user sees no message and stays on the screen.
		if(jsonResult==null){
			pLog.i("JSON", "***** SERVER ERROR *****");
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
				}
			});
		} else if (API.equals(Cfg.api_SetSmartGenieInfo)) {
			try {
				// A reply without a "status" object or a "code" field throws JSONException and
				// ends in the error toast below.
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject status = jsonObject.getJSONObject("status");
				String Code = status.getString("code");
				String MSG = "";
				pLog.i("JSON", "Code : " + Code);
				// The code is compared as the string "1"; any other value opens the error dialog
				// with the generic error text as both title and message.
				if (Code.equals("1")) {
					pLog.i("JSON", "***** Rename success *****");
					// Storing the name under AGtitle lets the next screen and the next initValues
					// show it.
					pDB.set("AGtitle", RENAME_AG);
					goBack();
				}
				else {
					// warning message box
					MSG = resources.getString(R.string.str_error);
					dialogMsg(Cfg.api_getDeviceInfoList, Integer.valueOf(Code), MSG, MSG);
				}
			} catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
				pLib.showToast(resources.getString(R.string.str_error), 2000);
			}
		}
	}
	/**
	 * goback
	 */
	private void goBack(){
		// Starts a fresh EditHE_app2 and finishes this activity instead of only popping back.
		Intent nextPage = new Intent();
		nextPage.setClass(this, EditHE_app2.class);
		startActivity(nextPage);
		finish();
	}
	
	/**
	 * Rename dialog using the cst_gdc_rename layout; it cannot be cancelled outside its buttons.
	 * The positive button is labelled "Cancel" and the negative button "OK".
	 */
	private void ShowAlertDialog ( String API, String Message ){
		
		if( !isShowDialog ){
			
			isShowDialog = true;
			
			LayoutInflater factory = LayoutInflater.from(this);
			
			AlertDialog.Builder builder = null;
			{	
				builder = new AlertDialog.Builder(this);
				textEntryView = factory.inflate(R.layout.cst_gdc_rename, null);
			}
			
			builder.setTitle(Message);
			builder.setView(textEntryView);
			builder.setCancelable(false);
			
			builder.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							isShowDialog = false;
							alertDialog.dismiss();
						}
					});
			builder.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							isShowDialog = false;
							
							// Reads the text from the dialog's own edit field, not from edtAGName.
							EditText edt = (EditText) ((AlertDialog) dialog).findViewById(R.id.edt_gdcrename);
							
							if( TestDriveMode == true ){
								pToast.showToast(context, edt.getText().toString(), 5000);
							}
							else {

								String warning = "";
								if( edt.getText().toString().equals("")){
			    					warning = resources.getString(R.string.msg_no_rename);
			    					pLib.showToast(warning, 2000);
			    					// These returns skip the explicit dismiss and the save; the
			    					// same three checks as the Save button apply.
			    					return;
			    				} else if ( edt.getText().toString().length()>Cfg.LengthLimitation){
			    					warning = resources.getString(R.string.msg_length_limitation)
			    						+Cfg.LengthLimitation;
			    					pLib.showToast(warning, 2000);
			    					return;
			    				}
			    				else if (pLib.checkString(edt.getText().toString()) ){
			    					warning = resources.getString(R.string.msg_symbol_limit);
			    					pLib.showToast(warning, 2000);
			    					return;
			    				} else {
									RENAME_AG = edt.getText().toString();
									SetSmartGenieInfo();
								}
							}
							alertDialog.dismiss();
						}
					});

			alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	public void setCloudServerURL() {
		CloudServerURL = HttpParams.getServerURL();		
	}

	public void SetSmartGenieInfo() {
		pLog.i(Cfg.LogTag,"[EditHE_Rename_app2] SetSmartGenieInfo ");
		String API = Cfg.api_SetSmartGenieInfo;
		// The return value is ignored here; the URI is built locally from CloudServerURL.
		HttpParams.setHttpParams(API);
		// If AGID is missing, the literal text "null" goes into the path. For example, base B and
		// AGID 42 give B/api/app/sg/42.
		String AGID = pDB.get("AGID", "null");
		String URI = CloudServerURL + "/api/app/sg/" + AGID;
		List<NameValuePair> listParams = setParam(API);
		conn( URI, listParams, API, Cfg.POST , true);
	}
	/**
	 * Static, so it reads only static fields. It fills five pairs only for api_SetSmartGenieInfo;
	 * any other API name yields an empty list.
	 */
	private static List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		
		if(API.equals(Cfg.api_SetSmartGenieInfo)){
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			    
			listParams.add(new BasicNameValuePair("smartGenieId", AGmac));
			
			listParams.add(new BasicNameValuePair("smartGenieName", RENAME_AG));
			
			// PSID and RENAME_PS are set to "" in initValues, so both x-fields are sent empty.
			listParams.add(new BasicNameValuePair("xGenieId", PSID));
			
			listParams.add(new BasicNameValuePair("xGenieName", RENAME_PS));
		}
		return listParams;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean check = false;

		// Back calls goBack and then still passes the key on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 監聽是否點下返回鍵
			pLog.i(Cfg.LogTag,"[EditHE_Rename_app2] [onKeyDown] : Back");
			goBack();
			check = super.onKeyDown(keyCode, event);
		} else {
			check = super.onKeyDown(keyCode, event);
		}
		return check;// 返回這方法的執行結果
	}

	private void findViews() {
		
		LL = (LinearLayout)findViewById(R.id.ll); 
		
		btnBack = (ImageView) findViewById(R.id.btnback);
		llBack=(LinearLayout) findViewById(R.id.lltitle1);
		title1=(TextView)findViewById(R.id.title1);
		btnSave=(TextView) findViewById(R.id.btnSave);
		llSave=(LinearLayout)findViewById(R.id.lltitle3);
		
		txtItemRename=(TextView)findViewById(R.id.txtItemRename);
		edtAGName = (EditText)findViewById(R.id.edtAGName);
	}

	public void initValues() {

		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init(context);

		isShowDialog = false;
		// The test-drive flag decides at the end of this method whether the field shows the demo
		// name or the stored one.
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
		
		AGtitle = pDB.get("AGtitle", "1");
		AGmac = pDB.get("AGmac", "1");
		
		RENAME_AG = "";
		RENAME_PS = "";
		PSID="";
		
		// Reset first so that a value left in the static field by an earlier instance is replaced.
		APPsessionId = null;
		APPsessionId = pDB.get("APPsessionId", "1");

        pDB.set("AppAction", "doNothing");		
		setCloudServerURL();

		// Test drive shows the demo banner and the fixed name "My Home" instead of the stored
		// title.
		if( TestDriveMode == true ){
			MsgHandle.showDemoOnlyText(context, LL);
			edtAGName.setText("My Home");
		} else {
			edtAGName.setText(AGtitle);
		}

	}
	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag,"[onStart]");
		super.onStart();
	}
	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag,"[EditHE_Rename_app2] onStop");
		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Clears the static reference only if it still points at this activity.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}
}
