/*
 * Rename screen for a device: it preloads the stored name into an edit box, checks the new name on
 * Save and sends it to the server in two chained POST requests. SetGDCNametoCloud sends the name
 * through the SetSmartGenieInfo API, and only a status code of 1 in that reply triggers RenameGDC.
 * The setSelectedDevName reply then closes the wait dialog, returns to SDmain_app2 and, on code 1,
 * stores the name under PStitle. Both requests take their parameters from setParam, which reads
 * newGDCName and the identifiers that initValues loads from pDB, so initValues must run before any
 * request. In test-drive mode, Save only shows the typed name in a toast and sends no request.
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
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.JsonReturnRespPack_AG;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SDRename  extends UicBaseActivity {
	public static SDRename INSTANCE;
	
	String ScreenLabel = "SDRename";
	private static AlertDialog alertDialog;
	Context context;
	Resources resources;
	LinearLayout btnBack;
	TextView btnSave;
	LinearLayout LL;
	TextView title1,title2;
	EditText inputName;
	
	boolean TestDriveMode;
	String PStitle;
	/**
	 * PSmac, PSTYPE, APPsessionId, AGmac and AGID are static, so they keep the values from the
	 * last initValues call across instances.
	 */
	static String PSmac;
	String PSIP;
	static int PSTYPE;
	static String APPsessionId;
	static String AGmac;
	static String AGID;
	
	/**
	 * Stops ShowNoticeDialog from stacking a second wait dialog; cleared whenever getJsonResult
	 * closes the dialog and reset in initValues.
	 */
	static boolean isShowDialog = false;
	
	String CloudServerURL;
	
	private Dialog newCustomDialog01;
	
	/**
	 * The name accepted on Save; setParam sends it, and a successful rename stores it in pDB.
	 */
	String newGDCName = null; 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A fontScale other than 1 comes from a system font-size setting, and calling getResources
		// resets it.
		if (newConfig.fontScale != 1){
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	} 
	@Override
	public Resources getResources() {        
		Resources res = super.getResources();
		// Keeps layouts at their designed text size whatever the system font setting;
		// setToDefaults resets every configuration field, fontScale back to 1 among them.
		if (res.getConfiguration().fontScale != 1 ) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	} 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gdo_rename_app2);
		
		pLog.w(Cfg.LogTag, "Activity onCreate : SDRename");
		SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		findViews();
		
		initValues();
		
		// Save starts disabled from initValues and is enabled only once the user taps the input
		// box.
		inputName.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){	
				setBtnSaveEnabled(true);
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){				
				// Checks run in order: test drive, empty name, length above Cfg.LengthLimitation,
				// then pLib.checkString returning true; each failing check shows a toast and
				// stops. Example: if the limit were 20, a 21-character name would get the length
				// message.
				if(TestDriveMode){
					pToast.showToast(context, inputName.getText().toString(), 5000);
				}else if(inputName.getText().toString().equals("")){
	            	pLib.showToast(resources.getString(R.string.msg_no_rename), 2000);
	            }else if(inputName.getText().toString().length() > Cfg.LengthLimitation){
	        	    String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
	            	pLib.showToast(MSG, 2000);
	            }else if(pLib.checkString( inputName.getText().toString())){
	                String MSG = resources.getString(R.string.msg_symbol_limit);
	            	pLib.showToast(MSG, 2000);
	            }else{
        		newGDCName = inputName.getText().toString();
        		// The request starts before the wait dialog is shown, and getJsonResult closes
        		// that dialog.
        		SetGDCNametoCloud();
        		ShowNoticeDialog(null,resources.getString(R.string.msg_save_setting));
	            }
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0){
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
	protected void 	onStop() {
		pLog.i(Cfg.LogTag, "[onStop]");
		super.onStop();
	}	
	@Override
	protected void onDestroy() {
		// Clears the static reference only if no newer instance has replaced it.
		if(INSTANCE == this){
			INSTANCE = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		pLog.i("onKeyDown", "[onKeyDown]");
		boolean bRet = false;
		// Back is consumed and sent to goBack instead of the default finish, so the user lands on
		// SDmain_app2.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {				
			bRet = true;
			pLog.i(Cfg.LogTag, " -> Back");
			goBack();
		} else {
			bRet = super.onKeyDown(KeyCode, Event);
		}
		return bRet;
	}	
	public void goBack() {
		Intent nextPage = new Intent();
		nextPage.setClass(this, SDmain_app2.class);
		// Starts SDmain_app2 explicitly and finishes this screen rather than relying on the back
		// stack.
		startActivity(nextPage);
		finish();
    }	   
    
    /** set param **/
    private List<NameValuePair> setParam(String API){
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // setSelectedDevName sends the device MAC and the new name. SetSmartGenieInfo sends the
        // session, both IDs and the new name, with smartGenieName left empty. Any other API gets
        // an empty list.
        if(API.equals(Cfg.api_setSelectedDevName)){
        	listParams.add(new BasicNameValuePair("id", PSmac));
        	listParams.add(new BasicNameValuePair("Name", newGDCName));
        	pLog.i("JSON", "setParam : dev MAC     ="+PSmac);
        	pLog.i("JSON", "setParam : newSDName   ="+newGDCName);
        }else if(API.equals(Cfg.api_SetSmartGenieInfo)){
        	listParams.add(new BasicNameValuePair("sessionId", SDRename.APPsessionId));
            listParams.add(new BasicNameValuePair("smartGenieId", SDRename.AGmac));
            listParams.add(new BasicNameValuePair("smartGenieName", ""));
            listParams.add(new BasicNameValuePair("xGenieId", SDRename.PSmac));
            listParams.add(new BasicNameValuePair("xGenieName", newGDCName));
        }
        
        
        return listParams;
    }
    
    private void findViews(){
	//view
	LL = (LinearLayout) findViewById(R.id.ll);
	title1 = (TextView)findViewById(R.id.title1);	
	title1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	title2 = (TextView)findViewById(R.id.subtitle01);	
	title2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	inputName = (EditText)findViewById(R.id.edit01);
	inputName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	btnBack = (LinearLayout)findViewById(R.id.lltitle1);
	btnSave = (TextView) findViewById(R.id.btnSave);
	btnSave.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
    }
    
    public void initValues(){
	INSTANCE = this;
	resources = getResources();
	context = this;
	pLib.init(context);	
	
	//get env.
	AGmac = pDB.get("AGmac", "1");	
	AGID = pDB.get("AGID", "1");	
	APPsessionId = pDB.get("APPsessionId", "1");
	String v = pDB.get("isTestDrive", "1");
	// Any stored value other than 1 turns test drive off.
	TestDriveMode = (v.equals("1")?true:false);	
	PStitle = pDB.get("PStitle", "1");
	PSIP = pDB.get("PSIP", "1");
	PSmac = pDB.get("PSMAC", "1");
	// Integer.valueOf throws NumberFormatException if the stored PSTYPE is not a number.
	PSTYPE = Integer.valueOf(pDB.get("PSTYPE", "0"));
	
	// Reset so a flag left set by an earlier instance cannot block the wait dialog.
	isShowDialog = false;
	
	if(TestDriveMode){
		MsgHandle.showDemoOnlyText(context, LL);
	}else{
		// CloudServerURL is set only outside test drive, which is also the only mode in which Save
		// sends a request.
		setCloudServerURL();
	}
	
	title1.setText(resources.getText(R.string.str_rename));	
    title2.setText(resources.getText(R.string.str_rename_sd));
    inputName.setText(PStitle);
    
    // Save stays disabled and drawn at 30% opacity until the input is tapped.
    setBtnSaveEnabled(false);
    }
    
    public void setCloudServerURL()
    {
    	CloudServerURL = HttpParams.getServerURL();
    }
    
    public void setBtnSaveEnabled(boolean isEnable)
    {
    	if(isEnable){
    		btnSave.setEnabled(true);
    		// A zero-length AlphaAnimation from a value to itself, with fillAfter, pins the view's
    		// drawn opacity: 1 here, 0.3 in the disabled branch.
    		AlphaAnimation aa = new AlphaAnimation(1F, 1F);  
        	aa.setDuration(0); // Make animation instant  
        	aa.setFillAfter(true); // Tell it to persist after the animation ends  
        	
    		btnSave.startAnimation(aa);
    	}else{
    		btnSave.setEnabled(false);  
    		AlphaAnimation aa = new AlphaAnimation(0.3F, 0.3F);  
        	aa.setDuration(0); // Make animation instant  
        	aa.setFillAfter(true); // Tell it to persist after the animation ends  
        	
    		btnSave.startAnimation(aa);
    	}
    }
	 
	/** implement Json CallBack Method **/
    @Override
    public void getJsonResult( String jsonResult ,String API ) {
        pLog.i("JSON", "Call Back API : "+API);
        pLog.i("JSON", "Call Back result : "+jsonResult);
        // On a null result the notice dialog is cancelled so the screen stays usable.
        if( jsonResult == null ){
            // Err
            pLog.i("JSON", "***** SERVER ERROR *****");
            isShowDialog = false;
            // The dialog exists only if a Save went through, hence the null check.
            if(newCustomDialog01 != null){
            	newCustomDialog01.cancel();
            }
        }else{
        	if(API.equals(Cfg.api_setSelectedDevName)){
        		JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack_AG.class);
        		pLog.i("JSON", "code            : "+jsonReturnRespPack.code);
        		
        		// The dialog is closed and the screen left before the code is checked, so the name
        		// is saved or the error shown after navigation has started.
        		isShowDialog = false;
        		newCustomDialog01.cancel();
        		goBack();
        		if(jsonReturnRespPack.code == 1){
        			// Storing under PStitle makes initValues show the new name next time.
        			pDB.set("PStitle", newGDCName);
        		}else{
        			String MSG = "";
        	    	dialogMsg(Cfg.api_setSelectedDevName, jsonReturnRespPack.code, "Error", MSG);
        		}
        	}else if(API.equals(Cfg.api_SetSmartGenieInfo)){
        		
        		JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack.class);
        		pLog.i("JSON", "sessionId       : "+jsonReturnRespPack.sessionId);
                pLog.i("JSON", "code            : "+jsonReturnRespPack.status.code);
                pLog.i("JSON", "message         : "+jsonReturnRespPack.status.message);
                // Only code 1 goes on to the second request, and the wait dialog stays open across
                // it.
                if(jsonReturnRespPack.status.code == 1){
	        		RenameGDC();
	        	}else{
	        		pLog.i("JSON", "***** Rename Fail *****");
	        		pLog.i("JSON", " : "+jsonReturnRespPack.status.message);
	        		isShowDialog = false;
	        		newCustomDialog01.cancel();
	        		dialogMsg(Cfg.api_SetSmartGenieInfo, jsonReturnRespPack.status.code, "Error", "");
	        	}
        	}
        	
        	
        	
        }
    }
    
    private void ShowNoticeDialog(String Title,String Message){
    	
		if(!isShowDialog){
			isShowDialog = true;
			final String tempContent = Message;
			
			// setup dialog width and height
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Division comes before multiplication: a 1080x1920 display gives 1080/10*5 = 540 wide
			// and 1920/10*2 = 384 high, half the width and a fifth of the height.
			width = width/10*5;
			height = height/10*2;
			
			// setup dialog
			newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
			newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
			// The dialog cannot be cancelled and its button row is hidden, so only the cancel
			// calls in getJsonResult close it.
			newCustomDialog01.setCancelable(false);
			Window dialogWindow = newCustomDialog01.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        lp.width = width;
	        lp.height = height;
	        
			// setup content
	        LinearLayout ll = (LinearLayout) newCustomDialog01.findViewById(R.id.title_binding);
	        ll.setVisibility(View.GONE);
			
	        ll = (LinearLayout) newCustomDialog01.findViewById(R.id.llbtn);
	        ll.setVisibility(View.GONE);
	 
	        TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
	        str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	        str_1.setGravity(Gravity.CENTER);
	        str_1.setText(tempContent);
	        
			newCustomDialog01.show();
		}
    }
    
    public void SetGDCNametoCloud(){
    	pLog.i(Cfg.LogTag, "SetGDCNametoCloud ");
        String API = Cfg.api_SetSmartGenieInfo;
        HttpParams.setHttpParams(API);
        // Example: a server base S with AGID 42 gives S/api/app/sg/42. The value returned by
        // setHttpParams is not used here.
        String URI = CloudServerURL+"/api/app/sg/"+AGID;
        
        List<NameValuePair> listParams = setParam(API);
        // getJsonResult compares the API name given here to choose how to parse the reply.
        conn(URI,listParams,API,Cfg.POST,false);
    }
    
    public void RenameGDC(){
    	pLog.i(Cfg.LogTag, "[GDCbyMJPG] RenameGDC ");
    	String API = Cfg.api_setSelectedDevName;
    	// Unlike SetGDCNametoCloud, this uses the value returned by HttpParams.setHttpParams as
    	// the target URI.
    	String URI = HttpParams.setHttpParams(API);
    	
    	List<NameValuePair> listParams = setParam(API);
    	// Reached only from a SetSmartGenieInfo reply with status code 1.
    	conn(URI,listParams,API,Cfg.POST,false);
    }
}
