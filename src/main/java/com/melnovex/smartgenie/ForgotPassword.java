/*
 * Password-reset screen: the user types an email, Send checks it and posts it as loginId to the
 * forgot-password API, and the reply appears as a notice or an error dialog. setParam lowercases
 * and trims the input. getJsonResult parses the reply with Gson into JsonReturnRespPack; on status
 * code 1 it opens a custom dialog whose OK returns to MainActivity, otherwise it passes the code
 * and server message to dialogMsg. The Back button, the hardware back key and the OK of both
 * notice dialogs each start MainActivity and finish this activity.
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
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPassword extends UicBaseActivity {
	
	/**
	 * Set in initValues so other code can reach the live screen through the class.
	 */
	public static ForgotPassword INSTANCE=null;
	String ScreenLabel = "ForgotPassword";
	
	/**
	 * Static, and assigned in ShowNoticeDialog before show(), so its OK handler dismisses the
	 * dialog that was last built.
	 */
	private static AlertDialog alertDialog;
	private Dialog newCustomDialog01;
	
	/**
	 * Holds the normalized address last sent; setParam writes it.
	 */
	String Email = null;
	
	LinearLayout LL;
	TextView title1,title2;
	TextView forgotContent;
	Button btnSend,btnBack;
	Context context;
	EditText inputEmail;
	Resources resources;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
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
		setContentView(R.layout.forgot_password_app2);

		pLog.i(Cfg.LogTag,  "Activity onCreate : ForgotPassword");
		SendLog.sendPageLog ( ScreenLabel, "onCreate" );
		
		findViews();
		initValues();
		
		btnSend.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				// The checks use the trimmed text, the same text that setParam sends as loginId.
				if (inputEmail.getText().toString().trim().equals("")) {

					pLib.showToast(resources.getString(R.string.msg_no_keyin_email), 2000);
					return;
				} else if ((inputEmail.getText().toString().trim().length()>Cfg.EmailLengthLimitation)){
    				String MSG = resources.getString(R.string.msg_length_limitation)
    					+Cfg.EmailLengthLimitation;
    				pLib.showToast(MSG, 2000);
				} else {
					String URI,API;   
					List<NameValuePair> listParams;
					API = Cfg.api_ForgetPwd;
					// Here the URI is the value that HttpParams.setHttpParams returns for the API
					// name.
					URI = HttpParams.setHttpParams(API);					
					listParams = setParam(API);
					conn(URI, listParams, API, Cfg.POST,true);
				}
			}
		});

		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
            	pLog.i (Cfg.LogTag,  " -> Back");
	        	Intent nextPage = new Intent();
	        	nextPage.setClass(ForgotPassword.this, MainActivity.class);
				startActivity(nextPage);
				finish();
			}

		});
	}
	@Override
	public void onStart() {
		pLog.i (Cfg.LogTag,  "[onStart]");
		super.onStart();
		
	}
	@Override
	protected void onStop() {
		pLog.i (Cfg.LogTag, "[onStop]");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean check = false;
		pLog.i("onKeyDown", "[onKeyDown]");

		// The key is consumed: true is returned and the base class never sees it, so only the
		// explicit jump to MainActivity happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i ( Cfg.LogTag, " -> Back" );
			Intent nextPage = new Intent();
			nextPage.setClass(this, MainActivity.class);
			startActivity(nextPage);
			finish();
			check = true;
		} else {
			check = super.onKeyDown(keyCode, event);
		}
		return check;
	}
	
	private List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        if(API.equals(Cfg.api_ForgetPwd)){
			Email = inputEmail.getText().toString().toLowerCase().trim();
			listParams.add(new BasicNameValuePair("loginId", Email));
		}
		return listParams;
	}
	
	private void findViews() {
		LL=(LinearLayout) findViewById(R.id.llforgotpassword);
		title1=(TextView)findViewById(R.id.title1);
		// Each call loads a new Typeface from the same asset file; it is applied to the title,
		// content text, Send button and input field.
		title1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		btnBack=(Button)findViewById(R.id.btnback);
		forgotContent=(TextView)findViewById(R.id.forgotinfo_content);
		forgotContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		btnSend=(Button)findViewById(R.id.btnSend);
		btnSend.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
		inputEmail=(EditText)findViewById(R.id.editEmail);
		inputEmail.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	}

	public void initValues() {
		INSTANCE = this;
		resources = getResources();
		context = this;

        pLib.init(context);		
	}
	
	@Override
	public void getJsonResult(String jsonResult, String API) {

		pLog.i("JSON", "Call Back API : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);
		if(jsonResult==null){
			pLog.i("JSON", "***** SERVER ERROR *****");
		} else if(API.equals(Cfg.api_ForgetPwd)){
    		// Gson maps the reply onto JsonReturnRespPack; status.code is read as a number and
    		// compared with 1.
    		JsonReturnRespPack RespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack.class);
 			pLog.i("JSON", "sessionId : " + RespPack.sessionId);
 			pLog.i("JSON", "code : " + RespPack.status.code);
 			pLog.i("JSON", "message : " + RespPack.status.message);
 			if (RespPack.status.code == 1){
 				// Success is shown with the custom dialog, not with ShowNoticeDialog.
 				ShowNoticeDialog_app2(resources.getString(R.string.str_info), resources.getString(R.string.str_send_psw_success));
			} else {
				dialogMsg(Cfg.api_ForgetPwd, RespPack.status.code, resources.getString(R.string.str_error), RespPack.status.message);
    		}
 		}
	}
	/**
	 * Standard AlertDialog variant: an info icon, no outside cancel, and one OK button that
	 * dismisses and returns to MainActivity.
	 */
	private void ShowNoticeDialog (String Title, String Message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						alertDialog.dismiss();
						Intent nextPage = new Intent();
						nextPage.setClass(ForgotPassword.this, MainActivity.class);
						startActivity(nextPage);
						finish();
					}
				});
		alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * show custom notice dialog
	 * @param Title
	 * @param Message
	 */
	private void ShowNoticeDialog_app2( String Title, String Message){
		// The dialog is sized from the display: 80% of the width and 30% of the height.
		String tempTitle = Title; 
		String tempContent = Message;
		
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width=display.getWidth();
		int height=display.getHeight();
		// Integer division runs first, so remainders are dropped. Example: a 1085 x 1920 display
		// gives 108*8 = 864 wide and 192*3 = 576 high.
		width = width / 10 * 8;
		height = height / 10 * 3;
		
		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
	    newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);	       	
	    // Not cancelable, so only the OK area closes it.
	    newCustomDialog01.setCancelable(false);
	    Window dialogWindow = newCustomDialog01.getWindow();
	    // lp is the dialog window's own attributes object; it is changed before show().
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		lp.width = width;
		lp.height = height;
	    
		TextView title = (TextView)newCustomDialog01.findViewById(R.id.title1);
		title.setText(tempTitle);
	    
		TextView str_1 = (TextView)newCustomDialog01.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"),0 );
		LinearLayout layout = (LinearLayout)newCustomDialog01.findViewById(R.id.ll_no);
		LinearLayout btnOK = (LinearLayout)newCustomDialog01.findViewById(R.id.ll_yes);
		TextView txtOK = (TextView)newCustomDialog01.findViewById(R.id.txt_yes);

		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_ok));
	       
	    // OK cancels the dialog, then starts MainActivity and finishes this screen.
	    btnOK.setOnClickListener(new LinearLayout.OnClickListener() {
	    	public void onClick(View arg0) {
			pLog.e(Cfg.LogTag,  "    OK");
	    		newCustomDialog01.cancel();	    	     
	    		Intent nextPage = new Intent();
				nextPage.setClass(ForgotPassword.this, MainActivity.class);
				startActivity(nextPage);
				finish();
		    }
	    });
	    
	    newCustomDialog01.show();
	}
	
}
