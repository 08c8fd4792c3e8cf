/*
 * Lists tutorial videos read from a web page and opens the chosen one in a player activity.
 * onCreate sets up the views, the adapter and the device flags, then passes the page URL to conn;
 * the system property smarthome.tutorials.url overrides the default address. getResult and
 * getBMPResult, overriding ParseHTMLActivity, rebuild the static listVideoInfo and point the
 * adapter at it. Clicking a row stores its title in pDB and starts TutorialsYoutube2 or
 * TutorialsYoutube. The back button and the Back key both use pDB "TutorialFrom" to pick the next
 * screen.
 */
package com.melnovex.smartgenie;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.resp.TutorialsRespPack.ListVideoInfo;

import java.util.ArrayList;
import java.util.List;

public class Tutorials extends ParseHTMLActivity {

	public static Tutorials INSTANCE;

	String ScreenLabel = "Tutorials";
	
	Context context;
	
	LinearLayout LL;
	
	LinearLayout btnBack;
	
	TextView title;
	
	ListView ListVideoView;
	
	/**
	 * Static, so every instance of this activity shares one list; getResult replaces it with a new
	 * object.
	 */
	static List<ListVideoInfo> listVideoInfo;
	private Tutorials_adapter adapter;

	/**
	 * True when pDB "isTestDrive" is "1". A missing key also gives true, because "1" is the
	 * default.
	 */
	boolean TestDriveMode;

	boolean isAmazonDev;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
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
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults(); // Set configuration to default
			res.updateConfiguration(newConfig, res.getDisplayMetrics()); // Update the resources with new configuration
		}
		return res;
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tutorials_main_app2);
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		findViews();
		initValues();
		fillData();


		conn(System.getProperty("smarthome.tutorials.url", "https://www.vendor.example/video/App2-VideoTutorial.html"));
		

		ListVideoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				
				// Only positions 0 to 3 log an analytics event; later rows log nothing.
				if (position == 0 ) {
					FirebBase.logEvent("0", FirebBase.FB_tutorial_intro );
				}else if (position == 1 ) {
					FirebBase.logEvent("0", FirebBase.FB_tutorial_gdoSetup );
				}else if (position == 2 ) {
					FirebBase.logEvent("0", FirebBase.FB_tutorial_icSetup );
				}else if (position == 3 ) {
					FirebBase.logEvent("0", FirebBase.FB_tutorial_sdSetup );
				}
				
				if(listVideoInfo != null){
					
					 pLog.i(Cfg.LogTag, "[Tutorials] Line ["+ id +"] "+
					 parent.getItemAtPosition(position));

					pDB.set("TutorialsTitle",
						parent.getItemAtPosition(position).toString());

					Intent i;
					
					if (isAmazonDev) {
						i = new Intent( null,Uri.parse( "ytv://" + listVideoInfo.get(position).getYoutubeVID() ),
									context, TutorialsYoutube2.class );
					}else {
						i = new Intent();
						i.setClass(Tutorials.this, TutorialsYoutube.class);
						pDB.set("TutorialsYoutubeVID", listVideoInfo.get(position).getYoutubeVID());	
					}

					
					startActivity(i); 
					// This activity is finished once the player is started.
					finish();
								
					pLog.e(Cfg.LogTag, "[Tutorials] finish() " );
				}else {
					 pLog.i(Cfg.LogTag, "[Tutorials] not ready " );
				}								
				
			}		
		});
		

		btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				pLog.i(Cfg.LogTag, " -> Back" ); 
				FirebBase.logEvent("0", FirebBase.FB_tutorial_back  );

				// With the default "1", or any value other than "MainPage" or "AppInfo", the
				// Intent gets no component, so nothing is started and the screen only finishes.
				String TutorialFrom = pDB.get("TutorialFrom", "1");

				Intent i = new Intent();
				
				if (TutorialFrom.equals("MainPage")) {
					i.setClass(Tutorials.this, MainActivity.class);
				}else if (TutorialFrom.equals("AppInfo")) {
					i.setClass(Tutorials.this, AGList_app2.class);
				}

				if (i.getComponent() != null)
					startActivity(i); 
				finish();
			}
		});
		
		
	}
	

	@Override
	public void getResult(List<String> listTitle, List<String> listURL, List<String> listVID, List<String> listThumbnailURL) {
	
		pLog.i("paHTML", "Call Back getResult ..." );

		// Empties the old list first, so the adapter, which may still hold it, shows no stale rows
		// before the new list is set.
		clearList(listVideoInfo);

		// Each of the four lists must have at least listTitle.size() entries, since all are read
		// by the same index. The constructor takes them in the order title, URL, thumbnail URL,
		// video id, which differs from the parameter order.
		listVideoInfo = new ArrayList<ListVideoInfo>(listTitle.size() );
		
		for(int i=0;i < listTitle.size() ; i++){
			
			listVideoInfo.add( new ListVideoInfo( listTitle.get(i), 
												listURL.get(i),
												listThumbnailURL.get(i),
												listVID.get(i) ) );

		}

		// The adapter has to be given the new list object, because it still refers to the one
		// built in initValues or by the previous call.
		adapter.list =  listVideoInfo  ;
		
		adapter.notifyDataSetChanged();	

	}


	@Override
	public void getBMPResult() {

		pLog.i("paHTML", "Call Back getBMPResult ..." );
		
		// Sets the same list again and redraws the rows.
		adapter.list =  listVideoInfo  ;
		adapter.notifyDataSetChanged();	
				
	}

	public void clearList(List<ListVideoInfo> list) {

		int size = list.size();
		
		
		// Calling removeAll with the list itself empties it; an already empty list skips the
		// refresh.
		if (size > 0) {
			list.removeAll(list);
			adapter.notifyDataSetChanged();			
		}  
						
	}	
	
	
	private void findViews() {

		LL = (LinearLayout) findViewById(R.id.lllayout);
		title = (TextView) findViewById(R.id.title1);
		title.setTextSize(20);
		ListVideoView = (ListView) findViewById(R.id.lsvideo);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		
	}
	
	public void initValues() {
		INSTANCE = this;
		
		listVideoInfo = new ArrayList<ListVideoInfo>();
		
		adapter = new Tutorials_adapter(Tutorials.this, listVideoInfo);

		context = Tutorials.this;

		pLib.init(context);

		TestDriveMode = pDB.get("isTestDrive", "1")
				.equals("1") ? true : false;

		isAmazonDev = pLib.getPhone_isAmazonDevice();
		
		if (TestDriveMode) {
			MsgHandle.showDemoOnlyText(context, LL);
		}
		
	}
	

	void fillData() {
		ListVideoView.setAdapter(adapter);
	}








	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnStatus = false;
		
		pLog.i( Cfg.LogTag, "[Tutorials] [onKeyDown] : "+ keyCode);
		
		// Same routing as the back button, except that the key is also passed to the base class
		// after finish().
		if( keyCode == KeyEvent.KEYCODE_BACK){
			
			pLog.i( Cfg.LogTag, "[Tutorials]             : Back");

			String TutorialFrom = pDB.get("TutorialFrom", "1");

			Intent i = new Intent();
			
			if (TutorialFrom.equals("MainPage")) {
				i.setClass(Tutorials.this, MainActivity.class);
			}else if (TutorialFrom.equals("AppInfo")) {
				i.setClass(Tutorials.this, AGList_app2.class);
			}			

			if (i.getComponent() != null)
				startActivity(i); 
		    finish();

		    returnStatus = super.onKeyDown(keyCode, event);
		}
		else
		{	returnStatus = super.onKeyDown(keyCode, event);
		}
		return returnStatus;
	}
	

    @Override
    public void onStart() {
        pLog.i(Cfg.LogTag, "[onStart]" );
        super.onStart();  
    }
 
    @Override
    protected void onStop() {
        pLog.i(Cfg.LogTag, "[onStop]" );
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The static references are cleared only while they still point to this instance, so a
        // newer instance that has already replaced them keeps its reference.
        if (INSTANCE == this)
            INSTANCE = null;
        if (ParseHTMLActivity.INSTANCE == this)
            ParseHTMLActivity.INSTANCE = null;
        super.onDestroy();
    }


}
