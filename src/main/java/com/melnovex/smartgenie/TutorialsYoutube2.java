/*
 * Plays a video named by the launching intent's data URI in a VideoView, while a progress bar and
 * status text show each retrieval step. onCreate validates the URI and maps its scheme (ytpl, ytv
 * or file) to a PlaylistId, VideoId or FileId. It then runs QueryYouTubeTask, which resolves that
 * ID to a playable Uri off the main thread and publishes status messages. Its onPostExecute then
 * starts playback, or shows an error dialog. Status and error texts default to the English strings
 * in the mMsg fields, and intent extras keyed by the MSG_ constants can override them. Playback
 * completion and the Back key both open Tutorials and finish. Back also cancels the task and marks
 * mVideoId as viewed.
 */
package com.melnovex.smartgenie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.youtube.FileId;
import com.utils.youtube.PlaylistId;
import com.utils.youtube.VideoId;
import com.utils.youtube.YouTubeId;
import com.utils.youtube.YouTubeUtility;

public class TutorialsYoutube2 extends Activity  {
    // Msgs passed via the intent to the video activity.
    public static final String MSG_INIT = "com.keyes.video.msg.init";
    public static final String MSG_DETECT = "com.keyes.video.msg.detect";
    public static final String MSG_PLAYLIST = "com.keyes.video.msg.playlist";
    public static final String MSG_TOKEN = "com.keyes.video.msg.token";
    public static final String MSG_LO_BAND = "com.keyes.video.msg.loband";
    public static final String MSG_HI_BAND = "com.keyes.video.msg.hiband";
    public static final String MSG_ERROR_TITLE = "com.keyes.video.msg.error.title";
    public static final String MSG_ERROR_MSG = "com.keyes.video.msg.error.msg";
    
    // YouTube Playlist atom-feed base url.
    public static final String YOUTUBE_PLAYLIST_ATOM_FEED_URL = "http://gdata.youtube.com/feeds/api/playlists/";
    
    // YouTube Video Info URL
    public static final String YOUTUBE_VIDEO_INFORMATION_URL = "http://www.youtube.com/get_video_info?&video_id=";
    
    // Acceptable URI schemes
    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_YOUTUBE_PLAYLIST = "ytpl";
    public static final String SCHEME_YOUTUBE_VIDEO = "ytv";
    public static TutorialsYoutube2 INSTANCE;
    
    // TextView for displaying the title of the selected video
    protected TextView Title;
    protected VideoView mVideoView; // VideoView for video playback.
    protected ProgressBar mProgressBar; // ProgressBar for display in lieu of video.
    protected TextView mProgressMessage; // Message to display of status of video retrieval process.
    /**
     * Kept so the Back handler can cancel retrieval that is still running.
     */
    protected QueryYouTubeTask mQueryYouTubeTask;
    @Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		// The getResources call is made only for its side effect of resetting the configuration.
		if(newConfig.fontScale!=1)
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Whenever the font scale is not 1, the configuration is replaced with defaults before
	 * returning. For example, a scale of 1.15 becomes 1.0.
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
    
    
    // Msgs passed into the video activity via the Intent.
    protected String mMsgInit = "Initializing";
    protected String mMsgDetect = "Detecting Bandwidth";
    protected String mMsgPlaylist = "Determining Latest Video in YouTube Playlist";
    protected String mMsgToken = "Retrieving YouTube Video Token";
    protected String mMsgLowBand = "Buffering Low-bandwidth Video";
    protected String mMsgHiBand = "Buffering High-bandwidth Video";
    protected String mMsgErrorTitle = "Communications Error";
    protected String mMsgError = "An error occurred during the retrieval of the video.  " +
    "This could be due to network issues or YouTube protocols.  Please try again later.";
    /**
     * Written by the background task once the video ID is known. It stays null for file sources or
     * if resolution fails, and that value is what Back passes to markVideoAsViewed.
     */
    protected String mVideoId = null; // ID of video to retrieve and play.
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle pSavedInstanceState)
    {
        super.onCreate(pSavedInstanceState);
        
        // Inflate the layout and look up the views.
        setContentView(R.layout.youtubeplayer2_app2);
        // Must follow setContentView, and must precede the mProgressBar and mProgressMessage calls
        // below, which depend on these lookups.
        findViews();
        
        // Extract messages from the invoking Intent if they were specified.
        extractMessages();
        
        // Keep the screen on during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Start the progress bar and let the user know we're starting up.
        mProgressBar.bringToFront();
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressMessage.setText(mMsgInit);
        
        // Get the ID of the video to request from YouTube.  Scheme should be one of ytpl://, ytv://, or file://
        Uri lVideoIdUri = getIntent().getData();
        // Each early exit calls finish and then returns, because finish does not stop the rest of
        // onCreate from running.
        if (lVideoIdUri == null)
        {
            Log.i(getClass().getSimpleName(), "No video ID was specified in the intent.  Closing video activity.");
            pLog.e(Cfg.LogTag, "***** TutorialsYoutube2 finish() : 178 ***** ");
            finish();
            return;
        }
        
        // Retrieve scheme-specific part and remove schemes (such as //) if present and not needed.
        String lVideoSchemeStr = lVideoIdUri.getScheme();
        String lVideoIdStr = lVideoIdUri.getEncodedSchemeSpecificPart();
        if (lVideoIdStr == null)
        {
            Log.i(getClass().getSimpleName(), "No video ID was specified in the intent.  Closing video activity.");
            pLog.e(Cfg.LogTag, "***** TutorialsYoutube2 finish() : 186 ***** ");
            finish();
            return;
        }
        
        if (lVideoIdStr.startsWith("//"))
        {
            if (lVideoIdStr.length() > 2)
            {
                lVideoIdStr = lVideoIdStr.substring(2);
            }
            else
            {
                Log.i(getClass().getSimpleName(), "No video ID was specified in the intent.  Closing video activity.");
                pLog.e(Cfg.LogTag, "***** TutorialsYoutube2 finish() : 198 ***** ");
                finish();
                return;
            }
        }
        
        // Create a YouTubeId.
        YouTubeId lYouTubeId = null;
        // A null or unrecognized scheme, such as "http", matches no branch and leaves lYouTubeId
        // null, which closes the activity below.
        if ((lVideoSchemeStr != null) && lVideoSchemeStr.equalsIgnoreCase(SCHEME_YOUTUBE_PLAYLIST))
        {
            lYouTubeId = new PlaylistId(lVideoIdStr);
        }
        else if ((lVideoSchemeStr != null) && lVideoSchemeStr.equalsIgnoreCase(SCHEME_YOUTUBE_VIDEO))
        {
            lYouTubeId = new VideoId(lVideoIdStr);
        }
        else if ((lVideoSchemeStr != null) && lVideoSchemeStr.equalsIgnoreCase(SCHEME_FILE))
        {
            lYouTubeId = new FileId(lVideoIdStr);
        }
        
        if (lYouTubeId == null)
        {
            Log.i(getClass().getSimpleName(), "Unable to extract video ID from the intent.  Closing video activity.");
            pLog.e(Cfg.LogTag, "***** TutorialsYoutube2 finish() : 222 ***** ");
            finish();
            return;
        }
        
        // Start task to grab latest video (if applicable) and establish connection to video online.
        mQueryYouTubeTask = (QueryYouTubeTask) new QueryYouTubeTask().execute(new YouTubeId[]
        { lYouTubeId });
    }
    
    // Internal method for extracting various message Strings from the invoking Intent
    private void extractMessages()
    {
        Intent lInvokingIntent = getIntent();
        
        String lMsgInit = lInvokingIntent.getStringExtra(MSG_INIT);
        if (lMsgInit != null)
        {
            mMsgInit = lMsgInit;
        }
        
        String lMsgDetect = lInvokingIntent.getStringExtra(MSG_DETECT);
        if (lMsgDetect != null)
        {
            mMsgDetect = lMsgDetect;
        }
        
        String lMsgPlaylist = lInvokingIntent.getStringExtra(MSG_PLAYLIST);
        if (lMsgPlaylist != null)
        {
            mMsgPlaylist = lMsgPlaylist;
        }
        
        String lMsgToken = lInvokingIntent.getStringExtra(MSG_TOKEN);
        if (lMsgToken != null)
        {
            mMsgToken = lMsgToken;
        }
        
        String lMsgLoBand = lInvokingIntent.getStringExtra(MSG_LO_BAND);
        if (lMsgLoBand != null)
        {
            mMsgLowBand = lMsgLoBand;
        }
        
        String lMsgHiBand = lInvokingIntent.getStringExtra(MSG_HI_BAND);
        if (lMsgHiBand != null)
        {
            mMsgHiBand = lMsgHiBand;
        }
        
        String lMsgErrTitle = lInvokingIntent.getStringExtra(MSG_ERROR_TITLE);
        if (lMsgErrTitle != null)
        {
            mMsgErrorTitle = lMsgErrTitle;
        }
        
        String lMsgErrMsg = lInvokingIntent.getStringExtra(MSG_ERROR_MSG);
        if (lMsgErrMsg != null)
        {
            mMsgError = lMsgErrMsg;
        }
        
        return;
    }
    
    // This is the UI code - this could very easily be abstracted to another class.
    private void setupView()
    {
        // First Linear Layout with a black background.
        LinearLayout lLinLayout = new LinearLayout(this);
        lLinLayout.setId(1);
        lLinLayout.setOrientation(LinearLayout.VERTICAL);
        lLinLayout.setGravity(Gravity.CENTER);
        lLinLayout.setBackgroundColor(0xFF000000);
        
        // Make fill the entire parent.
        LinearLayout.LayoutParams lLinLayoutParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        lLinLayout.setLayoutParams(lLinLayoutParms);
        
        // Add first Linear Layout to default view.
        setContentView(lLinLayout);
        
        // Create RelativeLayout to hold the video, progress message, and progress bar.
        RelativeLayout lRelLayout = new RelativeLayout(this);
        lRelLayout.setId(2);
        lRelLayout.setGravity(Gravity.CENTER);
        lRelLayout.setBackgroundColor(0xFF000000);
        
        // Make the second layout fill the entire parent.
        RelativeLayout.LayoutParams lRelLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lRelLayout.setLayoutParams(lRelLayoutParms);
        
        // Add the second layout to the display.
        lLinLayout.addView(lRelLayout);
        
        // Video View for playing video
        mVideoView = new VideoView(this);
        mVideoView.setId(3);
        RelativeLayout.LayoutParams lVidViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lVidViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(lVidViewLayoutParams);
        
        // Add video view display.
        lRelLayout.addView(mVideoView);
        
        // Add center progress bar shown while video is downloading.
        mProgressBar = new ProgressBar(this);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setEnabled(true);
        mProgressBar.setId(4);
        
        RelativeLayout.LayoutParams lProgressBarLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lProgressBarLayoutParms.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(lProgressBarLayoutParms);
        
        lRelLayout.addView(mProgressBar);
        
        // Setup message for displaying under progress bar.
        mProgressMessage = new TextView(this);
        mProgressMessage.setId(5);
        RelativeLayout.LayoutParams lProgressMsgLayoutParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lProgressMsgLayoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 4 is the ID given to mProgressBar above, so the two values must change together or the
        // message loses its anchor.
        lProgressMsgLayoutParms.addRule(RelativeLayout.BELOW, 4); // Make it below the progress bar.
        mProgressMessage.setLayoutParams(lProgressMsgLayoutParms);
        mProgressMessage.setTextColor(0xFFCCCCCC);
        mProgressMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        mProgressMessage.setText("...");
        
        lRelLayout.addView(mProgressMessage);
        
        return;
    }
    
    /**
     * The IDs must exist in youtubeplayer2_app2; otherwise these fields stay null and later calls
     * on them fail.
     */
    private void findViews()
    {
        Title = (TextView) findViewById(R.id.title1);
        mVideoView = (VideoView) findViewById(R.id.videoview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar1);
        mProgressMessage = (TextView) findViewById(R.id.textview1);
        
        return;
    }
    
    /**
     * Takes one YouTubeId, publishes ProgressUpdateInfo status messages and yields the Uri to
     * play, or null when none could be resolved.
     */
    private class QueryYouTubeTask extends AsyncTask<YouTubeId, ProgressUpdateInfo, Uri>
    {
        private boolean mShowedError = false; // Instance field, do not share or modify.
        
        @Override
        protected Uri doInBackground(YouTubeId... pParams)
        {
            Uri lUri = null; // Resultant URI for MediaPlayer to play from.
            
            if (pParams[0] instanceof FileId)
            {
                lUri = Uri.parse(pParams[0].getId());
            }
            else
            {
                String lUriStr = null; // URI string as a String.
                // Stays "17" unless the connection check below upgrades it to "18". It also
                // chooses which buffering message is shown.
                String lYouTubeFmtQuality = "17";
                String lYouTubeVideoId = null; // ID of video to request from YouTube.
                
                // Check if we should continue
                if (isCancelled())
                {
                    return null;
                }
                
                try
                {
                    publishProgress(new ProgressUpdateInfo[] { new ProgressUpdateInfo(mMsgDetect) });
                    WifiManager lWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    TelephonyManager lTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

                    // Check if we are on WiFi or a fast 3G connection (UMTS, HSUPA, HSPA, HSDPA, EVDO rev. 0 or A)
                    if (((lWifiManager.isWifiEnabled()) && (lWifiManager.getConnectionInfo() != null) && (lWifiManager.getConnectionInfo().getIpAddress() != 0)) || ((lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) || (lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA)
                            || (lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA)
                            || (lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA)
                            || (lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0)
                            || (lTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A)) && (lTelephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED))
                    {
                        // Using wifi or fast 3g with full data connection, use high res video.
                        lYouTubeFmtQuality = "18";
                    }
                
                    if (pParams[0] instanceof PlaylistId)
                    {
                        publishProgress(new ProgressUpdateInfo[] { new ProgressUpdateInfo(mMsgPlaylist) });
                        // For a playlist, the latest video in it is asked for through
                        // YouTubeUtility and that ID is played.
                        lYouTubeVideoId = YouTubeUtility.queryLatestPlaylistVideo((PlaylistId) pParams[0]);
                    }
                    else if (pParams[0] instanceof VideoId)
                    {
                        lYouTubeVideoId = pParams[0].getId();
                    }
                    
                    // Set on the background thread; the Back handler reads it on the main thread.
                    mVideoId = lYouTubeVideoId;
                    
                    publishProgress(new ProgressUpdateInfo[] { new ProgressUpdateInfo(mMsgToken) });
                    
                    // Check if we should continue
                    if (isCancelled())
                    {
                        return null;
                    }
                    
                    // Turns the quality and video ID into the stream URL that the VideoView will
                    // play.
                    lUriStr = YouTubeUtility.calculateYouTubeUrl(lYouTubeFmtQuality, true, lYouTubeVideoId);
                    
                    // Check if we should continue
                    if (isCancelled())
                    {
                        return null;
                    }
                    
                    if (lYouTubeFmtQuality.equals("17"))
                    {
                        publishProgress(new ProgressUpdateInfo[] { new ProgressUpdateInfo(mMsgLowBand) });
                    }
                    else
                    {
                        publishProgress(new ProgressUpdateInfo[] { new ProgressUpdateInfo(mMsgHiBand) });
                    }
                }
                catch (Exception eEx)
                {
                    Log.e(getClass().getSimpleName(), "Error occurred while retrieving information from YouTube.", eEx);
                }
                
                lUri = (lUriStr != null ? Uri.parse(lUriStr) : null);
            }
            return lUri;
        }
        
        @Override
        protected void onPostExecute(Uri pResult)
        {
            super.onPostExecute(pResult);
            
            try
            {
                if (!isCancelled())
                {
                    if (pResult == null)
                    {
                        throw new RuntimeException("Invalid NULL Url.");
                    }
                    
                    mVideoView.setVideoURI(pResult);
                    
                    if (!isCancelled())
                    {
                        // When playback ends normally, Tutorials is opened and this screen closes,
                        // unless the task was cancelled by Back, which already navigated.
                        mVideoView.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer pMp)
                            {
                                if (!isCancelled())
                                {
                                	pLog.e(Cfg.LogTag, "***** TutorialsYoutube2 finish() : onCompletion()***** ");
                                	
                                	Intent o_intent = new Intent();
                        			o_intent.setClass(TutorialsYoutube2.this, Tutorials.class);
                        			startActivity(o_intent);
                        			
                                    finish();
                                }
                            }
                        });
                        
                        if (!isCancelled())
                        {
                            MediaController lMediaController = new MediaController(TutorialsYoutube2.this);
                            mVideoView.setMediaController(lMediaController);
                            
                            // The boolean extra "show_controller_on_startup" defaults to false.
                            // When true, show(0) keeps the playback controls visible until they
                            // are hidden.
                            Bundle lExtras = getIntent().getExtras();
                            boolean lShowInstantly = false;
                            if (lExtras != null)
                            {
                                lShowInstantly = lExtras.getBoolean("show_controller_on_startup", false);
                            }
                            
                            if (lShowInstantly)
                            {
                                lMediaController.show(0);
                            }
                            
                            // The progress bar and message stay over the video until the player
                            // reports it is prepared; only then are they removed.
                            mVideoView.setOnPreparedListener(new OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer pMp)
                                {
                                    if (!isCancelled())
                                    {
                                        mProgressBar.setVisibility(View.GONE);
                                        mProgressMessage.setVisibility(View.GONE);
                                    }
                                }
                            });
                            
                            if (!isCancelled())
                            {
                                mVideoView.requestFocus();
                                mVideoView.start();
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Reached for a null result as well as for any exception while wiring up the
                // VideoView.
                Log.e(getClass().getSimpleName(), "Error playing video!", ex);
                
                if (!mShowedError)
                {
                    showErrorAlert();
                }
            }
            
            return;
        }
        
        /**
         * Shows a non-cancelable dialog whose OK button finishes the activity without opening
         * Tutorials. A failure to show the dialog is logged and otherwise ignored.
         */
        private void showErrorAlert()
        {
            try
            {
                AlertDialog.Builder lBuilder = new AlertDialog.Builder(TutorialsYoutube2.this);
                lBuilder.setTitle(mMsgErrorTitle);
                lBuilder.setCancelable(false);
                lBuilder.setMessage(mMsgError);
                lBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich)
                    {
                    	pLog.e(Cfg.LogTag, "***** TutorialsYoutube2 finish() : showErrorAlert()***** ");
                        TutorialsYoutube2.this.finish();
                        return;
                    }
                });
                
                AlertDialog lDialog = lBuilder.create();
                lDialog.show();
            }
            catch (Exception ex)
            {
                Log.e(getClass().getSimpleName(), "Problem showing error dialog.", ex);
            }
        }
        
        @Override
        protected void onProgressUpdate(ProgressUpdateInfo... pValues)
        {
            super.onProgressUpdate(pValues);
            
            updateProgress(pValues[0].mMsg);
        }
    }
    
    /**
     * Exceptions are caught and logged, so a failed label update never reaches the task.
     */
    public void updateProgress(String pProgressMsg)
    {
        try
        {
            mProgressMessage.setText(pProgressMsg);
        }
        catch (Exception ex)
        {
            Log.e(getClass().getSimpleName(), "Error updating video status!", ex);
        }
    }
    
    /**
     * Holds one status message passed from doInBackground to onProgressUpdate.
     */
    private class ProgressUpdateInfo
    {
        public String mMsg;
        
        public ProgressUpdateInfo(String pMsg)
        {
            mMsg = pMsg;
        }
    }

    @Override
    protected void onStart()
    {
    	pLog.e(Cfg.LogTag, "Activity onStart : " + "TutorialsYoutube2");

    	super.onStart();
    }
    
    @Override
    protected void onStop()
    {
    	pLog.e(Cfg.LogTag, "Activity onStop : " + "TutorialsYoutube2");
    	
    	super.onStop();
    }

    // INTERFACE : Activity
    public boolean onKeyDown(int KeyCode, KeyEvent Event)
    {
    
    	pLog.i(Cfg.LogTag, "["+"TutorialsYoutube2"+"] [onKeyDown] : "+KeyCode);
    	
    	boolean ret = false;
    	if (KeyCode == android.view.KeyEvent.KEYCODE_BACK) {
    		pLog.i(Cfg.LogTag, "[" + "TutorialsYoutube2" + "]             : Back");
    		
            // Mark video as viewed.
            YouTubeUtility.markVideoAsViewed(this, mVideoId);
            
            if (mQueryYouTubeTask != null) {
                // Cancelling comes before stopping playback, so the listeners' isCancelled checks
                // fail and they take no further action. That prevents the completion listener from
                // opening Tutorials a second time.
                mQueryYouTubeTask.cancel(true);
            }
            
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            // Undoes the keep-screen-on flag set in onCreate before leaving.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mQueryYouTubeTask = null;
            mVideoView = null;
        		
    		pLog.i(Cfg.LogTag, "["+"TutorialsYoutube2"+"]             : Back");
			Intent o_intent = new Intent();
			o_intent.setClass(TutorialsYoutube2.this, Tutorials.class);
			startActivity(o_intent);
	        finish();
			ret = super.onKeyDown(KeyCode, Event);
    	}
    	else {
    		ret = super.onKeyDown(KeyCode, Event);
    	}
    	return ret;
    }
}
