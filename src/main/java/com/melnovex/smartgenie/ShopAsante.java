/*
 * Opens a web store page in a WebView with JavaScript enabled, keeps the default font scale, and
 * on Back returns to AGList_app2. onCreate inflates the shop layout and looks up its web view.
 * initValues then builds a new WebView and makes it the content view, so the inflated layout is
 * replaced.
 */
package com.melnovex.smartgenie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;

public class ShopAsante extends UicBaseActivity {

	public static ShopAsante INSTANCE;
	
	String ScreenLabel = "ShopAsante";
	private AlertDialog alertDialog;
	private Context context;
	private Resources resources;
	WebView mWebView; 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here resets the font scale before the base class handles the
		// change; only its side effect matters.
		if (newConfig.fontScale != 1.0f)
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	
	// Keep the default font scale regardless of the system setting
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Change font size
		if (res.getConfiguration().fontScale != 1.0f) {
			// setToDefaults leaves every field of newConfig at its default, and
			// updateConfiguration applies that whole configuration, not only the font scale.
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults(); // Set configuration to default
			res.updateConfiguration(newConfig,res.getDisplayMetrics()); // Update the resources with new configuration
		}
		return res;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shop);

		pLog.w(Cfg.LogTag, "Activity onCreate : ShopAsante ");
		SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		findViews();
		initValues();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnStatus = false;
		// Back starts AGList_app2 and finishes this activity, and the key is still passed on to
		// the base class.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			pLog.i(Cfg.LogTag, "[AppInfo] [onKeyDown] : Back"); 
			Intent i = new Intent();
			i.setClass(this, AGList_app2.class);
		    startActivity(i);
		    finish();
		    returnStatus = super.onKeyDown(keyCode, event);
		}
		else
		{	returnStatus = super.onKeyDown(keyCode, event);
		}		
		return returnStatus;
	}
	
	public void initValues() {
		INSTANCE = this;
		resources = this.getResources();
		
		context = this;
		
		mWebView = new WebView(this); 
		mWebView.getSettings().setJavaScriptEnabled(true); 
        final Activity activity = this;
        
        
		mWebView.setWebViewClient(new WebViewClient() { 
            // Load errors appear as a short toast with the error description.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
            	Toast.makeText(activity, description, Toast.LENGTH_SHORT).show(); 
            } 
        }); 
		mWebView.loadUrl("https://store.vendor.example/"); 
        setContentView(mWebView);  
	
	}
	

	private void findViews() {
		mWebView = (WebView) findViewById(R.id.webView);


	}
	
}
