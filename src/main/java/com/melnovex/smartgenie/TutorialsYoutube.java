/*
 * Shows a tutorial video in an embedded YouTube player, with a title read from pDB. onCreate
 * inflates the layout, findViews binds the title and player view, and initValues starts player
 * initialization with this activity as the listener. On success the player is kept and LoadVideo
 * loads the video ID stored in pDB. On failure a notice dialog appears whose OK button returns to
 * Tutorials, which the Back key also does. getResources forces the default configuration whenever
 * the font scale is not 1, so user font scaling does not change this screen's text.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.UICManager;

public class TutorialsYoutube extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, TextView.OnEditorActionListener{

	/**
	 * Set in initValues and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older instance does not wipe a newer one.
	 */
	public static TutorialsYoutube INSTANCE;

	String ScreenLabel = "TutorialsYoutube";

    private TextView title1;

	// Dialog
	private AlertDialog alertDialog;

	private String TutorialsTitle;
	Resources resources;
	Context context;

    @Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		// The getResources call is made for its side effect of resetting the configuration; its
		// return value is discarded.
		if(newConfig.fontScale!=1)
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Replaces the whole configuration with defaults, not only the font scale. For example, a user
	 * font scale of 1.3 becomes 1.0 before the Resources object is returned.
	 */
	public Resources getResources()
	{
		Resources res = super.getResources();
		if(res.getConfiguration().fontScale!=1)
		{
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

    private YouTubePlayer ytp;
    private YouTubePlayerView ytpv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtubeplayer_app2);

		pLog.w(Cfg.LogTag, "Activity onCreate : " + ScreenLabel);

        findViews();
		initValues();
    }

	// INTERFACE : YouTubePlayer.OnInitializedListener
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		pLog.i(Cfg.LogTag, "[" + ScreenLabel + "] Initialization Fail");
		// The message text doubles as a marker: ShowNoticeDialog compares against this same string
		// to decide whether OK leaves the screen.
		ShowNoticeDialog(resources.getString(R.string.str_warning), resources.getString(R.string.msg_youtube_init_fail));
	}

	// INTERFACE : YouTubePlayer.OnInitializedListener
	public void onInitializationSuccess(YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubePlayer player, boolean wasrestored) {
		pLog.i(Cfg.LogTag, "[" + ScreenLabel + "] Initialization Success");
		// The player must be stored first, because LoadVideo does nothing while ytp is null.
		ytp = player;
		LoadVideo();
	}

	private void findViews() {
        title1          = (TextView) findViewById(R.id.title1);
        title1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		ytpv = (YouTubePlayerView) findViewById(R.id.youtubeplayer);
	}

	public void initValues() {
		INSTANCE = this;

		// The outcome is reported through onInitializationSuccess or onInitializationFailure on
		// this activity.
		ytpv.initialize(UICManager.get(Cfg.GoogleAPIKey), this);

		resources = getResources();
		context = this;
		pLib.init(context);

		TutorialsTitle = pDB.get("TutorialsTitle", resources.getString(R.string.title_tutorials));
        title1.setText(TutorialsTitle);
	}
	
	public void LoadVideo() {
		if (ytp != null) {
	    	// "1" is passed as the second argument alongside the key.
	    	String VID = pDB.get("TutorialsYoutubeVID", "1");
			ytp.loadVideo(VID);
		}
	}

    // INTERFACE : Activity
    public boolean onKeyDown(int KeyCode, KeyEvent Event)
    {
    
    	pLog.i(Cfg.LogTag, "["+ScreenLabel+"] [onKeyDown] : "+KeyCode);
    	
    	boolean ret = false;
    	// Back opens Tutorials and finishes this screen, then still passes the key to the
    	// superclass.
    	if (KeyCode == android.view.KeyEvent.KEYCODE_BACK) {
    		pLog.i(Cfg.LogTag, "[" + ScreenLabel + "]             : Back");
			Intent o_intent = new Intent();
			o_intent.setClass(TutorialsYoutube.this, Tutorials.class);
			startActivity(o_intent);
	        finish();
			ret = super.onKeyDown(KeyCode, Event);
    	}
    	else {
    		ret = super.onKeyDown(KeyCode, Event);
    	}
    	return ret;
    }

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves every editor action to default handling.
		return false;
	}

	// Dialog : Notice
	private void ShowNoticeDialog(String Title, final String Message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(Title);
		builder.setMessage(Message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {

				alertDialog.dismiss();

				// Only the initialization-failure dialog navigates away; any other notice just
				// closes on OK.
				if (Message.equals(resources.getString(R.string.msg_youtube_init_fail))) {
					Intent o_intent = new Intent();
					o_intent.setClass(TutorialsYoutube.this, Tutorials.class);					
					startActivity(o_intent);
					finish();
				}
			}
		});

		alertDialog = builder.create();
		alertDialog.show();
	}

    @Override
    public void onStart()
    {
    	pLog.i(Cfg.LogTag, "[onStart]");

    	super.onStart();
    }

    protected void onStop() 
    {
    	pLog.i(Cfg.LogTag, "[onStop]");

    	super.onStop();
    }

    @Override
    protected void onDestroy()
    {
    	if (INSTANCE == this)
    		INSTANCE = null;
    	super.onDestroy();
    }
}
