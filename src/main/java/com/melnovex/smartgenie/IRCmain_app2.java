/*
 * Runs the main screen for a six-zone irrigation controller. It repeatedly fetches the
 * controller's main status over HTTP, parses the JSON into static rsp_ fields and redraws the
 * master switch, zone switches, run timer, zone names and water-saving controls. When the user
 * toggles the master switch, a zone, run-now, the rain sensor, the forecast option or the
 * precipitation level, it sends a setIRCStatus command. Polling is a chain: each status response,
 * including an empty one, broadcasts a poll action, and the receiver waits pollingDelay and
 * fetches again on a new thread while isNeedPulling is true. Taps are debounced through the shared
 * LatestTouchTime, and isSetCMDing makes poll results be ignored while a command is pending, so
 * the screen does not jump back before the device applies it. In test-drive mode the screen shows
 * demo values and starts no polling.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack_AG;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static, so rsp_run_now, AllZoneStatus, the cmd_ fields and the water-saving flags
 * outlive one instance and are seen by any later instance. initValues resets only part of this
 * state on each onCreate.
 */
public class IRCmain_app2 extends UicBaseActivity {

	/**
	 * Set to the running instance in initValues; nothing in this class clears it again.
	 */
	public static IRCmain_app2 INSTANCE = null;

	/**
	 * Holds the last dialog built by dialog or dialogNotice, so their button handlers can dismiss
	 * it.
	 */
	private AlertDialog alertDialog;

	String ScreenLabel = "IRCmain_app2";
	/**
	 * True when the stored isTestDrive value is "1", which is also the default when nothing is
	 * stored. In that mode the handlers change only the screen and skip polling and sending.
	 */
	boolean TestDriveMode;

	/**
	 * Created anew in each onStart. It is unregistered in onStop, by the back key and by the
	 * rename button, so it may already be gone when onStop runs.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Milliseconds the receiver waits after a poll broadcast before it fetches main status again.
	 */
	int pollingDelay = 3000;
	/**
	 * Milliseconds after a setIRCStatus response before isSetCMDing is cleared and poll results
	 * are applied to the screen again.
	 */
	int restoreSetCMDstatusDelay = 3000;
	/**
	 * Debounce window in milliseconds: a tap sends only if no other debounced tap follows within
	 * this time.
	 */
	int ToleranceBtn = 1000;
	/**
	 * Time of the latest debounced tap, shared by the master, run-now and zone buttons and the
	 * dialog OK handlers. It is reset to 0 after a send, so a tap on one button can cancel the
	 * pending send of another.
	 */
	long LatestTouchTime;

	LinearLayout LL;
	LinearLayout llProgram, llSetProgram;
	LinearLayout btnBack;
	LinearLayout btnIRCRename;

	TextView ircmain_title;
	TextView System_time, NowIRC_program, NowIRC_status;
	ImageView NowIRC_rainsensorStatus;
	Button btnAllZoneSwitch;
	
	TextView Running_ZoneName, ZoneTotalRuntime, ZoneRemainingTime;
	ProgressBar prgRemainingtime;
	Button btnRunNow;
	TextView NameZone1, NameZone2, NameZone3, NameZone4, NameZone5, NameZone6;
	Button btnSwitchZone1, btnSwitchZone2, btnSwitchZone3, btnSwitchZone4,
			btnSwitchZone5, btnSwitchZone6;

	TextView txtWatersaving, itemRainsensor, itemForecast;
	TextView itemStopWhen, itemRainSensor2;
	CheckBox chk_is_rain_sensor_on, chk_is_forecast_on;
	LinearLayout llprecipitation;
	TextView itemPrecipitation, txtPrecipitation;
	LinearLayout llSeekBar;
	SeekBar SeekBarPrecipitation;

	/**
	 * Zone the screen treats as running: 0 for none, 1 to 6 for a zone. Taps change it at once,
	 * and each applied poll overwrites it with the device's active_zone.
	 */
	static int RunningZone;
	/**
	 * Master switch state. Zone and run-now taps are ignored while it is false.
	 */
	static boolean AllZoneStatus;

	/**
	 * isNeedPulling keeps the poll chain going; each scheduled fetch checks it first. isSetCMDing
	 * makes poll responses be discarded unapplied while a command is pending or the user is
	 * dragging the seek bar.
	 */
	static boolean isNeedPulling, isSetCMDing;
	/**
	 * Read from storage in initValues. When true, the v2 main status request already carries the
	 * water-saving fields; when false, each main status response is followed by a separate
	 * water-saving request.
	 */
	static boolean FWsupportAPPII;
	/**
	 * True from initValues until 1500 ms after the first successful main status response.
	 * Meanwhile checkbox changes made while loading send nothing.
	 */
	static boolean firstLaunch;

	static String PStitle, AGtitle;
	static String AGmac, PSmac;
	static String PSIP, AGIP;
	static String AGrelation, APPsessionId, PSID;

	/**
	 * Pending command values. "-1" means the field is left out of the next setIRCStatus request,
	 * and initCMDStatus puts all three back to "-1" after every send.
	 */
	static String cmd_system_control, cmd_active_zone, cmd_run_now;
	/**
	 * Run-now state as "0" or "1". It starts as "0", and clearParam resets it to "0" rather than
	 * null, so the equals calls on it in the run-now handler always have a value.
	 */
	static String rsp_run_now = "0";

	static String rsp_type;
	static String rsp_system_time;
	static String rsp_system_status;
	static String rsp_program_name;
	static String rsp_program_status;
	static String rsp_rainsensor_status;
	static String rsp_active_zone;
	static String rsp_active_zone_name;
	static String rsp_active_zone_total_time;
	static String rsp_active_zone_remain_time;
	static String rsp_zone1_name;
	static String rsp_zone2_name;
	static String rsp_zone3_name;
	static String rsp_zone4_name;
	static String rsp_zone5_name;
	static String rsp_zone6_name;
	/**
	 * Six fields split from sys_time in the order year, month, day, hour, minute, weekday code.
	 */
	static String rsp_sysTime_year, rsp_sysTime_month, rsp_sysTime_day;
	static String rsp_sysTime_hh, rsp_sysTime_mm, rsp_sysTime_week;

	/**
	 * These values are sent with every setIRCStatus. SetPrecipitation may come from the seek bar
	 * or from the label text (its trailing "%" dropped); either way digits only.
	 */
	static String SetHumidity, SetPrecipitation;
	/**
	 * Water-saving values as received, kept as text. rsp_precipitation must be a decimal integer
	 * because it is later parsed for the seek bar.
	 */
	static String rsp_humidity, rsp_precipitation;
	/**
	 * Mirror the two checkboxes and are always sent as check_rainsensor and check_forecast, "1" or
	 * "0", with every setIRCStatus.
	 */
	static boolean isRainSensorON, isForecastON;
	static String rsp_check_rainsensor;
	static String rsp_check_weather_service;
	static String rsp_weather_service_available;

	/**
	 * Set to this instance in initValues and passed to sendDataToInternet by getIRCMainStatus.
	 */
	static Context context;

	Resources resources;

	ProgressDialog pdialog;

	@Override
	// set font size not change
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here applies its font-scale reset before the superclass handles the
		// new configuration.
		if (newConfig.fontScale != 1) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	// set font size not change
	public Resources getResources() {
		Resources res = super.getResources();
		// If the system font scale is, for example, 1.3, the resources are updated with a fresh
		// default Configuration whose fontScale is 1, so text keeps its laid-out size. At scale 1
		// nothing is touched.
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
		setContentView(R.layout.irc_main_app2);

		SendLog.sendPageLog(ScreenLabel, "onCreate");
		// findViews must run before initValues, which writes to the views it looks up.
		findViews();
		initValues();
		if (TestDriveMode) {
			pLog.i(Cfg.LogTag, "--- TestDrive Mode ---");
		} else {
			// isNeedPulling is raised before the first fetch, so onResume, which follows onCreate,
			// sees polling already running and does not start a second chain.
			isNeedPulling = true;
			isSetCMDing = false;
			String title = "", content = resources
					.getString(R.string.msg_please_wait);
			SPINNER01(title, content);
			// The first fetch runs on its own thread because getIRCMainStatus waits for
			// sendDataToInternet to return and then parses on the same thread. That parse starts
			// the poll chain through getJsonResult.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					getIRCMainStatus(true);
				}
			};
			new Thread(runnable).start();

			// The spinner is closed after a fixed 1500 ms, whether or not the first response has
			// arrived.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dimissSPINNER01();
				}
			}, 1500);
		}

		llProgram.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only when AGrelation is "0"; any other value makes the tap do nothing.
				if (AGrelation.equals("0")) {
					pLog.i(Cfg.LogTag, "[IRCmain_app2] set Program ");

					// Stores the zone names from the last applied poll under icZone1Name to
					// icZone6Name for the program page. Before any successful poll these names are
					// null.
					pDB.set("icZone1Name", rsp_zone1_name);
					pDB.set("icZone2Name", rsp_zone2_name);
					pDB.set("icZone3Name", rsp_zone3_name);
					pDB.set("icZone4Name", rsp_zone4_name);
					pDB.set("icZone5Name", rsp_zone5_name);
					pDB.set("icZone6Name", rsp_zone6_name);

					Intent nextPage = new Intent();
					nextPage.setClass(IRCmain_app2.this,
							IRCProgram_app2.class);
					startActivity(nextPage);
					// Polling is not stopped here; onStop clears isNeedPulling when this screen
					// goes away.
					finish();
				}
			}
		});

		btnAllZoneSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switching off always asks first. The stop-system branch of showDialog turns the
				// switch off and sends the command on OK.
				if (AllZoneStatus) {
					pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : All Zone Switch [OFF]");
					showDialog(
							resources.getString(R.string.str_info),
							resources.getString(R.string.msg_irc_stop_system));
				} else {
					pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : All Zone Switch [ON]");
					// Switching on happens at once with no dialog. RunningZone goes to 0 and only
					// the master button is redrawn.
					AllZoneStatus = true;
					RunningZone = 0;
					SettingAllZoneStatus(-1);
					if (!TestDriveMode) {
						// isSetCMDing is raised first so that poll responses arriving during the
						// wait are dropped and cannot redraw the switch back. The runnable keeps
						// its own now. If another debounced tap happens within ToleranceBtn,
						// LatestTouchTime moves on and this runnable sends nothing. Example: taps
						// at t=0 and t=600 ms; the check at t=1000 fails and the one at t=1600
						// sends once.
						isSetCMDing = true;
						final long now = System.currentTimeMillis();
						LatestTouchTime = now;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pLog.i(Cfg.LogTag, "[IR] run - " + now + " : "
										+ LatestTouchTime);
								if (now == LatestTouchTime) {
									// The value sent is read when the timer fires, so it reflects
									// the last tap, not the one that scheduled this runnable.
									if (AllZoneStatus) {
										cmd_system_control = "1";
									} else {
										cmd_system_control = "0";
									}
									setIRCStatus();
									LatestTouchTime = 0;
								}
							}
						}, ToleranceBtn);
					}
				}
			}
		});

		// Stops polling and unregisters the receiver before leaving. onStop later finds the
		// receiver already gone, and its catch absorbs that.
		btnIRCRename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : IRC Setting");
				if (!TestDriveMode) {
					isNeedPulling = false;
					if (mBroadcastReceiver != null) {
						unregisterReceiver(mBroadcastReceiver);
					}
				}
				Intent nextPage = new Intent();
				nextPage.setClass(IRCmain_app2.this, IRCRename_app2.class);
				startActivity(nextPage);
				finish();
			}
		});

		btnRunNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : Switch Run Now");

				// Run-now taps are ignored while the master switch is off.
				if (AllZoneStatus) {
					// Turning run-now on always asks first. In live mode, with no program name
					// from the last poll, a warning dialog is shown instead, and its OK only
					// closes it.
					if (rsp_run_now.equals("0")) {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Run Now ON");
						pLog.i(Cfg.LogTag, "[IRCmain_app2] rsp_program_name : " + rsp_program_name);

						if (TestDriveMode) {
							showDialog(
									resources.getString(R.string.str_info),
									resources.getString(R.string.msg_irc_run_program_now));
						} else {
							if ((rsp_program_name == null) || rsp_program_name.equals("")) {
								showDialog(
										resources.getString(R.string.str_warning),
										resources.getString(R.string.msg_irc_no_setup_program));
							} else {
								showDialog(
										resources.getString(R.string.str_info),
										resources.getString(R.string.msg_irc_run_program_now));
							}
						}
					} else {
						// Turning off needs no confirmation. Example: rsp_run_now "1" becomes "0",
						// the button and all zone buttons go off, and run_now=0 is sent. Any other
						// non-"0" value leaves the screen as it is and is sent back unchanged.
						if (rsp_run_now.equals("1")) {
							pLog.i(Cfg.LogTag, "[IRCmain_app2] Run Now OFF");
							rsp_run_now = "0";
							SettingRunNowStatus(0);
							
							// Argument 0 matches no zone, so all six zone buttons end up off.
							SettingAllZoneStatus(0);
						}
						
						if (!TestDriveMode) {
							isSetCMDing = true;
							final long now = System.currentTimeMillis();
							LatestTouchTime = now;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									pLog.i(Cfg.LogTag, "[IR] run - " + now
											+ " : " + LatestTouchTime);
									if (now == LatestTouchTime) {
										// Copied at fire time, so a later tap within the window
										// decides what is sent.
										cmd_run_now = rsp_run_now;
										
										setIRCStatus();
										LatestTouchTime = 0;
									}
								}
							}, ToleranceBtn);
						}
					}
				}
			}
		});

		// Zone switches act only while the master switch is on, and toggle against RunningZone.
		// Example: RunningZone 3, tap zone 1: RunningZone becomes 1, zone 3's button goes off and
		// active_zone=1 is sent. Tap zone 1 again: RunningZone becomes 0 and active_zone=0 is
		// sent.
		btnSwitchZone1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : Switch Zone 1");
				if (AllZoneStatus) {
					if (RunningZone == 1) {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 1 OFF");
						RunningZone = 0;
						SettingAllZoneStatus(0);
					} else {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 1 ON");
						RunningZone = 1;
						SettingAllZoneStatus(1);
					}
					if (!TestDriveMode) {
						isSetCMDing = true;
						final long now = System.currentTimeMillis();
						LatestTouchTime = now;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pLog.i(Cfg.LogTag, "[IR] run - " + now + " : "
										+ LatestTouchTime);
								if (now == LatestTouchTime) {
									// Taken from RunningZone when the timer fires. After taps on
									// zone 2 and then zone 5 within ToleranceBtn, only
									// active_zone=5 goes out.
									cmd_active_zone = String.valueOf(RunningZone);
									setIRCStatus();
									LatestTouchTime = 0;
								}
							}
						}, ToleranceBtn);
					}
				}
			}
		});

		// Same toggle and debounced send as zone 1, for zone 2.
		btnSwitchZone2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : Switch Zone 2");
				if (AllZoneStatus) {
					if (RunningZone == 2) {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 2 OFF");
						RunningZone = 0;
						SettingAllZoneStatus(0);
					} else {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 2 ON");
						RunningZone = 2;
						SettingAllZoneStatus(2);
					}
					if (!TestDriveMode) {
						isSetCMDing = true;
						final long now = System.currentTimeMillis();
						LatestTouchTime = now;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pLog.i(Cfg.LogTag, "[IR] run - " + now + " : "
										+ LatestTouchTime);
								if (now == LatestTouchTime) {
									cmd_active_zone = String.valueOf(RunningZone);
									setIRCStatus();
									LatestTouchTime = 0;
								}
							}
						}, ToleranceBtn);
					}
				}
			}
		});

		// Same toggle and debounced send as zone 1, for zone 3.
		btnSwitchZone3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : Switch Zone 3");
				if (AllZoneStatus) {
					if (RunningZone == 3) {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 3 OFF");
						RunningZone = 0;
						SettingAllZoneStatus(0);
					} else {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 3 ON");
						RunningZone = 3;
						SettingAllZoneStatus(3);
					}
					if (!TestDriveMode) {
						isSetCMDing = true;
						final long now = System.currentTimeMillis();
						LatestTouchTime = now;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pLog.i(Cfg.LogTag, "[IR] run - " + now + " : "
										+ LatestTouchTime);
								if (now == LatestTouchTime) {
									cmd_active_zone = String.valueOf(RunningZone);
									setIRCStatus();
									LatestTouchTime = 0;
								}
							}
						}, ToleranceBtn);
					}
				}
			}
		});

		// Same toggle and debounced send as zone 1, for zone 4.
		btnSwitchZone4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : Switch Zone 4");
				if (AllZoneStatus) {
					if (RunningZone == 4) {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 4 OFF");
						RunningZone = 0;
						SettingAllZoneStatus(0);
					} else {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 4 ON");
						RunningZone = 4;
						SettingAllZoneStatus(4);
					}
					if (!TestDriveMode) {
						isSetCMDing = true;
						final long now = System.currentTimeMillis();
						LatestTouchTime = now;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pLog.i(Cfg.LogTag, "[IR] run - " + now + " : "
										+ LatestTouchTime);
								if (now == LatestTouchTime) {
									cmd_active_zone = String.valueOf(RunningZone);
									setIRCStatus();
									LatestTouchTime = 0;
								}
							}
						}, ToleranceBtn);
					}
				}
			}
		});

		// Same toggle and debounced send as zone 1, for zone 5.
		btnSwitchZone5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : Switch Zone 5");
				if (AllZoneStatus) {
					if (RunningZone == 5) {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 5 OFF");
						RunningZone = 0;
						SettingAllZoneStatus(0);
					} else {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 5 ON");
						RunningZone = 5;
						SettingAllZoneStatus(5);
					}
					if (!TestDriveMode) {
						isSetCMDing = true;
						final long now = System.currentTimeMillis();
						LatestTouchTime = now;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pLog.i(Cfg.LogTag, "[IR] run - " + now + " : "
										+ LatestTouchTime);
								if (now == LatestTouchTime) {
									cmd_active_zone = String.valueOf(RunningZone);
									setIRCStatus();
									LatestTouchTime = 0;
								}
							}
						}, ToleranceBtn);
					}
				}
			}
		});

		// Same toggle and debounced send as zone 1, for zone 6.
		btnSwitchZone6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCmain_app2] btnOnClick : Switch Zone 6");
				if (AllZoneStatus) {
					if (RunningZone == 6) {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 6 OFF");
						RunningZone = 0;
						SettingAllZoneStatus(0);
					} else {
						pLog.i(Cfg.LogTag, "[IRCmain_app2] Zone 6 ON");
						RunningZone = 6;
						SettingAllZoneStatus(6);
					}
					if (!TestDriveMode) {
						isSetCMDing = true;
						final long now = System.currentTimeMillis();
						LatestTouchTime = now;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								pLog.i(Cfg.LogTag, "[IR] run - " + now + " : "
										+ LatestTouchTime);
								if (now == LatestTouchTime) {
									cmd_active_zone = String.valueOf(RunningZone);
									setIRCStatus();
									LatestTouchTime = 0;
								}
							}
						}, ToleranceBtn);
					}
				}
			}
		});

		// Runs for user taps and also for setChecked calls in setUIStatus_forWaterSaving; Android
		// calls this listener only when the checked state actually changes. isSetCMDing is raised
		// before sendActionWithWaterSaving decides whether to send.
		chk_is_rain_sensor_on
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSetCMDing = true;
						if (chk_is_rain_sensor_on.isChecked()) {
							pLog.i(Cfg.LogTag, "chk rain sensor on");

							isRainSensorON = true;
						} else {
							pLog.i(Cfg.LogTag, "chk rain sensor off");

							isRainSensorON = false;
						}
						sendActionWithWaterSaving();
					}
				});

		// Besides updating isForecastON, this fades the precipitation row and seek bar in or out
		// and enables or disables them, then hands over to sendActionWithWaterSaving.
		chk_is_forecast_on
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSetCMDing = true;
						if (chk_is_forecast_on.isChecked()) {

							pLog.i(Cfg.LogTag, "chk forecast on");

							isForecastON = true;

							// A zero-length AlphaAnimation with fillAfter keeps the view at the
							// given opacity afterwards: 1 for fully visible here, 0.3 for dimmed
							// in the other branch.
							AlphaAnimation animation = new AlphaAnimation(1, 1);
							animation.setDuration(0);
							animation.setFillAfter(true);
							llprecipitation.startAnimation(animation);
							txtPrecipitation.setEnabled(true);

							llSeekBar.startAnimation(animation);
							SeekBarPrecipitation.setEnabled(true);

						} else {
							pLog.i(Cfg.LogTag, "chk forecast off");
							isForecastON = false;

							AlphaAnimation animation = new AlphaAnimation(0.3f,
									0.3f);
							animation.setDuration(0);
							animation.setFillAfter(true);
							llprecipitation.startAnimation(animation);
							txtPrecipitation.setEnabled(false);

							llSeekBar.startAnimation(animation);
							SeekBarPrecipitation.setEnabled(false);

						}							
                        pLog.e(Cfg.LogTag, "[IRCmain_app2] + isForecastON ： " + isForecastON + " |  firstLaunch :　" + firstLaunch);

						// Decides between a confirmation dialog, a direct send or no send,
						// depending on firstLaunch and the forecast state.
						sendActionWithWaterSaving();	
						
					}
				});

		SeekBarPrecipitation
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
						// Raised as soon as the finger goes down, so polls arriving during the
						// drag cannot move the bar.
						isSetCMDing = true;
					}

					@Override
					public void onProgressChanged(SeekBar arg0, int arg1,
							boolean arg2) {
						// Also runs when setUIStatus_forWaterSaving calls setProgress with a
						// different value. Either way the label and SetPrecipitation follow the
						// bar; for example, progress 40 gives "40%" and "40".
						txtPrecipitation.setText(String.valueOf(arg1) + "%");
						SetPrecipitation = String.valueOf(arg1);
                        pLog.i(Cfg.LogTag, "SeekBar Precipitation : " + String.valueOf(arg1));
					}

					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
						// Sends once on release, not on every step of the drag.
						if (!TestDriveMode) {
							setIRCStatus();
						}
						// Cleared after 1500 ms in both modes. In live mode the setIRCStatus
						// response also clears it after restoreSetCMDstatusDelay.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
                                pLog.i(Cfg.LogTag, "[IR] isSetCMDing = false ");
								isSetCMDing = false;
							}
						}, 1500);
					}
				});

		// Leaves without unregistering or stopping polling here; onStop does both once the screen
		// is hidden.
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[EditHE_app2] Back ");
				goBack();
			}
		});
	}

	/**
	 * Opens AGMainPage_app2 and finishes this screen. Used by the back button and the back key.
	 */
	public void goBack() {
		Intent nextPage = new Intent();
		nextPage.setClass(IRCmain_app2.this, AGMainPage_app2.class);
		startActivity(nextPage);
		finish();
	}

	/**
	 * Dispatches on API. For main status it is called directly by getIRCMainStatus on the polling
	 * thread, so every branch that can keep the chain going must broadcast the poll action or
	 * start the water-saving request.
	 */
	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i(Cfg.LogTag, "Call Back API    : " + API);
		pLog.i(Cfg.LogTag, "Call Back result : " + jsonResult);

		// A null or empty result counts as a server error. Nothing is parsed and the screen keeps
		// its last values.
		if (jsonResult == null || jsonResult.equals("")) {
			pLog.i(Cfg.LogTag, "***** SERVER ERROR *****");
			// After an empty main status result from either API, the loop is kept alive by
			// rebroadcasting the poll request.
			if (API.equals(Cfg.api_getIRCMainStatus) || API.equals(Cfg.api_getIRCMainStatus_v2)) {
				SendBroadcast("UIC.IRCmain_app2.Polling_getIRCMainStatus");
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		} else {

			// Main status handling covers both the v1 and v2 endpoints; FWsupportAPPII decides
			// which fields are read and what follows.
			if (API.equals(Cfg.api_getIRCMainStatus) || API.equals(Cfg.api_getIRCMainStatus_v2)) {

				if (pdialog != null) {
					pdialog.dismiss();
				}

				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					String Code = jsonObj.getString("code");
					pLog.i(Cfg.LogTag, "Code : " + Code);
					// While a command is pending the whole response is dropped unapplied, but the
					// poll chain below still continues.
					if (isSetCMDing == false) {
						// Only code "1" updates the fields; any other code leaves the previous
						// values on screen.
						if (Code.equals("1")) {
							// Clears all fields first, so a key missing from this response becomes
							// null (run_now "0") instead of keeping the value from an earlier
							// poll.
							clearParam();

							if (jsonObj.has("type")) {
								rsp_type = jsonObj.getString("type");
							}
							// sys_time must hold at least six colon-separated fields; the catch
							// below handles only JSONException.
							if (jsonObj.has("sys_time")) {
								rsp_system_time = jsonObj.getString("sys_time");
								final String[] system_time = rsp_system_time
										.split(":");
								rsp_sysTime_year = system_time[0];
								rsp_sysTime_month = system_time[1];
								rsp_sysTime_day = system_time[2];
								rsp_sysTime_hh = system_time[3];
								rsp_sysTime_mm = system_time[4];
								rsp_sysTime_week = system_time[5];
							}
							if (jsonObj.has("system_status")) {
								rsp_system_status = jsonObj
										.getString("system_status");
							}
							if (jsonObj.has("program_name")) {
								rsp_program_name = jsonObj
										.getString("program_name");
							}
							if (jsonObj.has("program_status")) {
								rsp_program_status = jsonObj
										.getString("program_status");
							}
							if (jsonObj.has("rainsensor_status")) {
								rsp_rainsensor_status = jsonObj
										.getString("rainsensor_status");
							}
							if (jsonObj.has("run_now")) {
								rsp_run_now = jsonObj.getString("run_now");
							}
							if (jsonObj.has("active_zone")) {
								rsp_active_zone = jsonObj
										.getString("active_zone");
							}
							if (jsonObj.has("active_zone_name")) {
								rsp_active_zone_name = jsonObj
										.getString("active_zone_name");
							}
							if (jsonObj.has("active_zone_total_time")) {
								rsp_active_zone_total_time = jsonObj
										.getString("active_zone_total_time");
							}
							if (jsonObj.has("active_zone_remain_time")) {
								rsp_active_zone_remain_time = jsonObj
										.getString("active_zone_remain_time");
							}
							if (jsonObj.has("zone_names")) {
								// zone_names must split into at least six parts. The limit of -1
								// keeps trailing empty parts, so an empty last name still counts.
								final String[] Names = jsonObj.getString(
										"zone_names").split(":", -1);
								rsp_zone1_name = Names[0];
								rsp_zone2_name = Names[1];
								rsp_zone3_name = Names[2];
								rsp_zone4_name = Names[3];
								rsp_zone5_name = Names[4];
								rsp_zone6_name = Names[5];
							}
							if (jsonObj.has("zone_names")) {
								final String[] Names = jsonObj.getString(
										"zone_names").split(":", -1);
								rsp_zone1_name = Names[0];
								rsp_zone2_name = Names[1];
								rsp_zone3_name = Names[2];
								rsp_zone4_name = Names[3];
								rsp_zone5_name = Names[4];
								rsp_zone6_name = Names[5];
							}

							// With v2 firmware the water-saving fields come in this same response.
							// Without it they come from the separate request started below.
							if (FWsupportAPPII) {
								if (jsonObj.has("check_rainsensor")) {
									rsp_check_rainsensor = jsonObj
											.getString("check_rainsensor");
									// Only sets the flag to true here; setUIStatus_forWaterSaving
									// then sets it from rsp_check_rainsensor, which can also make
									// it false.
									if (rsp_check_rainsensor.equals("1")) {
										isRainSensorON = true;
									}
								}
								if (jsonObj.has("check_weather_service")) {
									rsp_check_weather_service = jsonObj
											.getString("check_weather_service");
									if (rsp_check_weather_service.equals("1")) {
										isForecastON = true;
									}
								}
								if (jsonObj.has("humidity")) {
									rsp_humidity = jsonObj
											.getString("humidity");
								}
								if (jsonObj.has("precipitation")) {
									rsp_precipitation = jsonObj
											.getString("precipitation");
                                    // The device's value becomes the one sent next, so later
                                    // commands repeat it until the user moves the bar.
                                    SetPrecipitation = rsp_precipitation;
                                    Log.e(Cfg.LogTag, "[IRCmain_app2] 1012 SetPrecipitation " + SetPrecipitation);
								}
							}

							// re-decode names received as ISO-8859-1 into UTF-8
							try {
								// Assumes all six zone names were present in this response; the
								// program name and the active zone name may be missing.
								if (rsp_program_name != null) {
									// Example: a name whose UTF-8 bytes C3 A9 were read as Latin-1
									// arrives as the two characters "Ã©". getBytes("ISO-8859-1")
									// restores C3 A9, and decoding those as UTF-8 gives "é".
									rsp_program_name = new String(rsp_program_name
											.getBytes("ISO-8859-1"), "UTF-8");
								}
								if (rsp_active_zone_name != null) {
									rsp_active_zone_name = new String(
											rsp_active_zone_name.getBytes("ISO-8859-1"),
													"UTF-8");
								}

								rsp_zone1_name = new String(rsp_zone1_name
										.getBytes("ISO-8859-1"), "UTF-8");
								rsp_zone2_name = new String(rsp_zone2_name
										.getBytes("ISO-8859-1"), "UTF-8");
								rsp_zone3_name = new String(rsp_zone3_name
										.getBytes("ISO-8859-1"), "UTF-8");
								rsp_zone4_name = new String(rsp_zone4_name
										.getBytes("ISO-8859-1"), "UTF-8");
								rsp_zone5_name = new String(rsp_zone5_name
										.getBytes("ISO-8859-1"), "UTF-8");
								rsp_zone6_name = new String(rsp_zone6_name
										.getBytes("ISO-8859-1"), "UTF-8");

							} catch (UnsupportedEncodingException e) {
								// ISO-8859-1 and UTF-8 are charsets every Java platform must
								// support, so this branch is not expected to run.
								pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
							}

							pLog.i(Cfg.LogTag, "[IRCmain_app2]     ----------------------------------");
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Type\t\t\t    : " + rsp_type);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     System_time       : " + rsp_system_time);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     System_status     : " + rsp_system_status);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Program_name      : " + rsp_program_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Program_status    : " + rsp_program_status);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Rainsensor_status : "+ rsp_rainsensor_status + "\n");

							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Active_zone_name  : "+ rsp_active_zone_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Time              : "+ rsp_active_zone_total_time + " | "+ rsp_active_zone_remain_time + "\n");
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Run_now     : "+ rsp_run_now);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Active_zone : "+ rsp_active_zone);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Zone 1      : "+ rsp_zone1_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Zone 2      : "+ rsp_zone2_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Zone 3      : "+ rsp_zone3_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Zone 4      : "+ rsp_zone4_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Zone 5      : "+ rsp_zone5_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     Zone 6      : "+ rsp_zone6_name);
							pLog.i(Cfg.LogTag, "[IRCmain_app2]     ----------------------------------");
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]   Rain Sensor               : "+ rsp_check_rainsensor);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]   weather_service           : "+ rsp_check_weather_service);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]      Humidity               : "+ rsp_humidity);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]      Precipitation          : "+ rsp_precipitation);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]   Weather Service Available : "+ rsp_weather_service_available);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]   ----------------------------------");

							// Checked again because a tap on the main thread can raise isSetCMDing
							// while this response is still being parsed on the polling thread.
							if (isSetCMDing == false) {
								if (FWsupportAPPII) {
									setUIStatus_forMainStatus();
									setUIStatus_forWaterSaving();
								} else {
									setUIStatus_forMainStatus();
								}
							}

							// Each successful response while firstLaunch is still true broadcasts
							// again. The receiver clears the flag 1500 ms later, and until then
							// checkbox changes from loading do not send.
							if (firstLaunch) {
								SendBroadcast("UIC.IRCmain_app2.setFirstLaunchValue");
							}
						}
					} else {
						pLog.e(Cfg.LogTag, "PASS PASS PASS PASS PASS PASS ");
					}

				} catch (JSONException e1) {
					pLog.e(Cfg.LogTag, "Json parse error");
				}

				// Runs whether parsing succeeded, failed or was skipped, so the chain always
				// continues. v2 goes straight to the next poll; otherwise the water-saving request
				// comes first, and its response rebroadcasts the poll.
				if (FWsupportAPPII) {
					SendBroadcast("UIC.IRCmain_app2.Polling_getIRCMainStatus");
				} else {
					getIRCWaterSavingStatus();
				}

			} else if (API.equals(Cfg.api_getIRCWaterSavingStatus)) {
				// Water-saving response handling is used only when FWsupportAPPII is false.
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					String Code = jsonObj.getString("code");
					pLog.i(Cfg.LogTag, "Code : " + Code);

					if (isSetCMDing == false) {
						if (Code.equals("1")) {
							// All four keys must be present here; a missing one throws
							// JSONException, and the catch still rebroadcasts the poll.
							rsp_check_rainsensor = jsonObj
									.getString("check_rainsensor");
							if (rsp_check_rainsensor.equals("1")) {
								isRainSensorON = true;
							}
							rsp_check_weather_service = jsonObj
									.getString("check_weather_service");
							if (rsp_check_weather_service.equals("1")) {
								isForecastON = true;
							}
							rsp_humidity = jsonObj.getString("humidity");
							rsp_precipitation = jsonObj
									.getString("precipitation");
                            SetPrecipitation = rsp_precipitation;
                            pLog.e(Cfg.LogTag, "[IRCmain_app2] 1132 SetPrecipitation " + SetPrecipitation);

							pLog.i(Cfg.LogTag, "[IRCWaterSaving]     ----------------------------------");
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]     Rain Sensor        : " + rsp_check_rainsensor);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]     weather_service    : "+ rsp_check_weather_service);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]        Humidity        : " + rsp_humidity);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]        Precipitation   : " + rsp_precipitation);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]     Weather Service Available : " + rsp_weather_service_available);
							pLog.i(Cfg.LogTag, "[IRCWaterSaving]     ----------------------------------");
							setUIStatus_forWaterSaving();
						}
					} 
					// Continues the chain after a water-saving response, whether it was applied or
					// not.
					SendBroadcast("UIC.IRCmain_app2.Polling_getIRCMainStatus");
				} catch (JSONException e) {
					pLog.e(Cfg.LogTag, "Json parse error");
					SendBroadcast("UIC.IRCmain_app2.Polling_getIRCMainStatus");
				}
			} else if (API.equals(Cfg.api_setIRCStatus)) {
				// A command response does not redraw anything. The screen keeps the tapped state
				// until a later poll is applied.
				Gson gson = new Gson();
				JsonReturnRespPack_AG jsonReturnRespPack = gson.fromJson(
						jsonResult, JsonReturnRespPack_AG.class);
				pLog.i(Cfg.LogTag, "code      : " + jsonReturnRespPack.code);
				// isSetCMDing is cleared only after restoreSetCMDstatusDelay (3000 ms), so the
				// next few polls cannot overwrite the tapped state while the device applies it.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isSetCMDing = false;
					}
				}, restoreSetCMDstatusDelay);
				// The code only decides the log line; isSetCMDing is cleared whether the command
				// succeeded or not.
				if (jsonReturnRespPack.code == 1) {
					pLog.i(Cfg.LogTag, "----- Send command complete ----- ");
				}
			}
		}
	}

	/**
	 * Resets every parsed field before a main status response is read. rsp_run_now goes to "0"
	 * instead of null because other code compares it with equals.
	 */
	private void clearParam() {
		rsp_type = null;
		rsp_system_time = null;
		rsp_system_status = null;
		rsp_program_name = null;
		rsp_program_status = null;
		rsp_rainsensor_status = null;
		rsp_run_now = "0";
		rsp_active_zone = null;
		rsp_active_zone_name = null;
		rsp_active_zone_total_time = null;
		rsp_active_zone_remain_time = null;
		rsp_zone1_name = null;
		rsp_zone2_name = null;
		rsp_zone3_name = null;
		rsp_zone4_name = null;
		rsp_zone5_name = null;
		rsp_zone6_name = null;
		rsp_sysTime_year = null;
		rsp_sysTime_month = null;
		rsp_sysTime_day = null;
		rsp_sysTime_hh = null;
		rsp_sysTime_mm = null;
		rsp_sysTime_week = null;

		rsp_check_rainsensor = null;
		rsp_check_weather_service = null;
		rsp_humidity = null;
		rsp_precipitation = null;
	}

	/**
	 * Builds form parameters from the static cmd_ fields and water-saving flags. For both status
	 * requests the list stays empty, because the controller id is appended to the URI instead; the
	 * v2 API matches no branch and also gets an empty list.
	 */
	private static List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if (API.equals(Cfg.api_getIRCMainStatus)) {

		} else if (API.equals(Cfg.api_getIRCWaterSavingStatus)) {

		} else if (API.equals(Cfg.api_setIRCStatus)) {
			listParams.add(new BasicNameValuePair("id", PSmac));

			// Each command field is left out while it is "-1". Example after a zone 3 tap with
			// both checkboxes off: id, active_zone=3, check_rainsensor=0, check_forecast=0,
			// humidity, precipitation.
			if (!cmd_system_control.equals("-1")) {
				listParams.add(new BasicNameValuePair("system_control",
						cmd_system_control));
			}
			if (!cmd_active_zone.equals("-1")) {
				listParams.add(new BasicNameValuePair("active_zone",
						cmd_active_zone));
			}
			if (!cmd_run_now.equals("-1")) {
				listParams.add(new BasicNameValuePair("run_now", cmd_run_now));
			}
			if (isRainSensorON) {
				listParams.add(new BasicNameValuePair("check_rainsensor", "1"));
			} else {
				listParams.add(new BasicNameValuePair("check_rainsensor", "0"));
			}
			// Humidity and precipitation are sent in both branches; only check_forecast differs.
			// SetHumidity is set only in initValues, to "0".
			if (isForecastON) {
				listParams.add(new BasicNameValuePair("check_forecast", "1"));
				listParams.add(new BasicNameValuePair("humidity", SetHumidity));
				listParams.add(new BasicNameValuePair("precipitation",
						SetPrecipitation));
                pLog.e(Cfg.LogTag, "[IRCmain_app2] 1259 SetPrecipitation " + SetPrecipitation);
			} else {
				listParams.add(new BasicNameValuePair("check_forecast", "0"));
				listParams.add(new BasicNameValuePair("humidity", SetHumidity));
				listParams.add(new BasicNameValuePair("precipitation",
						SetPrecipitation));
                pLog.e(Cfg.LogTag, "[IRCmain_app2] 1266 SetPrecipitation " + SetPrecipitation);
			}
		}
		return listParams;
	}

	/**
	 * Called from both checkbox listeners after isSetCMDing has been raised. Each path either
	 * sends or ends the pending state, except the dialog path, which leaves it to the dialog's OK.
	 */
	public void sendActionWithWaterSaving() {

		if (TestDriveMode) {
			pLib.showToast(resources.getString(R.string.msg_save_setting), 2000);
		} else {
            pLog.e(Cfg.LogTag, "[IRCmain_app2] isForecastON ： " + isForecastON + " |  firstLaunch :　" + firstLaunch);

            // Forecast on: asks for confirmation through the fallback branch of showDialog. Its OK
            // sends and clears isSetCMDing after 1500 ms, and it is the only listener that branch
            // sets.
            if (isForecastON) {
                // Reads the label without its percent suffix, e.g. "40" from "40%".
                SetPrecipitation = txtPrecipitation.getText().toString().replace("%", "");
                pLog.e(Cfg.LogTag, "[IRCmain_app2] 1280 SetPrecipitation " + SetPrecipitation);

                // During first launch the change came from loading the device state, so nothing is
                // sent. Clearing isSetCMDing lets polls be applied again.
                if (firstLaunch) {
					isSetCMDing = false;
				} else {
					String strTitle = resources
							.getString(R.string.msg_irc_watersaving_notice_new_title);
					String strMsg = resources
							.getString(R.string.msg_irc_watersaving_notice_new);
					showDialog(strTitle, strMsg);
				}

			} else {

				// Forecast off: sends at once without confirmation, except during first launch.
				if (firstLaunch) {
					isSetCMDing = false;
				} else {
                    SetPrecipitation = txtPrecipitation.getText().toString().replace("%", "");
                    pLog.e(Cfg.LogTag, "[IRCmain_app2] 1293 SetPrecipitation " + SetPrecipitation);
					setIRCStatus();
				}
			}
		}
	}

	/**
	 * Blocking fetch: sendDataToInternet returns the body, and getJsonResult runs on the same
	 * thread. The tag is true for the first fetch from onCreate and onResume, and false for
	 * fetches from the receiver.
	 */
	public void getIRCMainStatus(boolean tag) {
		String API;
		if (FWsupportAPPII) {
            pLog.i(Cfg.LogTag, "[IRCmain_app2] getIRCMainStatus II ");
            API = Cfg.api_getIRCMainStatus_v2;
		} else {
            pLog.i(Cfg.LogTag, "[IRCmain_app2] getIRCMainStatus ");
            API = Cfg.api_getIRCMainStatus;
		}
		String URI = HttpParams.setHttpParams(API);
		// The controller id PSmac is appended to the URI; the parameter list is empty for both
		// status APIs.
		URI += PSmac;
		List<NameValuePair> listParams = setParam(API);
		String JsonResult = sendDataToInternet(context, URI, listParams, API,
				Cfg.GET, tag);
		getJsonResult(JsonResult, API);
	}

	/**
	 * Sent through conn instead of sendDataToInternet and returns nothing here. getJsonResult has
	 * the branch for this API, which updates the screen and rebroadcasts the poll.
	 */
	public void getIRCWaterSavingStatus() {
        pLog.i(Cfg.LogTag, "[IRCWaterSaving] getIRCWaterSavingStatus ");
		String API = Cfg.api_getIRCWaterSavingStatus;
		String URI = HttpParams.setHttpParams(API);
		URI += PSmac;
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, false);
	}

	/**
	 * The parameters are built before initCMDStatus, so the pending cmd_ values go out exactly
	 * once. After the reset, a later send, such as one from a checkbox, does not repeat a zone or
	 * run-now command.
	 */
	public void setIRCStatus() {
        pLog.i(Cfg.LogTag, "[IRCmain_app2] setIRCStatus ");
		String API = Cfg.api_setIRCStatus;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, false);
		initCMDStatus();

        pLog.e(Cfg.LogTag, "[IRCmain_app2] listParams : " + listParams);
	}

	/**
	 * 0 shows the off image and 1 the on image; any other value leaves the button unchanged.
	 */
	private void SettingRunNowStatus(int iRunNow) {
		if (iRunNow == 0) {
			btnRunNow.setBackgroundResource(R.drawable.btn_switchoff);
		} else if (iRunNow == 1) {
			btnRunNow.setBackgroundResource(R.drawable.btn_switchon);
		}
	}

	/**
	 * All six zone buttons are first set to off, so at most one zone is shown on.
	 */
	private void SettingAllZoneStatus(int zoneID) {
		btnSwitchZone1.setBackgroundResource(R.drawable.btn_switchoff);
		btnSwitchZone2.setBackgroundResource(R.drawable.btn_switchoff);
		btnSwitchZone3.setBackgroundResource(R.drawable.btn_switchoff);
		btnSwitchZone4.setBackgroundResource(R.drawable.btn_switchoff);
		btnSwitchZone5.setBackgroundResource(R.drawable.btn_switchoff);
		btnSwitchZone6.setBackgroundResource(R.drawable.btn_switchoff);

		switch (zoneID) {
		// -1 redraws only the master button from AllZoneStatus. 1 to 6 turn that zone on only
		// while the master is on. 0 or any other value leaves all zones off.
		case -1:
			if (AllZoneStatus) {
				btnAllZoneSwitch.setBackgroundResource(R.drawable.btn_switchon);
                pLog.i(Cfg.LogTag, "[IRCmain_app2] All zone on ");
            } else {
				btnAllZoneSwitch
						.setBackgroundResource(R.drawable.btn_switchoff);
                pLog.i(Cfg.LogTag, "[IRCmain_app2] All zone off ");
			}
			break;
		case 1:
			if (AllZoneStatus) {
				btnSwitchZone1.setBackgroundResource(R.drawable.btn_switchon);
			}
			break;
		case 2:
			if (AllZoneStatus) {
				btnSwitchZone2.setBackgroundResource(R.drawable.btn_switchon);
			}
			break;
		case 3:
			if (AllZoneStatus) {
				btnSwitchZone3.setBackgroundResource(R.drawable.btn_switchon);
			}
			break;
		case 4:
			if (AllZoneStatus) {
				btnSwitchZone4.setBackgroundResource(R.drawable.btn_switchon);
			}
			break;
		case 5:
			if (AllZoneStatus) {
				btnSwitchZone5.setBackgroundResource(R.drawable.btn_switchon);
			}
			break;
		case 6:
			if (AllZoneStatus) {
				btnSwitchZone6.setBackgroundResource(R.drawable.btn_switchon);
			}
			break;
		}
	}

	/**
	 * Applies the parsed main status. It posts to the UI thread because it is called from the
	 * polling thread. The response must have included system_status, sys_time, program_status,
	 * rainsensor_status and active_zone, since these are compared or parsed without null checks.
	 */
	public void setUIStatus_forMainStatus() {
        pLog.i(Cfg.LogTag, "[IRCmain_app2] set UI ");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// "0" and "1" set both AllZoneStatus and the master image; other values change
				// neither.
				if (rsp_system_status.equals("0")) {
					AllZoneStatus = false;
					btnAllZoneSwitch
							.setBackgroundResource(R.drawable.btn_switchoff);
				} else if (rsp_system_status.equals("1")) {
					AllZoneStatus = true;
					btnAllZoneSwitch
							.setBackgroundResource(R.drawable.btn_switchon);
				}

				// Weekday codes 0 to 6 map to Sunday through Saturday. Any other code leaves week
				// null, which the concatenation below prints as "null".
				String week = null;
				if (rsp_sysTime_week.equals("0")) {
					week = resources.getString(R.string.str_sun);
				} else if (rsp_sysTime_week.equals("1")) {
					week = resources.getString(R.string.str_mon);
				} else if (rsp_sysTime_week.equals("2")) {
					week = resources.getString(R.string.str_tue);
				} else if (rsp_sysTime_week.equals("3")) {
					week = resources.getString(R.string.str_wed);
				} else if (rsp_sysTime_week.equals("4")) {
					week = resources.getString(R.string.str_thu);
				} else if (rsp_sysTime_week.equals("5")) {
					week = resources.getString(R.string.str_fri);
				} else if (rsp_sysTime_week.equals("6")) {
					week = resources.getString(R.string.str_sat);
				}
				// Shown as hour:minute, weekday, then month/day/year, using the fields exactly as
				// received, with no padding.
				String time = rsp_sysTime_hh + ":" + rsp_sysTime_mm + " "
						+ week + ", " + rsp_sysTime_month + "/"
						+ rsp_sysTime_day + "/" + rsp_sysTime_year;
				System_time.setText(time);
				NowIRC_program.setText(rsp_program_name);
				// Codes 0 to 7 pick the matching status text; any other code leaves the previous
				// text.
				if (rsp_program_status.equals("0")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_0));
				} else if (rsp_program_status.equals("1")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_1));
				} else if (rsp_program_status.equals("2")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_2));
				} else if (rsp_program_status.equals("3")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_3));
				} else if (rsp_program_status.equals("4")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_4));
				} else if (rsp_program_status.equals("5")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_5));
				} else if (rsp_program_status.equals("6")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_6));
				} else if (rsp_program_status.equals("7")) {
					NowIRC_status.setText(resources
							.getString(R.string.gg_program_status_7));
				}

				// Only "0" and "1" change the rain sensor icon.
				if (rsp_rainsensor_status.equals("0")) {
					NowIRC_rainsensorStatus
							.setImageResource(R.drawable.ico_rainsensor_off);
				} else if (rsp_rainsensor_status.equals("1")) {
					NowIRC_rainsensorStatus
							.setImageResource(R.drawable.ico_rainsensor_on);
				}

				// Both values must be decimal integers. rsp_run_now is "0" when the response had
				// no run_now key.
				final int iActiveZone = Integer.valueOf(rsp_active_zone);
				final int iRunNow = Integer.valueOf(rsp_run_now);
				SettingRunNowStatus(iRunNow);

				// With no active zone, the default texts are shown, the bar is emptied and every
				// zone button goes off.
				if (iActiveZone == 0) {
					Running_ZoneName.setText(resources
							.getString(R.string.gg_zonedefault));
					ZoneTotalRuntime.setText(resources
							.getString(R.string.gg_timedefault));
					ZoneRemainingTime.setText(resources
							.getString(R.string.gg_timedefault));
					prgRemainingtime.setProgress(0);

					// RunningZone follows the device, so the next zone tap toggles against the
					// device's state.
					RunningZone = iActiveZone;
					SettingAllZoneStatus(RunningZone);

				} else if (iActiveZone >= 1 && iActiveZone <= 6) {
					// The text and bar show elapsed time. Example: total 600 and remain 150 give
					// max 600 and progress 450, and "450" is written to ZoneRemainingTime. An
					// active zone outside 0 to 6 changes none of these views.
					int tempTime = Integer.valueOf(rsp_active_zone_total_time)
							- Integer.valueOf(rsp_active_zone_remain_time);
					Running_ZoneName.setText(rsp_active_zone_name);
					ZoneTotalRuntime.setText(rsp_active_zone_total_time);
					prgRemainingtime.setMax(Integer
							.valueOf(rsp_active_zone_total_time));
					prgRemainingtime.setProgress(tempTime);
					ZoneRemainingTime.setText(String.valueOf(tempTime));

					RunningZone = iActiveZone;
					SettingAllZoneStatus(RunningZone);

				}

				NameZone1.setText(rsp_zone1_name);
				NameZone2.setText(rsp_zone2_name);
				NameZone3.setText(rsp_zone3_name);
				NameZone4.setText(rsp_zone4_name);
				NameZone5.setText(rsp_zone5_name);
				NameZone6.setText(rsp_zone6_name);
			}
		});

	}

	/**
	 * Applies the water-saving fields on the UI thread. rsp_check_rainsensor,
	 * rsp_check_weather_service and rsp_precipitation must all be set, and rsp_precipitation must
	 * parse as an integer.
	 */
	public void setUIStatus_forWaterSaving() {
        pLog.i(Cfg.LogTag, "[IRCmain_app2] set UI for Water Saving");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Sets the flag and then the checkbox. If the checked state changes, the
				// rain-sensor listener runs and goes through sendActionWithWaterSaving.
				if (rsp_check_rainsensor.equals("1")) {
					isRainSensorON = true;
					chk_is_rain_sensor_on.setChecked(true);
				} else {
					isRainSensorON = false;
					chk_is_rain_sensor_on.setChecked(false);
				}

				// Forecast on: full opacity, enabled label and bar, and the device's precipitation
				// shown as "N%".
				if (rsp_check_weather_service.equals("1")) {
					isForecastON = true;

					AlphaAnimation animation = new AlphaAnimation(1, 1);
					animation.setDuration(0);
					animation.setFillAfter(true);
					llprecipitation.startAnimation(animation);
					txtPrecipitation.setEnabled(true);

					String iPrecipitation = rsp_precipitation + "%";
					txtPrecipitation.setText(iPrecipitation);
                    pLog.e(Cfg.LogTag, "[IRCmain_app2] 1638 SetPrecipitation " + iPrecipitation);

					llSeekBar.startAnimation(animation);
					// setProgress with a new value triggers onProgressChanged, which writes the
					// same label and sets SetPrecipitation to the same digits.
					SeekBarPrecipitation
							.setProgress(Integer.valueOf(rsp_precipitation));
					SeekBarPrecipitation.setEnabled(true);
					// Checked after the views are set up; if the state changes, the forecast
					// listener applies the same opacity again and calls sendActionWithWaterSaving.
					chk_is_forecast_on.setChecked(true);

				} else {
					// Forecast off: the row is dimmed and disabled, but still shows the device's
					// precipitation value.
					isForecastON = false;

					AlphaAnimation animation = new AlphaAnimation(0.3f, 0.3f);
					animation.setDuration(0);
					animation.setFillAfter(true);
					llprecipitation.startAnimation(animation);
					txtPrecipitation.setEnabled(false);

					String iPrecipitation = rsp_precipitation + "%";
					txtPrecipitation.setText(iPrecipitation);
                    pLog.e(Cfg.LogTag, "[IRCmain_app2] 1659 SetPrecipitation " + iPrecipitation);

					llSeekBar.startAnimation(animation);
					SeekBarPrecipitation
							.setProgress(Integer.valueOf(rsp_precipitation));
					SeekBarPrecipitation.setEnabled(false);
					chk_is_forecast_on.setChecked(false);
				}
			}
		});
	}

	// call dialog
	private void dialog(String strTitle, String strMsg) {
		// System AlertDialog version of the branches in showDialog. The branch is chosen by
		// comparing the message text with the string resources, so the caller must pass exactly
		// one of those strings.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		if (strMsg.equals(resources.getString(R.string.msg_irc_stop_system))) {
			// Stop-system: OK turns the master and all zones off at once and sends
			// system_control=0 after the debounce; Cancel only closes.
			builder.setTitle(strTitle).setMessage(strMsg).setCancelable(false)
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
                                    pLog.i(Cfg.LogTag, "Press OK");
                                    AllZoneStatus = false;
									RunningZone = 0;

									SettingAllZoneStatus(-1);

									if (!TestDriveMode) {
										isSetCMDing = true;
										final long now = System.currentTimeMillis();
										LatestTouchTime = now;
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
                                                pLog.i(Cfg.LogTag, "[IR] run - " + now + " : " + LatestTouchTime);
												if (now == LatestTouchTime) {
													if (AllZoneStatus) {
														cmd_system_control = "1";
													} else {
														cmd_system_control = "0";
													}
													setIRCStatus();
													LatestTouchTime = 0;
												}
											}
										}, ToleranceBtn);
									}
									// Runs in live mode and in test-drive mode, after the send has
									// been scheduled.
									alertDialog.dismiss();
								}
							})
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    pLog.i(Cfg.LogTag, "Press Cancel");
                                    alertDialog.dismiss();
								}
							});
		} else if (strMsg.equals(resources
				.getString(R.string.msg_irc_no_setup_program))) {
			builder.setTitle(strTitle)
					.setMessage(strMsg)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    pLog.i(Cfg.LogTag, "Press OK");
                                    alertDialog.dismiss();
								}
							});
		} else if (strMsg.equals(resources
				.getString(R.string.msg_irc_run_program_now))) {
			// Run-program-now: OK marks run-now on, turns all zone buttons off and sends run_now=1
			// after the debounce.
			builder.setTitle(strTitle).setMessage(strMsg).setCancelable(false)
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
                                    pLog.i(Cfg.LogTag, "Press OK");

                                    rsp_run_now = "1";
									SettingRunNowStatus(1);

									SettingAllZoneStatus(0);

									if (!TestDriveMode) {
										isSetCMDing = true;
										final long now = System.currentTimeMillis();
										LatestTouchTime = now;
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
                                                pLog.i(Cfg.LogTag, "[IR] run - " + now + " : " + LatestTouchTime);
												if (now == LatestTouchTime) {
													cmd_run_now = rsp_run_now;
													setIRCStatus();
													LatestTouchTime = 0;
												}
											}
										}, ToleranceBtn);
									}
									alertDialog.dismiss();
								}
							})
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    pLog.i(Cfg.LogTag, "Press Cancel");
                                    alertDialog.dismiss();
								}
							});
		}

		// For any message other than the three matched above, the builder has no title, text or
		// buttons when it is shown.
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * OK sends setIRCStatus with whatever cmd_ fields are pending; there is no cancel and the
	 * dialog cannot be dismissed otherwise.
	 */
	private void dialogNotice(String strTitle, String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle).setMessage(strMsg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setIRCStatus();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Replaced on every showDialog call; the button handlers close the instance that is current
	 * when they run.
	 */
	public static Dialog newCustomDialog01 = null;

	/**
	 * Custom dialog whose buttons are chosen by comparing strMsg with string resources. Any other
	 * message falls to the last branch, which sends on OK. Errors while building it are logged,
	 * not thrown.
	 */
	private void showDialog(String strTitle, String strMsg) {
		try {
			String tempTitle = strTitle;
			String tempContent = strMsg;

			// get screen resolution
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			// Divides before multiplying, so the result is 80% width and 50% height rounded down
			// to a multiple of 8 and 5. Example: 1085 x 1920 gives 864 x 960.
			width = (width / 10) * 8;
			height = (height / 10) * 5;

			newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
			newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
			newCustomDialog01.setCancelable(false);

			WindowManager.LayoutParams lp = newCustomDialog01.getWindow().getAttributes();
			lp.width = width;
			lp.height = height;

			TextView dialogTitle = (TextView) newCustomDialog01
					.findViewById(R.id.title1);
			dialogTitle.setText(tempTitle);

			TextView dialogContent = (TextView) newCustomDialog01
					.findViewById(R.id.str_1);

			LinearLayout btnCancel = (LinearLayout) newCustomDialog01
					.findViewById(R.id.ll_no);
			LinearLayout btnOK = (LinearLayout) newCustomDialog01
					.findViewById(R.id.ll_yes);

			TextView txtCancel = (TextView) newCustomDialog01
					.findViewById(R.id.txt_no);
			TextView txtOK = (TextView) newCustomDialog01
					.findViewById(R.id.txt_yes);

			dialogContent.setText(tempContent);

			// Stop-system confirmation: OK turns the master and all zones off and sends
			// system_control=0 after the debounce; Cancel only closes.
			if (strMsg.equals(resources.getString(R.string.msg_irc_stop_system))) {
				txtOK.setText(resources.getString(R.string.str_ok));
				btnOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
                        pLog.i(Cfg.LogTag, "Press OK");

                        AllZoneStatus = false;
						RunningZone = 0;
						SettingAllZoneStatus(-1);

						if (!TestDriveMode) {
							isSetCMDing = true;
							final long now = System.currentTimeMillis();
							LatestTouchTime = now;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
                                    pLog.i(Cfg.LogTag, "[IR] run - " + now + " : " + LatestTouchTime);
									if (now == LatestTouchTime) {
										if (AllZoneStatus) {
											cmd_system_control = "1";
										} else {
											cmd_system_control = "0";
										}
										setIRCStatus();
										LatestTouchTime = 0;
									}
								}
							}, ToleranceBtn);
						}
						newCustomDialog01.cancel();
					}
				});

				txtCancel.setText(resources.getString(R.string.str_cancel));
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                        pLog.i(Cfg.LogTag, "Press Cancel");
                        newCustomDialog01.cancel();
					}
				});
			} else if (strMsg.equals(resources
					.getString(R.string.msg_irc_no_setup_program))) {
				// Warning when no program is set: only OK gets a listener, and it only closes.
				txtOK.setText(resources.getString(R.string.str_ok));
				btnOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
                        pLog.i(Cfg.LogTag, "Press OK");
                        newCustomDialog01.cancel();
					}
				});
			} else if (strMsg.equals(resources
					.getString(R.string.msg_irc_run_program_now))) {
				// Run-now confirmation: OK sets rsp_run_now to "1", shows run-now on with all
				// zones off, and sends run_now=1 after the debounce.
				txtOK.setText(resources.getString(R.string.str_ok));
				btnOK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                        pLog.i(Cfg.LogTag, "Press OK");

                        rsp_run_now = "1";
						SettingRunNowStatus(1);

						SettingAllZoneStatus(0);

						if (!TestDriveMode) {
							isSetCMDing = true;
							final long now = System.currentTimeMillis();
							LatestTouchTime = now;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
                                    pLog.i(Cfg.LogTag, "[IR] run - " + now + " : " + LatestTouchTime);
									if (now == LatestTouchTime) {
										cmd_run_now = rsp_run_now;
										setIRCStatus();
										LatestTouchTime = 0;
									}
								}
							}, ToleranceBtn);
						}
						newCustomDialog01.cancel();
					}
				});

				txtCancel.setText(resources.getString(R.string.str_cancel));
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                        pLog.i(Cfg.LogTag, "Press Cancel");
                        newCustomDialog01.cancel();
					}
				});
			} else {
				// Fallback used for the water-saving notice. OK sends right away and clears
				// isSetCMDing 1500 ms later; no listener is set on the cancel view here.
				txtOK.setText(resources.getString(R.string.str_ok));
				btnOK.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
                        pLog.i(Cfg.LogTag, "Press OK");
                        setIRCStatus();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
                                pLog.i(Cfg.LogTag, "[IR] isSetCMDing = false ");
								isSetCMDing = false;
							}
						}, 1500);
						newCustomDialog01.cancel();
					}
				});
			}

            pLog.e(Cfg.LogTag, "    show dialog .. ");
            newCustomDialog01.show();
		} catch (Exception e) {
            pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
        }
	}

	/**
	 * Binds every view used by the handlers and gives most text views the same asset font. It must
	 * run before initValues and before any listener is set.
	 */
	private void findViews() {
		LL = (LinearLayout) findViewById(R.id.llircmain);		
		llSetProgram =(LinearLayout) findViewById(R.id.llirc_set_program);
		llProgram = (LinearLayout) findViewById(R.id.llirc_program);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		ircmain_title = (TextView) findViewById(R.id.ircmain_title);
		System_time = (TextView) findViewById(R.id.txt_current_system_time);
		System_time.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NowIRC_program = (TextView) findViewById(R.id.txtlist_current_program);
		NowIRC_program.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NowIRC_status = (TextView) findViewById(R.id.txtlist_status);
		NowIRC_status.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NowIRC_rainsensorStatus = (ImageView) findViewById(R.id.img_rainsensor);

		btnAllZoneSwitch = (Button) findViewById(R.id.ircbtn_allzoneswitch);
		btnIRCRename = (LinearLayout) findViewById(R.id.lltitle3);

		Running_ZoneName = (TextView) findViewById(R.id.txtlist_zonename);
		Running_ZoneName.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		ZoneTotalRuntime = (TextView) findViewById(R.id.item_totalruntime);
		ZoneTotalRuntime.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		ZoneRemainingTime = (TextView) findViewById(R.id.item_remainingtime);
		ZoneRemainingTime.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		prgRemainingtime = (ProgressBar) findViewById(R.id.prgbar_remainingtime);

		btnRunNow = (Button) findViewById(R.id.ircbtn_runnow);

		NameZone1 = (TextView) findViewById(R.id.item_zone1);
		NameZone1.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NameZone2 = (TextView) findViewById(R.id.item_zone2);
		NameZone2.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NameZone3 = (TextView) findViewById(R.id.item_zone3);
		NameZone3.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NameZone4 = (TextView) findViewById(R.id.item_zone4);
		NameZone4.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NameZone5 = (TextView) findViewById(R.id.item_zone5);
		NameZone5.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		NameZone6 = (TextView) findViewById(R.id.item_zone6);
		NameZone6.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		btnSwitchZone1 = (Button) findViewById(R.id.zone1switch);
		btnSwitchZone2 = (Button) findViewById(R.id.zone2switch);
		btnSwitchZone3 = (Button) findViewById(R.id.zone3switch);
		btnSwitchZone4 = (Button) findViewById(R.id.zone4switch);
		btnSwitchZone5 = (Button) findViewById(R.id.zone5switch);
		btnSwitchZone6 = (Button) findViewById(R.id.zone6switch);

		txtWatersaving = (TextView) findViewById(R.id.txt_watersaving);
		txtWatersaving.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		itemRainsensor = (TextView) findViewById(R.id.item_rainsensor);
		itemRainsensor.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		itemStopWhen = (TextView) findViewById(R.id.item_stopwhen);
		itemStopWhen.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		itemRainSensor2 = (TextView) findViewById(R.id.item_rainsensor2);
		itemRainSensor2.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		chk_is_rain_sensor_on = (CheckBox) findViewById(R.id.chk_is_rain_sensor_on);

		itemForecast = (TextView) findViewById(R.id.item_forecast);
		chk_is_forecast_on = (CheckBox) findViewById(R.id.chk_is_forecast_on);
		llprecipitation = (LinearLayout) findViewById(R.id.llprecipitation);
		itemPrecipitation = (TextView) findViewById(R.id.item_precipitation);
		itemPrecipitation.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		txtPrecipitation = (TextView) findViewById(R.id.txtprecipitation);
		txtPrecipitation.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		llSeekBar = (LinearLayout) findViewById(R.id.llseekbar);
		SeekBarPrecipitation = (SeekBar) findViewById(R.id.seekbar1);
	}

	/**
	 * Loads stored settings for live mode, or fills demo values for test-drive mode. Then in both
	 * modes it resets the water-saving flags and dims the precipitation row.
	 */
	public void initValues() {
		INSTANCE = this;
		resources = this.getResources();
		context = this;
		pLib.init(context);
		firstLaunch = true;

		// With no stored value the default "1" is used, so the screen starts in test-drive mode.
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
		if (!TestDriveMode) {
			APPsessionId = pDB.get("APPsessionId", "1");
			AGrelation = pDB.get("AGrelation", "1");
			// AGrelation "1" hides the rename button and the set-program row.
			if (AGrelation.equals("1")) {
				btnIRCRename.setVisibility(View.INVISIBLE);
				llSetProgram.setVisibility(View.INVISIBLE);
			}

			PStitle = pDB.get("PStitle", "Irrigation Controller");
			ircmain_title.setText(PStitle);
			ircmain_title.setTextSize(20);

			PSIP = pDB.get("PSIP", "1");
			// PSmac is the id sent with commands and the suffix of both status request URIs.
			PSmac = pDB.get("PSMAC", "1");

			AGIP = pDB.get("AGIP", "1");
			AGmac = pDB.get("AGmac", "1");

			// Starts with no pending command, so the first send carries only the id and
			// water-saving fields unless a tap sets a cmd_ field.
			initCMDStatus();

			RunningZone = 0;

			// Boolean.valueOf gives true only for the text "true", ignoring case; any other stored
			// value turns the v2 path off.
			FWsupportAPPII = Boolean.valueOf(pDB.get("FWsupportAPPII", "false"));

		} else {
			// Test-drive: the master switch starts on and zone 1 is shown running with demo texts.
			AllZoneStatus = true;
			btnAllZoneSwitch.setBackgroundResource(R.drawable.btn_switchon);

			// Indices as used here: 0 year, 1 month, 2 day, 3 weekday (0 for Sunday), 5 hour, 6
			// minute.
			int[] systemTime = pLib.getPhone_systemTime();
			String week = null;
			if (systemTime[3] == 0) {
				week = resources.getString(R.string.str_sun);
			} else if (systemTime[3] == 1) {
				week = resources.getString(R.string.str_mon);
			} else if (systemTime[3] == 2) {
				week = resources.getString(R.string.str_tue);
			} else if (systemTime[3] == 3) {
				week = resources.getString(R.string.str_wed);
			} else if (systemTime[3] == 4) {
				week = resources.getString(R.string.str_thu);
			} else if (systemTime[3] == 5) {
				week = resources.getString(R.string.str_fri);
			} else if (systemTime[3] == 6) {
				week = resources.getString(R.string.str_sat);
			}

			// Pads single-digit hours and minutes, e.g. 7 becomes "07".
			String hh = "", mm = "";
			if (systemTime[5] < 10)
				hh = "0" + String.valueOf(systemTime[5]);
			else
				hh = String.valueOf(systemTime[5]);

			if (systemTime[6] < 10)
				mm = "0" + String.valueOf(systemTime[6]);
			else
				mm = String.valueOf(systemTime[6]);

			String time = hh + ":" + mm + " " + week + " , "
					+ String.valueOf(systemTime[1]) + "/"
					+ String.valueOf(systemTime[2]) + "/"
					+ String.valueOf(systemTime[0]);
			System_time.setText(time);
			NowIRC_program
					.setText(resources.getString(R.string.gg_demo_current_program));
			NowIRC_status
					.setText(resources.getString(R.string.gg_demo_program_status));

			Running_ZoneName
					.setText(resources.getString(R.string.gg_demo_zonename));
			ZoneTotalRuntime.setText(resources
					.getString(R.string.gg_demo_zonetotal));
			// The demo total and remaining strings must be decimal integers for Integer.valueOf.
			prgRemainingtime.setMax(Integer.valueOf(resources
					.getString(R.string.gg_demo_zonetotal)));
			prgRemainingtime.setProgress(Integer.valueOf(resources
					.getString(R.string.gg_demo_zoneremaining)));

			RunningZone = 1;
			SettingAllZoneStatus(1);

			// AGrelation "0" lets the program row open its page in demo mode.
			AGrelation = "0";

			MsgHandle.showDemoOnlyText(context, LL);
		}
		// SetPrecipitation stays null until a response or the seek bar sets it.
		isRainSensorON = false;
		isForecastON = false;
		SetHumidity = "0";
		SetPrecipitation = null;

		// Dims the precipitation row and disables its label to match isForecastON being false,
		// until a response says otherwise.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 0.3f);
		animation.setDuration(0);
		animation.setFillAfter(true);
		llprecipitation.startAnimation(animation);
		txtPrecipitation.setEnabled(false);

	}
	
	/**
	 * Marks all three command fields as left out of the next request.
	 */
	public void initCMDStatus() {
		cmd_system_control = "-1";
		cmd_active_zone = "-1";
		cmd_run_now = "-1";
	}
		
	/**
	 * Back key in live mode unregisters the receiver and stops polling before going back; other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		pLog.i("onKeyDown", "[onKeyDown]");

		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i("onKeyDown", "[onKeyDown] : Back");
			if (!TestDriveMode) {
				pLog.e(Cfg.LogTag, "[unregisterReceiver] Back");
				if (mBroadcastReceiver != null) {
					unregisterReceiver(mBroadcastReceiver);
				}
				isNeedPulling = false;
			}
			goBack();
			return true;
		} else {
			return super.onKeyDown(KeyCode, Event);
		}
	}

	@Override
	protected void onResume() {
		pLog.e(Cfg.LogTag, "onResume");
		super.onResume();
		// Restarts polling after onStop cleared isNeedPulling. On the first resume after onCreate
		// the flag is already true, so no second chain starts.
		if ((!TestDriveMode) && (!isNeedPulling)) {
			isNeedPulling = true;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					getIRCMainStatus(true);
				}
			};
			new Thread(runnable).start();
		}
	}

	/**
	 * Registers the receiver that drives the poll chain. It lives from onStart to onStop, so poll
	 * broadcasts sent while the screen is stopped are not received.
	 */
	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();

		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				pLog.e(Cfg.LogTag, "[IRCmain_app2] : onReceive !!!! ");

				// Timeout for a status fetch: fetches again at once on a new thread if polling is
				// still on and the screen is not finishing.
				if (intent.getAction().equals("UIC.IRCmain_app2.TimeOut_getIRCMainStatus")) {
                    pLog.i(Cfg.LogTag, "[IRCmain_app2] : getIRCMainStatus TimeOut");
					if (!isFinishing()) {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								if (isNeedPulling) {
									Runnable runnable = new Runnable() {
										@Override
										public void run() {
                                            pLog.e(Cfg.LogTag, "--- getIRCMainStatus ---");
											getIRCMainStatus(false);
										}
									};
									new Thread(runnable).start();
								}
							}
						}, 0);
					} else {
                        pLog.e(Cfg.LogTag, "IRCmain_app2 isFinishing !!");
					}
				} else if (intent.getAction().equals(
						"UIC.IRCmain_app2.TimeOut_setIRCStatus")) {
					// A command timeout ends the pending state, so the next poll is applied.
					pLog.i(Cfg.LogTag, "[IRCmain_app2] : setIRCStatus TimeOut");
					if (!isFinishing()) {
						isSetCMDing = false;
					} else {
                        pLog.e(Cfg.LogTag, "IRCmain_app2 isFinishing !!");
					}
				} else if (intent.getAction().equals("UIC.IRCmain_app2.Polling_getIRCMainStatus")) {
                    pLog.i(Cfg.LogTag, "[IRCmain_app2] : Polling getIRCMainStatus");
					// Normal step of the chain: waits pollingDelay (3000 ms), then fetches on a
					// new thread, but only if isNeedPulling is still true at that time.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							if (isNeedPulling) {
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
                                        pLog.e(Cfg.LogTag, "--- getIRCMainStatus ---");
										getIRCMainStatus(false);
									}
								};
								new Thread(runnable).start();
							}
						}
					}, pollingDelay);
				} else if (intent.getAction().equals("UIC.IRCmain_app2.setFirstLaunchValue")) {
                    pLog.i(Cfg.LogTag, "[IRCmain_app2] : setFirstLaunchValue");
					// Ends first launch 1500 ms after the first applied response, giving checkbox
					// changes made while loading time to pass without sending.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							firstLaunch = false;
						}
					}, 1500);
				}
			}
		};

		IntentFilter filterSend = new IntentFilter();
		filterSend.addAction("UIC.IRCmain_app2.TimeOut_getIRCMainStatus");
		filterSend.addAction("UIC.IRCmain_app2.Polling_getIRCMainStatus");
		filterSend.addAction("UIC.IRCmain_app2.TimeOut_setIRCStatus");
		filterSend.addAction("UIC.IRCmain_app2.setFirstLaunchValue");
		registerReceiver(mBroadcastReceiver, filterSend);
        pLog.e(Cfg.LogTag, "[IRCmain_app2] : registerReceiver !!!! ");
	}

	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[IRCmain_app2] onStop");
		// Stops the chain and ends any pending command state, so a scheduled fetch that runs later
		// does nothing.
		isNeedPulling = false;
		isSetCMDing = false;
		super.onStop();
		try {
			// The receiver may already have been unregistered by the back key or the rename
			// button. A second unregisterReceiver throws IllegalArgumentException, and this catch
			// absorbs it.
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
            pLog.e(Cfg.LogTag, "[IRCmain_app2] Exception : " + e.getMessage());
		}
	}

	/**
	 * Builds a menu view with rename and log entries; rename stops polling and opens
	 * IRCRename_app2, and log only writes a log line.
	 */
	@SuppressWarnings("unused")
	private void initPopuptWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.menu_ic,
				null);

		TextView txtRename = (TextView) popupWindow
				.findViewById(R.id.txtmenu_rename);
		txtRename.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		TextView txtLog = (TextView) popupWindow.findViewById(R.id.txtmenu_log);
		txtLog.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		// measure(0, 0) passes size 0 with mode UNSPECIFIED, so the view reports its natural width
		// and height.
		popupWindow.measure(0, 0);
		final int popupwindow_width = popupWindow.getMeasuredWidth();
		final int popupwindow_height = popupWindow.getMeasuredHeight();
		pLog.i(Cfg.LogTag, "\t\tpopupwindow : " + popupwindow_width + " x " + popupwindow_height);

		txtRename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[AGMainPage_app2] btnOnClick : Switch AG");
				if (!TestDriveMode) {
					isNeedPulling = false;
					// Unregisters without the null check or catch used elsewhere.
					unregisterReceiver(mBroadcastReceiver);
				}
				Intent nextPage = new Intent();
				nextPage.setClass(IRCmain_app2.this,
						IRCRename_app2.class);
				startActivity(nextPage);
				finish();
			}
		});

		txtLog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[AGMainPage_app2] btnOnClick : Switch AG");
			}
		});
	}

}
