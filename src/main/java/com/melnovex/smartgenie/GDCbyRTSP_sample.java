/*
 * Plays a camera's RTSP stream full screen and turns swipes and pinches into pan and zoom requests
 * sent to the camera over HTTP. onResume starts two worker threads. A status thread first asks the
 * camera for its maximum optical zoom, then keeps reopening the stream from per-camera settings
 * and turns each play status into a handler message. A video thread copies each decoded frame into
 * a shared byte array and asks the handler to redraw. The nested view copies that array into a
 * bitmap under videoBufferLock and draws a centred crop for digital zoom. onPause clears the
 * handler, signals the workers to stop, and blocks until they and the player have wound down.
 */
package com.melnovex.smartgenie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalbevel.gtlib.GtCallbackData;
import com.jalbevel.gtlib.GtSetting;
import com.jalbevel.gtlib.android.GtLog;
import com.jalbevel.gtlib.android.GtMediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GDCbyRTSP_sample extends Activity
{
	/**
	 * Camera number read in onCreate; every settings key below is built as "camera_" + this number
	 * + a suffix.
	 */
	private String strCameraNumber;
	private Handler							handler;
	private ProgressDialog					progressDialog;
	private GestureDetector					gestureDetector;
	private ScaleGestureDetector			scaleGestureDetector;
	/**
	 * Pinch factor stored by onScale and used by onScaleEnd to scale the digital or optical zoom.
	 */
	private float							gestureScale					= 0;

	private GtCallbackData					callbackDataVideo;
	/**
	 * Frame bytes written by the video thread; reallocated only when the player reports a
	 * different buffer size.
	 */
	private byte[]							videoBuffer						= null;
	/**
	 * Wraps videoBuffer for the view; stays null until the first frame with a valid size, and
	 * onDraw paints black while it is null.
	 */
	private ByteBuffer						videoByteBuffer					= null;
	/**
	 * Held by the video thread while getVideoBuffer writes videoBuffer and by onDraw while it
	 * copies the same bytes into the bitmap.
	 */
	private final Object					videoBufferLock					= new Object();
	private ViewSinglePlayer				viewSinglePlayer;
	/**
	 * Both worker loops poll this; onPause sets it to true to end them.
	 */
	private volatile boolean				videoToStop						= false;
	private Thread							threadVideo						= null;
	private Thread							threadStatus					= null;
	private Thread							threadMove						= null;
	/**
	 * Every posted message carries this value in arg2, and the handler acts only on a matching
	 * number before incrementing it, so a later message carrying the same number is dropped.
	 * Example: if two messages are both posted with 5 before the handler runs, the first is
	 * handled, the counter becomes 6 and the second is ignored.
	 */
	private int								cmdSnCurrent					= 0;
	/**
	 * Return code of the last GtMediaPlayer.play call; it is only stored.
	 */
	private int								retPlay;
	private AlertDialog						alertDialog						= null;
	private int								videoWidth						= 0;
	private int								videoHeight						= 0;
	private int								videoBufferSize					= 0;
	private int								displayWidth					= 0;
	private int								displayHeight					= 0;
	/**
	 * Each worker sets its flag on entry and clears it on exit; onPause spins on these flags.
	 */
	private volatile boolean				isThreadVideoRunning			= false;
	private volatile boolean				isThreadStatusRunning			= false;
	/**
	 * Allows only one pan or zoom request thread at a time. The gesture handlers set it on the UI
	 * thread, and the request thread clears it when its POST finishes or fails.
	 */
	private boolean							isThreadMoveRunning				= false;
	/**
	 * Read by the pan request thread when it builds the move URL, so it must be set before that
	 * thread starts.
	 */
	private String							strDirection					= "home";
	/**
	 * Accumulated optical zoom factor, kept between 1 and opticalZoomMax by onScaleEnd.
	 */
	private	double							zoomScale 						= 1.0;
	/**
	 * Time of the last frame or play attempt; the status thread stops the player when more than 20
	 * seconds pass without an update.
	 */
	private long							videoLastTime					= 0;
	/**
	 * Stays 0 unless the maxzoom query succeeds; while it is 0, onScaleEnd never sends optical
	 * zoom requests.
	 */
	private int 							opticalZoomMax					= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GtLog.i("ViewSingle", "onCreate");
		
		// Default camera number "1" applies when no camera was chosen in settings.
		strCameraNumber=GtSetting.get("viewSingleCameraNumber", "1");

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(0x00000400, 0x00000400);

		// This callback ignores the bytes it receives and returns 1.
		callbackDataVideo = new GtCallbackData()
		{
			@Override
			public int onCallback(byte[] data)
			{
				return 1;
			}
		};

		// The view stretches every frame onto a rectangle of exactly these pixel dimensions.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GtLog.i("viewSingle", "w=" + dm.widthPixels + ",h=" + dm.heightPixels);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;

		// The view is created once here; onResume and onPause only start and stop the threads that
		// feed it.
		viewSinglePlayer = new ViewSinglePlayer(this, displayWidth, displayHeight);
		viewSinglePlayer.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				GtLog.i("ViewSingle", "onClick");
			}
		});
		setContentView(viewSinglePlayer);
		// The same view serves as listener for both detectors, and its onTouchEvent feeds them
		// both.
		gestureDetector=new GestureDetector(viewSinglePlayer);
		scaleGestureDetector = new ScaleGestureDetector(viewSinglePlayer.getContext(), viewSinglePlayer);

		// Shown until the handler receives its first command 0, 1 or 2, each of which dismisses it
		// and clears the reference.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("Loading...");
		progressDialog.setMessage("Please wait...");
		progressDialog.show();
	}

	@Override
	protected void onResume()
	{
		GtLog.i("ViewSingle", "onResume");
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Created on the UI thread so worker threads can reach the UI through it. arg1 selects the
		// action: 0 ends loading, 1 shows a blocking error dialog whose OK button finishes the
		// activity, 2 shows the "ret" text as a toast, and 3 redraws the view.
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// arg1 holds the command and arg2 the sequence number it was posted with.
				int cmd = msg.arg1;
				int cmdSn = msg.arg2;
				// only the message carrying the current sequence number is handled
				if (cmdSn == cmdSnCurrent)
				{
					cmdSnCurrent++;
					if (cmd == 0)
					{
						if (progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
					else if (cmd == 1)
					{
						if (progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}

						String ret = msg.getData().getString("ret");
						// alertDialog is never reset to null, so at most one error dialog appears
						// in the activity's life.
						if (alertDialog == null)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(GDCbyRTSP_sample.this);
							builder.setIcon(android.R.drawable.ic_dialog_alert);
							builder.setTitle("Error");
							builder.setMessage(ret);
							builder.setCancelable(false);
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int id)
								{
									GDCbyRTSP_sample.this.finish();
								}
							});
							alertDialog = builder.create();
							alertDialog.show();
						}
					}
					else if (cmd == 2)
					{
						if (progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
						String ret = msg.getData().getString("ret");

						Toast.makeText(GDCbyRTSP_sample.this, ret, Toast.LENGTH_SHORT).show();
					}
					else if (cmd == 3)
					{
						viewSinglePlayer.invalidate();
					}
				}
			}
		};
		
		// Status worker: runs at lowest priority, queries max zoom once, then loops every 500 ms
		// to restart playback and report status until videoToStop is set.
		threadStatus = new Thread(new Runnable()
		{
			public void run()
			{
				isThreadStatusRunning = true;
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				GtLog.i("ViewSingle", "statusVideo priority = " + Thread.currentThread().getPriority());
				videoLastTime = System.currentTimeMillis();

				// Status read once before the loop; a value of 0 or below makes the first pass
				// open the stream.
				int status = GtMediaPlayer.getPlayStatus();
				GtLog.i("ViewSingle", "status=" + status);
			
			    String url = GtSetting.get("camera_" + strCameraNumber + "_url", "192.168.11.106");
			    String strUsername = "";
			    String strPassword = "";
			    String strAuth = GtSetting.get("camera_" + strCameraNumber + "_auth", "1");
			    // An auth setting of "1" enables credentials for both the HTTP query and the RTSP
			    // URL.
			    if (strAuth.matches("1"))
			    {
				strUsername = GtSetting.get("camera_" + strCameraNumber + "_username", "root");
				strPassword = GtSetting.get("camera_" + strCameraNumber + "_password", "root");
			    }

			    // Connect and read timeouts of 5 seconds bound how long a missing camera can delay
			    // the first play attempt.
			    HttpParams hParam = new BasicHttpParams();
			    HttpConnectionParams.setConnectionTimeout(hParam, 5000);
			    HttpConnectionParams.setSoTimeout(hParam, 5000);
			    DefaultHttpClient hClient = new DefaultHttpClient(hParam);
			    // Queries the camera for its maximum optical zoom before streaming starts.
			    HttpPost hPost = new HttpPost("http://" + url + "/ptz.cgi?query=maxzoom");
			    HttpResponse response = null;

			    if (strAuth.matches("1"))
			    {
				BasicCredentialsProvider bcp = new BasicCredentialsProvider();
				bcp.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(strUsername, strPassword));

				hClient.setCredentialsProvider(bcp);
			    }
			    // On a network or protocol failure the exception is only logged, response stays
			    // null, and opticalZoomMax keeps 0.
			    try
			    {
				response = hClient.execute(hPost);
			    }
			    catch (ClientProtocolException e)
			    {
				GtLog.e("ViewSingle", e.toString());
			    }
			    catch (IOException e)
			    {
				GtLog.e("ViewSingle", e.toString());
			    }
			    if (response != null)
			    {
			    try
			    {
				InputStream is = response.getEntity().getContent();
				// readLine drops line breaks, so a multi-line reply is joined into one string
				// before parsing.
				StringBuilder inputStringBuilder = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String line = bufferedReader.readLine();
				while (line != null)
				{
				    inputStringBuilder.append(line);
				    line = bufferedReader.readLine();
				}

				GtLog.i("ret=");
				GtLog.i(inputStringBuilder.toString());
				// reply has the form maxzoom="N"
				String opticalZoomMaxStr = inputStringBuilder.toString();
				// Example: the reply maxzoom="20" loses its prefix and then its quotes, leaving
				// "20", so opticalZoomMax becomes 20; a reply without that prefix leaves the value
				// at 0.
				if(opticalZoomMaxStr.startsWith("maxzoom=\"")){
				    opticalZoomMaxStr = opticalZoomMaxStr.replaceAll("maxzoom=\"", "");
			    	opticalZoomMaxStr = opticalZoomMaxStr.replaceAll("\"", "");
			    	opticalZoomMax = Integer.valueOf(opticalZoomMaxStr);
				}
			    }
			    catch (IllegalStateException e1)
			    {
				e1.printStackTrace();
			    }
			    catch (IOException e1)
			    {
				e1.printStackTrace();
			    }
			    }

			    // The client is used only for this one query, so its connections are released
			    // here.
			    hClient.getConnectionManager().shutdown();
			
				// Each pass opens the stream if the last status was 0 or below, waits 500 ms,
				// re-reads the status and posts a message for it.
				while(videoToStop==false){
					if (status <= 0 && videoToStop == false)
					{
						String strUrl = GtSetting.get("camera_" + strCameraNumber + "_url", "192.168.11.106");
						if (strUrl.matches("")==false)
						{								
							strUrl = "rtsp://" + strUrl;
							strUrl += (":554/cam1/");
							if(GtSetting.get("camera_" + strCameraNumber + "_type", "H.264").matches("MPEG4")){
								strUrl += ("mpeg4");
							}else{
								strUrl += ("h264");
							}
							strUrl += ("?user=");
							if(GtSetting.get("camera_" + strCameraNumber + "_auth", "1").matches("1")){
								strUrl += (GtSetting.get("camera_" + strCameraNumber + "_username", "root"));
							}
							strUrl += ("&pwd=");
							if(GtSetting.get("camera_" + strCameraNumber + "_auth", "1").matches("1")){
								strUrl+= (GtSetting.get("camera_" + strCameraNumber + "_password", "root"));
							}
							// The transport comes from "_trans": "UDP", "TCP" or "HTTP" select
							// that mode, and any other value keeps the player's default.
							int option = GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_DEFAULT;
							if(GtSetting.get("camera_" + strCameraNumber + "_trans", "DEFAULT").matches("UDP"))
									option = GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_UDP;
							else if(GtSetting.get("camera_" + strCameraNumber + "_trans", "DEFAULT").matches("TCP"))
								option = GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_TCP;
							else if(GtSetting.get("camera_" + strCameraNumber + "_trans", "DEFAULT").matches("HTTP"))
								option = GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_HTTP;
							// The logged URL has the password value, up to the next '&', replaced
							// by asterisks.
							GtLog.i("* * ViewSingle", "open " + strUrl.replaceAll("pwd=[^&]*", "pwd=***"));
							retPlay = GtMediaPlayer.play(strUrl, option);
							// Restarting the clock lets the 20-second timeout count from this
							// attempt instead of the last frame.
							videoLastTime = System.currentTimeMillis();
							
						}
					}

					try
					{
						Thread.sleep(500);
					}
					catch (InterruptedException e)
					{
						GtLog.e("ViewSingle", e.toString());
					}
					// This refreshed status chooses which message is posted and whether the
					// timeout check applies.
					status = GtMediaPlayer.getPlayStatus();
					GtLog.i("ViewSingle", "status=" + status);

					// Each of the three playing statuses posts command 0, which only dismisses the
					// loading dialog.
					if (status == GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_AUDIO)
					{
						Bundle bundle = new Bundle();
						Message msg = new Message();
						msg.arg1 = 0;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_VIDEO)
					{
						Bundle bundle = new Bundle();
						Message msg = new Message();
						msg.arg1 = 0;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_VIDEO_AUDIO)
					{
						Bundle bundle = new Bundle();
						Message msg = new Message();
						msg.arg1 = 0;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_PREPARE_PLAY)
					{}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_STOP)
					{}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_IS_PLAYING)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: still playing");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_THREAD)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: thread");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_ALLOC_FORMAT)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: alloc format");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_OPEN)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: open");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
						// An open failure waits an extra 2 seconds, so a camera that refuses
						// connections is retried about every 2.5 seconds.
						try
						{
							Thread.sleep(2000);
						}
						catch (InterruptedException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_FIND_STREAM_INFO)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: find stream info");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_FIND_VIDEO_DECODER)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: find video decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_OPEN_VIDEO_DECODER)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: Open video decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_FIND_AUDIO_DECODER)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: find audio decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_OPEN_AUDIO_DECODER)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: Open audio decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_GET_VIDEO_CONVERTER)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: get video converter");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_NO_VIDEO_AUDIO)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: no video and audio");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_NULL_POINTER)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: null pointer");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else if (status == GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_NO_VIDEO)
					{
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: no video");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					else
					{
						// Any status not matched above is reported with its numeric code in the
						// toast text.
						Bundle bundle = new Bundle();
						bundle.putString("ret", "Error: Unknown" + ", Code = " + status);
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);
					}
					
					// stop the player when no frame arrived for 20 seconds
					if(status>0){
						// Example: if the last frame arrived at time t and this check runs at t +
						// 20.5 s, the player is stopped and a "timeout" toast is posted.
						long now=System.currentTimeMillis();
						if(now-videoLastTime>20000){
							GtMediaPlayer.stop();
							Bundle bundle = new Bundle();
							bundle.putString("ret", "ERROR: timeout");
							Message msg = new Message();
							msg.arg1 = 2;
							msg.arg2 = cmdSnCurrent;
							msg.setData(bundle);
							if (handler != null)
								handler.sendMessage(msg);
							// Waits in 200 ms steps until the player and its audio thread have
							// both ended. The stale status skips the restart on the next pass; the
							// refreshed status after that pass reopens the stream.
							while((GtMediaPlayer.getPlayStatus() > 0 || GtMediaPlayer.isThreadAudioRunning())&&videoToStop==false){
								try
								{
									Thread.sleep(200);
								}
								catch (InterruptedException e)
								{
									GtLog.i("ViewSingle", e.toString());
								}
							}
						}
					}
				}

				// Cleared only after the loop exits, which is what onPause waits for.
				isThreadStatusRunning = false;
			}
		});
		threadStatus.start();
	
		videoToStop = false;
		// Video worker: runs at background priority, copies each available frame into videoBuffer,
		// publishes it through videoByteBuffer and asks the UI thread to redraw.
		threadVideo = new Thread(new Runnable()
		{
			public void run()
			{
				isThreadVideoRunning = true;
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				GtLog.i("ViewSingle", "threadVideo priority = " + Thread.currentThread().getPriority());

				while (videoToStop == false)
				{
					// A size of 0 or less means no frame is ready yet, so the thread sleeps 16 ms
					// and polls again.
					int videoBufferSizeNew = GtMediaPlayer.getVideoBufferSize();
					if (videoBufferSizeNew <= 0)
					{
						try
						{
							Thread.sleep(16);
						}
						catch (InterruptedException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}
						continue;
					}

					// The array is replaced only when the reported size changes; an unchanged size
					// reuses the same bytes.
					if (videoBufferSize != videoBufferSizeNew)
					{
						videoBufferSize = videoBufferSizeNew;
						if (videoBuffer == null)
						{
							videoBuffer = new byte[videoBufferSize];
						}
						else if (videoBufferSize != videoBuffer.length)
						{
							videoBuffer = new byte[videoBufferSize];
						}
					}
					
					// do not overwrite the buffer while the view is drawing it
					if (viewSinglePlayer.isOnDrawing())
					{
						// While onDraw runs, the thread waits 33 ms and starts the pass again
						// rather than blocking on the lock.
						try
						{
							Thread.sleep(33);
						}
						catch (InterruptedException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}
						continue;
					}
					
					int readLength;
					// The write happens under the same lock onDraw takes, so a frame is never
					// copied into the bitmap while it is half written.
					synchronized (videoBufferLock)
					{
						readLength = GtMediaPlayer.getVideoBuffer(videoBuffer);
					}
					// No frame was copied, so the thread waits 33 ms before polling again.
					if (readLength <= 0)
					{
						try
						{
							Thread.sleep(33);
						}
						catch (InterruptedException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}
						continue;
					}

					// Width and height are re-read for every frame, and setVideoSize then rebuilds
					// the bitmap and crop rectangles at the current digital zoom.
					videoWidth = GtMediaPlayer.getVideoWidth();
					videoHeight = GtMediaPlayer.getVideoHeight();
					if (videoWidth > 0 && videoHeight > 0)
					{
						viewSinglePlayer.setVideoSize(videoWidth, videoHeight);
						// wrap shares videoBuffer rather than copying it, so the next
						// getVideoBuffer call writes into the bytes onDraw reads; videoBufferLock
						// keeps the two apart. Each new wrap starts the view's read at
						// position 0.
						videoByteBuffer = ByteBuffer.wrap(videoBuffer);
						// Command 3 makes the handler call invalidate on the UI thread, because a
						// view may only be invalidated from that thread.
						Bundle bundle = new Bundle();
						Message msg = new Message();
						msg.arg1 = 3;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if (handler != null)
							handler.sendMessage(msg);

						// Each published frame refreshes the clock the status thread's 20-second
						// timeout compares against.
						videoLastTime = System.currentTimeMillis();
						try
						{
							Thread.sleep(16);
						}
						catch (InterruptedException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}
					}
					else
					{
						GtLog.e("ViewSingle", "videoWidth=" + videoWidth + ", videoHeight=" + videoHeight);
						try
						{
							Thread.sleep(33);
						}
						catch (InterruptedException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}
					}
				}

				isThreadVideoRunning = false;
			}
		});
		threadVideo.start();


	}

	@Override
	protected void onPause()
	{
		GtLog.i("ViewSingle", "onPause");
		// Clearing the handler first means every message the workers post from now on is skipped
		// by their null checks.
		handler = null;

		// The stop flag is set before stopping the player so neither worker loop starts another
		// play or read.
		videoToStop = true;
		GtMediaPlayer.stop();
		// Blocks the UI thread in 200 ms steps until both workers have exited and the player and
		// its audio thread report done. A running pan or zoom thread is only logged and is not
		// waited for.
		while (isThreadVideoRunning || isThreadStatusRunning || (GtMediaPlayer.getPlayStatus() > 0 || GtMediaPlayer.isThreadAudioRunning()))
		{
			GtLog.i("ViewSingle", "isThreadVideoRunning=" + isThreadVideoRunning);
			GtLog.i("ViewSingle", "isThreadStatusRunning=" + isThreadStatusRunning);
			GtLog.i("ViewSingle", "isThreadMoveRunning=" + isThreadMoveRunning);
			GtLog.i("ViewSingle", "GtMediaPlayer.getPlayStatus()=" + GtMediaPlayer.getPlayStatus());
			try
			{
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				GtLog.i("ViewSingle", e.toString());
			}
		}
		// The superclass call runs only after every worker has finished.
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		GtLog.i("ViewSingle", "onDestroy");
		// Dismisses any dialogs still open when the activity goes away.
		if (alertDialog != null)
			alertDialog.dismiss();
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Draws the latest frame scaled onto the full display and receives the touch gestures that
	 * become digital zoom, optical zoom or pan requests.
	 */
	class ViewSinglePlayer extends View implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener
	{
		/**
		 * The frame size last passed to setVideoSize, used to compute the crop rectangle.
		 */
		private int videoWidth;
		private int videoHeight;
		private Bitmap bitmap;
		private Rect rectSrc;
		private Rect rectDst;
		/**
		 * Digital zoom factor, never below 1; 1 shows the whole frame.
		 */
		private double scale = 1.0;
		/**
		 * Set only while onDraw runs; the video thread polls it to avoid writing a frame during a
		 * draw.
		 */
		private boolean isOnDrawing = false;
		private int displayWidth;
		private int displayHeight;
		private Paint paint;

		public ViewSinglePlayer(Context context, int displayWidth, int displayHeight)
		{
			super(context);
			this.displayWidth = displayWidth;
			this.displayHeight = displayHeight;
			paint = new Paint();
			bitmap = null;
		}

		/**
		 * Stores the zoom clamped to at least 1 and rebuilds the centred crop and full-display
		 * destination rectangles; always returns 1.
		 */
		public int setScale(double scale)
		{
			this.scale = scale;

			if (this.scale < 1.0)
			{
				this.scale = 1.0;
			}
			// Example: a 1280x720 video at scale 2 gives the source (320,180)-(960,540), so the
			// centre half is stretched over the whole display.
			rectSrc = new Rect((int) ((videoWidth - videoWidth / scale) / 2), (int) ((videoHeight - videoHeight / scale) / 2), (int) ((videoWidth + videoWidth / scale) / 2),
					(int) ((videoHeight + videoHeight / scale) / 2));
			rectDst = new Rect(0, 0, displayWidth, displayHeight);
			return 1;
		}

		public double getScale()
		{
			return scale;
		}

		public boolean isOnDrawing()
		{
			return isOnDrawing;
		}

		/**
		 * Replaces the bitmap with an RGB_565 one of the given size, which takes 2 bytes per
		 * pixel, and rebuilds the rectangles at the current scale; always returns 1.
		 */
		public int setVideoSize(int width, int height)
		{
			videoWidth = width;
			videoHeight = height;
			// At 2 bytes per pixel, a 640x480 frame needs 614,400 bytes from the wrapped buffer
			// for the copy to succeed.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			rectSrc = new Rect((int) ((videoWidth - videoWidth / scale) / 2), (int) ((videoHeight - videoHeight / scale) / 2), (int) ((videoWidth + videoWidth / scale) / 2),
					(int) ((videoHeight + videoHeight / scale) / 2));
			rectDst = new Rect(0, 0, displayWidth, displayHeight);
			return 1;
		}

		@Override
		public void onDraw(Canvas canvas)
		{
			// The flag is cleared on every return path so the video thread is not held back
			// forever.
			isOnDrawing = true;
			if (bitmap == null)
			{
				isOnDrawing = false;
				return;
			}
			// Before the first frame is published, the screen is painted black.
			if (videoByteBuffer == null)
			{
				canvas.drawColor(Color.BLACK);
				isOnDrawing = false;
				return;
			}
			
			synchronized (videoBufferLock)
			{
				// copyPixelsFromBuffer advances the buffer's position, so without the rewind a
				// second draw of the same frame would start at the end and have no bytes to read.
				videoByteBuffer.rewind();
				bitmap.copyPixelsFromBuffer(videoByteBuffer);
			}
			// rectSrc selects the zoom crop and rectDst stretches it across the whole display.
			canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);

			isOnDrawing = false;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Both detectors see every event; the return value comes from the scale detector.
			gestureDetector.onTouchEvent(event);
			return scaleGestureDetector.onTouchEvent(event);
		}
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		/**
		 * Sends a single pan command for a fling, but only when the camera's "_ptz" setting is not
		 * "0" and no request thread is running. Horizontal checks come first, each needing more
		 * than 100 pixels of travel and more than 100 pixels per second. Example: a fling from
		 * x=500 to x=300 at -800 px/s sends "right".
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			GtLog.i("ViewPlayer", "onFling");
			if (isThreadMoveRunning)
			{
				GtLog.i("ViewPlayer", "isThreadMoveRunning == true");
				return false;
			}
			// The flag is set before the setting check, so every early return below clears it
			// again.
			isThreadMoveRunning = true;
			if(GtSetting.get("camera_" + strCameraNumber + "_ptz", "0").matches("0")){
				isThreadMoveRunning = false;
				return false;
			}		
			// The direction sent is opposite to the finger's motion on the horizontal axis: a
			// leftward swipe sends "right".
			if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 100)
			{
				strDirection = "right";
				Toast.makeText(GDCbyRTSP_sample.this, "Right", Toast.LENGTH_SHORT).show();
			}
			else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 100)
			{
				strDirection = "left";
				Toast.makeText(GDCbyRTSP_sample.this, "Left", Toast.LENGTH_SHORT).show();
			}
			else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 100)
			{
				strDirection = "down";
				Toast.makeText(GDCbyRTSP_sample.this, "Down", Toast.LENGTH_SHORT).show();
			}
			else if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 100)
			{
				strDirection = "up";
				Toast.makeText(GDCbyRTSP_sample.this, "Up", Toast.LENGTH_SHORT).show();
			}
			else{
				isThreadMoveRunning=false;
				return false;
			}
			// A short-lived thread POSTs the move so the network call stays off the UI thread.
			threadMove = new Thread(new Runnable()
			{
				public void run()
				{
					Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
					GtLog.i("ViewSingle", "threadMove priority = " + Thread.currentThread().getPriority());

					String url = GtSetting.get("camera_" + strCameraNumber + "_url", "localhost");
					String strUsername = "";
					String strPassword = "";
					String strAuth = GtSetting.get("camera_" + strCameraNumber + "_auth", "0");
					if (strAuth.matches("1"))
					{
						strUsername = GtSetting.get("camera_" + strCameraNumber + "_username", " ");
						strPassword = GtSetting.get("camera_" + strCameraNumber + "_password", " ");
					}

					HttpParams hParam = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(hParam, 5000);
					HttpConnectionParams.setSoTimeout(hParam, 5000);
					DefaultHttpClient hClient = new DefaultHttpClient(hParam);
					// strDirection is read here, after onFling has set it for this gesture.
					HttpPost hPost = new HttpPost("http://" + url + "/ptz.cgi?move=" + strDirection);
					if (strAuth.matches("1"))
					{
						BasicCredentialsProvider bcp = new BasicCredentialsProvider();
						bcp.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(strUsername, strPassword));

						hClient.setCredentialsProvider(bcp);
					}
					try
					{
						hClient.execute(hPost);
					}
					catch (ClientProtocolException e)
					{
						GtLog.e("ViewSingle", e.toString());
					}
					catch (IOException e)
					{
						GtLog.e("ViewSingle", e.toString());
					}

					hClient.getConnectionManager().shutdown();
					// Cleared whether the POST succeeded or not, so the next gesture can send a
					// request.
					isThreadMoveRunning = false;
					GtLog.i("ViewPlayer","isThreadMoveRunning = false");
				}
			});
			threadMove.start();

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// onScale returns false, so the detector keeps measuring from the start of the pinch,
			// and the final value is the ratio over the whole gesture.
			gestureScale = detector.getScaleFactor();
			return false;
		}
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			GtLog.i("ViewPlayer", "onScaleBegin");
			return true;
		}

		/**
		 * At the end of a pinch, applies digital zoom when "_dzoom" is "1". Otherwise it sends one
		 * optical zoom request when "_ptz" is "1", a maximum zoom is known and no request is in
		 * flight.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			GtLog.i("ViewPlayer", "onScaleEnd");
			
			String strDzoom = GtSetting.get("camera_" + strCameraNumber + "_dzoom", "0");
			String strPtz = GtSetting.get("camera_" + strCameraNumber + "_ptz", "0");
			
			// Example: at scale 1.0, a pinch factor of 2.5 sets digital zoom to 2.5 and shows
			// "Digital Zoom = 250%"; a result below 1 becomes 1.
			if (strDzoom.matches("1"))
			{
				double scale = viewSinglePlayer.getScale() * gestureScale;

				if (scale < 1)
					scale = 1.0;
				
				viewSinglePlayer.setScale(scale);
				
				Toast.makeText(GDCbyRTSP_sample.this, "Digital Zoom = "+((int)(scale*100))+"%", Toast.LENGTH_SHORT).show();
			}else if(strPtz.matches("1") && opticalZoomMax != 0){
				if (isThreadMoveRunning)
				{
					GtLog.i("ViewPlayer", "isThreadMoveRunning == true");
					return ;
				}
				isThreadMoveRunning = true;
				// Example: zoomScale 3.0 with a pinch of 0.5 becomes 1.5, which sends zoom=15;
				// with opticalZoomMax 20, a product of 25 is capped at 20.
				zoomScale = zoomScale * gestureScale;

				if(zoomScale < 1)
					zoomScale = 1.0;
				if(zoomScale > opticalZoomMax)
					zoomScale = opticalZoomMax;
				
				// The thread reads the zoomScale field when it builds the URL, so the value
				// clamped just above is the one sent.
				threadMove = new Thread(new Runnable()
				{
					public void run()
					{
						Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
						GtLog.i("ViewSingle", "threadMove priority = " + Thread.currentThread().getPriority());

						String url = GtSetting.get("camera_" + strCameraNumber + "_url", "localhost");
						String strUsername = "";
						String strPassword = "";
						String strAuth = GtSetting.get("camera_" + strCameraNumber + "_auth", "0");
						if (strAuth.matches("1"))
						{
							strUsername = GtSetting.get("camera_" + strCameraNumber + "_username", " ");
							strPassword = GtSetting.get("camera_" + strCameraNumber + "_password", " ");
						}

						HttpParams hParam = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(hParam, 5000);
						HttpConnectionParams.setSoTimeout(hParam, 5000);
						// camera expects the zoom factor in tenths
						String urlStr = "http://" + url + "/ptz.cgi?zoom=" + (int)(zoomScale * 10);
						GtLog.e("ViewSingle", "urlStr=" + urlStr);
						DefaultHttpClient hClient = new DefaultHttpClient(hParam);
						HttpPost hPost = new HttpPost(urlStr);
						if (strAuth.matches("1"))
						{
							BasicCredentialsProvider bcp = new BasicCredentialsProvider();
							bcp.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(strUsername, strPassword));

							hClient.setCredentialsProvider(bcp);
						}
						try
						{
							hClient.execute(hPost);
						}
						catch (ClientProtocolException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}
						catch (IOException e)
						{
							GtLog.e("ViewSingle", e.toString());
						}

						hClient.getConnectionManager().shutdown();
						isThreadMoveRunning = false;
						GtLog.i("ViewPlayer","isThreadMoveRunning = false");
					}
				});
				threadMove.start();
				
				Toast.makeText(GDCbyRTSP_sample.this, "Optical Zoom = "+((int)(zoomScale*100))+"%", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
