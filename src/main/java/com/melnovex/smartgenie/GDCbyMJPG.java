/*
 * Shows a live motion-JPEG video of a door device with two door buttons and a light switch, and
 * keeps their state in sync with a server by polling. onResume builds the video address through
 * setAGIP and starts GtMjpegPlayer, then starts three loops that share the volatile stop flag
 * pictureToStop. threadStatus restarts the player whenever it is not playing, threadDisplay asks
 * the main-thread handler to redraw ViewMJPGPlayer, and ThreadDevStatus counts seconds without a
 * frame. Status polling is a chain: getSelectedDevStatus feeds getJsonResult, which sends a
 * Pulling broadcast, and the receiver registered in onStart schedules the next poll while
 * isNeedPulling holds. Button taps place a command in cmdDoorCtrl or cmdLightSwitch,
 * setSelectedDevStatus sends it, and the field is reset to "-1". In test-drive mode no player,
 * thread or request is started and the buttons only animate locally.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalbevel.gtlib.GtMjpegPlayer;
import com.jalbevel.gtlib.GtSetting;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.UICManager;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack_AG;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared between the UI thread, the video and watchdog threads and the
 * polling threads; many are static so the static setParam and later instances can read them.
 */
public class GDCbyMJPG extends UicBaseActivity {
	/* VAR */
	String ScreenLabel = "GDCbyMJPG"; // log用
	/**
	 * Set to the current instance in initValues, so it always points at the most recently created
	 * page.
	 */
	public static GDCbyMJPG INSTANCE;
	/**
	 * True when the stored "isTestDrive" value is "1"; in that mode the player, handler, worker
	 * threads and network calls are all skipped.
	 */
	boolean TestDriveMode;
	Context context;
	Bundle bundle;
	Resources resources;
	ProgressDialog pdialog;
	/**
	 * Created only outside test drive, so threadDisplay checks it for null before posting redraw
	 * messages.
	 */
	private Handler handler = null;
	private Bitmap bitmap1 = null;
	/**
	 * Frame buffer that only grows: onDraw reallocates it only when the player reports a larger
	 * frame than jpegDataSize can hold.
	 */
	private byte [] jpegData = null;
	private int jpegDataSize = 0;
	/**
	 * Byte count of the last frame read by onDraw; ThreadDevStatus resets it to 0 every second, so
	 * a nonzero value means a frame arrived within the last second.
	 */
	private int jpegDataLength = 0;
	/**
	 * True while onDraw runs; threadDisplay skips posting a redraw while it is set, so redraw
	 * messages do not pile up.
	 */
	private boolean isUpdating = false;
	private Thread threadStatus = null;
	private Thread threadDisplay = null;
	private Thread threadDevStatus = null;
	/**
	 * Single stop signal for ThreadDevStatus, threadStatus and threadDisplay; written on the UI
	 * thread and read by the workers, hence volatile.
	 */
	private volatile boolean pictureToStop = false; //是否停止取得影像
	/**
	 * Set by the thread bodies themselves on entry and exit; onPause waits until both of these are
	 * false.
	 */
	private volatile boolean isThreadDisplayRunning = false;
	private volatile boolean isThreadStatusRunning = false;
	/**
	 * Stops onResume from starting a second polling chain while one is already alive; cleared in
	 * onStop so the next onResume starts a fresh one.
	 */
	private boolean isPullingChainRunning = false;
	private int displayWidth;
	private int displayHeight;
	private boolean isThreadMoveRunning = false;
	private Thread threadMove = null;
	private String strCameraNumber;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * Number of consecutive one-second watchdog passes without a frame before the video is treated
	 * as lost, so 60 passes is about one minute.
	 */
	int allowDisconnectNum = 60;
	/**
	 * Both player loops sleep 1000 / FPS = 166 ms per pass, so about six checks or redraws per
	 * second.
	 */
	private static int FPS = 6; 
	/**
	 * Milliseconds since midnight when onCreate ran; onDraw subtracts it to measure time to the
	 * first image.
	 */
	static int msFirstImageStartTime = -7;
	/**
	 * Delay before revertBtnUI restores a door button; 0 means the next pass of the message loop.
	 */
	int BtnStartDelay = 0;
	/**
	 * How long a door button stays pressed and disabled in test-drive mode, in milliseconds.
	 */
	int BtnStartDelay_testDrive = 3000;
	/**
	 * Gap in milliseconds between one status reply and the next poll.
	 */
	int PullingDelay = 3000;
	int goBackDelay = 1000;
	/**
	 * Tolerance_IR is the debounce window for the light switch: only the last tap within it sends
	 * a command.
	 */
	int delay_chkVideoDisconnect = 15000;
	int Tolerance_IR = 1000;
	private String strDirection = "home";
	private float gestureScale = 0;
	private double scale = 1;
	private int opticalZoomMax = 0;
	private double zoomScale = 1;
	
	/* MJPG */
	private GtMjpegPlayer mjp1;
	/**
	 * 1 when the stored "isRelayMode" is "YES", otherwise 0; sent as a parameter of the video URL.
	 */
	int isRelayMode;
	
	/* U.I. VIEW */
	LinearLayout LL;
	TextView GDCTitle;
	LinearLayout TargetView;
	Button gdc_btndoor1;
	Button gdc_btndoor2;
	Button gdc_btnIR;
	Button gdc_btnsetting;
	TextView gdc_disconnect_hint;
	LinearLayout llTitleBar;
	private LinearLayout btnBack;
	private LinearLayout btnSetting;
	private LinearLayout btnLog;
	private ImageView imgLog;
	private ImageView imgSetting;
	private TextView txtAct1;
	private TextView txtAct2;
	private TextView txtWait;
	private LinearLayout llWait;
	private android.widget.PopupWindow mPopupWindow;
	
	
	/* ====== Global Values ====== */
	String User, AGmac, AGIP, AGIPForVideo, PSIP, PStitle, AGtitle, AGrelation;
	/**
	 * Static because the static setParam reads PSmac when it builds request parameters.
	 */
	static String PSmac, isSameLAN;
	public static boolean hasDoorSensor;
	
	/*  Volume Control */
	AudioManager mAudioManager;
	int maxVolume, currentVolume;

	/**
	 * Selects the JSON request format in setSelectedDevStatus; read from the stored
	 * "FWsupportAPPII" value.
	 */
	static boolean FWsupportAPPII = false;
	
	/* ===== Pulling ===== */
	static boolean isNeedPulling;
	
	/* ===== Door Control & IR Control ===== */
	boolean door1click = false;
	/**
	 * btndoor1 and btndoor2 mark which door button is waiting for revertBtnUI to restore it after
	 * a command.
	 */
	boolean door2click = false;
	boolean btndoor1;
	boolean btndoor2;
	boolean IRSwitch;
	/**
	 * While true, setGDCStatus leaves the light button alone, so a poll reply sent before the
	 * device applied the new setting cannot flip the button back.
	 */
	static boolean isSetCMDing;
	/**
	 * Holds the door index to send, or "-1" for no door command; setParam and the JSON builder
	 * leave the field out at "-1".
	 */
	static String cmdDoorCtrl; // App -> Device
	/**
	 * Holds "true" or "false" to send, or "-1" for no light command.
	 */
	static String cmdLightSwitch; // App -> Device
	static String cmdFrameRate;
	/**
	 * Time of the latest light-switch tap; the debounce runnable compares against it.
	 */
	long LatestTouchTime;
	
	/* ===== Device Status ===== */
	int recvType;
	/**
	 * Door states from the server: 0 shows the plain user drawable with no action text, 1 shows
	 * the closed drawable with the "to close" text, and 2 shows the open drawable with the "to
	 * open" text.
	 */
	int recvDoor1Status; // Device -> App
	int recvDoor2Status; // Device -> App
	int recvFrameRate; // Device -> App
	boolean recvLightSwitch; // Device -> App
	boolean recvDoor1hasKeypad; // Device -> App
	boolean recvDoor2hasKeypad; // Device -> App
	boolean recvDoor1KeypadEnable; // Device -> App
	boolean recvDoor2KeypadEnable; // Device -> App
	
	/* ===== Hint : If videoDisconnectCount >= allowDisconnectNum, video is really disconnected. ===== */
	static int videoDisconnectCount;
	/**
	 * Set when the watchdog gives up on the video.
	 */
	static boolean isVideoDisconnect = false;
	/**
	 * Keeps a second custom dialog from opening; cleared only by the dialog's OK button.
	 */
	static boolean isShowDialog = false;
	static boolean isNeedStop;
	
	/* ===== IFTTT ===== */
	public static boolean statusIFTTTConnection = false;
	
	/* ===== liquid layout ===== */
	LinearLayout.LayoutParams llWeight_0;
	/**
	 * Weight 0 collapses the wait view once the first frame arrives; both are built only outside
	 * test drive.
	 */
	LinearLayout.LayoutParams llWeight_10;
	
	
	/**
	 * Static so the OK listener of either custom dialog can cancel whichever dialog was last
	 * built.
	 */
	public static Dialog newCustomDialog01;
	private AlertDialog alertDialog;
	
	/**
	 * Built anew on every onStart and unregistered on the exit paths; onStop tolerates it already
	 * being unregistered.
	 */
	private BroadcastReceiver mBroadcastReceiver;

	
	/* ===== Set Font Size Constant Value ===== */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the getResources call depends on the condition; super.onConfigurationChanged always
		// runs, and getResources has reset the font scale first.
		if (newConfig.fontScale != 1)//non-default  
				getResources();
			super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		// Forces the text scale back to 1.0 so the layout ignores the system font-size setting;
		// setToDefaults resets every field of the configuration, not just the font scale.
		Resources res = super.getResources();   
		if (res.getConfiguration().fontScale != (float) 1.0)
		{  
			Configuration newConfig=new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, and findViews must run before initValues, which
		// uses LL, btnLog, imgSetting and TargetView.
		setContentView(R.layout.gdc_main_app2);
		pLib.w(Cfg.LogTag,"Activity onCreate : GDCbyMJPG");
		SendLog.sendPageLog(ScreenLabel,"onCreate");
		
		findViews();
		initValues();
		
		int [] time = pLib.getPhone_systemTime();
		// The four fields are weighted as hours, minutes, seconds and milliseconds; for example
		// 10:15:30.250 gives 36,000,000 + 900,000 + 30,000 + 250 = 36,930,250 ms.
		msFirstImageStartTime = time[5]*60*60*1000 + time[6]*60*1000 + time[7]*1000 + time[8];
		
		if (TestDriveMode)
		{
			pLib.i(Cfg.LogTag, "--- TestDrive Mode ---");
		}
		else
		{
			// Created on the main thread, so messages from threadDisplay run here and invalidate
			// the video view, which makes onDraw fetch and paint the next frame.
			handler = new Handler() {
				public void handleMessage(Message msg)
				{
					super.handleMessage( msg );
					//重畫目前畫面
					viewMJPGPlayer.invalidate(); 
				} 
			};
		}
		
		// Tapping the title bar or the video area only closes an open popup menu.
		llTitleBar.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				if (isPopuptWindowAlive)
				{
					isPopuptWindowAlive = false;
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
	    });
		TargetView.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				if (isPopuptWindowAlive)
				{
					isPopuptWindowAlive = false;
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
			}
		});
		/* ===== IR ===== */
		gdc_btnIR.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				pLib.i(Cfg.LogTag, "Send CGI IR command ...");
				FirebBase.logEvent("0", FirebBase.FB_gdo_nightSW);
				if (TestDriveMode)
				{
					if (IRSwitch)
					{
						pLib.i(Cfg.LogTag, "[IR] OFF...");
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchoff);
						IRSwitch = false;
					}
					else
					{
						pLib.i(Cfg.LogTag, "[IR] ON...");
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchon);
						IRSwitch = true;
					}
				}
				else
				{
					// Set before the optimistic toggle so polled status cannot overwrite the
					// button until the reply clears it.
					isSetCMDing = true;
					// The button and recvLightSwitch flip at once, so a second tap toggles back
					// before anything is sent.
					if (recvLightSwitch)
					{
						pLib.i(Cfg.LogTag, "[IR] OFF...");
						cmdLightSwitch = "false";
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchoff);
						recvLightSwitch = false;
					}
					else
					{
						pLib.i(Cfg.LogTag, "[IR] ON...");
						cmdLightSwitch = "true";
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchon);
						recvLightSwitch = true;
					}
					// Reduce the new setting times
					final long now = System.currentTimeMillis();
					LatestTouchTime = now;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							pLib.i(Cfg.LogTag, "[IR] run - " + now +" : "+LatestTouchTime);
							if (now == LatestTouchTime) 
							{
								pLib.i(Cfg.LogTag, "[IR] cmdLightSwitch - "+cmdLightSwitch);
								setSelectedDevStatus();
								initLightSwitch();
								LatestTouchTime = 0;
							}
						}
					}, Tolerance_IR);
				}
			}
		});
		
		/* ===== Door 1 ===== */
		gdc_btndoor1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				pLib.i(Cfg.LogTag, "Send CGI Alert command ... 1");
				FirebBase.logEvent("0", FirebBase.FB_gdo_d1BTN);
				if (TestDriveMode)
				{
					// Test drive only simulates a press: the button is disabled and restored after
					// BtnStartDelay_testDrive.
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_press);
					gdc_btndoor1.setEnabled(false);
					pLog.i(Cfg.LogTag, "[BTN] door1 lock");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
							gdc_btndoor1.setEnabled(true);
							pLog.i(Cfg.LogTag, "[BTN] door1 unlock");
						}
					}, BtnStartDelay_testDrive);
				}
				else
				{
					// The button stays disabled until revertBtnUI re-enables it, after a reply or
					// a reviseUI broadcast.
					gdc_btndoor1.setEnabled(false);
					pLog.i(Cfg.LogTag, "[BTN] door1 lock");
					cmdDoorCtrl = "1";
					// The parameters are built from cmdDoorCtrl inside this call, so resetting it
					// right after through initDoorStatus does not change the request, and later
					// light commands do not repeat the door command.
					setSelectedDevStatus();
					// The pressed drawable matches the current door state; any state other than 0,
					// 1 or 2 keeps the previous background.
					if (recvDoor1Status == 0)
					{
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_press);
					}
					else if (recvDoor1Status == 1)
					{
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_g1_big_press);
					}
					else if (recvDoor1Status == 2)
					{
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_dooropen_g1_big_press);
					}
					// Tells revertBtnUI that door 1 is the button to restore.
					btndoor1 = true;
					initDoorStatus();
				}
				
			}
		});
		
		
		/* ===== Door 2 ===== */
		gdc_btndoor2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				pLib.i(Cfg.LogTag, "Send CGI Alert command ... 2");
				FirebBase.logEvent("0", FirebBase.FB_gdo_d2BTN);
				
				if (TestDriveMode)
				{
					// Same flow as door 1, using door index "2" and the door-2 drawables.
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_press);
					gdc_btndoor2.setEnabled(false);
					pLog.i(Cfg.LogTag, "[BTN] door2 lock");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);
							gdc_btndoor2.setEnabled(true);
							pLog.i(Cfg.LogTag, "[BTN] door2 unlock");
						}
					}, BtnStartDelay_testDrive);
				}
				else
				{
					gdc_btndoor2.setEnabled(false);
					pLog.i(Cfg.LogTag, "[BTN] door2 lock");
					cmdDoorCtrl = "2";
					setSelectedDevStatus();
					if (recvDoor2Status == 0)
					{
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_press);
					}
					else if (recvDoor2Status == 1)
					{
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_g2_big_press);
					}
					else if (recvDoor2Status == 2)
					{
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_dooropen_g2_big_press);
					}
					btndoor2 = true;
					initDoorStatus();
				}
				
			}
		});
		
		
		btnBack.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View arg0) 
			{
				pLib.i(Cfg.LogTag, " -> Back");
				FirebBase.logEvent("0", FirebBase.FB_gdo_back);
				// onStop later tries to unregister again and catches the IllegalArgumentException
				// that the second attempt throws.
				unregisterReceiver(mBroadcastReceiver);
				if (isPopuptWindowAlive)
				{
					isPopuptWindowAlive = false;
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				
				Intent nextPage = new Intent();
				nextPage.setClass(GDCbyMJPG.this, AGMainPage_app2.class);
				startActivity(nextPage);
				finish();
				
			}
		});
		
		btnLog.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				pLib.i(Cfg.LogTag, "btnOnClick : GDO LOG");
				FirebBase.logEvent("0", FirebBase.FB_gdo_logICO);
				if (!TestDriveMode)
				{
					// Stops the player, drops the receiver and ends the polling chain before
					// leaving the page, so no poll or redraw targets the finished page.
					mjp1.stop();
					pLib.e(Cfg.LogTag, "[unregisterReceiver] Back");
					unregisterReceiver(mBroadcastReceiver);
					isNeedPulling = false;
				}
				if (isPopuptWindowAlive)
				{
					isPopuptWindowAlive = false;
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				Intent nextPage = new Intent();
				nextPage.setClass(GDCbyMJPG.this, logGDO.class);
				startActivity(nextPage);
				finish();
			}
	    });
		
		btnSetting.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// When AGrelation is "1", initValues hides the log button and shows the log icon
				// here, so this button opens the log page instead of the menu.
				if (AGrelation.equals("1"))
				{
					pLib.i(Cfg.LogTag, "btnOnClick : GDO LOG");
					FirebBase.logEvent("0", FirebBase.FB_gdo_logICO);
					if (!TestDriveMode)
					{
						mjp1.stop();
						pLib.e(Cfg.LogTag, "[unregisterReceiver] Back");
						unregisterReceiver(mBroadcastReceiver);
						isNeedPulling = false;
					}
					Intent nextPage = new Intent();
					nextPage.setClass(GDCbyMJPG.this, logGDO.class);
					startActivity(nextPage);
					finish();
				}
				else
				{
					pLib.i(Cfg.LogTag, "btnOnClick : GDO Setting");
					FirebBase.logEvent("0", FirebBase.FB_gdo_settingsICO);
					// Acts as a toggle: a second tap closes the open menu.
					if(isPopuptWindowAlive)
					{
						isPopuptWindowAlive = false;
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
					else
					{
						isPopuptWindowAlive = true;
						getPopupWindowInstance();
						// Anchored to the top right of the window, offset by 25 px horizontally
						// and 75 px vertically.
						mPopupWindow.showAtLocation(v, Gravity.TOP|Gravity.RIGHT, 25, 75);
					}
				}
			}
	    });
		
	}
	
	/**
	 * Watchdog started from onResume: once a second it checks whether onDraw read any frame since
	 * the previous pass and, after allowDisconnectNum empty passes in a row, stops video and
	 * polling and shows the disconnect dialog.
	 */
	public void ThreadDevStatus() 
	{
		threadDevStatus = new Thread(new Runnable() 
		{
            @Override
            public void run() 
            {
            	
            	int sleepDelay = 1000; // 每秒確認
            	while(!pictureToStop) 
            	{
            		// A frame arrived in the last second, so the count restarts and the wait view
            		// is collapsed on the UI thread.
            		if (jpegDataLength > 0)
            		{
            			videoDisconnectCount = 0;
            			pLib.w(Cfg.LogTag, "     isVideoDisconnect = false !!");
            			runOnUiThread(new Runnable() 
            			{
							public void run() 
							{
								llWait.setLayoutParams(llWeight_0);
							}
						});
            		}
            		else
            		{
            			videoDisconnectCount ++;
            			pLib.e(Cfg.LogTag, "     isVideoDisconnect = true !!");
            		}
					if (!isFinishing())
					{
						pLib.e(Cfg.LogTag, videoDisconnectCount+" / "+allowDisconnectNum);
						// With a one-second pass, 60 empty passes mean about a minute without any
						// frame.
						if (videoDisconnectCount >= allowDisconnectNum)
						{
							mjp1.stop();
							isNeedPulling = false;
							// Setting this ends this loop and also threadStatus and threadDisplay.
							pictureToStop = true;
							isVideoDisconnect = true;
							pLib.e(Cfg.LogTag, "VIDEO REALLY DISCONNECT !!");
							runOnUiThread(new Runnable() 
							{
								public void run() 
								{
									dialogVideoDisconnect("",resources.getString(R.string.str_video_disconnect));
								}
							});
						}
					}
					else
					{
						pLib.e(Cfg.LogTag, "GDCbyMJPG isFinishing !!!");
					}
            		// Cleared after each check, so the next pass sees only frames decoded during
            		// the coming second.
            		jpegDataLength = 0;
            		try 
					{
						// onPause interrupts this sleep; the exception is only logged and the loop
						// then exits because pictureToStop is already true.
						Thread.sleep(sleepDelay);
					} 
					catch (InterruptedException e) 
					{
						pLib.e(Cfg.LogTag,e.toString());
					}
            	}
            }
		});
		threadDevStatus.start();
	}
	

	
	/**
	 * Asynchronous: conn sends the request and the reply is handled in getJsonResult under the
	 * same API name.
	 */
	public void getIFTTTStatus(boolean dialogSwitch)
	{
		pLib.i(Cfg.LogTag,"[GDCbyMJPG] getIFTTTStatus ");
		String API = Cfg.api_getIFTTTStatus;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		
		// Async method
		this.conn(URI, listParams, API, Cfg.GET, true);
	}
	/**
	 * Sends the current statusIFTTTConnection with PUT; the reply updates statusIFTTTConnection in
	 * getJsonResult.
	 */
	public void setIFTTTStatus(boolean dialogSwitch)
	{
		pLib.i(Cfg.LogTag,"[GDCbyMJPG] setIFTTTStatus ");
		String API = Cfg.api_setIFTTTStatus;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		
		// Async method
		this.conn(URI, listParams, API, Cfg.PUT, false);
	}
	
	/**
	 * Synchronous request, so onResume and the Pulling receiver call it on a new Thread; the
	 * device MAC goes in the URI path and the result goes straight to getJsonResult.
	 */
	public void getSelectedDevStatus(boolean isNeedMessageBox) 
	{
		pLib.i(Cfg.LogTag,"[GDCbyMJPG] getSelectedDevStatus ");
		String API = Cfg.api_getSelectedDevStatus;
		String URI = HttpParams.setHttpParams(API);
		URI += PSmac;
		List<NameValuePair> listParams = setParam(API);
		
		// Sync method
		String JsonResult = sendDataToInternet(this.context, URI, listParams, API, Cfg.GET, isNeedMessageBox);
		getJsonResult(JsonResult,"getSelectedDevStatus");
	}
	
	/**
	 * Sends whatever pending door or light command is set; with FWsupportAPPII it posts a single
	 * JSON parameter, otherwise form parameters built by setParam.
	 */
	public void setSelectedDevStatus() 
	{
		if(FWsupportAPPII)
		{
			pLib.i(Cfg.LogTag,"[GDCbyMJPG] setSelectedDevStatus ");
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			String API = Cfg.api_II_setSelectedDevStatus;
			String URI = HttpParams.setHttpParams(API);
			try
			{
				JSONObject JsonData = new JSONObject();
				JsonData.put("id", PSmac); 
				JsonData.put("Account", User);
				
				// Fields still at "-1" are left out, so a door command does not change the light
				// state and a light command does not change the door.
				if (!cmdDoorCtrl.equals("-1"))
				{
					// The door index is sent as a number, while IRSwitch is sent as the string
					// "true" or "false".
					JsonData.put("Door", Integer.valueOf(cmdDoorCtrl));
				}
				if (!cmdLightSwitch.equals("-1"))
				{
					JsonData.put("IRSwitch", cmdLightSwitch);
				}
				String Data = JsonData.toString();
				listParams.add(new BasicNameValuePair("JSON",Data));
				
				// Async method
				this.conn(URI, listParams, API, Cfg.POST_JSON, false);
			}
			catch (Exception e) 
			{
				// Any failure is only printed, and no request is sent in that case.
				e.printStackTrace();
			}
		}
		else
		{
			pLib.i(Cfg.LogTag,"[GDCbyMJPG] setSelectedDevStatus ");
			String API = Cfg.api_setSelectedDevStatus;
			String URI = HttpParams.setHttpParams(API);
			List<NameValuePair> listParams = setParam(API);
			
			// Async method
			this.conn(URI, listParams, API, Cfg.POST, false);
		}
	}
	
	
	/**
	 * Always sends "false", whatever the current light state, then clears the pending light
	 * command.
	 */
	public void CloseIR()
	{
		pLib.w(Cfg.LogTag,"[GDCbyMJPG] CloseIR !! ");
		cmdLightSwitch = "false";
		setSelectedDevStatus();
		initLightSwitch();
	}
	
	/**
	 * Static, so it reads only static fields; the session id comes from stored "APPsessionId" with
	 * "1" as the fallback.
	 */
	private static List<NameValuePair> setParam(String API) 
	{
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		String tempSessionId;
		if(API.equals(Cfg.api_getSelectedDevStatus))
		{
			// No parameters, the MAC is appended to the URI
		}
		else if (API.equals(Cfg.api_setSelectedDevStatus))
		{
			listParams.add(new BasicNameValuePair("id", PSmac));
			// Optional fields appear only when a command is pending, matching the JSON form.
			if (!cmdDoorCtrl.equals("-1")) { listParams.add(new BasicNameValuePair("DoorCtrl", cmdDoorCtrl));}
			if (!cmdLightSwitch.equals("-1")) { listParams.add(new BasicNameValuePair("LightSwitch", cmdLightSwitch));}
			
			pLib.i(Cfg.LogTag, "setParam : sessionId   ="+PSmac);
			pLib.i(Cfg.LogTag, "setParam : DoorCtrl    ="+cmdDoorCtrl);
			pLib.i(Cfg.LogTag, "setParam : LightSwitch ="+cmdLightSwitch);
		}
		else if (API.equals(Cfg.api_getIFTTTStatus))
		{
			tempSessionId = pDB.get("APPsessionId", "1");
			listParams.add(new BasicNameValuePair("sessionId", tempSessionId));
			listParams.add(new BasicNameValuePair("xGenieMac", PSmac));
		}
		else if (API.equals(Cfg.api_setIFTTTStatus))
		{
			tempSessionId = pDB.get("APPsessionId", "1");
			listParams.add(new BasicNameValuePair("sessionId", tempSessionId));
			listParams.add(new BasicNameValuePair("xGenieMac", PSmac));
			listParams.add(new BasicNameValuePair("iFTTTEnabled", String.valueOf(statusIFTTTConnection)));
		}
		return listParams;
	}
	
	/**
	 * Dispatches every server reply by API name; an empty reply still keeps the polling chain
	 * going and clears a pending command, so neither the poll loop nor a disabled door button is
	 * left waiting.
	 */
	@Override
	public void getJsonResult(String jsonResult, String API)
	{
		pLib.i(Cfg.LogTag, "Call Back API    : "+API);
		pLib.i(Cfg.LogTag, "Call Back result : "+jsonResult);
		if(jsonResult == null || jsonResult.equals(""))
		{
			pLib.i("JSON", "***** SERVER ERROR *****");
			if (API.equals(Cfg.api_getSelectedDevStatus))
			{
				// The Pulling broadcast schedules the next poll even after a failed one.
				SendBroadcast("UIC.GDCbyMJPG.Pulling_GetSelectedDevStatus");
			}
			if (API.equals(Cfg.api_setSelectedDevStatus) || API.equals(Cfg.api_II_setSelectedDevStatus))
			{
				isSetCMDing = false;
				revertBtnUI();
			}
			runOnUiThread(new Runnable()
			{
				public void run() {
				}
			});

		}
		else
		{
			if(API.equals(Cfg.api_getSelectedDevStatus))
			{
				try 
				{
			 		JSONObject jsonObj = new JSONObject(jsonResult);
		 			String Code = jsonObj.getString("code");
	 				pLib.i("JSON", "Code : "+Code);
			 		// The code is compared as the string "1"; any other code only chains the next
			 		// poll.
			 		if (Code.equals("1"))
			 		{
			 			// Each field is overwritten only when present, so a missing key keeps the
			 			// last known value.
			 			if(jsonObj.has("type"))
			 			{
			 				recvType = jsonObj.getInt("type");
			 			}
			 			if(jsonObj.has("Door1Status"))
		 				{
		 					recvDoor1Status = jsonObj.getInt("Door1Status");
		 				}
			 			if(jsonObj.has("Door2Status"))
		 				{
		 					recvDoor2Status = jsonObj.getInt("Door2Status");
		 				}
			 			if(jsonObj.has("FrameRate"))
		 				{
		 					recvFrameRate = jsonObj.getInt("FrameRate");
		 				}
			 			if(jsonObj.has("LightSwitch"))
		 				{
		 					recvLightSwitch = jsonObj.getBoolean("LightSwitch");
		 				}
			 			if(jsonObj.has("Keypad"))
			 			{
			 				JSONObject ObjKeypad = jsonObj.getJSONObject("Keypad");
			 				if(ObjKeypad.has("Door1hasKeypad"))
				 			{
			 					recvDoor1hasKeypad = ObjKeypad.getBoolean("Door1hasKeypad");
				 			}
				 			if(ObjKeypad.has("Door2hasKeypad"))
				 			{
				 				recvDoor2hasKeypad = ObjKeypad.getBoolean("Door2hasKeypad");
				 			}
				 			if(ObjKeypad.has("Door1KeypadEnable"))
				 			{
				 				recvDoor1KeypadEnable = ObjKeypad.getBoolean("Door1KeypadEnable");
				 			}
				 			if(ObjKeypad.has("Door2KeypadEnable"))
				 			{
				 				recvDoor2KeypadEnable = ObjKeypad.getBoolean("Door2KeypadEnable");
				 			}
			 			}
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] Type            : "+recvType);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] Door1Status     : "+recvDoor1Status);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] Door2Status     : "+recvDoor2Status);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] FrameRate       : "+recvFrameRate);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] LightSwitch     : "+recvLightSwitch);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] Door1 hasKeypad : "+recvDoor1hasKeypad);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] Door2 hasKeypad : "+recvDoor2hasKeypad);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] Door1 KP Enable : "+recvDoor1KeypadEnable);
			 			pLib.i(Cfg.LogTag, "[GDCbyMJPG] Door2 KP Enable : "+recvDoor2KeypadEnable);
			 			SendBroadcast("UIC.GDCbyMJPG.Pulling_GetSelectedDevStatus"); // 確保有收到回傳後，再執行下一次sync
			 			// setGDCStatus posts to the UI thread, since this reply is handled on the
			 			// polling thread.
			 			setGDCStatus();
			 			// Any door reporting 1 or 2 counts as having a sensor; the location-test
			 			// menu item is enabled only in that case.
			 			if (recvDoor1Status == 1 || recvDoor1Status == 2 || recvDoor2Status == 1 || recvDoor2Status == 2)
				 		{
			 				hasDoorSensor = true;
				 		}
			 			else
			 			{
			 				hasDoorSensor = false;
			 			}
			 			// The frame rate is stored as a string under "GDCFrameRate".
			 			pDB.set("GDCFrameRate", String.valueOf(recvFrameRate));
			 		}
			 		else
			 		{
				 		// Other error code
			 			SendBroadcast("UIC.GDCbyMJPG.Pulling_GetSelectedDevStatus");
			 		}
			 	} 
				catch (JSONException e) 
			 	{
		 			pLib.e(Cfg.LogTag, "----- Json parse error ----- ");
		 			SendBroadcast("UIC.GDCbyMJPG.Pulling_GetSelectedDevStatus");
			 	}
			}
			else if (API.equals(Cfg.api_setSelectedDevStatus) || API.equals(Cfg.api_II_setSelectedDevStatus))
			{
				try 
				{
					// Fill the JsonClass and get result
					Gson gson = new Gson();
					// Gson maps the reply onto JsonReturnRespPack_AG; only its code is read.
					JsonReturnRespPack_AG jsonReturnRespPack = gson.fromJson(jsonResult, JsonReturnRespPack_AG.class);
					pLib.i(Cfg.LogTag, "code      : "+jsonReturnRespPack.code);
					// Allow the IR UI to be updated again after 1s
					Handler handler = new Handler();
					// Example: a command reply at 0 ms keeps the light button locked until 1000
					// ms, so a poll reply arriving at 500 ms does not repaint it.
					handler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							isSetCMDing = false;
						}
					}, 1000);
					if (jsonReturnRespPack.code == 1)
					{
						pLib.i(Cfg.LogTag, "----- Send command complete ----- ");
					}
					else
					{
						// Other error code
					}
					// The door button is restored whatever the code was.
					revertBtnUI();
					
			 	} 
				catch (Exception e) 
			 	{
		 			pLib.e(Cfg.LogTag, "----- Json parse error ----- ");
		 			isSetCMDing = false;
		 			revertBtnUI();
			 	}
			}
			else if (API.equals(Cfg.api_getIFTTTStatus))
			{
				try 
				{
					pLib.i(Cfg.LogTag, "jsonResult : "+jsonResult);
			 		JSONObject jsonObj = new JSONObject(jsonResult);
			 		// This reply nests its code inside a "status" object, unlike the device-status
			 		// reply.
			 		int Code = jsonObj.getJSONObject("status").getInt("code");
			 		pLib.i(Cfg.LogTag, "Code : "+Code);
			 		if (Code == 1)
			 		{
			 			// A null Boolean tells an absent "iFTTTEnabled" key apart from false, so
			 			// the stored state changes only when the key is sent.
			 			Boolean recvIFTTTStatus = null;
			 			if(jsonObj.has("iFTTTEnabled"))
			 			{
			 				recvIFTTTStatus = jsonObj.getBoolean("iFTTTEnabled");
			 			}
			 			if (recvIFTTTStatus != null)
			 			{
			 				statusIFTTTConnection = recvIFTTTStatus;
			 			}
			 			setBtnIFTTTConnection();
			 		}
			 		else
			 		{
				 		// Other error code
			 		}
			 	} 
				catch (JSONException e) 
			 	{
		 			pLib.e(Cfg.LogTag, "----- Json parse error ----- ");
			 	}
			}
			else if (API.equals(Cfg.api_setIFTTTStatus))
			{
				try 
				{
					pLib.i(Cfg.LogTag, "jsonResult : "+jsonResult);
			 		JSONObject jsonObj = new JSONObject(jsonResult);
			 		int Code = jsonObj.getJSONObject("status").getInt("code");
			 		pLib.i(Cfg.LogTag, "Code : "+Code);
			 		if (Code == 1)
			 		{
			 			Boolean recvIFTTTStatus = null;
			 			if(jsonObj.has("iFTTTEnabled"))
			 			{
			 				recvIFTTTStatus = jsonObj.getBoolean("iFTTTEnabled");
			 			}
			 			if (recvIFTTTStatus != null)
			 			{
			 				statusIFTTTConnection = recvIFTTTStatus;
			 			}
			 			setBtnIFTTTConnection();
			 		}
			 		else
			 		{
				 		// Other error code
			 		}
			 	} 
				catch (JSONException e) 
			 	{
		 			pLib.e(Cfg.LogTag, "----- Json parse error ----- ");
			 	}
			}			
		}
	}
	
	
	/**
	 * Posting with zero delay runs the text update as a later message on the calling thread's
	 * looper; the receiver calls it on the main thread.
	 */
	public void showVideoDisconnectCount()
	{
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				gdc_disconnect_hint.setText(String.valueOf(videoDisconnectCount));
			}
		}, 0);
	}
	
	public void setBtnIFTTTConnection()
	{
	}

	/**
	 * Restores one door button per call: door 1 first if both are flagged. The flag is cleared
	 * inside the delayed runnable.
	 */
	public void revertBtnUI()
	{
		// After BtnStartDelay, revert the door button UI and enable it again
		pLib.w(Cfg.LogTag,"[GDCbyMJPG] : btndoor1 :"+btndoor1);
		pLib.w(Cfg.LogTag,"[GDCbyMJPG] : btndoor2 :"+btndoor2);
		if (btndoor1)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					btndoor1 = false;
					// The normal drawable and action text follow the latest polled state, just as
					// setGDCStatus draws them.
					if (recvDoor1Status == 0)
					{
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
						txtAct1.setVisibility(View.GONE);
					}	
					else if (recvDoor1Status == 1)
					{
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_g1_big_normal);
						txtAct1.setVisibility(View.VISIBLE);
						txtAct1.setText(resources.getString(R.string.gdc_to_close));
					}
					else if (recvDoor1Status == 2)
					{
						gdc_btndoor1.setBackgroundResource(R.drawable.btn_dooropen_g1_big_normal);
						txtAct1.setVisibility(View.VISIBLE);
						txtAct1.setText(resources.getString(R.string.gdc_to_open));
					}
					gdc_btndoor1.setEnabled(true);
					pLog.i(Cfg.LogTag, "[BTN] door1 unlock");
				}
			}, BtnStartDelay);
		}
		else if (btndoor2)
		{
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() 
			{
				public void run() 
				{
					btndoor2 = false;
					if (recvDoor2Status == 0)
					{
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);
						txtAct2.setVisibility(View.GONE);
					}
					else if (recvDoor2Status == 1)
					{
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_g2_big_normal);
						txtAct2.setVisibility(View.VISIBLE);
						txtAct2.setText(resources.getString(R.string.gdc_to_close));
					}
					else if (recvDoor2Status == 2)
					{
						gdc_btndoor2.setBackgroundResource(R.drawable.btn_dooropen_g2_big_normal);
						txtAct2.setVisibility(View.VISIBLE);
						txtAct2.setText(resources.getString(R.string.gdc_to_open));
					}
					gdc_btndoor2.setEnabled(true);
					pLog.i(Cfg.LogTag, "[BTN] door2 unlock");
				}
			}, BtnStartDelay);			
		}
	}

	
	
	/**
	 * Both action texts start hidden until a status reply says which action applies.
	 */
	private void findViews()
	{
		LL = (LinearLayout) findViewById(R.id.llgdcmain);
		GDCTitle = (TextView) findViewById(R.id.gdcmain_title);
		TargetView = (LinearLayout) findViewById(R.id.gdc_videostream);
		gdc_btndoor1 = (Button) findViewById(R.id.gdc_btndoor1);
		gdc_btndoor2 = (Button) findViewById(R.id.gdc_btndoor2);
		gdc_btnIR = (Button) findViewById(R.id.gdc_btn_ir);
		gdc_disconnect_hint = (TextView) findViewById(R.id.gdc_disconnect_hint);
		llTitleBar = (LinearLayout) findViewById(R.id.lltitle2);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		btnSetting = (LinearLayout) findViewById(R.id.lltitle3);
		btnLog = (LinearLayout) findViewById(R.id.lltitle4);
		imgLog = (ImageView) findViewById(R.id.btnlog);
		imgSetting = (ImageView) findViewById(R.id.btnGDOSetting);
		txtAct1 = (TextView) findViewById(R.id.txtact1);
		txtAct1.setVisibility(View.GONE);
		txtAct2 = (TextView) findViewById(R.id.txtact2);
		txtAct2.setVisibility(View.GONE);
		txtWait = (TextView) findViewById(R.id.txtwait);
		llWait = (LinearLayout) findViewById(R.id.llwait);
	}
	
	/**
	 * Created in setupMJPGPlayer and added to TargetView in initValues; the main-thread handler
	 * invalidates it for each redraw.
	 */
	private ViewMJPGPlayer viewMJPGPlayer;
	
	/**
	 * Reads the stored session values and builds the player and view; must run after findViews.
	 * The command fields are reset to "-1" and the flags cleared so a new page starts with no
	 * pending command and polling enabled.
	 */
	public void initValues()
	{
		pLib.i(Cfg.LogTag,"[initValues]");
		INSTANCE = this;
		context = this;
		resources = this.getResources();
		pLib.init(context);
		
		// The fallback "1" means a missing key turns on test drive.
		TestDriveMode = pDB.get("isTestDrive","1").equals("1");
		if (TestDriveMode)
		{
			MsgHandle.showDemoOnlyText(context, LL);
			AGrelation = "0";
		}
		else
		{
			// Any stored value other than "true", ignoring case, gives false.
			FWsupportAPPII = Boolean.valueOf(pDB.get("FWsupportAPPII", "false"));
			AGrelation = pDB.get("AGrelation","1");
			if (AGrelation.equals("1"))
			{
				btnLog.setVisibility(View.INVISIBLE);
				imgSetting.setBackgroundDrawable(resources.getDrawable(R.drawable.ico_log));
			}
			
			// Only the exact value "YES" gives relay mode; the fallback "1" gives 0.
			if (pDB.get("isRelayMode","1").equals("YES"))
			{
				isRelayMode = 1;
			}
			else
			{
				isRelayMode = 0;
			}
			
			// The player must exist before onResume calls mjp1.play, and the view must be in
			// TargetView so its measured height can be read.
			setupMJPGPlayer();
			TargetView.addView(viewMJPGPlayer);
			
			llWeight_0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			llWeight_10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			llWeight_0.weight = 0;
			llWeight_10.weight = 10;
		}
		
		User = pDB.get("APPLoginMail","UNKNOWN");
		AGmac = pDB.get("AGmac","1");
		PSIP = pDB.get("PSIP","1");
		PSmac = pDB.get("PSMAC","1");
		PStitle = pDB.get("PStitle","Garage Door Opener");
		
		GDCTitle.setText(PStitle);
		// setAGIP is also called before each play, so a changed stored address is picked up on
		// restart.
		setAGIP();
		initDoorStatus();
		initLightSwitch();
		initIFTTTStatus();
		
		btndoor1 = false;
		btndoor2 = false;
		IRSwitch = false;
		isVideoDisconnect = false;
		isNeedStop = false;
		videoDisconnectCount = 0;
		isNeedPulling = true;
		isSetCMDing = false;
		hasDoorSensor = false;
	}
	
	public void setAGIP()
	{
		String tempGDOVIDEOPORT = pDB.get("GDOVIDEOPORT","1");
		isSameLAN = pDB.get("isSameLAN","none");
		pLib.i(Cfg.LogTag,"[setAGIP] tempGDOVIDEOPORT="+tempGDOVIDEOPORT+" isSameLAN="+isSameLAN);
		// On the same LAN the video port is appended to the stored address, unless that address
		// already names a port. Otherwise the stored address is used as is, with a separate key
		// for port 2. Any other value of isSameLAN or GDOVIDEOPORT leaves AGIP unchanged.
		if (isSameLAN.equals("YES"))
		{
			if(tempGDOVIDEOPORT.equals("1"))
			{
				pLib.i(Cfg.LogTag,"[setAGIP] isSameLAN 1");
				AGIP = pDB.get("AGIP","1")+":"+Cfg.CalleePort;
			}
			else if(tempGDOVIDEOPORT.equals("2"))
			{
				pLib.i(Cfg.LogTag,"[setAGIP] isSameLAN 2");
				AGIP = pDB.get("AGIP","1")+":"+Cfg.CalleePort2;
			}
			if (pDB.get("AGIP","1").contains(":"))
			{
				AGIP = pDB.get("AGIP","1");
			}
		}
		else if (isSameLAN.equals("NO"))
		{
			if(tempGDOVIDEOPORT.equals("1"))
			{
				pLib.i(Cfg.LogTag,"[setAGIP] NOTisSameLAN 1");
				AGIP = pDB.get("AGIP","1");
			}
			else if(tempGDOVIDEOPORT.equals("2"))
			{
				pLib.i(Cfg.LogTag,"[setAGIP] NOTisSameLAN 2 isUse2ndPortForVideo");
				AGIP = pDB.get("AGIPForVideo","1");
			}
		}
		pLib.i(Cfg.LogTag,"[setAGIP] AGIP="+AGIP);
	}
	
	public void initDoorStatus()
	{
		cmdDoorCtrl = "-1";
	}
	
	public void initLightSwitch()
	{
		cmdLightSwitch = "-1";
	}
	
	public void initIFTTTStatus()
	{
		statusIFTTTConnection = false;
	}

	/**
	 * Size that every decoded frame is scaled to: the width comes from the display, the height
	 * from TargetView once measured.
	 */
	public int finalVideoWidth = 0;
	public int finalVideoHeight = 0;
	/**
	 * hd and ra form a self-rescheduling check; ra posts itself again through hd.
	 */
	private Handler hd; 
	private Runnable ra;
	/**
	 * Retries every 200 ms until TargetView has a width, then takes its height; until then
	 * finalVideoHeight is 0, scaling in onDraw throws, and the exception is caught there.
	 */
	public void setGDCvideoH(final int newH)
	{
		pLib.i(Cfg.LogTag,"[setGDCvideoH]");
		hd = new Handler();
		ra = new Runnable() 
		{
		public void run() 
		{
			pLib.i(Cfg.LogTag,"[setGDCvideoH]"+" width : "+TargetView.getMeasuredWidth()); 
			// Retry until the video view has been measured
			if(TargetView.getMeasuredWidth()==0) 
				hd.postDelayed(ra, 200); 
			else 
				finalVideoHeight = TargetView.getHeight();
			}
		};
		hd.postDelayed(ra, 200);
	}
	
	/**
	 * Repaints both door buttons and the light button from the latest poll; wrapped in
	 * runOnUiThread because getJsonResult runs it on the polling thread.
	 */
	public void setGDCStatus()
	{
		pLib.i(Cfg.LogTag,"[GDCbyMJPG] setGDCUI ");
		runOnUiThread(new Runnable()
		{
			public void run() 
			{
				if (recvDoor1Status == 0)
				{
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
					txtAct1.setVisibility(View.GONE);
				}
				else if (recvDoor1Status == 1)
				{
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_doorclose_g1_big_normal);
					txtAct1.setVisibility(View.VISIBLE);
					txtAct1.setText(resources.getString(R.string.gdc_to_close));
				}
				else if (recvDoor1Status == 2)
				{
					gdc_btndoor1.setBackgroundResource(R.drawable.btn_dooropen_g1_big_normal);
					txtAct1.setVisibility(View.VISIBLE);
					txtAct1.setText(resources.getString(R.string.gdc_to_open));
				}
				
				if (recvDoor2Status == 0)
				{
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);
					txtAct2.setVisibility(View.GONE);
				}
				else if (recvDoor2Status == 1)
				{
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_doorclose_g2_big_normal);
					txtAct2.setVisibility(View.VISIBLE);
					txtAct2.setText(resources.getString(R.string.gdc_to_close));
				}
				else if (recvDoor2Status == 2)
				{
					gdc_btndoor2.setBackgroundResource(R.drawable.btn_dooropen_g2_big_normal);
					txtAct2.setVisibility(View.VISIBLE);
					txtAct2.setText(resources.getString(R.string.gdc_to_open));
				}

				// Skipped while a light command is in flight, so the optimistic state shown after
				// the tap stays put.
				if (!isSetCMDing)
				{
					if (recvLightSwitch)
					{
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchon);
					}
					else
					{
						gdc_btnIR.setBackgroundResource(R.drawable.btn_switchoff);
					}
				}
				else
				{
					pLib.e(Cfg.LogTag, "[ setCMDing ] : Pass set the IR UI !!");
				}
			}
		});
	}
	
	/**
	 * The view starts at the full display width; its height comes from setGDCvideoH.
	 */
	public void setupMJPGPlayer() 
	{
		mjp1 = new GtMjpegPlayer();
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		pLib.i(Cfg.LogTag, "w="+dm.widthPixels+",h="+dm.heightPixels);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		
		viewMJPGPlayer = new ViewMJPGPlayer(this, displayWidth, displayHeight);
    }
	
	  /**
	   * Registers a fresh receiver on every start; it handles button restore, the disconnect-count
	   * display, the timeout alert and the polling chain.
	   */
	  @Override
	  public void onStart() 
	  {
	    pLib.i(Cfg.LogTag, "[onStart]");
		super.onStart(); 
		videoDisconnectCount = 0;
		/* ====== Receiver START =====  */
		mBroadcastReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				pLib.e(Cfg.LogTag,"[GDCbyMJPG] : @ onReceive !!!! ");
				// Clears the command lock and restores the door button unless the page is closing.
				if(intent.getAction().equals("UIC.GDCbyMJPG.reviseUI")) 
				{
					pLib.i(Cfg.LogTag, "[onReceive] : reviseUI");
					isSetCMDing = false;
					if (!isFinishing())
					{
						revertBtnUI();
					}
					else
					{
						pLib.e(Cfg.LogTag, "GDCbyMJPG isFinishing !");
					}
				} 
				else if(intent.getAction().equals("UIC.GDCbyMJPG.videoDisconnect")) 
				{
					pLib.i(Cfg.LogTag, "[onReceive] : Check video disconnect count");
					pLib.i(Cfg.LogTag, "[onReceive] : videoDisconnectCount : "+videoDisconnectCount);
					if (!isFinishing())
					{
						showVideoDisconnectCount();
					}
					else
					{
						pLib.e(Cfg.LogTag, "GDCbyMJPG isFinishing !!");
					}

				}
				else if(intent.getAction().equals("UIC.GDCbyMJPG.TimeOut_GetSelectedDevStatus")) 
				{
					// A polling timeout shows a blocking alert and unregisters, so no further
					// broadcasts reach this page.
					pLib.i(Cfg.LogTag, "[onReceive] : GetSelectedDevStatus TimeOut");
					ShowAlertDialog("WARNING","Disconnect");
					pLib.e(Cfg.LogTag, "[unregisterReceiver] onReceive");
					unregisterReceiver(mBroadcastReceiver);
				}
				else if(intent.getAction().equals("UIC.GDCbyMJPG.Pulling_GetSelectedDevStatus")) 
				{
					pLib.i(Cfg.LogTag, "[onReceive] : Pulling GetSelectedDevStatus");
					// Example: a reply at 0 s schedules the next request at 3 s; the flag is
					// checked when the delay ends, so leaving the page in between stops the chain.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						public void run() 
						{
							if (isNeedPulling)
							{
								Runnable runnable = new Runnable() 
								{public void run() 
								{
								    pLib.e(Cfg.LogTag, "--- getSelectedDevStatus ---");
									getSelectedDevStatus(false);
								 }};
								// The synchronous request runs on its own thread so the main
								// thread never waits for the network.
								new Thread(runnable).start();	 
							}
						}
					}, PullingDelay);
				}
				else if(intent.getAction().equals("UIC.GDCbyMJPG.videoComming")) 
				{
					pLib.i(Cfg.LogTag, "[onReceive] : videoComming");
				}
			}
		};
		
		IntentFilter filterSend = new IntentFilter();
		filterSend.addAction("UIC.GDCbyMJPG.reviseUI");
		filterSend.addAction("UIC.GDCbyMJPG.videoDisconnect");
		filterSend.addAction("UIC.GDCbyMJPG.TimeOut_GetSelectedDevStatus");
		filterSend.addAction("UIC.GDCbyMJPG.Pulling_GetSelectedDevStatus");
		filterSend.addAction("UIC.GDCbyMJPG.videoComming");
		registerReceiver(mBroadcastReceiver, filterSend);
	}
	  
	@Override
	protected void onStop() 
	{
		pLib.i(Cfg.LogTag,"onStop");
		// Clearing both flags lets the chain die after its pending request and lets the next
		// onResume start a new one.
		if (!TestDriveMode)
		{
			if (!isVideoDisconnect)
			{
			}
			isNeedPulling = false;
			isPullingChainRunning = false;
		}
		if (mBroadcastReceiver != null)
		{
			// The back, log, rename and timeout paths may already have unregistered it, which
			// makes this call throw.
			try
			{
				unregisterReceiver(mBroadcastReceiver);
			}
			catch (IllegalArgumentException e)
			{
				pLib.i(Cfg.LogTag, e.toString());
			}
		}
		super.onStop(); 
	}
	
	@Override
	protected void onResume() 
	{
		pLib.e(Cfg.LogTag, "onResume");
		
		super.onResume();
		// Keeps the screen on while the video page is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if (!TestDriveMode)
		{
			int playerStatus = mjp1.getStatus();
            if (playerStatus != 0 && playerStatus != 1) 
            {
            	pLib.e(Cfg.LogTag, "-------------------- onResume mjp1.ERROR ["+playerStatus+"] --------------------");
            }
            pLib.e(Cfg.LogTag, "-------------------- [onResume] mjp1 play --------------------");
			setAGIP();
			// The address comes from setAGIP, then the video CGI path, then the relay flag and the
			// device IP as query parameters.
			String url = Cfg.HTTP+AGIP+UICManager.get(Cfg.GDC_VideoCGI)+Cfg.GDC_RelayMode+isRelayMode+Cfg.CMD_and+Cfg.GDC_IP+PSIP;
			int status = mjp1.play(url, Cfg.GDC_AUTH, Cfg.GDC_USERNAME, Cfg.GDC_PASSWORD);
			pLib.i(Cfg.LogTag,"[ "+status+" ] -> "+url);
			pLib.e(Cfg.LogTag, "@@a isNeedPulling : "+isNeedPulling);
			// Starts the first poll directly unless the chain from before a pause is still
			// running. Each reply's broadcast then chains the next one through the receiver.
			isNeedPulling = true;
			if (!isPullingChainRunning)
			{
				isPullingChainRunning = true;
				Runnable runnable = new Runnable() 
				{public void run() 
				{
				    pLib.e(Cfg.LogTag, "--- getSelectedDevStatus ---");
					getSelectedDevStatus(false);
				 }};
				 new Thread(runnable).start(); 
			}
			
			// Must be cleared before the loops start, or each loop would exit on its first check.
			pictureToStop = false;
			ThreadDevStatus();
		}
		if (!TestDriveMode)
		{
			pictureToStop = false;

			threadStatus = new Thread(new Runnable()
			{
				public void run() 
				{
					isThreadStatusRunning = true;
					
					// Lowest priority, so the restart checks never compete with drawing.
					Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
					pLib.i(Cfg.LogTag, "threadStatus priority = "+Thread.currentThread().getPriority());
					int sleepDelay = 1000/FPS;
					
					while(!pictureToStop) 
					{
						// Restart the player whenever it is not playing
						if (mjp1.getStatus() != GtMjpegPlayer.GT_MOTION_JPEG_PLAYER_PLAYING && !TestDriveMode)
						{
							int playerStatus = mjp1.getStatus();
			                if (playerStatus != 0 && playerStatus != 1) 
			                {
			                	pLib.e(Cfg.LogTag, "-------------------- run mjp1.ERROR ["+playerStatus+"] --------------------");
			                }
			                pLib.e(Cfg.LogTag, "-------------------- mjp1.play --------------------");
							setAGIP();
							String url = Cfg.HTTP+AGIP
									+UICManager.get(Cfg.GDC_VideoCGI)+Cfg.GDC_RelayMode+isRelayMode
									+Cfg.CMD_and+Cfg.GDC_IP+PSIP;
							int status1 = mjp1.play(url, Cfg.GDC_AUTH, Cfg.GDC_USERNAME, Cfg.GDC_PASSWORD);
							pLib.i(Cfg.LogTag,"[ "+status1+" ]-> "+url);
							
						}
						
						try 
						{
							Thread.sleep(sleepDelay);
						} 
						catch (InterruptedException e) 
						{
							pLib.e(Cfg.LogTag,e.toString());
							// An interrupt ends the loop, and the running flag is still cleared
							// below it.
							break;
						}
					}
					isThreadStatusRunning = false;
				}
			});
			threadStatus.start();
			
			threadDisplay = new Thread(new Runnable()
			{
				public void run() 
				{
					isThreadDisplayRunning = true;
					
					// Example: at 6 FPS the loop wakes every 166 ms, so at most about six redraw
					// requests are made per second.
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);//設定執行緒為低優先權
					pLib.i(Cfg.LogTag, "threadDisplay priority = "+Thread.currentThread().getPriority());
					int sleepDelay = 1000/FPS;
					while(!pictureToStop) 
					{
						try 
						{
							// No message is posted while onDraw is running; the loop sleeps either
							// way.
							if(!isUpdating)
							{
								Bundle bundle = new Bundle();
								Message msg = new Message();
								msg.setData(bundle);
								if (handler != null)
								{
									handler.sendMessage(msg);
								}
								Thread.sleep(sleepDelay);
							}
							else
							{
								Thread.sleep(sleepDelay);
							}
						} 
						catch (InterruptedException e) 
						{
							pLib.e(Cfg.LogTag,e.toString());
							break;
						}
					}
					isThreadDisplayRunning = false;
				}
			});
			threadDisplay.start();
		}
	}
	
	/**
	 * Stops all video work before the page pauses: the player stops, the watchdog is interrupted
	 * and joined, then the main thread waits in 200 ms steps until both player loops have cleared
	 * their running flags, which each loop does within one 166 ms sleep.
	 */
	@Override
	protected void onPause() 
	{
		pLib.e(Cfg.LogTag,"[onPause]");
		if (!TestDriveMode)
		{
			pLib.e(Cfg.LogTag,"[onPause] pictureToStop = true");
			pictureToStop = true;
			mjp1.stop();
			if (threadDevStatus != null)
			{
				// The interrupt cuts the watchdog's one-second sleep short so join returns
				// quickly.
				threadDevStatus.interrupt();
				try
				{
					threadDevStatus.join();
				}
				catch (InterruptedException e)
				{
					pLib.i(Cfg.LogTag, e.toString());
				}
			}
			while(isThreadDisplayRunning || isThreadStatusRunning)
			{
				pLib.i(Cfg.LogTag, "isThreadDisplayRunning="+isThreadDisplayRunning);
				pLib.i(Cfg.LogTag, "isThreadStatusRunning="+isThreadStatusRunning);
				try 
				{
					Thread.sleep(200);
				} 
				catch (InterruptedException e) 
				{
					pLib.i(Cfg.LogTag, e.toString());
				}
			}
		}
		super.onPause();
	}
	
	/**
	 * Sends a settings update to the camera address stored for strCameraNumber on a background
	 * thread, using basic credentials only when that camera's auth value is "1".
	 */
	public void SendCGICMD_Trigger() 
	{
		threadMove = new Thread(new Runnable() 
		{
			public void run() 
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				pLib.i(Cfg.LogTag, "threadMove priority = "+Thread.currentThread().getPriority());
				
				// The fallback host is "localhost" when no address is stored for that camera.
				String url = GtSetting.get("camera_"+strCameraNumber+"_url", "localhost");
				String strUsername = "";
				String strPassword = "";
				String strAuth = GtSetting.get("camera_"+strCameraNumber+"_auth", "0");
				// matches requires the whole string to be "1".
				if(strAuth.matches("1"))
				{
					strUsername = GtSetting.get("camera_"+strCameraNumber+"_username", " ");
					strPassword = GtSetting.get("camera_"+strCameraNumber+"_password", " ");
				}

				BasicHttpParams hParam = new BasicHttpParams();
				// Both connect and read time out after 5 seconds, so the thread ends within about
				// 10 seconds even when the camera does not answer.
				HttpConnectionParams.setConnectionTimeout(hParam, 5000);
				HttpConnectionParams.setSoTimeout(hParam, 5000);
				DefaultHttpClient hClient = new DefaultHttpClient(hParam);
				HttpPost hPost = new HttpPost("http://" + url + "/param.cgi?action=update&group=Event.E0&Event.E0.Name=Trigger&Event.E0.Type=T&Event.E0.Enabled=yes&Event.E0.SWInput=IO5:H&Event.E0.Actions.A0.Type=N&Event.E0.Actions.A0.Protocol=HW&Event.E0.Actions.A0.Output=1&Event.E0.Actions.A0.Duration=48000");
				
				pLib.i(Cfg.LogTag,"[URL] http://" + url + "/param.cgi?action=update&group=Event.E0&Event.E0.Name=Trigger&Event.E0.Type=T&Event.E0.Enabled=yes&Event.E0.SWInput=IO5:H&Event.E0.Actions.A0.Type=N&Event.E0.Actions.A0.Protocol=HW&Event.E0.Actions.A0.Output=1&Event.E0.Actions.A0.Duration=48000");
				if(strAuth.matches("1"))
				{
					BasicCredentialsProvider bcp = new BasicCredentialsProvider();
					bcp.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(strUsername, strPassword));
					hClient.setCredentialsProvider(bcp);
				}
				try {
					hClient.execute(hPost);
				} catch (ClientProtocolException e) {
					pLib.e(Cfg.LogTag,e.toString());
				} catch (IOException e) {
					pLib.e(Cfg.LogTag,e.toString());
				}
				
				
				// Runs after either outcome, since both exceptions are caught above, so the
				// client's connections are always released.
				hClient.getConnectionManager().shutdown();
				
				isThreadMoveRunning = false;
				pLib.i(Cfg.LogTag, "isThreadMoveRunning = false");
			}
		});
		
		threadMove.start();
	}
	
	/**
	 * Sends the same update as SendCGICMD_Trigger with Enabled=no, while the credentials still
	 * come from strCameraNumber's settings.
	 */
	public void SendCGICMD_Clear() 
	{
		threadMove = new Thread(new Runnable() 
		{
			public void run() 
			{
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				pLib.i(Cfg.LogTag, "threadMove priority = "+Thread.currentThread().getPriority());
				
				String url = GtSetting.get("camera_1_url", ""); // Always uses camera 1
				String strUsername = "";
				String strPassword = "";
				String strAuth = GtSetting.get("camera_"+strCameraNumber+"_auth", "0");
				if(strAuth.matches("1"))
				{
					strUsername = GtSetting.get("camera_"+strCameraNumber+"_username", " ");
					strPassword = GtSetting.get("camera_"+strCameraNumber+"_password", " ");
				}

				BasicHttpParams hParam = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(hParam, 5000);
				HttpConnectionParams.setSoTimeout(hParam, 5000);
				DefaultHttpClient hClient = new DefaultHttpClient(hParam);
				HttpPost hPost = new HttpPost("http://" + url + "/param.cgi?action=update&group=Event.E0&Event.E0.Name=Trigger&Event.E0.Type=T&Event.E0.Enabled=no&Event.E0.SWInput=IO5:H&Event.E0.Actions.A0.Type=N&Event.E0.Actions.A0.Protocol=HW&Event.E0.Actions.A0.Output=1&Event.E0.Actions.A0.Duration=48000");
				
				if(strAuth.matches("1"))
				{
					BasicCredentialsProvider bcp = new BasicCredentialsProvider();
					bcp.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(strUsername, strPassword));
					hClient.setCredentialsProvider(bcp);
				}
				try {
					hClient.execute(hPost);
				} catch (ClientProtocolException e) {
					pLib.e(Cfg.LogTag,e.toString());
				} catch (IOException e) {
					pLib.e(Cfg.LogTag,e.toString());
				}
				
				
				hClient.getConnectionManager().shutdown();
				
				isThreadMoveRunning = false;
				pLib.i(Cfg.LogTag, "isThreadMoveRunning = false");
			}
		});
		
		threadMove.start();
	}
	
	
	/**
	 * Back first closes an open popup and consumes the key; otherwise it stops video and polling
	 * and returns to the main page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		pLib.i(Cfg.LogTag,"[GDCbyMJPG] [onKeyDown] : "+keyCode);
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			pLib.i(Cfg.LogTag,"[GDCbyMJPG]             : Back");
			if (isPopuptWindowAlive)
			{
				isPopuptWindowAlive = false;
				mPopupWindow.dismiss();
				mPopupWindow = null;
				return true;
			}
			if (!TestDriveMode)
			{
				mjp1.stop();
				pLib.e(Cfg.LogTag, "[unregisterReceiver] Back");
				if (mBroadcastReceiver != null)
				{
					unregisterReceiver(mBroadcastReceiver);
				}
				isNeedPulling = false;
			}
			
			pLib.i(Cfg.LogTag,"[GDCbyMJPG]             : to PSList.class ");
			Intent nextPage = new Intent();
			nextPage.setClass(this, AGMainPage_app2.class);
			startActivity(nextPage);
			finish();
		}
		
		// The back press still reaches the default handling after finish has been called.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds a non-cancelable dialog whose OK clears the p2p MAC list and returns to the main
	 * page; isShowDialog keeps a second copy from opening.
	 */
	public void dialogVideoDisconnect(String title,String message)
	{
		if (!isFinishing())
		{
			if (isShowDialog == false)
			{
				isShowDialog = true;
				final String tempTitle = title;
				final String tempContent = message;
				
				Display display = getWindowManager().getDefaultDisplay();
		        int width = display.getWidth(); 
		        int height = display.getHeight(); 
		        // Integer math: 1080 x 1920 gives 1080 / 10 * 8 = 864 by 1920 / 10 * 3 = 576.
		        width = width / 10 * 8; 
		        height = height / 10 * 3;
		        
				newCustomDialog01 = new Dialog(GDCbyMJPG.this,R.style.CustomAlertDialog);
				
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
				
				newCustomDialog01.setCancelable(false);
				Window dialogWindow = newCustomDialog01.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = width;
				lp.height = height;
				
				TextView dialogTitle = (TextView) newCustomDialog01.findViewById(R.id.title1);
				dialogTitle.setText(tempTitle);
				
				TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf");
		    	dialogContent.setTypeface(tf, Typeface.NORMAL);

				LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
				
				dialogContent.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_ok));
				
				btnOK.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						pLog.e(Cfg.LogTag, "    OK");
						isShowDialog = false;
						newCustomDialog01.cancel();
						p2pCtrl.clearp2pMaclist();
						pLib.i(Cfg.LogTag,"[GDCbyMJPG] : to Main page ");
						Intent nextPage = new Intent();
						nextPage.setClass(GDCbyMJPG.this, AGMainPage_app2.class);
						startActivity(nextPage);
						finish();
					}
				});
				newCustomDialog01.show();
			}
		}
		else
		{
			pLog.e("Activity", "Activity isFinishing !!");
		}
	}
	
	/**
	 * Same dialog layout as dialogVideoDisconnect, but OK only closes it, except for one message.
	 */
	public void dialogNotice(String title,String message)
	{
		if (!isFinishing())
		{
			if (isShowDialog == false)
			{
				isShowDialog = true;
				final String tempTitle = title;
				final String tempContent = message;
				
				Display display = getWindowManager().getDefaultDisplay();
		        int width = display.getWidth(); 
		        int height = display.getHeight(); 
		        width = width / 10 * 8; 
		        height = height / 10 * 3;
		        
				newCustomDialog01 = new Dialog(GDCbyMJPG.this,R.style.CustomAlertDialog);
				
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
				
				newCustomDialog01.setCancelable(false);
				Window dialogWindow = newCustomDialog01.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = width;
				lp.height = height;
				
				TextView dialogTitle = (TextView) newCustomDialog01.findViewById(R.id.title1);
				dialogTitle.setText(tempTitle);
				
				TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf");
		    	dialogContent.setTypeface(tf, Typeface.NORMAL);

				LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
				
				dialogContent.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_ok));
				
				btnOK.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View arg0) 
					{
						pLog.e(Cfg.LogTag, "    OK");
						isShowDialog = false;
						newCustomDialog01.cancel();
						// Only the door-sensor notice sends the current statusIFTTTConnection to
						// the server when confirmed.
						if (tempContent.equals(resources.getString(R.string.gdc_notice_has_ds)))
						{
							setIFTTTStatus(false);
						}
					}
				});
				newCustomDialog01.show();
			}
		}
		else
		{
			pLog.e("Activity", "Activity isFinishing !!");
		}
	}
	
	/**
	 * Built only once per page: while alertDialog is non-null, later calls show nothing new.
	 */
	private void ShowAlertDialog(String title, String message) 
	{
		if (alertDialog == null) 
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					p2pCtrl.clearp2pMaclist();
					pLib.i(Cfg.LogTag,"[GDCbyMJPG] : to SGList.class ");
					Intent nextPage = new Intent();
					nextPage.setClass(GDCbyMJPG.this, AGMainPage_app2.class);
					startActivity(nextPage);
					finish();
				}
			});

			alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * Static and shared with every listener that closes the menu.
	 */
	public static boolean isPopuptWindowAlive = false;
	
	/**
	 * Closes and clears an existing popup; otherwise builds a new one through initPopuptWindow.
	 */
	private void getPopupWindowInstance()
	{ 
		if (null != mPopupWindow) 
		{
			isPopuptWindowAlive = false;
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		else 
		{
			if(TestDriveMode)
			{
			}
			else
			{
				
			}
			initPopuptWindow();
		}
	}
	
	/**
	 * Inflates the settings menu and sizes the popup from the content's own measurement.
	 */
	private void initPopuptWindow() 
	{
		View popupWindow = LayoutInflater.from(GDCbyMJPG.this).inflate(R.layout.menu_gdo, null);
		TextView txtRename = (TextView) popupWindow.findViewById(R.id.txtmenu_rename);
		TextView txtLocationTest = (TextView) popupWindow.findViewById(R.id.txtmenu_locationtest);
		
		// Without a door sensor the location-test item is grayed out and disabled.
		if (!hasDoorSensor)
		{
			txtLocationTest.setTextColor(resources.getColor(R.color.gray229));
			txtLocationTest.setEnabled(false);
		}
		
	    //calculate the popup window size
		popupWindow.measure(0, 0);
	    int popupwindow_width = popupWindow.getMeasuredWidth()+50;
	    int popupwindow_height = popupWindow.getMeasuredHeight();
	    pLib.i(Cfg.LogTag, "\t\tpopupwindow : "+popupwindow_width+" x " +popupwindow_height);
	    mPopupWindow = new android.widget.PopupWindow(popupWindow,popupwindow_width,popupwindow_height);
	    
	    //add listeners to the two menu items
	    txtRename.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View arg0) 
			{
				pLib.i(Cfg.LogTag,"[AGMainPage_app2] btnOnClick : Switch AG");
				FirebBase.logEvent("0", FirebBase.FB_gdo_gdoSettings_rename);
				// Leaving for the rename or location-test page stops video and polling the same
				// way the back button does.
				if (!TestDriveMode)
				{
					mjp1.stop();
					pLib.e(Cfg.LogTag, "[unregisterReceiver] Back");
					unregisterReceiver(mBroadcastReceiver);
					isNeedPulling = false;
				}
				Intent nextPage = new Intent();
				nextPage.setClass(GDCbyMJPG.this, GDORename.class);
				startActivity(nextPage);
				finish();
				
				isPopuptWindowAlive = false;
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
	    });
	    txtLocationTest.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View arg0) 
			{
				pLib.i(Cfg.LogTag,"[AGMainPage_app2] btnOnClick : Switch AG");
				FirebBase.logEvent("0", FirebBase.FB_gdo_gdoSettings_locationTest);
				if (!TestDriveMode)
				{
					mjp1.stop();
					pLib.e(Cfg.LogTag, "[unregisterReceiver] Back");
					unregisterReceiver(mBroadcastReceiver);
					isNeedPulling = false;
				}
				Intent nextPage = new Intent();
				// The "From" extra 1 goes to LocationTest with the request.
				nextPage.putExtra("From", 1);
				nextPage.setClass(GDCbyMJPG.this, LocationTest.class);
				startActivity(nextPage);
				finish();
				
				isPopuptWindowAlive = false;
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
	    });
	}
	
	/**
	 * Custom view that pulls the latest JPEG from mjp1 on each redraw, decodes and scales it to
	 * finalVideoWidth by finalVideoHeight, and paints it on a black background.
	 */
	class ViewMJPGPlayer extends View 
	{
		private ByteBuffer byteBuffer = null;
		private Rect rectSrc;
		private Rect rectDst;
		private boolean _4vs3 = true;
		private boolean _16vs9 = false;
		private double scale = 1;
		
		private Paint paint;
		private int pdisplayWidth;
		private int pdisplayHeight;
		private int videoWidth;
		private int videoHeight;
		
		public ViewMJPGPlayer(Context context, int nDisplayWidth, int nDisplayHeight) 
		{
			super(context);
			pdisplayWidth = nDisplayWidth;
		    pdisplayHeight = nDisplayHeight;
		    videoWidth = nDisplayWidth;
		    finalVideoWidth = videoWidth;
		    // Integer math gives 4:3; a 1080 px wide display gives 1080 / 4 * 3 = 810.
		    if (_4vs3) videoHeight = videoWidth/4*3;
		    else if (_4vs3) videoHeight = videoWidth/16*9;
		    // Starts the retry loop that takes the real height from TargetView once it is
		    // measured.
		    setGDCvideoH(videoHeight);
		    
		    paint = new Paint();
		}
		
		/**
		 * Crops the centre of the video by scale and stretches it over the target size. With scale
		 * 2 and 640 x 480 the source rect is (160, 120, 480, 360).
		 */
		public int setVideoSize(int newVideoWidth, int newVideoHeight)
		{
			videoWidth = newVideoWidth;
			videoHeight = newVideoHeight;
			rectSrc = new Rect((int) ( (videoWidth-((double)videoWidth/scale)) / 2), (int) ( (videoHeight-((double)videoHeight/scale)) / 2), (int) ( (videoWidth+((double)videoWidth/scale)) / 2), (int) ( (videoHeight+((double)videoHeight/scale)) / 2));
			rectDst = new Rect(0, 0, finalVideoWidth, finalVideoHeight);
			pLib.i("[VideoSize] [ rectSrc / rectDst ] : "+rectSrc+" / "+rectDst);
			
		    return 1;
		}
		  
		  
		/**
		 * Runs on the UI thread after each invalidate from the handler; isUpdating brackets the
		 * work so threadDisplay does not post more redraws meanwhile.
		 */
		@Override
		protected void onDraw(Canvas canvas)
		{
			isUpdating = true;
			canvas.drawColor(Color.BLACK);

		    Bitmap src = null;
		    
		    if (!mjp1.isGot()) 
		    {
		        int jpegDataSizeNew = mjp1.getJpegDataSize();
		        // The buffer only grows; a smaller frame reuses the larger array, and jpegDataSize
		        // keeps its capacity.
		        if (jpegDataSize < jpegDataSizeNew) 
		        {
		            jpegData = new byte[jpegDataSizeNew];
		            if (jpegData == null) 
		            {
		                jpegDataSize = 0;
		                return;
		            }
		            jpegDataSize = jpegDataSizeNew;
		        }
		
		    	// Also feeds the watchdog: a positive length here counts as video alive for the
		    	// current second.
		    	jpegDataLength = mjp1.getJpegData(jpegData, jpegDataSize);
		    	pLib.w(Cfg.LogTag,"jpegDataLength : "+jpegDataLength);
		    	
		        if (jpegDataLength > 0) 
		        {
		        	BitmapFactory.Options options = new BitmapFactory.Options();
		            // A sample size of 1 decodes at full resolution before scaling.
		            options.inSampleSize = 1;
		            
		            try
		            {
		            	src = BitmapFactory.decodeByteArray(jpegData, 0, jpegDataLength, options);
		            }
		            catch(Exception e)
		            {
		            	pLib.w(Cfg.LogTag,"[decodeByteArray] "+"jpegData (" +jpegDataLength+ ") : "+jpegData);
		            }
		            
		            // If decoding failed, src is null and the exception is caught, so bitmap1
		            // keeps the last good frame and it is drawn again.
		            try
		            {
		            	src.getWidth();
		            	src.getHeight();
		            	// The scaled copy replaces bitmap1, and the full-size decode is recycled
		            	// right away to free its pixels.
		            	bitmap1 = Bitmap.createScaledBitmap(src, finalVideoWidth,finalVideoHeight, true);
		            	if (null != src && !src.isRecycled())
		    			{
		    				src.recycle();
		    			}
		            }
		            catch(Exception e)
		            {
		            	pLib.w(Cfg.LogTag,"-----------------------------");
		            	pLib.w(Cfg.LogTag,"[createScaledBitmap] "+"jpegData (" +jpegDataLength+ ") : "+jpegData);
		            	pLib.w(Cfg.LogTag,"src              : "+src);
		            	pLib.w(Cfg.LogTag,"videosize      : "+videoWidth+"/"+videoHeight);
		            	pLib.w(Cfg.LogTag,"-----------------------------");
		            }
		            // -2000 stands for an unparsable stored value; only an exact stored 0 triggers
		            // the timing below.
		            int logFirstImageTime = -2000;
		            try
		            {
		            	logFirstImageTime = Integer.parseInt(pDB.get("UICP2P_FirstImageTime", "-1"));
		            }
		            catch (NumberFormatException e)
		            {
		            }
		            // Log the time to the first image once
		            if (logFirstImageTime == 0) 
		    		{
		            	int[] time = pLib.getPhone_systemTime();
		    			// Example: a start time of 36,930,250 ms and a current time of 36,932,000
		    			// ms give 1,750 ms, which replaces the stored 0.
		    			int msTimeNow = time[5]*60*60*1000 + time[6]*60*1000 + time[7]*1000 + time[8];
		    			int firstImageTime = msTimeNow - msFirstImageStartTime;
		    			pLog.i("FirstImageTime", "p2p firstImageTime="+firstImageTime);
		    			pDB.set("UICP2P_FirstImageTime", firstImageTime);
		    			p2pCtrl.logUICP2P();
		    		}
		        }
		        
		    }
		    // Drawn even when no new frame was read, so the last picture stays on screen between
		    // frames.
		    if (bitmap1 != null)
		    {
		    	canvas.drawBitmap(bitmap1, 0, 0, paint);
		    }
		
		    System.gc();
		    isUpdating = false;
		}

	}
}
