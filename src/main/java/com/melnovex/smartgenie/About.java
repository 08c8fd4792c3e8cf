package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;

public class About extends UicBaseActivity {
	public static About INSTANCE = null;
	private Resources resources;
	private Context context;
	private AlertDialog alertDialog;
	Button btnBack;
	TextView title;
	TextView txtCompanyName;
	TextView txtVersion;
	TextView txtCopyright;

	ImageView imgLogo;

	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1.0F) {
			// The return value is ignored; the call is made only for the reset done inside
			// getResources.
			getResources(); // resets the font scale to the default
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// For example, a fontScale of 1.15 is replaced by a default configuration whose fontScale
		// is 1, while a scale of exactly 1.0 is left untouched.
		if (res.getConfiguration().fontScale != 1.0F) { // Non-default
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}

		return res;
	}

	/**
	 * The label under which this page's events are sent by SendLog.
	 */
	String ScreenLabel = "About";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		pLog.w(Cfg.LogTag, "Activity onCreate : About ");
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		// The order is required: initValues and the listener below both use views found by
		// findViews.
		findViews();
		initValues();

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, " -> Back");
				Intent nextPage = new Intent();

				// The list page is started and About is finished, so About does not stay on the
				// back stack.
				nextPage.setClass(About.this, AGList_app2.class);
				startActivity(nextPage);
				finish();
			}
		});

	}
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event)
	{
	   boolean onKeyDown;
	   switch(KeyCode)
	   {
	       // The hardware back key does the same navigation as the on-screen button, then still
	       // passes the event to the superclass and returns its result.
	       case KeyEvent.KEYCODE_BACK:
	        	pLog.i(Cfg.LogTag, "[AppInfo] [onKeyDown] : Back");
	            Intent nextPage = new Intent();
	            nextPage.setClass(this, AGList_app2.class);
	            startActivity(nextPage);
	            finish();   	            	       
	           onKeyDown=super.onKeyDown(KeyCode, Event);
	           return onKeyDown;
	       default:
	           // Keys other than back are handled entirely by the superclass.
	           onKeyDown=super.onKeyDown(KeyCode, Event);
	           break;
	   }
	   return onKeyDown;
	}
	@Override
	protected void onDestroy() {
		// INSTANCE is cleared only if it still points here, so a newer About keeps its reference
		// when an older one is destroyed.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}

	public void initValues() {
		// INSTANCE refers to the most recently created About until it is destroyed.
		INSTANCE = this;
		// Taken through the overridden getResources, so any font-scale reset has already been
		// applied.
		resources = getResources();
		context = this;

		// For example, an app version of "1.2" is shown as "Version 1.2".
		String version = "Version " + pLib.getAppVersion();
		txtVersion.setText(version);
		txtCopyright.setText(R.string.str_copyright);
		imgLogo.setBackgroundDrawable(resources.getDrawable(R.drawable.pic_logo));
	}

	private void findViews() {
		title = (TextView) findViewById(R.id.title1);
		title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);
		txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
		txtCompanyName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);
		txtVersion = (TextView) findViewById(R.id.txt_version);
		txtVersion.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);
		txtCopyright = (TextView) findViewById(R.id.txt_copyright);
		txtCopyright.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);
		imgLogo = (ImageView) findViewById(R.id.img_company_logo);
		btnBack=(Button)findViewById(R.id.btnback);
	}
}
