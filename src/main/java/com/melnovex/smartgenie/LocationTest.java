/*
 * Runs a location test for a paired device and shows its progress on screen. When Wi-Fi is up, the
 * screen asks the server to switch the device identified by PSmac into test mode. A polling thread
 * then requests the test result every second, a second thread advances a 60-step progress bar and
 * a third flips the notice image. Apart from setting the bar's progress, the worker threads change
 * the screen only by sending broadcasts, which the receiver registered in onCreate routes to UI
 * methods on the main thread. State shared with those threads lives in static fields, chiefly
 * needPolling and LocationTestMode, which onStop clears to end the test; in test-drive mode the
 * server is skipped and a success is faked every fifth progress step.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.Type;
import com.utils.http.UicBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTest extends UicBaseActivity
{
	/**
	 * Set to the most recently created screen in initValues.
	 */
	public static LocationTest INSTANCE;
	private AlertDialog alertDialog;
	
	/**
	 * Stays null unless onCreate found Wi-Fi; goBack and onDestroy unregister it and then null it,
	 * so it is unregistered at most once.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	// STATIC GLOBAL
	static String APPsessionId;
	static String PSIP;
	/**
	 * Sent as the id parameter of both server requests.
	 */
	static  String PSmac;
	static  String AGIP;
	static String AGmac;
	/**
	 * Compared in goBack with the two camera types to choose the screen to return to.
	 */
	static int PSTYPE;
	/**
	 * Filled from the Message field of each successful result reply; shown instead of fixed text
	 * when isShowFSKMessage is yes.
	 */
	static String reqMessage;
	/**
	 * Loop condition of the polling and progress threads; volatile so that a clear from onStop or
	 * from the progress thread is seen by the other thread.
	 */
	static volatile boolean needPolling;
	/**
	 * Read from the launching intent: 1 selects the ds images and text, any other value the sd
	 * ones; goBack also branches on 1 and 3.
	 */
	static int From;
	static String PStitle;
	static String AGtitle;
	static String PSID;
	static String AGrelation;
	/**
	 * 1 while a test runs and 0 after onStop; sent as the mode parameter, and the image thread
	 * loops only while it is 1.
	 */
	static volatile int LocationTestMode;
	/**
	 * The value 1 from the server makes setFSKResult show success; reset to 0 in initValues.
	 */
	static int reqisReceived;
    static Context context;
    /**
     * yes shows the server message and no shows fixed strings; any other value leaves the text
     * unchanged in those branches.
     */
    static String isShowFSKMessage;
	
    
	// Local GLOBAL
	LinearLayout LL;
	TextView title;
	LinearLayout llprgbar;
	LinearLayout llbtn;
	ImageView notice_img;
	TextView notice_content;
	LinearLayout btnBack;
	Button btnRestart;
	ProgressBar prgbar;
	/**
	 * Milliseconds waited before the worker threads start.
	 */
	int delayStartTest = 2000;
	/**
	 * Milliseconds between two result requests.
	 */
	int delayPolling = 1000;
	/**
	 * Milliseconds before the testing or ended layout appears and before image flipping resumes
	 * after a success.
	 */
	int reviseTest = 1000;
	int delayProgress = 1000;
	/**
	 * With delayProgress at 1000 ms, 60 steps make a test of about 60 seconds.
	 */
	int ProgressTime = 60;
	/**
	 * Current progress step; reset to 0 by initValues and setUI_TestEnd.
	 */
	int ProgressCount;
	Intent nextPage;

	String ScreenLabel = "LocationTest";
	boolean TestDriveMode;
	/**
	 * Which notice image is showing: 1 and 2 alternate for From 1, 4 and 5 for other values, and 0
	 * and 3 mark success.
	 */
	int iNoticeImgStatus=1;
	/**
	 * Set to 1 to make the image thread leave its loop, and back to 0 before a new one starts.
	 */
	int threadBreak = 0;
	CharSequence[] IRCsetting;
	Resources resources;
	
	private int pTouchCount;
	private long plastTouchTime;
	private long pMultiTouchInterval = 500;
	private int pShowMessage = 5;

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
    {
        // A non-default font scale is reset by calling getResources.
        if (newConfig.fontScale != 1) // 1 is the default font scale
        	getResources();
        super.onConfigurationChanged(newConfig);
    }
    
	@Override
    public Resources getResources() 
    {
		Resources res = super.getResources();
    	// Undoes user font scaling: a scale such as 1.3 is replaced by a default configuration
    	// whose scale is 1, so text keeps its unscaled size. Every other field of the new
    	// configuration is also a default rather than a copy of the old value.
    	if (res.getConfiguration().fontScale != 1) // 1 is the default font scale
    	{
    	    Configuration newConfig = new Configuration();
    	    newConfig.setToDefaults();//Set the default configuration  
    	    res.updateConfiguration(newConfig, res.getDisplayMetrics() );
    	}
		return res;
    }   

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.location_test_app2);
		pLog.i(Cfg.LogTag, "Activity onCreate : "+ScreenLabel);
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		// FindViews
		findViews();
		// InitValues
		initValues();
		// FillData
		fillData();

		// Needs the context set by initValues, so findViews, initValues and fillData must run
		// first. Any status other than 1 only shows the alert: no test starts, no receiver is
		// registered and the buttons get no listeners.
		int isWiFi = pLib.chkNetworkStatus(context);
		if(isWiFi != 1)
		{
			ShowNoticeDialog(1,"Alert",resources.getString(R.string.str_notice_enable_wifi));
		}
		else
		{
			// Test-drive mode makes no server call and starts no polling thread: after
			// delayStartTest the bar is shown and the progress and image threads start, and the
			// progress thread fakes results.
			if(TestDriveMode)
			{
				Handler handler = new Handler(); 
		        handler.postDelayed(new Runnable() { 
		             public void run() { 
		    			 llprgbar.setVisibility(View.VISIBLE);
		    			 prgbar.setVisibility(View.VISIBLE);
		     			 ThreadProgressBar();
		     			 ThreadChangeImg();
		             } 
		        }, delayStartTest); 
				
			}
			else
			{
				// The threads start later, in getJsonResult, once the server accepts the mode
				// request with code 1.
				setLocationTestMode();
			}

			//--------------------------------------------------------------------------
			// Register receiver
			//--------------------------------------------------------------------------
			mBroadcastReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent) 
				{
					pLog.e(Cfg.LogTag, "[LocationTest] : mBroadcast Receiver !!");

					// Each action maps to one UI method. The isFinishing checks drop broadcasts
					// that worker threads still send after the screen has begun to close.
					if(intent.getAction().equals("UIC.LocationTest.setResult"))
					{
						pLog.i(Cfg.LogTag, "[onReceive] : setFSKResult");
						if(!LocationTest.this.isFinishing())
						{
							setFSKResult();
						}
						else 
						{			
							pLog.e(Cfg.LogTag, "LocationTest isFinishing !!");
						}
					}
					else if(intent.getAction().equals("UIC.LocationTest.setUI_TestEnd"))
					{
						pLog.i(Cfg.LogTag, "[onReceive] : setUI_TestEnd");
						if(!LocationTest.this.isFinishing())
						{
							setUI_TestEnd();
						}
						else 
						{			
							pLog.e(Cfg.LogTag, "LocationTest isFinishing !!");
						}
					}
					else if(intent.getAction().equals("UIC.LocationTest.setUI_Testing"))
					{
						pLog.i(Cfg.LogTag, "[onReceive] : setUI_Testing");
						if(!LocationTest.this.isFinishing())
						{
							setUI_Testing();
						}
						else 
						{			
							pLog.e(Cfg.LogTag, "LocationTest isFinishing !!");
						}
					}
					else if(intent.getAction().equals("UIC.LocationTest.setNoticeImg_1"))
					{
						pLog.i(Cfg.LogTag, "[onReceive] : setNoticeImg_1");
						if(!LocationTest.this.isFinishing())
						{
							setNoticeImg(1);
						}
						else 
						{			
							pLog.e(Cfg.LogTag, "LocationTest isFinishing !!");
						}
					}
					else if(intent.getAction().equals("UIC.LocationTest.setNoticeImg_2"))
					{
						pLog.i(Cfg.LogTag, "[onReceive] : setNoticeImg_2");
						if(!LocationTest.this.isFinishing())
						{
							setNoticeImg(2);
						}
						else 
						{			
							pLog.e(Cfg.LogTag, "LocationTest isFinishing !!");
						}
					}
					else if(intent.getAction().equals("UIC.LocationTest.setNoticeImg_4"))
					{
						pLog.i(Cfg.LogTag, "[onReceive] : setNoticeImg_4");
						if(!LocationTest.this.isFinishing())
						{
							setNoticeImg(4);
						}
						else 
						{			
							pLog.e(Cfg.LogTag, "LocationTest isFinishing !!");
						}
					}
					else if(intent.getAction().equals("UIC.LocationTest.setNoticeImg_5"))
					{
						pLog.i(Cfg.LogTag, "[onReceive] : setNoticeImg_5");
						if(!LocationTest.this.isFinishing())
						{
							setNoticeImg(5);
						}
						else 
						{			
							pLog.e(Cfg.LogTag, "LocationTest isFinishing !!");
						}
					}
				}
			};

			//--------------------------------------------------------------------------
			// set intent filter
			//--------------------------------------------------------------------------
			IntentFilter filterSend = new IntentFilter();
			// These actions must match the strings passed to SendBroadcast by the threads and
			// getJsonResult; an action missing here is never delivered.
			filterSend.addAction("UIC.LocationTest.setResult");
			filterSend.addAction("UIC.LocationTest.setUI_TestEnd");
			filterSend.addAction("UIC.LocationTest.setUI_Testing");
			filterSend.addAction("UIC.LocationTest.setNoticeImg_1");
			filterSend.addAction("UIC.LocationTest.setNoticeImg_2");
			filterSend.addAction("UIC.LocationTest.setNoticeImg_4");
			filterSend.addAction("UIC.LocationTest.setNoticeImg_5");
			registerReceiver(mBroadcastReceiver, filterSend);

			//--------------------------------------------------------------------------
			// set onClick listener
			//--------------------------------------------------------------------------
			btnRestart.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					pLog.i(Cfg.LogTag, "Restart Location Test");
					// Re-enables the loops of the polling and progress threads, which ended at the
					// last test end or in onStop.
					needPolling = true;
					// onStop switched the server out of test mode and ended the animation, so
					// both start again here.
					if (LocationTestMode == 0)
					{
						LocationTestMode = 1;
						// Outside test-drive mode the server reply starts all three threads, so
						// returning here avoids starting a second set.
						if (TestDriveMode == false)
						{
							SendBroadcast("UIC.LocationTest.setUI_Testing");
							setLocationTestMode();
							return;
						}
						// The earlier image thread ended when the mode became 0, so a new one is
						// started.
						ThreadChangeImg();
					}
					// If the mode was still 1, the image thread is still running, so only the
					// progress thread and, outside test-drive mode, the polling thread restart.
					// The button is shown only after setUI_TestEnd has reset ProgressCount to 0,
					// so the bar runs all 60 steps again.
					SendBroadcast("UIC.LocationTest.setUI_Testing");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							ThreadProgressBar();
							if (TestDriveMode == false)
							{
								ThreadGetFSKresult();
							}
						}
					}, delayStartTest);
				}
			});
			
			notice_img.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						pLog.i(Cfg.LogTag, "Touch down ... ");
					}
					// Returning true consumes every touch on the notice image; only the press is
					// logged.
					return true;
				}
			});
			
			btnBack.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View arg0) 
				{
					pLog.i(Cfg.LogTag, " -> Back");
					goBack();
				}
			});
		}
	}
	
	public void  goBack()
	{
		// the receiver is only registered when Wi-Fi was available in onCreate
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}

		// Every path carries HasDoorSensor 1 except the two camera cases, which start a fresh
		// intent without it.
		Intent nextPage = new Intent();
		nextPage.putExtra("HasDoorSensor", 1);
		if (From == 1)
		{
			if(PSTYPE == Type.iGarage_Door_Camera)
			{
				nextPage = new Intent();
				nextPage.setClass(LocationTest.this, GDCbyMJPG.class);
				startActivity(nextPage);
				finish();
				return;
			}
			else if(PSTYPE == Type.iGarage_Door_Camera2)
			{
				nextPage = new Intent();
				nextPage.setClass(LocationTest.this, GDCbyRTSP.class);
				startActivity(nextPage);
				finish();
				return;
			}
		}
		else if (From == 3)
		{
			// From 3 returns to SDmain_app2 and keeps the extra.
			nextPage.setClass(LocationTest.this, SDmain_app2.class);
		}

		startActivity(nextPage);
		finish();
	}
	
	public void setLocationTestMode()
	{
		pLog.i(Cfg.LogTag, "[LocationTest] setLocationTestMode ");
		// Sends the current LocationTestMode (1 to start, 0 from onStop) for PSmac; the reply
		// arrives in getJsonResult.
		String API = Cfg.api_setLocationTestMode;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, true);
	}
	
	public void getFSKresult()
	{
		pLog.i(Cfg.LogTag, "[LocationTest] getLocationTestResult ");
		// One result request; the polling thread repeats it every delayPolling ms.
		String API = Cfg.api_getLocationTestResult;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, false);
	}

	private static List<NameValuePair> setParam(String API)
	{
		// Reads the statics set in initValues; an API other than the two known ones gives an empty
		// list.
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if(API.equals(Cfg.api_setLocationTestMode))
		{
			listParams.add(new BasicNameValuePair("id", PSmac));
			listParams.add(new BasicNameValuePair("mode",String.valueOf(LocationTestMode)));
		}
		else if(API.equals(Cfg.api_getLocationTestResult))
		{
			listParams.add(new BasicNameValuePair("id", PSmac));
		}

		//*** Show Log ***
		pLog.e(Cfg.LogTag, "listParams : " + listParams);

		return listParams;
	}
	
	@Override
	public void getJsonResult(String jsonResult,String API)
	{
		//*** Show Log ***
		pLog.i(Cfg.LogTag, "Call Back API    : " + API);
		pLog.i(Cfg.LogTag, "Call Back result : " + jsonResult);

		// A null or empty reply is only logged and the posted runnable does nothing. A failed poll
		// is retried by the next loop pass, and a failed mode request starts no test.
		if (jsonResult == null || jsonResult.equals(""))
		{
			//*** Show Log ***
			pLog.i(Cfg.LogTag, "***** SERVER ERROR *****");
			runOnUiThread(new Runnable() 
			{
				public void run() 
				{
				}
			});
		}
		else
		{
			if(API.equals(Cfg.api_setLocationTestMode))
			{
				// A reply to the mode 0 request sent by onStop does not start a test.
				if (LocationTestMode == 0 || isFinishing())
				{
					return;
				}
				try 
				{
					JSONObject jsonObj = new JSONObject(jsonResult);
					String Code = jsonObj.getString("code");
					
					pLog.i(Cfg.LogTag, "Code : " + Code);
					
					// Code 1 means the device entered test mode: after delayStartTest the bar is
					// shown and all three threads start. Any other code, or a reply without a code
					// field, which throws JSONException, shows the error dialog.
					if(Code.equals("1"))
					{
						Handler handler = new Handler(); 
						handler.postDelayed(new Runnable() 
						{ 
							public void run() 
							{ 
								llprgbar.setVisibility(View.VISIBLE);
								prgbar.setVisibility(View.VISIBLE);
								ThreadGetFSKresult();
								ThreadProgressBar();
								ThreadChangeImg();
							} 
						}, delayStartTest); 
					}
					else
					{
						ShowNoticeDialog(1,resources.getString(R.string.str_error),resources.getString(R.string.str_error_msg));
					}
				} 
				catch (JSONException e1) 
				{
					pLog.e(Cfg.LogTag, "Json parse error");
					ShowNoticeDialog(1,resources.getString(R.string.str_error),resources.getString(R.string.str_error_msg));
				}
			}
			else if(API.equals(Cfg.api_getLocationTestResult))
			{
				try 
				{
					JSONObject jsonObj = new JSONObject(jsonResult);
					String Code = jsonObj.getString("code");
					
					pLog.i(Cfg.LogTag, "Code : " + Code);
					
					// The result field holds JSON text with isReceived and Message. Both are
					// stored in statics before the broadcast, so setFSKResult reads the newest
					// values on the main thread. Another code or a parse error is ignored and the
					// next poll tries again.
					if(Code.equals("1"))
					{
						String result = jsonObj.getString("result");
						JSONObject resultObj = new JSONObject(result);
						reqisReceived = resultObj.getInt("isReceived");
						reqMessage = resultObj.getString("Message");
						
						pLog.i(Cfg.LogTag, "     ----------------------------------");
						pLog.i(Cfg.LogTag, "     isReceived : " + reqisReceived);
						pLog.i(Cfg.LogTag, "     Message    : " + reqMessage);
						pLog.i(Cfg.LogTag, "     ----------------------------------");
						
						SendBroadcast("UIC.LocationTest.setResult");
					}
				} 
				catch (JSONException e1) 
				{
					pLog.e(Cfg.LogTag, "Json parse error");
				}
			}
		}
	}
	

	private Thread ThreadGetFSKresult = null;
	public void ThreadGetFSKresult()
	{
		// Each call starts a new thread that sends one request per second until needPolling is
		// cleared by the progress thread after 60 steps or by onStop. An interrupt only cuts the
		// sleep short.
		ThreadGetFSKresult = new Thread(new Runnable()
        {
            public void run()
            {
        		while(needPolling)
        		{
        			getFSKresult();
    				try 
    				{
    					Thread.sleep(delayPolling);
    				} 
    				catch (InterruptedException e) 
    				{
    					pLog.e(Cfg.LogTag, e.toString());
    				}
        		}
            }
        });
		ThreadGetFSKresult.start();
	}
	
	private Thread ThreadProgressBar = null;
	public void ThreadProgressBar()
	{
		// Adds one step per delayProgress. In test-drive mode steps 5, 10, … 60 each send a fake
		// result, twelve in all. However the loop ends, the thread clears needPolling, which stops
		// polling, and sends the test-end broadcast.
		ThreadProgressBar = new Thread(new Runnable()
        {
            public void run()
            {
        		while(ProgressCount<ProgressTime && needPolling)
        		{
        			ProgressCount ++;
        			prgbar.setProgress(ProgressCount);
        			
        			if(TestDriveMode)
        			{
        				if(ProgressCount%5 == 0)
        					SendBroadcast("UIC.LocationTest.setResult");
        			}
        			
    				try 
    				{
    					Thread.sleep(delayProgress);
    				} 
    				catch (InterruptedException e) 
    				{
    					pLog.e(Cfg.LogTag, e.toString());
    				}
        		}
        		needPolling = false;
        		SendBroadcast("UIC.LocationTest.setUI_TestEnd");
            }
        });
		ThreadProgressBar.start();
	}
	
	private Thread ThreadChangeImg = null;
	public void ThreadChangeImg()
	{
		// Alternates the image about once a second. Status 1 asks for image 2, whose handler sets
		// status 2, so the next pass asks for 1; 4 and 5 alternate the same way. Other statuses
		// send nothing, and the loop stops when LocationTestMode leaves 1 or threadBreak is 1.
		ThreadChangeImg = new Thread(new Runnable()
        {
            public void run() 
            {
            	pLog.e(Cfg.LogTag, "Start ThreadChangeImg");
            	while(LocationTestMode == 1)
        		{
            		if(threadBreak != 1)
            		{
	        			if(iNoticeImgStatus == 1)
	        				SendBroadcast("UIC.LocationTest.setNoticeImg_2");
	        			else if(iNoticeImgStatus == 2)
	        				SendBroadcast("UIC.LocationTest.setNoticeImg_1");
	        			else if(iNoticeImgStatus == 4)
	        				SendBroadcast("UIC.LocationTest.setNoticeImg_5");
	        			else if(iNoticeImgStatus == 5)
	        				SendBroadcast("UIC.LocationTest.setNoticeImg_4");
	        				
	    				try 
	    				{
	    					Thread.sleep(1000);
	    				} 
	    				catch (InterruptedException e) 
	    				{
	    					pLog.e(Cfg.LogTag, e.toString());
	    				}
            		}
            		else
            		{
            			pLog.e(Cfg.LogTag, "ThreadChangeImg break ...");
            			break;
            		}
        		}
            }
        });
		ThreadChangeImg.start();
	}
	
	
	public void setNoticeImg(int ID)
	{
		// Posted with no delay on a Handler of the calling thread's looper; called from the
		// receiver, it runs on the main thread after the current message.
		final int id = ID;
		Handler handler = new Handler(); 
     	handler.postDelayed(new Runnable() 
     	{ 
     		public void run()
        	{
     			LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams)notice_content.getLayoutParams();
     			// Left gravity undoes the centering that setFSKResult applies to a success
     			// message.
     			Params.gravity = Gravity.LEFT;
     			notice_content.setLayoutParams(Params);
     			
     			if(id == 1)
     			{
     				pLog.e(Cfg.LogTag, " Img : 1");
     				iNoticeImgStatus = 1;
     				notice_img.setImageResource(R.drawable.locationtest_ds_1);
     				if(isShowFSKMessage.equals("yes"))
     					notice_content.setText(reqMessage);
     				else if(isShowFSKMessage.equals("no"))
     					notice_content.setText(resources.getString(R.string.str_notice_ds));
     			}
     			else if(id == 2)
     			{
     				pLog.e(Cfg.LogTag, " Img : 2");
     				iNoticeImgStatus = 2;
     				notice_img.setImageResource(R.drawable.locationtest_ds_2);
     				if(isShowFSKMessage.equals("yes"))
     					notice_content.setText(reqMessage);
     				else if(isShowFSKMessage.equals("no"))
     					notice_content.setText(resources.getString(R.string.str_notice_ds));
     			}
     			else if(id == 4)
     			{
     				pLog.e(Cfg.LogTag, " Img : 4");
     				iNoticeImgStatus = 4;
     				notice_img.setImageResource(R.drawable.locationtest_sd_1);
     				if(isShowFSKMessage.equals("yes"))
     					notice_content.setText(reqMessage);
     				else if(isShowFSKMessage.equals("no"))
     					notice_content.setText(resources.getString(R.string.str_notice_sd));
     			}
     			else if(id == 5)
     			{
     				pLog.e(Cfg.LogTag, " Img : 5");
     				iNoticeImgStatus = 5;
     				notice_img.setImageResource(R.drawable.locationtest_sd_2);
     				if(isShowFSKMessage.equals("yes"))
     					notice_content.setText(reqMessage);
     				else if(isShowFSKMessage.equals("no"))
     					notice_content.setText(resources.getString(R.string.str_notice_sd));
     			}
        	}
     	}, 0 );
	}
	
	public void setFSKResult()
	{
		// Test-drive mode handles every fake result here and ignores any server data.
		if(TestDriveMode)
		{
			// threadBreak makes the image thread leave its loop, and the interrupt wakes it from
			// its sleep so it ends at once.
			threadBreak = 1;
			ThreadChangeImg.interrupt();
			ThreadChangeImg = null;
			
			if(From == 1)
			{
				pLog.e(Cfg.LogTag, " Img : 0");
				iNoticeImgStatus = 0;
				notice_img.setImageResource(R.drawable.locationtest_ds_ok);
			}
			else
			{
				pLog.e(Cfg.LogTag, " Img : 3");
				iNoticeImgStatus = 3;
				notice_img.setImageResource(R.drawable.locationtest_sd_ok);
			}
			
			pLib.play_btnSound(3);

			// Test-drive mode always shows the fixed success text, whatever isShowFSKMessage
			// holds.
			notice_content.setText(resources.getString(R.string.str_success));
			
			LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams)notice_content.getLayoutParams();
 			Params.gravity = Gravity.CENTER;
 			notice_content.setLayoutParams(Params);
			
			Handler handler = new Handler(); 
	     	// After reviseTest the status returns to the first image of the pair and a new image
	     	// thread starts. The success image stays until that thread's first flip, which shows
	     	// image 2 or 5.
	     	handler.postDelayed(new Runnable() 
	     	{ 
	     		public void run() 
	        	{
	     			if(From == 1)
	     			{
	     				pLog.e(Cfg.LogTag, " Img : 1");
	     				iNoticeImgStatus = 1;
	     			}
	     			else
	     			{
	     				pLog.e(Cfg.LogTag, " Img : 4");
	     				iNoticeImgStatus = 4;
	     			}

					threadBreak = 0;
					ThreadChangeImg();
	        	}
	     	}, reviseTest );
		}
		else
		{
			// Outside test-drive mode, only a poll that reported isReceived 1 shows success; other
			// values leave the animation running.
			if(reqisReceived == 1)
			{
				// There is no interrupt here, so the image thread sees threadBreak when it next
				// wakes, within about a second.
				threadBreak = 1;
				
				if(From == 1)
				{
					pLog.e(Cfg.LogTag, " Img : 0");
					iNoticeImgStatus = 0;
					notice_img.setImageResource(R.drawable.locationtest_ds_ok);
				}
				else
				{
					pLog.e(Cfg.LogTag, " Img : 3");
					iNoticeImgStatus = 3;
					notice_img.setImageResource(R.drawable.locationtest_sd_ok);
				}
				
				pLib.play_btnSound(3);
				
				LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams)notice_content.getLayoutParams();
	 			Params.gravity = Gravity.CENTER;
	 			notice_content.setLayoutParams(Params);
	 			
	 			// Shows the server message or the fixed success string, as isShowFSKMessage
	 			// selects.
	 			if(isShowFSKMessage.equals("yes"))
 					notice_content.setText(reqMessage);
 				else if(isShowFSKMessage.equals("no"))
 					notice_content.setText(resources.getString(R.string.str_success));
				
				Handler handler = new Handler(); 
		     	handler.postDelayed(new Runnable() 
		     	{ 
		     		public void run() 
		        	{
		     			if(From == 1)
		     			{
		     				pLog.e(Cfg.LogTag, " Img : 1");
		     				iNoticeImgStatus = 1;
		     			}
		     			else
		     			{
		     				pLog.e(Cfg.LogTag, " Img : 4");
		     				iNoticeImgStatus = 4;
		     			}

						threadBreak = 0;
						ThreadChangeImg();
		        	}
		     	}, reviseTest );
			}
		}
	}
	
	public void setUI_Testing()
	{
		// After reviseTest, shows the bar and hides the restart buttons while a test runs.
		Handler handler = new Handler(); 
        handler.postDelayed(new Runnable() 
        { 
        	public void run() 
        	{ 
    			llprgbar.setVisibility(View.VISIBLE);
    			prgbar.setVisibility(View.VISIBLE);
    			llbtn.setVisibility(View.INVISIBLE);
        	} 
        }, reviseTest); 
	}

	public void setUI_TestEnd()
	{
		// Resetting ProgressCount here lets a restarted progress thread count from 0; the buttons
		// become visible only at this point.
		Handler handler = new Handler(); 
        handler.postDelayed(new Runnable() 
        { 
        	public void run() 
        	{ 
        		ProgressCount = 0;
    			prgbar.setProgress(ProgressCount);
    			llprgbar.setVisibility(View.INVISIBLE);
    			prgbar.setVisibility(View.INVISIBLE);
    			llbtn.setVisibility(View.VISIBLE);
        	} 
        }, reviseTest); 
	}

	private void ShowNoticeDialog(int step, String Title, String Message)
	{
		// Only step 1 builds a dialog; other values do nothing.
		if(step==1)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(Title);
			builder.setMessage(Message);
			// The dialog cannot be dismissed with back, so OK closes it through alertDialog, which
			// holds the last dialog shown.
			builder.setCancelable(false);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					alertDialog.dismiss();
				}
			});
			alertDialog = builder.create();
			alertDialog.show();
		}
	}

	//findViews
	private void findViews()
	{
		LL = (LinearLayout)findViewById(R.id.llforgotpassword);
		title = (TextView) findViewById(R.id.title1);
		title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		notice_img = (ImageView)findViewById(R.id.img_notice);
		notice_content = (TextView)findViewById(R.id.notice_content);
		notice_content.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		prgbar =(ProgressBar)findViewById(R.id.prgbar);
		
		btnRestart= (Button)findViewById(R.id.btn_restart);
		btnRestart.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		llprgbar = (LinearLayout)findViewById(R.id.llprgbar);
		llbtn = (LinearLayout)findViewById(R.id.llbtn);
		
		// LL is assigned twice; this second lookup replaces the first and is the layout passed to
		// showDemoOnlyText.
		LL = (LinearLayout)findViewById(R.id.ll);
		btnBack=(LinearLayout) findViewById(R.id.lltitle1);
	}

	//initValues
	public void initValues()
	{
		// Runs before fillData and the Wi-Fi check, which use the resources and context set here.
		INSTANCE = this;
		resources=this.getResources();
        context=this;
        pLib.init(context);
        
        // Shared Preferences
		APPsessionId = pDB.get("APPsessionId", "1");
		String demoModeStr = pDB.get("isTestDrive", "1");
        // A missing isTestDrive entry defaults to 1, so test-drive mode is on unless something
        // else is stored.
        TestDriveMode = demoModeStr.equals("1")?true:false;
		PSIP = pDB.get("PSIP", "1");
		PSmac = pDB.get("PSMAC", "1");
		AGIP = pDB.get("AGIP", "1"); 
		AGmac =pDB.get("AGmac", "1");

		// Integer.valueOf throws NumberFormatException if the stored PSTYPE is not a number.
		PSTYPE = Integer.valueOf(pDB.get("PSTYPE", "0"));
		isShowFSKMessage = pDB.get("isShowFSKMessage", "no");
		
		// A missing From gives 0, which selects the sd images and matches neither branch in
		// goBack.
		From = getIntent().getIntExtra("From", 0);

		// Statics outlive the activity, so each new screen resets the test state here.
		needPolling = true;
		ProgressCount = 0;
		LocationTestMode = 1;
		reqisReceived = 0;
		reqMessage = null;
		
		if(TestDriveMode)
		{
			MsgHandle.showDemoOnlyText(context,LL);
		}
	}
	
	//FillData
	void fillData()
	{
		pLog.i("[LocationTest] fillData ......");
		// From 1 starts on image 1 and any other value on image 4; the bar and buttons stay hidden
		// until a test begins or ends.
		if(From == 1)
		{
			iNoticeImgStatus = 1;
			notice_img.setImageResource(R.drawable.locationtest_ds_1);
			notice_content.setText(resources.getString(R.string.str_notice_ds));
		}
		else
		{
			iNoticeImgStatus = 4;
			notice_img.setImageResource(R.drawable.locationtest_sd_1);
			notice_content.setText(resources.getString(R.string.str_notice_sd));
		}
		
		prgbar.setProgress(ProgressCount);
		llprgbar.setVisibility(View.INVISIBLE);
		prgbar.setVisibility(View.INVISIBLE);
		llbtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event)
	{
		pLog.i("onKeyDown", "[onKeyDown]");

		// Back goes through goBack, so the receiver is unregistered and the previous screen is
		// started; returning true stops the default handling.
		if (KeyCode == KeyEvent.KEYCODE_BACK)
		{
			pLog.i("onKeyDown", "[onKeyDown] : Back");
			goBack();
			return true;
		}
		else
		{
			return super.onKeyDown(KeyCode, Event);
		}
	}
	
	@Override
	public void onStart()
	{
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
	    pLog.i(Cfg.LogTag, "[LocationTest] onStop");
		// Clearing needPolling ends the polling and progress loops, and the progress thread then
		// sends the test-end broadcast that shows the restart buttons. Mode 0 ends the image loop
		// and, outside test-drive mode, is also sent to the server, whose reply getJsonResult
		// ignores.
		needPolling = false;
		LocationTestMode = 0;
		if (TestDriveMode == false)
		{
			setLocationTestMode();
		}
	    super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters only if goBack has not already done so.
		if (mBroadcastReceiver != null)
		{
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		super.onDestroy();
	}
	
}
