/*
 * A settings screen for renaming the selected device. It reads its settings from pDB in
 * initValues, fills the name field, and on Save checks the new name before posting two requests in
 * a chain. The first request goes to the sg endpoint. When its status code is 1, getJsonResult
 * calls RenameGDC for the second request. The reply to that closes the notice dialog, returns to
 * the viewer screen chosen by PSTYPE, and stores the new title on success. In test-drive mode Save
 * only toasts the typed name and sends nothing.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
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
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.Type;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.JsonReturnRespPack_AG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GDORename extends UicBaseActivity {
	LinearLayout LL;
	LinearLayout btnBack;
	TextView btnSave;
	TextView title1;
	TextView title2;
	Resources resources;
	EditText inputName;
	private Dialog newCustomDialog01;

	Context context ;
	/**
	 * Set in initValues and cleared in onDestroy, so it points at the live screen while one
	 * exists.
	 */
	public static GDORename INSTANCE=null;
	String ScreenLabel = "GDORename";
	/**
	 * Filled only after the name passes validation, and read later by setParam and the success
	 * branch of getJsonResult.
	 */
	String newGDCName = null;
	
	String CloudServerURL;
	
	// Setting data
	String PStitle;
	/**
	 * The static settings are overwritten from pDB each time initValues runs, so every instance
	 * sees the values loaded last.
	 */
	static String PSmac;
	String PSIP;
	static int PSTYPE;
	boolean TestDriveMode;
	static String AGmac;
	static String AGID;
	static String APPsessionId;
	/**
	 * Blocks ShowNoticeDialog while a notice is up. It is reset wherever the dialog is cancelled,
	 * so a failed request can show it again.
	 */
	static boolean isShowDialog;
	private static AlertDialog alertDialog;
	
    /***************************************************
     * Android OS
     ***************************************************/
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
	    // Calling the overridden getResources here resets the scale before the superclass handles
	    // the change.
	    if( newConfig.fontScale != 1 ) // fix my dpi
	        getResources();
	    super.onConfigurationChanged( newConfig );
	}
	@Override
	public Resources getResources() {
	    Resources res = super.getResources();
	    // Any system font scale other than 1 is replaced by a default Configuration, whose font
	    // scale is 1. Text sizes therefore ignore the user's font setting. The check stops the
	    // reset from running on every call.
	    if( res.getConfiguration().fontScale != 1 ) { // fix my dpi
	        Configuration newConfig = new Configuration();
	        newConfig.setToDefaults();
	        res.updateConfiguration( newConfig, res.getDisplayMetrics() );
	    }
	    return res;
	}    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gdo_rename_app2);
		pLog.w(Cfg.LogTag, "Activity onCreate : GDORename");

		SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		// findViews must run first, because initValues writes to inputName and btnSave.
		findViews();
		
		initValues();

		// Save starts dimmed and disabled, and is enabled only once the name field is tapped.
		inputName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setBtnSaveEnabled(true);
			}
		});
		
    	btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// Test-drive mode skips validation and the network and just echoes the name for
				// five seconds.
				if(TestDriveMode)
				{
		    		pToast.showToast(context, inputName.getText().toString(), 5000);
				}
				else // update the cloud 
				{
					// Checks run in order: empty, then longer than Cfg.LengthLimitation, then any
					// character rejected by pLib.checkString. The first failure toasts and returns
					// without sending.
					if(inputName.getText().toString().equals(""))
					{
	   					String MSG = resources.getString(R.string.msg_no_rename);		   					
						pLib.showToast(MSG,2000);
						return;
					}
					else if( inputName.getText().toString().length() > Cfg.LengthLimitation)
	    			{
	    				// The limit number is appended to the message so the user sees the allowed
	    				// length.
	    				String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
	    				pLib.showToast(MSG,2000);
	    				return;
	    			}
					else if(pLib.checkString(inputName.getText().toString()) )
					{
	   					String MSG =  resources.getString(R.string.msg_symbol_limit);
						pLib.showToast(MSG,2000);
						return;
					}
						
					// Stored before the request because setParam reads the field when it builds
					// the parameters.
					newGDCName = inputName.getText().toString();
					// Only the first request of the chain starts here. The notice shown next stays
					// until getJsonResult cancels it.
					SetGDCNametoCloud();
					
					// Show a notification
					ShowNoticeDialog(null, resources.getString(R.string.msg_save_setting));
				}
			}
		});
    	
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
	    		pLog.i(Cfg.LogTag, " -> Back");
	    		
	    		goBack();
			}
		});    	
		
	}

	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
	}

	@Override
	protected void onStop() 
	{
		pLog.i(Cfg.LogTag, "[onStop]");
		super.onStop();
	}	 
	
	@Override
	public void onDestroy()
	{
		// Cleared only if it still refers to this screen, so a newer instance's reference
		// survives.
		if(INSTANCE == this)
		{
			INSTANCE = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the back key is consumed, by routing it through goBack. Every other key goes to the
		// superclass.
		boolean flag = false;
        pLog.i("onKeyDown", "[onKeyDown]");
	
	    switch (keyCode) 
	    {
	    case KeyEvent.KEYCODE_BACK:
	    	pLog.i(Cfg.LogTag, " -> Back");
	    	
    		goBack();
	    	
	    	flag = true;
	    	break;
	    }
	    return flag ? true : super.onKeyDown(keyCode, event);
	}
	
	public void goBack()
	{
		// Each matching branch opens the viewer for that camera type and finishes this screen. Any
		// other PSTYPE leaves the screen open.
		if(PSTYPE == Type.iGarage_Door_Camera) // back to GDCbyMJPG
		{
	    	Intent nextPage = new Intent();
	    	nextPage.setClass(this, GDCbyMJPG.class);
	    	startActivity(nextPage);
	    	finish();
		}
		else if(PSTYPE == Type.iGarage_Door_Camera2) // back to GDCbyRTSP
		{
	    	Intent nextPage = new Intent();
	    	nextPage.setClass(this, GDCbyRTSP.class);
	    	startActivity(nextPage);
	    	finish();
		}
	}
	
	private List<NameValuePair> setParam(String API)
	{
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();	
		// The rename call sends the device MAC as id with the new name. The sg call sends the
		// session, the gateway and device ids and the new device name. Any other API yields an
		// empty list.
		if(API.equals(Cfg.api_setSelectedDevName))
		{
			listParams.add(new BasicNameValuePair("id",PSmac));	
			listParams.add(new BasicNameValuePair("Name",newGDCName));
			
			pLog.i("JSON", "setParam : dev MAC      =" + PSmac);
			pLog.i("JSON", "setParam : newGDCName   =" + newGDCName);
		}
		else if(API.equals(Cfg.api_SetSmartGenieInfo)) // /api/app/sg
		{
			listParams.add(new BasicNameValuePair("sessionId",APPsessionId));
			listParams.add(new BasicNameValuePair("smartGenieId",AGmac));
			listParams.add(new BasicNameValuePair("smartGenieName",""));	
			listParams.add(new BasicNameValuePair("xGenieId",PSmac));
			listParams.add(new BasicNameValuePair("xGenieName",newGDCName));
		}
		return listParams;
	}
	
    /***************************************************
     * Implement
     ***************************************************/
	private void findViews()
	{
		LL = (LinearLayout) findViewById(R.id.ll);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.subtitle01);
		inputName = (EditText) findViewById(R.id.edit01);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		btnSave = (TextView) findViewById(R.id.btnSave);
	}
	
	public void initValues() {
		// Must be set before anything that uses context or resources, since the later steps rely
		// on both.
		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init(context);
		
		// Setting data
		AGmac = pDB.get("AGmac", "1");
		AGID = pDB.get("AGID", "1");
		APPsessionId = pDB.get("APPsessionId", "1");
		// Test-drive is on only when the stored value is exactly "1".
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1")?true:false;
		PStitle = pDB.get("PStitle", "1");
		PSIP = pDB.get("PSIP", "1");
		PSmac = pDB.get("PSMAC", "1");
		// Integer.valueOf throws NumberFormatException if the stored type is not numeric.
		PSTYPE = Integer.valueOf(pDB.get("PSTYPE", "0"));
		isShowDialog= false;
		
		// The server URL is read only outside test-drive mode, which is the only mode that sends
		// requests.
		if(TestDriveMode)
		{
			MsgHandle.showDemoOnlyText(context,LL);
		}
		else
		{
			setCloudServerURL();
		}
		// The field is pre-filled with the current title, and Save stays disabled until the field
		// is tapped.
		inputName.setText(PStitle);
		setBtnSaveEnabled(false);
	}

	public void setCloudServerURL() {
		CloudServerURL = HttpParams.getServerURL();
	}	
	
	public void setBtnSaveEnabled(boolean isEnable)
	{
		AlphaAnimation animation;
		if(isEnable)
		{
			btnSave.setEnabled(true);
			// A zero-length animation with setFillAfter holds a fixed alpha: 1.0 when enabled and
			// 0.3 when disabled. This is the visual cue that goes with setEnabled.
			animation = new AlphaAnimation(1.0f, 1.0f);
			animation.setDuration((long)0); 
			animation.setFillAfter(true);
			btnSave.startAnimation(animation);	        	
		}
		else
		{
			btnSave.setEnabled(false);
			animation = new AlphaAnimation(0.3f, 0.3f);
			animation.setDuration((long)0); 
			animation.setFillAfter(true);
			btnSave.startAnimation(animation);	
		}			
	}
	
	
	
    /***************************************************
     * HTTP
     ***************************************************/
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);
		// A null result is logged, the notice dialog is closed and isShowDialog is reset.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
			isShowDialog= false;
			if(newCustomDialog01 != null)
			{
				newCustomDialog01.cancel();
			}
		}
		else 
		{
			// The result of the second request in the chain.
			if(API.equals(Cfg.api_setSelectedDevName))
			{
				Gson gson = new Gson(); 
				JsonReturnRespPack_AG jsonReturnRespPack = gson.fromJson(jsonResult, JsonReturnRespPack_AG.class);
				pLog.i("JSON", "code            : " + jsonReturnRespPack.code);
				isShowDialog= false;
				// The dialog is cancelled and the screen navigates back before the code is
				// checked, so both success and failure leave this screen.
				newCustomDialog01.cancel();	
				goBack();
				// Only on success does the new name replace PStitle in pDB, so the viewer reads
				// the updated title.
				if(jsonReturnRespPack.code == 1) // rename ok
				{
					pDB.set("PStitle", newGDCName);
				}
				else
				{
					String MSG = "";
					dialogMsg(Cfg.api_setSelectedDevName, jsonReturnRespPack.code, "Error",  MSG);
				}
				
			}
			else if(API.equals(Cfg.api_SetSmartGenieInfo)) // /api/app/sg
			{
				Gson gson = new Gson(); 
				JsonReturnRespPack jsonReturnRespPack = gson.fromJson(jsonResult, JsonReturnRespPack.class);
				pLog.i("JSON", "sessionId       : " + (jsonReturnRespPack.sessionId != null ? "***" : "null"));
				pLog.i("JSON", "code            : " + jsonReturnRespPack.status.code);
				pLog.i("JSON", "message         : " + jsonReturnRespPack.status.message);
				// Any other status logs the message, closes the notice dialog and shows an error.
				if(jsonReturnRespPack.status.code == 1)
				{
					RenameGDC();
				}
				else
				{
					pLog.i("JSON", "***** Rename Fail *****");
					pLog.i("JSON", " : " + jsonReturnRespPack.status.message);
					isShowDialog= false;
					newCustomDialog01.cancel();
					dialogMsg(Cfg.api_SetSmartGenieInfo, jsonReturnRespPack.status.code, "Error", "");
				}
			}		
		}
	}	
	
    /***************************************************
     * HTTP Request(Connection)
     ***************************************************/
	
	private void ShowNoticeDialog(String Title, String Message)
	{
		// The guard keeps repeated Save taps from stacking more notice dialogs.
		if(!isShowDialog){
			isShowDialog = true;
			String tempContent= Message;
	        //取得螢幕大小，並宣告對話窗大小
	        Display display = getWindowManager().getDefaultDisplay();
	        int width = display.getWidth();
	        int height = display.getHeight();
	        // Integer division sizes the dialog to half the width and a fifth of the height. For a
	        // 1080x1920 display: 1080/10*5 = 540 and 1920/10*2 = 384.
	        width = width / 10 * 5;
	        height = height / 10 * 2;	
	        newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
	        newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
	        // It cannot be dismissed by the user. Only the cancel calls in getJsonResult close it.
	        newCustomDialog01.setCancelable(false);
	        //修改剛生成的對話窗大小
	        Window dialogWindow = newCustomDialog01.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        lp.width = width;
	        lp.height = height;
	        
	        LinearLayout Title_binding = (LinearLayout)newCustomDialog01.findViewById(R.id.title_binding);
	        // The title and button areas are hidden, so the dialog shows the message text alone.
	        Title_binding.setVisibility(android.view.View.GONE);
	        
	        LinearLayout btnLayout = (LinearLayout)newCustomDialog01.findViewById(R.id.llbtn);
	        btnLayout.setVisibility(android.view.View.GONE);
	        
	        TextView str_1 = (TextView)newCustomDialog01.findViewById(R.id.str_1);
	        Typeface mTypeFace = Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf");	        
	        str_1.setTypeface(mTypeFace,0);
	        str_1.setGravity(Gravity.CENTER);
	        str_1.setText(tempContent);
	    	newCustomDialog01.show();
		}
	}
	
	public void SetGDCNametoCloud() // call /api/app/sg
	{
		pLog.i(Cfg.LogTag, "SetGDCNametoCloud ");	
		
		// The URI is built from CloudServerURL plus the sg path and AGID. The return value of
		// setHttpParams is not used here.
		String API = Cfg.api_SetSmartGenieInfo;
		HttpParams.setHttpParams(API);
		String URI = CloudServerURL+"/api/app/sg/" + AGID;
		
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, false);
	}
	
	public void RenameGDC()
	{
		pLog.i(Cfg.LogTag, "[GDCbyMJPG] RenameGDC ");	
		
		String API = Cfg.api_setSelectedDevName;		
		// Unlike SetGDCNametoCloud, the target URI here is whatever setHttpParams returns for this
		// API.
		String URI = HttpParams.setHttpParams(API);
		
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, false);
	}
}
