/*
 * Runs a garage-door control screen: it streams RTSP video through GtMediaPlayer into
 * ViewSinglePlayer, polls the selected device's status over HTTP, and sends door and light
 * commands. In test-drive mode there is no video and no receiver, and the buttons only animate.
 * onResume starts three threads that are all stopped through videoToStop: a status thread that
 * reopens the stream, a video thread that copies frames into videoBuffer for onDraw, and a
 * watchdog that counts seconds without frames. Polling renews itself: each status result
 * broadcasts a Pulling action, and the receiver schedules the next request after PullingDelay
 * while isNeedPulling holds. onPause nulls handler, raises videoToStop and blocks until the
 * threads and the player have stopped.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalbevel.gtlib.GtCallbackData;
import com.jalbevel.gtlib.android.GtMediaPlayer;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack_AG;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UicBaseActivity, whose sendDataToInternet, conn and SendBroadcast this screen calls, and
 * whose getJsonResult it overrides to handle both status and command responses.
 */
public class GDCbyRTSP extends UicBaseActivity {
	/**
	 * Set to the current screen in initValues; a later instance overwrites it.
	 */
	public static GDCbyRTSP INSTANCE;
	
	private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private float gestureScale = 0;
	
	/**
	 * Frame bytes filled by GtMediaPlayer.getVideoBuffer on the video thread; the array is
	 * replaced only when the player reports a new buffer size.
	 */
	private byte[] videoBuffer = null;
	/**
	 * Wraps videoBuffer for onDraw; it stays null until the first frame with a valid size arrives,
	 * and onDraw paints black while it is null.
	 */
	private ByteBuffer videoByteBuffer = null;
	/**
	 * Shared stop flag for the status, video and watchdog threads; volatile so that a write from
	 * onPause or the watchdog is seen by every loop.
	 */
	private volatile boolean videoToStop = false;
	private Thread threadVideo = null;
	private Thread threadStatus = null;
	private Thread threadMove = null;
	private Thread threadDevStatus = null;
	/**
	 * Sequence number for messages to handler: workers stamp it into arg2, and handler acts only
	 * on a matching value, then increments it. Example: two messages stamped 5 are queued; the
	 * first runs and moves the counter to 6, so the second is ignored.
	 */
	private int cmdSnCurrent = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int videoBufferSize = 0;
	private int displayWidth = 0;
	private int displayHeight = 0;
	/**
	 * Width of the drawing area, set to the display width by the ViewSinglePlayer constructor.
	 */
	public int finalVideoWidth = 0;
	/**
	 * Height of the drawing area; stays 0 until setGDCvideoH sees TargetView measured, so frames
	 * drawn before then land in an empty destination rectangle.
	 */
	public int finalVideoHeight = 0;
	/**
	 * Running flags set and cleared by the video and status threads themselves; onPause spins on
	 * them before letting the activity pause.
	 */
	private volatile boolean isThreadVideoRunning = false;
	private volatile boolean isThreadStatusRunning = false;
	/**
	 * Keeps onResume from starting a second polling chain while one is alive; onStop clears it so
	 * the next onResume starts a fresh chain.
	 */
	private boolean isPullingChainRunning = false;
	private boolean isThreadMoveRunning = false;
	private String strDirection = "home";
	private double zoomScale = 1.0;
	private long videoLastTime = 0;
	private int opticalZoomMax = 0;
	
	String ScreenLabel = "GDCbyRTSP";
	/**
	 * Frameless watchdog ticks allowed before the video is declared lost; at one tick per second
	 * that is about 60 seconds.
	 */
	int allowDisconnectNum = 60;
	/**
	 * Last frame length from the video thread; the watchdog reads it each second and then sets it
	 * to 0, so a positive value means at least one frame arrived since the previous tick.
	 */
	int bufLength = 0;
	/**
	 * Milliseconds revertBtnUI waits before restoring a door button; 0 runs it on the next pass of
	 * the UI message loop.
	 */
	int BtnStartDelay=0;
	/**
	 * How long a test-drive door button stays pressed and disabled, in milliseconds.
	 */
	int BtnStartDelay_testDrive=3000;
	/**
	 * Gap in milliseconds between one status response and the next status request.
	 */
	int PullingDelay=3000;
	int goBackDelay=1000;
	int delay_chkVideoDisconnect=15000;
	/**
	 * Debounce window in milliseconds for the light button; only the last tap in a burst sends a
	 * command.
	 */
	int Tolerance_IR=1000;
	/**
	 * When true, each watchdog tick broadcasts videoDisconnect so the hint text shows the running
	 * count; with false the hint is not updated.
	 */
	boolean needShowDisconnectCount = false;
	/**
	 * Selects the 4:3 height that the ViewSinglePlayer constructor derives from the display width.
	 */
	private boolean _4vs3 = true;
	private boolean _16vs9 = false;
	
	//// JSON ////
	int recvType;
	/**
	 * Door status codes from the last status response; 0, 1 and 2 each pick a button drawable, and
	 * any other value leaves the current background in place.
	 */
	int recvDoor1Status;
	int recvDoor2Status;
	int recvFrameRate;
	/**
	 * Light state, taken from the server but also flipped locally as soon as the light button is
	 * tapped.
	 */
	boolean recvLightSwitch;
	/**
	 * Keypad flags come from the optional nested Keypad object and keep their previous values when
	 * a key is missing.
	 */
	boolean recvDoor1hasKeypad;
	boolean recvDoor2hasKeypad;
	boolean recvDoor1KeypadEnable;
	boolean recvDoor2KeypadEnable;
	////
	public static boolean isPopuptWindowAlive = false;
	/**
	 * Built lazily by initPopuptWindow on the first settings tap and reused afterwards.
	 */
	private PopupWindow mPopupWindow;
	Resources resources;
	/**
	 * UI-thread target for worker messages; onResume replaces it and onPause sets it to null, and
	 * workers check it before sending.
	 */
	private Handler handler;
	private AlertDialog alertDialog;
	private ProgressDialog progressDialog; ////// 進度 或 啟動Dialog
	
	/**
	 * Handler and runnable that setGDCvideoH uses to re-check TargetView every 200 ms until it has
	 * been measured.
	 */
	private Handler hd;
	private Runnable ra;

	/**
	 * Created only outside test-drive mode; the handlers and the video thread that touch it are
	 * also set up only in that mode.
	 */
	private ViewSinglePlayer viewSinglePlayer;	
	private int retPlay;
	
	/**
	 * Gate for the polling chain: the delayed runnable in the receiver checks it before starting
	 * the next request, so clearing it ends the chain after the request in flight.
	 */
	static boolean isNeedPulling;
	View textEntryView;
	LinearLayout LL;
	LinearLayout TargetView;
	TextView GDCTitle;
	TextView gdc_disconnect_hint;
	Button gdc_btndoor1;
	Button gdc_btndoor2;
	Button gdc_btnIR;
	Button gdc_btnsetting;
	Button btnSetting;
	Button btnBack;
	ImageButton btnKeypad1;
	ImageButton btnKeypad2;
		LinearLayout llKP1;
		LinearLayout llKP2;
		LinearLayout llIconKP1;
		LinearLayout llIconKP2;
	
	
	// BroadcastReceiver
	private BroadcastReceiver mBroadcastReceiver;
	// JSON
	static String isSameLAN;
	/**
	 * Device id, sent as id in commands and appended to the status URI.
	 */
	static String PSmac;
	/**
	 * Pending door command, "1" or "2"; "-1" means setParam leaves DoorCtrl out of the request.
	 */
	static String cmdDoorCtrl;
	/**
	 * Pending light command, "true" or "false"; "-1" means setParam leaves LightSwitch out of the
	 * request.
	 */
	static String cmdLightSwitch;
	static String cmdFrameRate;
	
	/**
	 * True while a light command is pending, so that setGDCStatus does not overwrite the light
	 * image chosen at the tap with older server state.
	 */
	static boolean isSetCMDing;
	/**
	 * Set by the watchdog when frames stop; onStop then skips CloseIR.
	 */
	static boolean isVideoDisconnect;
	static boolean isNeedStop;
	/**
	 * Consecutive watchdog ticks with no frame; reset to 0 as soon as a frame is seen.
	 */
	static int videoDisconnectCount;
	
	// Intent
	Bundle bundle;
	
	// VALUE
	String AGmac;
	/**
	 * Host part of the stream URL, built by setAGIP from stored settings.
	 */
	String AGIP;
	String AGIPForVideo;
	String PSIP;
	String PStitle;
	String AGtitle;
	String AGrelation;
	boolean btndoor1;
	boolean btndoor2;
	boolean IRSwitch;
	/**
	 * Read from the pDB key isTestDrive; when the key is missing, the default "1" turns test-drive
	 * mode on.
	 */
	boolean TestDriveMode;
	/**
	 * Time of the last light-button tap; each delayed send compares its own tap time with it.
	 */
	long LatestTouchTime;
	Context context;
	int isRelayMode;
	/**
	 * Path appended to AGIP in the stream URL; it defaults to the text "null" when not stored.
	 */
	static String LiveProxy;
	
	// GtCallbackData
	private GtCallbackData callbackDataVideo;
		
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdc_main_app2);
        pLog.w(Cfg.LogTag, "Activity onCreate : GDCbyRTSP");
        SendLog.sendPageLog(ScreenLabel,"onCreate");
        // Views must be looked up before initValues, which hides btnSetting and adds the player
        // view to TargetView.
        findViews();
		initValues();
		
		// Test-drive mode registers no receiver and sets no handler; the buttons below only change
		// images.
		if(TestDriveMode) {
			pLog.i(Cfg.LogTag,"--- TestDrive Mode ---");
		}else{
			// Enables the polling chain before onResume starts it.
			isNeedPulling = true;
			isSetCMDing = false;

			//// BroadcastReceiver - Action:The intent action being received. ////
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					pLog.e(Cfg.LogTag,"[GDCbyRTSP] : @ onReceive !!!! ");
					// reviseUI clears the pending-command flag and restores the pressed door
					// button, unless the screen is already closing.
					if(intent.getAction().equals("UIC.GDCbyMJPG.reviseUI")) {
						pLog.i(Cfg.LogTag,"[onReceive] : reviseUI");
						isSetCMDing = false;
						if(!isFinishing()) {
							revertBtnUI();
						}else{
							pLog.e(Cfg.LogTag,"GDCbyRTSP isFinishing !!");
						}
					}else if(intent.getAction().equals("UIC.GDCbyRTSP.videoDisconnect")) {
						pLog.i(Cfg.LogTag,"[onReceive] : Check video disconnect count");
						pLog.i(Cfg.LogTag,"[onReceive] : videoDisconnectCount : "+videoDisconnectCount);
						if(!isFinishing()) {
							showVideoDisconnectCount();
						}else{
							pLog.e(Cfg.LogTag,"GDCbyRTSP isFinishing !!");
						}
					}else if(intent.getAction().equals("UIC.GDCbyMJPG.TimeOut_GetSelectedDevStatus")) {
						pLog.i(Cfg.LogTag,"[onReceive] : GetSelectedDevStatus TimeOut");
						ShowAlertDialog("WARNING", "Disconnect");
						pLog.e(Cfg.LogTag,"[unregisterReceiver] onReceive");
						unregisterReceiver(mBroadcastReceiver);
					}else if(intent.getAction().equals("UIC.GDCbyRTSP.Pulling_GetSelectedDevStatus")) {
						pLog.i(Cfg.LogTag,"[onReceive] : Pulling GetSelectedDevStatus");
						
						// onReceive runs on the main thread, so this Handler posts the delay to
						// the main looper.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								// Checked when the delay ends, not when it was scheduled, so
								// onStop or a disconnect in the meantime stops the chain.
								if(isNeedPulling){
									Runnable runnable = new Runnable() {
										public void run() {
											pLog.e(Cfg.LogTag,"--- getSelectedDevStatus ---");
											getSelectedDevStatus(false);
										}
									};
									new Thread(runnable).start();
								}
							}
					    }, PullingDelay);
					}
				}
			};
			IntentFilter filterSend = new IntentFilter();
			filterSend.addAction("UIC.GDCbyMJPG.reviseUI");
			filterSend.addAction("UIC.GDCbyRTSP.videoDisconnect");
			filterSend.addAction("UIC.GDCbyMJPG.TimeOut_GetSelectedDevStatus");
			filterSend.addAction("UIC.GDCbyRTSP.Pulling_GetSelectedDevStatus");
			registerReceiver(mBroadcastReceiver,filterSend);
			
			// Interim handler that only repaints; onResume replaces it with the full message
			// handler.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					viewSinglePlayer.invalidate();
				}
			};
		}
		
		gdc_btnIR.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				pLog.i(Cfg.LogTag,"Send CGI IR command ...");
				
				// Test-drive mode only flips the local image and IRSwitch.
				if(TestDriveMode) {
					if(IRSwitch==true) {
						pLog.i(Cfg.LogTag,"[IR] OFF...");
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchoff);
						IRSwitch=false;
					}else{
						pLog.i(Cfg.LogTag,"[IR] ON...");
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchon);
						IRSwitch=true;
					}					
				}else{
					
						// Blocks setGDCStatus from redrawing the light button until the command
						// response clears this flag.
						isSetCMDing = true;
						// Flips the state and image at once, before the device confirms.
						if(recvLightSwitch==true) {
							pLog.i(Cfg.LogTag,"[IR] OFF...");
							cmdLightSwitch = "false";
							gdc_btnIR.setBackgroundResource(R.drawable.btn_switchoff);
							recvLightSwitch = false;
						}else{
							pLog.i(Cfg.LogTag,"[IR] ON...");
							cmdLightSwitch = "true";
							gdc_btnIR.setBackgroundResource(R.drawable.btn_switchon);
							recvLightSwitch = true;
						}
						// Debounce: each tap records its time and schedules a check Tolerance_IR
						// ms later, and only the check whose time still matches sends. Example:
						// taps at 0 and 400 ms; the check at 1000 sees 400 and does nothing, and
						// the check at 1400 matches and sends the final state.
						long now = System.currentTimeMillis();
						LatestTouchTime = now;
						
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								pLog.i(Cfg.LogTag,"[IR] run - "+now+" : "+LatestTouchTime);
								if(now == LatestTouchTime){
									pLog.i(Cfg.LogTag,"[IR] cmdLightSwitch - "+cmdLightSwitch);
									// setParam copies cmdLightSwitch into the request before
									// initLightSwitch resets it to "-1", so the reset cannot empty
									// this request.
									setSelectedDevStatus();
									initLightSwitch();
									
									LatestTouchTime = 0;
								}
						    }
						}, Tolerance_IR);
				}
			}
		});
		
		gdc_btndoor1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				pLog.i(Cfg.LogTag,"Send CGI Alert command ... 1");
				
				// Test-drive mode shows the pressed image and re-enables the button after
				// BtnStartDelay_testDrive ms.
				if(TestDriveMode) {
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_press);
					gdc_btndoor1.setEnabled(false);

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
							gdc_btndoor1.setEnabled(true);
						}
					}, BtnStartDelay_testDrive);
					
				}else{
					// Stays disabled until revertBtnUI re-enables it, after the command response
					// or a reviseUI broadcast.
					gdc_btndoor1.setEnabled(false);
					cmdDoorCtrl = "1";
					
					// Sends DoorCtrl=1 plus any pending light command; setParam builds the request
					// from the static fields at this call.
					setSelectedDevStatus();
					// The pressed image matches the last known door status; an unknown status
					// leaves the image as it is.
					if(recvDoor1Status==0){
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_press);
					}else if(recvDoor1Status==1){
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_g1_big_press);
					}else if(recvDoor1Status==2){
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_dooropen_g1_big_press);
					}
					// Marks door 1 so that revertBtnUI restores this button rather than door 2.
					btndoor1 = true;
					// Resets the door command so that later light commands do not repeat it.
					initDoorStatus();
				}
				
			}
		});
		
		gdc_btndoor2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				pLog.i(Cfg.LogTag,"Send CGI Alert command ... 2");
				
				if(TestDriveMode) {
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_press);
					gdc_btndoor2.setEnabled(false);
					
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);
							gdc_btndoor2.setEnabled(true);
						}
					}, BtnStartDelay_testDrive);
					
				}else{
					// Same flow as door 1, with DoorCtrl=2 and the door-2 images.
					gdc_btndoor2.setEnabled(false);
					cmdDoorCtrl = "2";
					
					setSelectedDevStatus();
					if(recvDoor2Status==0){
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_press);
					}else if(recvDoor2Status==1){
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_g2_big_press);
					}else if(recvDoor2Status==2){
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_dooropen_g2_big_press);
					}
					// revertBtnUI checks door 1 first, so when both flags are set this button is
					// restored only by a later call.
					btndoor2 = true;
					initDoorStatus();
				}
				
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				pLog.i(Cfg.LogTag, " -> Back");
				// the receiver is only registered outside test-drive mode
				if(!TestDriveMode) {
					unregisterReceiver(mBroadcastReceiver);
				}
				
				Intent nextPage = new Intent();
				nextPage.setClass(GDCbyRTSP.this, AGMainPage_app2.class);
				startActivity(nextPage);
				finish();
				
				if(isPopuptWindowAlive) {
					isPopuptWindowAlive = false;
					mPopupWindow.dismiss();
				}
			}
		});
		
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag,"btnOnClick : AG Setting");
				
				// Set before the toggle so that a dismiss inside getPopupWindowInstance can clear
				// it and skip the show below. Example: the first tap builds the popup and shows
				// it; the second tap finds it showing, dismisses it and clears the flag, so
				// nothing is shown.
				isPopuptWindowAlive = true;
				getPopupWindowInstance();
				 				    		
				if(isPopuptWindowAlive) {
					mPopupWindow.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, 25, 75);
				}
			}
		});

		
    }
	
	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag,"onStop");
		
		// Turns the light off on leaving, unless the watchdog has already marked the video as
		// lost.
		if(!TestDriveMode) {
			if(isVideoDisconnect == false) {
				CloseIR();
			}
			
			// Ends the polling chain at its next delayed check.
			isNeedPulling = false;
		}
		// Lets the next onResume start a new chain.
		isPullingChainRunning = false;
		
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		pLog.i(Cfg.LogTag,"onResume");
		super.onResume();
		// Keeps the display awake while the live view is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(!TestDriveMode) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// arg1 carries the command code: 0 dismisses the progress dialog; 1 also shows
					// an error dialog whose OK finishes the screen; 2 dismisses and reads the
					// error text; 3 repaints the video view.
					int cmd = msg.arg1;
					int cmdSn = msg.arg2;
					
					// Every accepted message increments the counter, so workers that read the same
					// value between two increments produce duplicates, and those are discarded.
					if (cmdSn == cmdSnCurrent) {
						cmdSnCurrent++;
						
						if (cmd == 0) {
							if(progressDialog!=null) {
								progressDialog.dismiss(); //// 關閉進度
								progressDialog = null;
							}
						} else if (cmd == 1) {
							if(progressDialog!=null) {
								progressDialog.dismiss(); //// 關閉進度
								progressDialog = null;
							}
							
							String ret = msg.getData().getString("ret");
							// Shows at most one dialog: once alertDialog is set, this branch and
							// ShowAlertDialog do nothing.
							if(alertDialog == null){
								AlertDialog.Builder builder=new AlertDialog.Builder(GDCbyRTSP.this);
									 builder.setIcon(android.R.drawable.ic_dialog_alert);
									 builder.setTitle("Error"); ///// Title ////
									 builder.setMessage(ret);  ///// Message ////
									 builder.setCancelable(false); //// 無法以其他地方取消 ////
									 builder.setPositiveButton("OK",new DialogInterface.OnClickListener() { //// 實現onclick Listener ////
									 public void onClick(DialogInterface dialog, int id) {
											 finish();
									      }
									 });
									 alertDialog = builder.create();  //// 創造AlertDialog對象 ////
									 alertDialog.show();                //// 顯示提示訊息方塊(show) ////
							}
						} else if (cmd == 2) {
							if(progressDialog!=null) {
								progressDialog.dismiss(); //// 關閉進度
								progressDialog = null;
							}
							
							String ret = msg.getData().getString("ret");
						} else if (cmd == 3) {
							viewSinglePlayer.invalidate();
						}
					}
				}
			};
        }
        
		// Outside test-drive mode, both worker threads are created again on each resume. onPause
		// waits for the previous pair to finish before this can run again.
		if(!TestDriveMode) {
		videoToStop = false;
		threadStatus = new Thread(new Runnable() {
			public void run() {
				isThreadStatusRunning = true;
				// Runs at the lowest priority, since it only polls the status every 500 ms.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
				pLog.i(Cfg.LogTag,"statusVideo priority = " + Thread.currentThread().getPriority());

				videoLastTime = System.currentTimeMillis();
				int status;
				
				// Read once before the loop, so the first pass can start playback at once when
				// nothing is playing.
				status = GtMediaPlayer.getPlayStatus();
				pLog.i(Cfg.LogTag,"status = " + status);
				
				while(!videoToStop) {
					// A status of 0 or below (re)opens the stream over TCP on this pass.
					if(status<=0) {
						// An empty stored PSIP never starts playback; its default is "1", so it is
						// empty only if stored that way.
						if(!videoToStop && !PSIP.matches("")) {
							int option = GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_TCP;
							
							//// Relay IP ////
							String strUrl = "rtsp:/" + AGIP + LiveProxy;
			 				pLog.i("* * ViewSingle","open " + strUrl);
							retPlay = GtMediaPlayer.play(strUrl, option);
							videoLastTime = System.currentTimeMillis();
						}
					}
					try { Thread.sleep(500); } catch(InterruptedException e) { pLog.e(Cfg.LogTag,e.toString()); }
					status = GtMediaPlayer.getPlayStatus();
					pLog.i(Cfg.LogTag,"status=" + status);
					
					// Each of the three playing states sends code 0 to dismiss any progress
					// dialog.
					if(status==GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_AUDIO) {
						Bundle bundle = new Bundle();
						Message msg = new Message();
						msg.arg1 = 0;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_VIDEO) {
						Bundle bundle = new Bundle();
						Message msg = new Message();
						msg.arg1 = 0;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_VIDEO_AUDIO) {
						Bundle bundle = new Bundle();
						Message msg = new Message();
						msg.arg1 = 0;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_PREPARE_PLAY) {
						pLog.e("* * ViewSingle", "PREPARE PLAY .... !!");
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_STOP) {
						pLog.e("* * ViewSingle", "PLAYER STOP .... !!");
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR) {
						// Every error status sends code 2 with its text; the handler only
						// dismisses the progress dialog for it.
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_IS_PLAYING) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: still playing");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_THREAD) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: thread");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_ALLOC_FORMAT) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: alloc format");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_OPEN) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR : open");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
						// An open failure waits an extra 2 s, so the next status read comes after
						// about 2.5 s instead of 0.5 s.
						try { Thread.sleep(2000); } catch(InterruptedException e) { pLog.e(Cfg.LogTag,e.toString()); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_FIND_STREAM_INFO) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: find stream info");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_FIND_VIDEO_DECODER) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: find video decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_OPEN_VIDEO_DECODER) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: Open video decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_FIND_AUDIO_DECODER) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: find audio decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_OPEN_AUDIO_DECODER) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: Open audio decoder");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_GET_VIDEO_CONVERTER) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: get video converter");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_NO_VIDEO_AUDIO) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: no video and audio");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_NULL_POINTER) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: null pointer");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else if(status==GtMediaPlayer.GT_MEDIA_PLAYER_ERROR_NO_VIDEO) {
						Bundle bundle = new Bundle();
						bundle.putString("ret", "ERROR: no video");
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}else{ 
						Bundle bundle = new Bundle();
						bundle.putString("ret", "Error: Unknown, Code = "+status);
						Message msg = new Message();
						msg.arg1 = 2;
						msg.arg2 = cmdSnCurrent;
						msg.setData(bundle);
						if(handler!=null){ handler.sendMessage(msg); }
					}
				}
				// Cleared only after the loop ends, which is what onPause waits for.
				isThreadStatusRunning = false;
			}
		});
		threadStatus.start();
		
		// Has to be false before the video thread loop starts. It is already cleared before the
		// status thread above starts.
		videoToStop = false;
		threadVideo = new Thread(new Runnable() {
			public void run() {
				isThreadVideoRunning = true;
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				pLog.i(Cfg.LogTag,"threadVideo priority = " + Thread.currentThread().getPriority());
			
				while(!videoToStop) {
					// Polls at about 60 Hz until the player reports a nonzero frame buffer size.
					int videoBufferSizeNew = GtMediaPlayer.getVideoBufferSize();
					if(videoBufferSizeNew<=0) {
						try { Thread.sleep(16); //// 60FPS ////
						} catch(InterruptedException e) {
							pLog.e(Cfg.LogTag,e.toString());
						}
						continue;
					}
					// The array is replaced only when the size changes. Example: a move from
					// 614400 to 1228800 bytes allocates a new array, while repeated 614400 reports
					// reuse the old one.
					if(videoBufferSize!=videoBufferSizeNew) {
						videoBufferSize = videoBufferSizeNew;
						if(videoBuffer==null) {
							videoBuffer = new byte[videoBufferSize]; 
						}else if(videoBufferSize!=videoBuffer.length) {
							videoBuffer = new byte[videoBufferSize]; 
						}
					}
					
					// Skips copying while onDraw is reading the buffer, so that a frame is not
					// overwritten mid-draw; waits one 30 fps frame.
					if(viewSinglePlayer.isOnDrawing()) {
						try { Thread.sleep(33); //// 30FPS ////
						} catch(InterruptedException e) { pLog.e(Cfg.LogTag,e.toString()); }
						continue;
					}
					
					// Copies the newest frame into videoBuffer and returns its length, which is 0
					// or below when no frame is ready.
					int bufLen = GtMediaPlayer.getVideoBuffer(videoBuffer);
					// Publishes the length for the watchdog.
					bufLength = bufLen;
					
					if(bufLen<=0) {
						try { Thread.sleep(33); //// 30FPS ////
						} catch(InterruptedException e) { pLog.e(Cfg.LogTag,e.toString()); }
						continue;
					}
					videoWidth = GtMediaPlayer.getVideoWidth();
					videoHeight = GtMediaPlayer.getVideoHeight();
					// Frames without valid dimensions are skipped, because Bitmap.createBitmap in
					// setVideoSize rejects non-positive sizes.
					if(videoWidth<=0 || videoHeight<=0) {
						try { Thread.sleep(33); //// 30FPS ////
						} catch(InterruptedException e) { pLog.e(Cfg.LogTag,e.toString()); }
						continue;
					}
					
					// Called for every frame, so a new bitmap is created each time even when the
					// size is unchanged.
					viewSinglePlayer.setVideoSize(videoWidth, videoHeight);
					// Wrapping shares the array, so onDraw reads whatever videoBuffer holds at
					// draw time.
					videoByteBuffer = ByteBuffer.wrap(videoBuffer);
					Bundle bundle = new Bundle();
					Message msg = new Message();
					// Code 3 asks handler to invalidate the view, which schedules onDraw on the UI
					// thread.
					msg.arg1 = 3;
					msg.arg2 = cmdSnCurrent;
					msg.setData(bundle);
					if(handler!=null){ handler.sendMessage(msg); }
					videoLastTime = System.currentTimeMillis();
					
					try { Thread.sleep(16); //// 60FPS ////
					} catch(InterruptedException e) { pLog.e(Cfg.LogTag,e.toString()); }
				}
				isThreadVideoRunning = false;
			}
		});
		threadVideo.start();
		}
		
		pLog.e(Cfg.LogTag,"@@a isNeedPulling : "+isNeedPulling);
		// Re-enabled on every resume, since onStop clears it.
		isNeedPulling = true;
		if(!isPullingChainRunning){
			isPullingChainRunning = true;
			Runnable runnable = new Runnable() {
				public void run() {
					pLog.e(Cfg.LogTag,"--- getSelectedDevStatus ---");
					getSelectedDevStatus(false);
				}
			};
			// Runs on its own thread, because getSelectedDevStatus performs the request
			// synchronously.
			new Thread(runnable).start();
		}
		// The watchdog starts only outside test-drive mode, after the threads above have cleared
		// videoToStop; it loops only while that flag is false.
		if(!TestDriveMode) {
			ThreadDevStatus();
		}
		
	}

	@Override
	protected void onPause() {
		pLog.e(Cfg.LogTag,"[onPause]");
		
		if(!TestDriveMode) {
	        // Nulled first so that the stopping threads, which check it before sending, stop
	        // posting messages.
	        handler = null;
			videoToStop = true;
			GtMediaPlayer.stop();
			// Blocks the UI thread, checking every 200 ms, until both threads have left their
			// loops, the player reports 0 or below and its audio thread has ended, so the pair
			// started by the next onResume does not overlap this one.
			while(isThreadVideoRunning || isThreadStatusRunning || GtMediaPlayer.getPlayStatus()>0 || GtMediaPlayer.isThreadAudioRunning()) {
				pLog.i(Cfg.LogTag,"isThreadVideoRunning=" + isThreadVideoRunning);
				pLog.i(Cfg.LogTag,"isThreadStatusRunning=" + isThreadStatusRunning);
				pLog.i(Cfg.LogTag,"isThreadMoveRunning=" + isThreadMoveRunning);
				pLog.i(Cfg.LogTag,"GtMediaPlayer.getPlayStatus()=" + GtMediaPlayer.getPlayStatus());
				try { Thread.sleep(200);
				} catch(InterruptedException e) {
					pLog.i(Cfg.LogTag, e.toString());
				}
			}
		}
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		pLog.i(Cfg.LogTag,"onDestroy");
		// Dismisses open dialogs so that they do not outlive the window.
		if(alertDialog !=null){
			alertDialog.dismiss();
		}
        if(progressDialog!=null) {
        	progressDialog.dismiss();
        }
        
		super.onDestroy();
	}
	
	private void findViews() {
		LL = (LinearLayout) findViewById(R.id.llgdcmain);
		GDCTitle = (TextView)findViewById(R.id.gdcmain_title);
		TargetView = (LinearLayout)findViewById(R.id.gdc_videostream);
		gdc_btndoor1 = (Button)findViewById(R.id.gdc_btndoor1);
		gdc_btndoor2 = (Button)findViewById(R.id.gdc_btndoor2);
		gdc_btnIR = (Button)findViewById(R.id.gdc_btn_ir);
		gdc_disconnect_hint = (TextView)findViewById(R.id.gdc_disconnect_hint);
		btnBack = (Button)findViewById(R.id.btnback);
		btnSetting = (Button)findViewById(R.id.btnmenu);
	}

	public void initValues() {
		INSTANCE = this;
		context = this;
		resources = getResources();
		pLib.init(context);
		
		TestDriveMode = (pDB.get("isTestDrive", "1").equals("1") ? true : false);
		if(!TestDriveMode) {
			AGrelation = pDB.get("AGrelation", "1");
			// A relation of "1", which is also the default when unset, hides the settings menu
			// button.
			if(AGrelation.equals("1")){
				btnSetting.setVisibility(View.INVISIBLE);
			}
			// Relay ??
			isRelayMode = pDB.get("isRelayMode", "1").equals("YES") ? 1 : 0;
			
			// Builds the player view sized from the display, then places it in TargetView.
			setupRTSPPlayer();
	        TargetView.addView(viewSinglePlayer);
		}else{
			MsgHandle.showDemoOnlyText(context, LL);
		}
		
        PStitle = pDB.get("PStitle", "Garage Door Opener");
		GDCTitle.setText(PStitle);
		AGmac = pDB.get("AGmac", "1");
		PSIP = pDB.get("PSIP", "1");
		PSmac = pDB.get("PSMAC", "1");
		// LiveProxy must be loaded before the status thread builds the stream URL.
		LiveProxy = pDB.get("LiveProxy", "null");
		setAGIP();
		
		// Sets both command fields to "-1" before any send, since setParam calls equals on them
		// and the statics start as null.
		initDoorStatus();
		initLightSwitch(); 
		
		// These statics outlive the activity, so each new screen resets them here.
		btndoor1 = false;
		btndoor2 = false;
		IRSwitch = false;
		isVideoDisconnect = false;
		isNeedStop = false;
		videoDisconnectCount = 0;
	}
	
	public void showVideoDisconnectCount() {
		
		// Posts the text update with zero delay to the calling thread's looper; onReceive calls it
		// on the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				gdc_disconnect_hint.setText(String.valueOf(videoDisconnectCount));
			}
		}, 0);
	}
	
	
	public void revertBtnUI() {
		pLog.w(Cfg.LogTag,"[GDCbyRTSP] : btndoor1 :"+btndoor1);
		pLog.w(Cfg.LogTag,"[GDCbyRTSP] : btndoor2 :"+btndoor2);
		
		// Restores one pressed door button to the normal image for its current status and
		// re-enables it after BtnStartDelay; door 1 wins when both are pending.
		if(btndoor1==true) {
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					btndoor1 = false;
					
					if(recvDoor1Status==0){
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
					}else if(recvDoor1Status==1){
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_g1_big_normal);
					}else if(recvDoor1Status==2){
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_dooropen_g1_big_normal);
					}
					
			    	gdc_btndoor1.setEnabled(true);
			    }
		    }, BtnStartDelay);
			
		}else if(btndoor2==true) {
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					btndoor2 = false;
					
					if(recvDoor2Status==0){
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);
					}else if(recvDoor2Status==1){
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_g2_big_normal);
					}else if(recvDoor2Status==2){
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_dooropen_g2_big_normal);
					}
					
			    	gdc_btndoor2.setEnabled(true);
			    }
		    }, BtnStartDelay);
		}
	}
	
	/**
	 * On the same LAN the video port is appended to AGIP, unless AGIP already names a port, and
	 * GDOVIDEOPORT picks which one.
	 * Otherwise the stored address is used as it is, either AGIP or AGIPForVideo. Any other value
	 * of isSameLAN or GDOVIDEOPORT leaves AGIP unchanged.
	 */
	public void setAGIP() {
		// Port choice; the default "1" picks Cfg.CalleePort.
		String tempGDOVIDEOPORT = pDB.get("GDOVIDEOPORT","1");
		isSameLAN = pDB.get("isSameLAN", "none");
		// Example: same LAN, port choice 1, stored AGIP host gives host:CalleePort; if the stored
		// value already holds a colon, the check below replaces this with the stored value.
		if(isSameLAN.equals("YES")) {
			if(tempGDOVIDEOPORT.equals("1")) {
				AGIP=pDB.get("AGIP","1")+":"+Cfg.CalleePort;
			} else if(tempGDOVIDEOPORT.equals("2")) {
				AGIP=pDB.get("AGIP","1")+":"+Cfg.CalleePort3;
			}
			// Checked after the append so that it overrides it.
			if(pDB.get("AGIP","1").contains(":")) {
				AGIP=pDB.get("AGIP","1");
			}
		} else if(isSameLAN.equals("NO")) {
			if(tempGDOVIDEOPORT.equals("1")) {
				AGIP=pDB.get("AGIP","1");
			} else if(tempGDOVIDEOPORT.equals("2")) {
				// Off-LAN choice 2 switches to the separate video address.
				AGIP = pDB.get("AGIPForVideo", "1");
			}
		}
	}
	
	public void setGDCvideoH(int newH) {
		
		// newH is not read; the height comes from TargetView once layout has measured it.
		hd = new Handler();
		ra = new Runnable() {
	        public void run() {
	            // A width of 0 means layout has not run yet, so it checks again 200 ms later.
	            if (TargetView.getMeasuredWidth() == 0) {
	                hd.postDelayed(ra, 200);
	            } else {
	            	finalVideoHeight = TargetView.getHeight();
	            }
	        }
	    };  
	    hd.postDelayed  (ra, 200);
	}
	
	public void setGDCStatus() {
		pLog.i(Cfg.LogTag,"[GDCbyRTSP] setGDCUI ");
		
		// Runs on the UI thread because getJsonResult calls it from the polling worker thread.
		runOnUiThread(new Runnable() {
			public void run() {
				
				if(recvDoor1Status==0){
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
				}else if(recvDoor1Status==1){
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_g1_big_normal);
				}else if(recvDoor1Status==2){
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_dooropen_g1_big_normal);
				}
				
				if(recvDoor2Status==0){
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);
				}else if(recvDoor2Status==1){
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_g2_big_normal);
				}else if(recvDoor2Status==2){
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_dooropen_g2_big_normal);
				}
				
				// The light image follows the server only when no light command is pending.
				if(isSetCMDing==false) {
					if(recvLightSwitch){
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchon);
					}else{
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchoff);
					}
				} else{
					pLog.e(Cfg.LogTag,"[ setCMDing ] : Pass set the IR UI !!");
				}
			}
		});
	}
	
	public void initDoorStatus() {
		cmdDoorCtrl="-1";
	}
	public void initLightSwitch() {
		cmdLightSwitch="-1";
	}
	
	
	public void setupRTSPPlayer() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        pLog.i(Cfg.LogTag,"w=" + dm.widthPixels + ",h=" + dm.heightPixels);

        // The player is sized from the full display metrics, not from TargetView.
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
		viewSinglePlayer = new ViewSinglePlayer(this, displayWidth, displayHeight);
		viewSinglePlayer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag,"onClick");
				// A tap only forces a repaint.
				v.invalidate();
			}
		});
	}
	
	////////////////////////////////////////////////////////////////////
	public void getSelectedDevStatus(boolean tag){
		pLog.i(Cfg.LogTag,"[GDCbyRTSP] getSelectedDevStatus ");
		
		String API = Cfg.api_getSelectedDevStatus;
		String URI = HttpParams.setHttpParams(API);
		// The device id is appended straight onto the URI built for this API; setParam returns an
		// empty list for it.
		URI += PSmac;
		
		List<NameValuePair> listParams = setParam(API);
		// Blocks until the response string is returned, then parses it on the same thread; tag is
		// passed on to sendDataToInternet unchanged.
		String JsonResult = sendDataToInternet(context, URI, listParams, API, Cfg.GET, tag);
		getJsonResult(JsonResult, "getSelectedDevStatus");
	}
	
	public void setSelectedDevStatus(){
		pLog.i(Cfg.LogTag,"[GDCbyRTSP] setSelectedDevStatus ");
		
		String API = Cfg.api_setSelectedDevStatus;
		String URI = HttpParams.setHttpParams(API);
		
		// Parameters are captured here, so conn receives a finished list, and callers may reset
		// the command fields right after.
		List<NameValuePair> listParams = setParam(API);
    	conn(URI, listParams, API, Cfg.POST, false);
	}
	
	public void CloseIR() {
		pLog.w(Cfg.LogTag,"[GDCbyRTSP] CloseIR !! ");
		
		/// IR OFF ///
		cmdLightSwitch = "false";
		setSelectedDevStatus();
		initLightSwitch();
	}
	
	/**
	 * Static, so it reads the static command fields. Example: with cmdDoorCtrl "2" and
	 * cmdLightSwitch "-1", the list is id and DoorCtrl=2; any other API gets an empty list.
	 */
	private static List<NameValuePair> setParam(String API){
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		
		if(API.equals(Cfg.api_getSelectedDevStatus)){
			
		}else if(API.equals(Cfg.api_setSelectedDevStatus)){
			
			listParams.add(new BasicNameValuePair("id", PSmac));
			if(!cmdDoorCtrl.equals("-1")) { listParams.add(new BasicNameValuePair("DoorCtrl", cmdDoorCtrl)); }
			if(!cmdLightSwitch.equals("-1")) { listParams.add(new BasicNameValuePair("LightSwitch", cmdLightSwitch)); }
			
			pLog.i(Cfg.LogTag,"setParam : sessionId   =" + PSmac);
			pLog.i(Cfg.LogTag,"setParam : DoorCtrl    =" + cmdDoorCtrl);
			pLog.i(Cfg.LogTag,"setParam : LightSwitch =" + cmdLightSwitch);
			
		}
		
		return listParams;
	}
	
	public void ThreadDevStatus() {
		threadDevStatus = new Thread(new Runnable() {
			public void run() {
				while(!videoToStop) {
					// Watchdog: once a second it checks whether any frame arrived since the
					// previous tick.
					if(bufLength>0){
						videoDisconnectCount = 0;
					}else{
						videoDisconnectCount++;
					}
					
					if(needShowDisconnectCount) { SendBroadcast("UIC.GDCbyRTSP.videoDisconnect"); }
					
					if(!isFinishing()){
						
						pLog.e(Cfg.LogTag,videoDisconnectCount+" / "+allowDisconnectNum);						
						// Example: with allowDisconnectNum 60, sixty consecutive frameless ticks,
						// about a minute, stop polling, stop all loops through videoToStop and
						// show the disconnect dialog.
						if(videoDisconnectCount >= allowDisconnectNum) {
							isNeedPulling = false;
							videoToStop = true;
							isVideoDisconnect = true;
							pLog.e(Cfg.LogTag,"VIDEO REALLY DISCONNECT !!");
							
							runOnUiThread(new Runnable() {
								public void run() {
									ShowAlertDialog("", resources.getString(R.string.str_video_disconnect));
								}
							});
						}
					}else{
						pLog.e(Cfg.LogTag,"GDCbyMJPG isFinishing !!");
					}
					
					// Cleared after the check, so the next tick sees only frames from the coming
					// second.
					bufLength=0;
					
					try { Thread.sleep(1000);
					} catch(InterruptedException e) {
						pLog.e(Cfg.LogTag, e.toString());
					}
				}
			}
		});
		threadDevStatus.start();
	}
	
	
	@Override
	public void getJsonResult(String jsonResult, String API){

		pLog.i(Cfg.LogTag,"Call Back API    : " + API);
		pLog.i(Cfg.LogTag,"Call Back result : " + jsonResult);
		
		// A null or empty result is handled as a server error.
		if(jsonResult!=null && !jsonResult.equals("")) {
			if(API.equals(Cfg.api_getSelectedDevStatus)){
		    	try{
		    		JSONObject jsonObj = new JSONObject(jsonResult);
		    		// getString throws when code is missing, and the catch below turns that into
		    		// another poll.
		    		String Code = jsonObj.getString("code");
		    		pLog.i("JSON","Code : "+ Code);
		        	
		    		if(Code.equals("1")) {
						// Each field is updated only when present, so missing keys keep the
						// previous value.
						if(jsonObj.has("type")){ this.recvType = jsonObj.getInt("type");}
						if(jsonObj.has("Door1Status")){ this.recvDoor1Status = jsonObj.getInt("Door1Status");}
						if(jsonObj.has("Door2Status")){ this.recvDoor2Status = jsonObj.getInt("Door2Status");}
						if(jsonObj.has("FrameRate")){ this.recvFrameRate = jsonObj.getInt("FrameRate");}
						if(jsonObj.has("LightSwitch")){ this.recvLightSwitch = jsonObj.getBoolean("LightSwitch");}
		        		
		        		if(jsonObj.has("Keypad")) {
		        			JSONObject ObjKeypad = jsonObj.getJSONObject("Keypad");
			        		if(ObjKeypad.has("Door1hasKeypad")) { this.recvDoor1hasKeypad = ObjKeypad.getBoolean("Door1hasKeypad"); }
			        		if(ObjKeypad.has("Door2hasKeypad")) { this.recvDoor2hasKeypad = ObjKeypad.getBoolean("Door2hasKeypad"); }
			        		if(ObjKeypad.has("Door1KeypadEnable")) { this.recvDoor1KeypadEnable = ObjKeypad.getBoolean("Door1KeypadEnable"); }
			        		if(ObjKeypad.has("Door2KeypadEnable")) { this.recvDoor2KeypadEnable = ObjKeypad.getBoolean("Door2KeypadEnable"); }
		        		}
		        		
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] Type\t\t\t   : "+recvType);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] Door1Status\t   : "+recvDoor1Status);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] Door2Status\t   : "+recvDoor2Status);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] FrameRate\t   : "+recvFrameRate);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] LightSwitch\t   : "+recvLightSwitch);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] Door1 hasKeypad : "+recvDoor1hasKeypad);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] Door2 hasKeypad : "+recvDoor2hasKeypad);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] Door1 KP Enable : "+recvDoor1KeypadEnable);
		        		pLog.i(Cfg.LogTag,"[GDCbyMJPG] Door2 KP Enable : "+recvDoor2KeypadEnable);
		        		
		        		// Schedules the next poll before the UI update; each branch for this API
		        		// schedules one, so bad responses keep the chain alive too.
		        		SendBroadcast("UIC.GDCbyRTSP.Pulling_GetSelectedDevStatus");
						
		        		setGDCStatus();
		        		pDB.set("GDCFrameRate",String.valueOf(recvFrameRate));
		        	}else{
	        			SendBroadcast("UIC.GDCbyRTSP.Pulling_GetSelectedDevStatus");
		        	}
		    	}catch(JSONException e){
		    		System.out.println("Json parse error");
		    		SendBroadcast("UIC.GDCbyRTSP.Pulling_GetSelectedDevStatus");
		    		e.printStackTrace();
		    	}
		    }else if(API.equals(Cfg.api_setSelectedDevStatus)){
		    	
				// Gson maps the response onto JsonReturnRespPack_AG; only its code field is read.
				JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack_AG.class);
		    	pLog.i(Cfg.LogTag,"code      : "+jsonReturnRespPack.code);
		    	
				// Clears the pending light flag a second later, so a status response arriving
				// within that second still leaves the light button alone.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						isSetCMDing = false;
					}
				}, 1000);
				
		    	if(jsonReturnRespPack.code==1) {
		    		pLog.i(Cfg.LogTag,"----- Send command complete ----- ");
		    	}
		    	
		    	// Restores the pressed door button whether or not code was 1.
		    	revertBtnUI();
			}
		}else{
			pLog.i("JSON","***** SERVER ERROR *****");
			
			// Only status requests schedule another attempt; a failed command is not sent again.
			if(API.equals(Cfg.api_getSelectedDevStatus)){
				SendBroadcast("UIC.GDCbyRTSP.Pulling_GetSelectedDevStatus");
			}
			
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		pLog.i(Cfg.LogTag,"[GDCbyRTSP] [onKeyDown] : "+keyCode);
		boolean ret = false;
		
		// 4 is KeyEvent.KEYCODE_BACK.
		if(keyCode == 4) {
			pLog.i(Cfg.LogTag,"[GDCbyRTSP]             : Back");
			
			// With the popup open, Back only closes it and keeps the stream and receiver;
			// otherwise it stops the player, unregisters and leaves for AGMainPage_app2.
			if(!TestDriveMode && !isPopuptWindowAlive) {
				GtMediaPlayer.stop();
	    		pLog.e(Cfg.LogTag,"[unregisterReceiver] Back");
	    		unregisterReceiver(mBroadcastReceiver);
				
				isNeedPulling = false;
			}
			
			if(isPopuptWindowAlive) {
				isPopuptWindowAlive = false;
				mPopupWindow.dismiss();
				// Consumes the key so that the activity stays.
				ret = true;
			}else{
				pLog.i(Cfg.LogTag,"[GDCbyRTSP]             : to PSList.class ");
				Intent nextPage = new Intent();
				nextPage.setClass(this, AGMainPage_app2.class);
				startActivity(nextPage);
				finish();

				ret = super.onKeyDown(keyCode, event);
			}
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

	private void ShowAlertDialog(String Title, String Message){
		if(alertDialog == null){
			AlertDialog.Builder builder=new AlertDialog.Builder(GDCbyRTSP.this);
				 builder.setIcon(android.R.drawable.ic_dialog_alert);
				 builder.setTitle(Title); ////Title ////
				 builder.setMessage(Message);  ///// Message ////
				 builder.setCancelable(false); //// 無法以其他地方取消 ////
				 builder.setPositiveButton("OK",new DialogInterface.OnClickListener() { //// 實現onclick Listener ////
				 public void onClick(DialogInterface dialog, int id) {
					 pLog.i(Cfg.LogTag,"[GDCbyRTSP] : to SGList.class ");
					 if(!TestDriveMode) {
						 // Guarded because the timeout branch of the receiver may already have
						 // unregistered the receiver.
						 try { unregisterReceiver(mBroadcastReceiver); } catch(IllegalArgumentException e) { pLog.e(Cfg.LogTag, e.toString()); }
					 }

					 Intent nextPage = new Intent();
					 nextPage.setClass(GDCbyRTSP.this, AGMainPage_app2.class);
					 startActivity(nextPage);
					 finish();
				      }
				 });
				 alertDialog = builder.create();  //// 創造AlertDialog對象 ////
				 alertDialog.show();                //// 顯示提示訊息方塊(show) ////
		}
	}
	
	private void ShowAlertDialog_forSetGDOIP(String Title, String Message){
		LayoutInflater factory = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(GDCbyRTSP.this);
        textEntryView = factory.inflate(R.layout.edit_ip, null);
        textEntryView.setPadding(30, 0, 30, 0);
        builder.setTitle(Message);
        builder.setView(textEntryView);
        
		 builder.setCancelable(false); //// 無法以其他地方取消 ////
		 // Cancel is placed in the positive button slot and OK in the negative slot.
		 builder.setPositiveButton("Cancel",new DialogInterface.OnClickListener() { //// 實現onclick Listener ////
		 public void onClick(DialogInterface dialog, int id) {
			 alertDialog.dismiss();
		      }
		 });
		 builder.setNegativeButton("OK",new DialogInterface.OnClickListener() { //// 實現onclick Listener ////
		 public void onClick(DialogInterface dialog, int id) {
			 
			 //// IP ////
			 EditText edt = (EditText)((AlertDialog)dialog).findViewById(R.id.edt_ip);
				String DeviceIP = edt.getText().toString();
				// Saved under DeviceIP; the replay below builds its URL from AGIP and LiveProxy,
				// not from this value.
				pDB.set("DeviceIP", DeviceIP);
				pLib.showToast(resources.getString(R.string.msg_save_setting), 2000);
				
		        //// Play ////
				String  strUrl = "rtsp:/" + AGIP + LiveProxy;
				int option = GtMediaPlayer.GT_MEDIA_PLAYER_PLAY_TCP;
			 	// Stops the current stream, then opens it again over TCP.
			 	GtMediaPlayer.stop();
				retPlay = GtMediaPlayer.play(strUrl, option);
				pLog.e(Cfg.LogTag,"[play] "+strUrl);
			 
			 alertDialog.dismiss();
		      }
		 });
		 alertDialog = builder.create();  //// 創造AlertDialog對象 ////
		 alertDialog.show();
	}
	
	
	///////////////////////////// 右上角 PopupWindow ///////////////////////////
	private void getPopupWindowInstance() {
		
		// Acts as a toggle: a showing popup is dismissed, otherwise one is built the first time.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			isPopuptWindowAlive = false;
			mPopupWindow.dismiss();
		} else if (null == mPopupWindow) {
			initPopuptWindow();
		}
	}
	
		
	private void initPopuptWindow() {

		// 獲取自定義佈局文件menu_gdo的視圖
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.menu_gdo, null);
		
		// 按鈕事件,通過popupWindow.findViewById()就可以獲得佈局文件中的控件  
		TextView txtRename = (TextView) popupWindow.findViewById(R.id.txtmenu_rename);
		txtRename.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		TextView txtLog = (TextView) popupWindow.findViewById(R.id.txtmenu_log);
		txtLog.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		TextView txtLocationTest = (TextView) popupWindow.findViewById(R.id.txtmenu_locationtest);
		txtLocationTest.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		popupWindow.measure(0, 0); //因為下面綁定單擊事件的時候用popupwindow.getMeasuredHeight();會出現0的情況 
		int popupwindow_width = popupWindow.getMeasuredWidth();
		int popupwindow_height = popupWindow.getMeasuredHeight();
		
		pLog.i(Cfg.LogTag,"\t\tpopupwindow : " + popupwindow_width + " x " + popupwindow_height); //只是看一下數據的大小
		
		// 創建PopupWindow實例,寬度和高度取自量測結果
		mPopupWindow = new PopupWindow(popupWindow, popupwindow_width, popupwindow_height);
		
		// 點擊menu_rename     		
		txtRename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each menu item does the same teardown as Back (stop the player, unregister, stop
				// polling) before opening its own screen.
				pLog.i(Cfg.LogTag,"[AGMainPage_app2] btnOnClick : Switch AG");
				if(!TestDriveMode) {
					GtMediaPlayer.stop();
		    		pLog.e(Cfg.LogTag,"[unregisterReceiver] Back");
		    		unregisterReceiver(mBroadcastReceiver);
					
					isNeedPulling = false;
				}
				
				Intent nextPage = new Intent();
				nextPage.setClass(GDCbyRTSP.this, GDORename.class);
				startActivity(nextPage);
				finish();
				
				isPopuptWindowAlive = false;
				mPopupWindow.dismiss();
			}
		});
		
		// 點擊menu_log 
		txtLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pLog.i(Cfg.LogTag,"[AGMainPage_app2] btnOnClick : Switch AG");
				if(!TestDriveMode) {
					GtMediaPlayer.stop();
		    		pLog.e(Cfg.LogTag,"[unregisterReceiver] Back");
		    		unregisterReceiver(mBroadcastReceiver);
					
					isNeedPulling = false;
				}
				
				Intent nextPage = new Intent();
				nextPage.setClass(GDCbyRTSP.this, logGDO.class);
				startActivity(nextPage);
				finish();
				
				isPopuptWindowAlive = false;
				mPopupWindow.dismiss();
			}
		});
		
		// 點擊menu_locationtest
		txtLocationTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pLog.i(Cfg.LogTag,"[AGMainPage_app2] btnOnClick : Switch AG");
				if(!TestDriveMode) {
					GtMediaPlayer.stop();
		    		pLog.e(Cfg.LogTag,"[unregisterReceiver] Back");
		    		unregisterReceiver(mBroadcastReceiver);
					
					isNeedPulling = false;
				}
				
				Intent nextPage = new Intent();
				// Only this item passes an extra, From=1.
				nextPage.putExtra("From", 1);
				nextPage.setClass(GDCbyRTSP.this, LocationTest.class);
				startActivity(nextPage);
				finish();
				
				isPopuptWindowAlive = false;
				mPopupWindow.dismiss();
			}
		});
	}
	
	//////////////////////////////////////////////////////////////////////////////

	class ViewSinglePlayer extends View {
		private Paint p;
		private Bitmap bitmap;
		private double scale = 1.0;
		/**
		 * Read by the video thread, which skips refilling videoBuffer while onDraw copies from it.
		 */
		private boolean isOnDrawing = false;
		private int pdisplayWidth=0;
		private int pdisplayHeight=0;
		/**
		 * Frame size; it starts as the display width with a 4:3 height, then follows each frame
		 * through setVideoSize.
		 */
		private int videoWidth;
		private int videoHeight;
		/**
		 * Centered crop of the frame, and the screen area it is drawn into.
		 */
		private Rect rectSrc;
		private Rect rectDst;
		
		public ViewSinglePlayer(Context context, int displayWidth, int displayHeight) {
			super(context);
			pdisplayWidth=displayWidth;
			pdisplayHeight=displayHeight;
			videoWidth = displayWidth;
			finalVideoWidth = videoWidth;
			if(_4vs3) {
				// Example: a 1080 px wide display gives 1080/4*3 = 810; the integer division runs
				// before the multiply, so 1082 also gives 810.
				videoHeight = videoWidth/4*3;
			} else if(_4vs3) {
				videoHeight = videoWidth/16*9;
			}
			// Starts polling for TargetView's height; the argument is not read there.
			setGDCvideoH(videoHeight);
			
			p = new Paint();
			bitmap = null;
		}
		
		// scale > 1.0
		public int setScale(double scale){
			this.scale = scale;
			if(this.scale < 1.0) {
				this.scale = 1.0;
			}
			// Crops a centered window whose sides are 1/scale of the frame. Example: 640x480 at
			// scale 2 gives (160,120)-(480,360); the rectangle uses the argument, and the
			// destination is the full display size.
			rectSrc = new Rect(
					(int)((videoWidth-(videoWidth/scale))/2.0), 
					(int)((videoHeight-(videoHeight/scale))/2.0), 
					(int)((videoWidth+(videoWidth/scale))/2.0), 
					(int)((videoHeight+(videoHeight/scale))/2.0));
			rectDst = new Rect(0, 0, displayWidth, displayHeight);
			return 1;
		}
		
		public double getScale(){
			return scale;
		}
		
		public boolean isOnDrawing(){
			return isOnDrawing;
		}
		
		public int setVideoSize(int width, int height){
			this.videoWidth = width;
			this.videoHeight = height;
			// RGB_565 stores 2 bytes per pixel, so copyPixelsFromBuffer needs at least
			// width*height*2 bytes; 640x480 needs 614400.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			// Uses the current scale; at the default 1.0 the crop is the whole frame, for example
			// (0,0)-(640,480).
			rectSrc = new Rect(
					(int)((videoWidth-(videoWidth/scale))/2.0), 
					(int)((videoHeight-(videoHeight/scale))/2.0), 
					(int)((videoWidth+(videoWidth/scale))/2.0), 
					(int)((videoHeight+(videoHeight/scale))/2.0));
			// The destination is the measured drawing area; finalVideoHeight is 0 until
			// setGDCvideoH has seen TargetView measured.
			rectDst = new Rect(0, 0, finalVideoWidth, finalVideoHeight);
			return 1;
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			// Held for the whole copy, so that the video thread waits instead of refilling the
			// buffer.
			isOnDrawing = true;

			// Before the first setVideoSize there is no bitmap, so nothing is drawn.
			if(bitmap==null) {
				isOnDrawing = false;
				return;
			}
			
			if(videoByteBuffer==null) {
				canvas.drawColor(0xff000000);
				isOnDrawing = false;
				return;
			}

			((Buffer) videoByteBuffer).rewind();
			// copyPixelsFromBuffer starts at the buffer position and advances it, so the rewind
			// just above makes each draw read from the first byte; calling rewind through Buffer
			// keeps the call valid on runtimes where ByteBuffer has no rewind override.
			bitmap.copyPixelsFromBuffer(videoByteBuffer);
			// Scales the cropped source into rectDst.
			canvas.drawBitmap(bitmap, rectSrc, rectDst, p);
			isOnDrawing = false;
		} 
	}
	

}
