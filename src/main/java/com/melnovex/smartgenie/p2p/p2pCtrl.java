/*
 * Manages peer-to-peer tunnels to gateway devices, keyed by MAC address, through the native
 * wrapper library loaded in the static initializer. The static p2pMacList holds one p2pMAClist
 * entry per device. An entry with a null port means a start is pending; otherwise it holds a
 * primary port and a separate video port. StartP2P adds a placeholder and runs
 * UICP2P_StartTunnelAsyncTask, which logs in if needed, calls uicp2p_startTunnel, parses its
 * comma-separated result, fills the entry, writes the tunnel address into pDB, reports to the
 * server and chains StartP2PForVideo. The native side expects setP2PServer, uicp2p_setDeviceInfo
 * and uicp2p_init before login and tunnel calls, and Addp2pMac expects initp2pMacList to have
 * created the list.
 */
package com.melnovex.smartgenie.p2p;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.AppStart;
import com.melnovex.smartgenie.R;
import com.utils.Cfg;
import com.utils.Check;
import com.utils.HttpParams;
import com.utils.Type;
import com.utils.UICManager;
import com.utils.http.UicActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.p2pMAClist;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class p2pCtrl extends UicActivity {
	/**
	 * context is set by StartP2P and StopP2P and later used by the dialogs, the broadcasts and the
	 * chained video start; ctext is set only by initCtext and used only for the firmware broadcast
	 * in pGetJsonResult.
	 */
	private static Context context, ctext;
	private static Resources resources;
	private static ProgressDialog progressDialog;
	private static Dialog newCustomDialog01;
	private static AlertDialog alertDialog;
	/**
	 * Keeps StartP2P and StartP2PForVideo from opening a second spinner while one is up; it is set
	 * before SPINNER01 and cleared by dimissSPINNER01 or dismissProgressDialog.
	 */
	private static boolean hasShowProgressDialog = false;

	/**
	 * One entry per started device; the chk methods and Removep2pMac act on the first entry whose
	 * AGMac matches, while the fill methods update every match.
	 */
	static List<p2pMAClist> p2pMacList;
	private static String CalleeID, CalleePath;
	private static int CalleePort;

	private static p2pCtrl mp2pctrl;
	/**
	 * Starts true and is recomputed from the firmware version on each StartP2P; StartP2PForVideo
	 * and StopP2P use whatever value the last StartP2P left.
	 */
	static boolean USE_UICP2P = true;

	/**
	 * hasP2PInit is set only by UICP2P_Init and hasP2PLogin only by a successful loginP2PServer;
	 * nothing here resets either.
	 */
	public static boolean hasP2PInit = false;
	public static boolean hasP2PLogin = false;

	@Override
	public void getJsonResult(String jsonResult, String API) {

	}

	private static p2pHandler p2pHandler = new p2pHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pLog.w("P2P", "Activity onCreate : p2pCtrl");
	}

	/**
	 * Returns the state chkp2pisStart found before acting: 2 means a port exists and chkp2pisStart
	 * has already refreshed AGIP, 1 means a start is pending so only the spinner is shown, 0 means
	 * a placeholder is added and a tunnel is started. fwVer must not be null, because it is split
	 * before the guarded version check.
	 */
	public static int StartP2P(Context mcontext, int stlink, String Macaddr,
			boolean startProgressDialog, int AGDevType, String fwVer) {
		pLog.e("P2P", "[p2pCtrl] StartP2P ~ " + "fwVer=" + fwVer);
		String str_version[] = fwVer.split("\\.");
		try {
			// If the version check throws, the tunnel feature stays enabled. If it is false,
			// StartP2P starts no tunnel and removes the placeholder entry again.
			USE_UICP2P = true;
			USE_UICP2P = Check.isSupportThisFunc(fwVer, "1.0.16101100");
		} catch (Exception e) {
			// does not support this feature
		}
		pLog.i("P2P", "[p2pCtrl] USE_UICP2P=" + USE_UICP2P);

		// Stored statically so the async task's onPostExecute can still show dialogs and send
		// broadcasts after this method has returned.
		context = mcontext;
		resources = mcontext.getResources();

		int p2pstate = chkp2pisStart(Macaddr);
		pLog.i("P2P", "[p2pCtrl] p2pstate : " + p2pstate);
		if (p2pstate == 2) {
			pLog.i("P2P", "[p2pCtrl] has start p2p : " + Macaddr);
		} else if (p2pstate == 1) {
			pLog.i("P2P", "[p2pCtrl] has start p2p but no port " + Macaddr);
			if (startProgressDialog) {
				pLog.i("P2P", "[p2pCtrl] Dialog (1) " + hasShowProgressDialog);
				if (!hasShowProgressDialog) {
					hasShowProgressDialog = true;
					SPINNER01("", resources.getString(R.string.msg_p2pstart));
				}
			}
		} else if (p2pstate == 0) {
			if (startProgressDialog) {
				pLog.i("P2P", "[p2pCtrl] Dialog (2) " + hasShowProgressDialog);
				if (!hasShowProgressDialog) {
					hasShowProgressDialog = true;
					SPINNER01("", resources.getString(R.string.msg_p2pstart));
				}
			}
			// The placeholder goes in before the task runs, so a repeat call for the same MAC sees
			// state 1 and does not start a second tunnel.
			Addp2pMac(Macaddr, null, false);
			CalleeID = UICManager.get(Cfg.Callee) + Macaddr;
			CalleePort = Cfg.CalleePort;
			CalleePath = Cfg.CalleePath;
			pLog.i("P2P", "[p2pCtrl] CalleeID   : " + CalleeID);
			pLog.i("P2P", "[p2pCtrl] CalleePort : " + CalleePort);
			pLog.i("P2P", "[p2pCtrl] CalleePath : " + CalleePath);

			/** UICP2P **/
			if (USE_UICP2P) {
				// All four arguments travel as strings and are parsed back with Integer.valueOf;
				// passing the real device type, not Type.startP2PVideo, makes onPostExecute treat
				// this as the primary tunnel.
				new UICP2P_StartTunnelAsyncTask().execute(Macaddr, "" + stlink,
						"" + AGDevType, "" + CalleePort);
			} else {
				// Taking the placeholder out returns this MAC to state 0, so a later call can try
				// again.
				Removep2pMac(Macaddr);
				dimissSPINNER01();
			}
		}
		return p2pstate;
	}

	/**
	 * Opens the second tunnel, to a video port chosen by device type. Any state other than 2
	 * starts it, even when the MAC has no list entry, and no placeholder is added.
	 * Type.startP2PVideo goes in the device-type slot so onPostExecute stores the result as the
	 * video port. It uses the resources field set by an earlier StartP2P.
	 */
	@SuppressLint("NewApi")
	public static void StartP2PForVideo(Context mcontext, int stlink,
			String Macaddr, boolean startProgressDialog, int AGDevType) {
		pLog.e("P2P", "[p2pCtrl] StartP2P ForVideo ~ ");
		int p2pstateForVideo = chkp2pisStartForVideo(Macaddr);
		pLog.i("P2P", "[p2pCtrl] p2pstateForVideo : " + p2pstateForVideo);
		if (p2pstateForVideo == 2) {
			pLog.i("P2P", "[p2pCtrl] has start p2p For Video: " + Macaddr);
		} else {
			if (startProgressDialog) {
				pLog.i("P2P", "[p2pCtrl] Dialog (3) ");
				if (!hasShowProgressDialog) {
					hasShowProgressDialog = true;
					SPINNER01("", resources.getString(R.string.msg_p2pstart));
				}
			}
			CalleeID = UICManager.get(Cfg.Callee) + Macaddr;
			// For device types other than iAG1 and iAG2, CalleePort keeps whatever value the
			// previous start left in it.
			if (AGDevType == Type.iAG1) {
				CalleePort = Cfg.CalleePort2;
			} else if (AGDevType == Type.iAG2) {
				CalleePort = Cfg.CalleePort3;
			}

			CalleePath = Cfg.CalleePath;
			pLog.i("P2P", "[p2pCtrl] CalleeID   : " + CalleeID);
			pLog.i("P2P", "[p2pCtrl] CalleePort : " + CalleePort);
			pLog.i("P2P", "[p2pCtrl] CalleePath : " + CalleePath);

			/** UICP2P **/
			if (USE_UICP2P) {
				// From API 11, plain execute runs AsyncTasks one at a time on a shared serial
				// thread; the thread-pool executor keeps this tunnel from queuing behind other
				// serial tasks.
				if (Build.VERSION.SDK_INT >= 11) {
					new UICP2P_StartTunnelAsyncTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, Macaddr, "" + stlink,
							"" + Type.startP2PVideo, "" + CalleePort);
				} else {
					new UICP2P_StartTunnelAsyncTask().execute(Macaddr, "" + stlink,
							"" + Type.startP2PVideo, "" + CalleePort);
				}
			}
		}
	}

	/**
	 * Stops every native tunnel but leaves p2pMacList as it is, so chkp2pisStart can still report
	 * the old ports; clearp2pMaclist clears both.
	 */
	public static void StopP2P(Context mcontext) {
		pLog.e("P2P", "[p2pCtrl] StopP2P ~ ");
		context = mcontext;

		/** UICP2P **/
		if (USE_UICP2P) {
			uicp2p_stopTunnels();
		}
	}

	/**
	 * Creates the list only once; num is just the initial capacity, and later calls keep existing
	 * entries.
	 */
	public static void initp2pMacList(int num) {
		pLog.i("P2P", "[p2pCtrl] initp2pMacList : " + num);
		if (p2pMacList == null) {
			p2pMacList = new ArrayList<p2pMAClist>(num);
		}
	}

	/**
	 * Appends without a duplicate check; StartP2P uses a null port and relay false as the pending
	 * placeholder. It requires the list to exist.
	 */
	public static void Addp2pMac(String AGMac, String p2pPort,
			boolean isRelayMode) {
		pLog.i("P2P", "[p2pCtrl] Add " + AGMac + "/" + p2pPort + "/" + isRelayMode);
		p2pMacList.add(new p2pMAClist(AGMac, p2pPort, isRelayMode));
	}

	/**
	 * Removes only the first entry with this MAC and returns whether one was found; a null list
	 * gives false.
	 */
	public static boolean Removep2pMac(String AGMac) {
		pLog.i("P2P", "[p2pCtrl] Remove " + AGMac);
		if (p2pMacList != null) {
			for (int i = 0; i < p2pMacList.size(); i++) {
				pLog.i("P2P", "[p2pCtrl]   " + AGMac + ":"
						+ p2pMacList.get(i).AGMac);
				if (AGMac.equals(p2pMacList.get(i).AGMac)) {
					p2pMacList.remove(i);
					pLog.i("P2P", "[p2pCtrl] Removep2pMac success : " + AGMac);
					return true;
				}
			}
		}
		return false;
	}

	public static void clearp2pMaclist() {
		int size = 0;
		pLog.i("P2P", "[p2pCtrl] clearAllp2pMaclist");
		if (p2pMacList != null)
			size = p2pMacList.size();
		pLog.i("P2P", "[p2pCtrl] p2pMacList size : " + size);
		if (size > 0) {
			// Removing the list from itself empties it, the same as clear().
			p2pMacList.removeAll(p2pMacList);
		}

		uicp2p_stopTunnels();
		uicp2p_setP2PServerAddress("0.0.0.0");
		setP2PServer();
	}

	/**
	 * Returns 0 when there is no entry, 1 when the entry has no primary port and 2 when it has
	 * one. On 2 it also rewrites AGIP and AGIPForVideo in pDB. If the video port is not filled
	 * yet, string concatenation makes AGIPForVideo end in ":null".
	 */
	public static int chkp2pisStart(String mac) {
		pLog.i("P2P", "[p2pCtrl] chkp2pisStart ");
		if (p2pMacList != null) {
			for (int i = 0; i < p2pMacList.size(); i++) {
				pLog.i("P2P", "[p2pCtrl]   " + mac + ":"
						+ p2pMacList.get(i).AGMac);
				if (mac.equals(p2pMacList.get(i).AGMac)) {
					if (p2pMacList.get(i).p2pPort != null) {
						pLog.i("P2P", "[p2pCtrl] chkp2pisStart Exist : " + mac);
						pDB.set("AGIP", UICManager.get(Cfg.CalleeP2PIP) + ":"
								+ p2pMacList.get(i).p2pPort);
						pDB.set("AGIPForVideo", UICManager.get(Cfg.CalleeP2PIP)
								+ ":" + p2pMacList.get(i).p2pPortForVideo);
						return 2;
					} else {
						pLog.i("P2P",
								"[p2pCtrl] chkp2pisStart Exist but port = null : "
										+ mac);
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Same three-way result as chkp2pisStart but based on the video port, and it writes nothing to
	 * pDB.
	 */
	public static int chkp2pisStartForVideo(String mac) {
		pLog.i("P2P", "[p2pCtrl] chkp2pisStartForVideo ");
		if (p2pMacList != null) {
			for (int i = 0; i < p2pMacList.size(); i++) {
				pLog.i("P2P", "[p2pCtrl]   " + mac + ":"
						+ p2pMacList.get(i).AGMac);
				if (mac.equals(p2pMacList.get(i).AGMac)) {
					if (p2pMacList.get(i).p2pPortForVideo != null) {
						pLog.i("P2P",
								"[p2pCtrl] chkp2pForVideoisStart Exist : " + mac);
						return 2;
					} else {
						pLog.i("P2P",
								"[p2pCtrl] chkp2pForVideoisStart Exist but port = null : "
										+ mac);
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Unlike the other lookups it keeps scanning, so the last matching entry decides; no match
	 * gives 0.
	 */
	public static int chkp2pisRelayMode(String mac) {
		pLog.i("P2P", "[p2pCtrl] chkp2pisRelayMode ");
		int res = 0;
		if (p2pMacList != null) {
			for (int i = 0; i < p2pMacList.size(); i++) {
				pLog.i("P2P", "[p2pCtrl]   " + mac + ":" + p2pMacList.get(i).AGMac);
				if (mac.equals(p2pMacList.get(i).AGMac)) {
					if (p2pMacList.get(i).isRelayMode) {
						pLog.i("P2P", "[p2pCtrl] isRelayMode : 1 ");
						res = 1;
					} else {
						pLog.i("P2P", "[p2pCtrl] isRelayMode : 0 ");
						res = 0;
					}
				}
			}
		}
		return res;
	}

	/**
	 * True only when the first matching entry already has a primary port; no list or no match
	 * gives false.
	 */
	public static boolean chkMachasPort(String mac) {
		pLog.i("P2P", "[p2pCtrl] chkp2pisStart ");
		if (p2pMacList != null) {
			for (int i = 0; i < p2pMacList.size(); i++) {
				pLog.i("P2P", "[p2pCtrl]   " + mac + ":"
						+ p2pMacList.get(i).AGMac);
				if (mac.equals(p2pMacList.get(i).AGMac)) {
					if (p2pMacList.get(i).p2pPort != null) {
						pLog.i("P2P", "[p2pCtrl] chkp2pisStart Exist : " + mac);
						return true;
					} else {
						pLog.i("P2P",
								"[p2pCtrl] chkp2pisStart Exist but port = null : "
										+ mac);
						return false;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Sets the port and relay flag on every entry with this MAC; a MAC with no entry changes
	 * nothing.
	 */
	public static void fillp2pMac(String mac, String p2pPort, boolean mode) {
		pLog.i("P2P", "[p2pCtrl] fillp2pMac (" + mac + "/" + p2pPort + "/" + mode + ")");
		pLog.i("P2P", "[p2pCtrl] p2pMacList : size " + p2pMacList.size());
		if (p2pMacList != null) {
			for (int i = 0; i < p2pMacList.size(); i++) {
				pLog.i("P2P", "[p2pCtrl] : [" + i + "]");
				if (mac.equals(p2pMacList.get(i).AGMac)) {
					p2pMacList.get(i).p2pPort = p2pPort;
					pLog.i("P2P", "[p2pCtrl] fillp2pMac success : " + p2pPort);
					p2pMacList.get(i).isRelayMode = mode;
				}
			}
		} else {
			pLog.i("P2P", "[p2pCtrl] p2pMacList = null ");
		}
	}

	/**
	 * Sets only the video port on every matching entry; the primary port and relay flag stay as
	 * they are.
	 */
	public static void fillp2pMacForVideo(String mac, String p2pPort) {
		pLog.i("P2P", "[p2pCtrl] fillp2pMacForVideo (" + mac + "/" + p2pPort
				+ ")");
		pLog.i("P2P", "[p2pCtrl] p2pMacList : size " + p2pMacList.size());
		if (p2pMacList != null) {
			for (int i = 0; i < p2pMacList.size(); i++) {
				pLog.i("P2P", "[p2pCtrl] : [" + i + "]");
				if (mac.equals(p2pMacList.get(i).AGMac)) {
					p2pMacList.get(i).p2pPortForVideo = p2pPort;
					pLog.i("P2P", "[p2pCtrl] fillp2pMac success : " + p2pPort);
				}
			}
		} else {
			pLog.i("P2P", "[p2pCtrl] p2pMacList = null ");
		}
	}

	/**
	 * Clears the flag only when progressDialog exists; the spinner built by SPINNER01 is closed by
	 * dimissSPINNER01.
	 */
	public static void dismissProgressDialog() {
		pLog.i("P2P", "[p2pCtrl] dismissProgressDialog() ");
		if (progressDialog != null) {
			hasShowProgressDialog = false;
			progressDialog.dismiss();
			pLog.i("P2P", "[p2pCtrl] Dialog dismiss ");
		}
	}

	/**
	 * AppAction is read from pDB with "1" as the fallback; only getDeviceInfoList sends a
	 * broadcast, and every other value just logs.
	 */
	public static void goActivity() {
		String AppAction = pDB.get("AppAction", "1");
		pLog.i("P2P", "[p2pCtrl] goActivity ~ " + AppAction);
		if (AppAction.equals("EnterAGSetting")
				|| AppAction.equals("EnterPSList")) {
			// nothing to do for these actions
		} else if (AppAction.equals("doNothing")) {
			pLog.w("P2P", "Activity onCreate : p2pCtrl");
		} else if (AppAction.equals("getDeviceInfoList")) {
			/** send broad to AGMainPage_app **/
			String Tag = "UIC.Main.getDeviceInfoList";
			pLog.e("SendBroadcast", "SendBroadcast getDeviceInfoList !!");
			Intent broadcastIntent = new Intent(Tag);
			context.sendBroadcast(broadcastIntent);
			/** end **/
		}
	}

	/**
	 * Always closes the spinner; the failure broadcast carries the MAC in the agMAC extra and is
	 * skipped when macAddr is null.
	 */
	public static void p2pFail(String macAddr) {
		dimissSPINNER01();

		if (macAddr != null) {
			/** send broad to AGMainPage_app **/
			String Tag = "UIC.AGMainPage_app2.P2PFAIL";
			pLog.e("SendBroadcast", "SendBroadcast P2PFAIL !!");
			Intent broadcastIntent = new Intent(Tag);
			broadcastIntent.putExtra("agMAC", macAddr);
			context.sendBroadcast(broadcastIntent);
			/** end **/
		}
	}

	/**
	 * Needs context to be an Activity, or the cast throws. The size is 80% of the display width
	 * and 20% of its height, using integer division: for 1085 x 1920, width = 108 * 8 = 864 and
	 * height = 192 * 2 = 384.
	 */
	public static void ShowAlertDialog(String macAddr) {
		String tempContent = " Connection Failed : " + macAddr;
		int width, height;
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		width = (width / 10) * 8;
		height = (height / 10) * 2;

		// It reuses the spinner layout and replaces newCustomDialog01, so a later dimissSPINNER01
		// closes this error dialog.
		newCustomDialog01 = new Dialog(context, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.spinner01);
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
		title.setText("Error");
		title.setTypeface(Typeface.createFromAsset(((Activity) context)
				.getResources().getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);

		ProgressBar bar = (ProgressBar) newCustomDialog01
				.findViewById(R.id.pbar1);
		// The progress bar is hidden because this dialog only reports an error and waits for OK.
		bar.setVisibility(View.GONE);

		TextView msg = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		msg.setText(tempContent);
		msg.setTypeface(Typeface.createFromAsset(((Activity) context)
				.getResources().getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);

		// 按鈕1
		LinearLayout btnOK = (LinearLayout) newCustomDialog01
				.findViewById(R.id.ll_yes);
		TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
		txtOK.setText(resources.getString(R.string.str_ok));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag, "    OK");
				newCustomDialog01.cancel();

			}
		});

		newCustomDialog01.show();
	}

	/**
	 * Logs both ports of every entry; it assumes the list exists.
	 */
	public static void ShowMacList() {
		for (int i = 0; i < p2pMacList.size(); i++) {
			pLog.e("P2P",
					"[MacList] : [" + i + "] " + p2pMacList.get(i).AGMac
							+ " | Port 1 : " + p2pMacList.get(i).p2pPort
							+ " |  Port 2 : " + p2pMacList.get(i).p2pPortForVideo);
		}
	}

	public static void test(String Result) {
		UpdateNetworkInfo(Result);
	}

	/**
	 * Carries the result from UpdateNetworkInfo into setParam, which receives only the API name.
	 */
	private static String p2pResult;

	/**
	 * Posts the tunnel outcome ("true" or "false" from onPostExecute) together with the session id
	 * and the stored device MAC.
	 */
	public static void UpdateNetworkInfo(String Result) {
		pLog.i(Cfg.LogTag, "[p2pCtrl] UpdateNetworkInfo : " + Result);
		p2pResult = Result;

		String API = Cfg.api_UpdateNetworkInfo;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);

		conn(URI, listParams, API, Cfg.POST, false);
	}

	/**
	 * Fills parameters only for api_UpdateNetworkInfo; any other API gets an empty list. Missing
	 * pDB keys fall back to "1".
	 */
	private static List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if (API.equals(Cfg.api_UpdateNetworkInfo)) {
			listParams.add(new BasicNameValuePair("sessionId", pDB.get(
					"APPsessionId", "1")));
			listParams.add(new BasicNameValuePair("sgMac", pDB.get(
					"AGmac", "1")));
			listParams.add(new BasicNameValuePair("p2pSuccess", p2pResult));
		}
		pLog.i(Cfg.LogTag, "   listParams : " + listParams.size());
		return listParams;
	}

	/**
	 * Dispatches a server reply by API name. A null reply is logged as a server error. For
	 * UpdateNetworkInfo, status code 1 means success, and parse errors or a missing status are
	 * caught and logged. The firmware branch needs initCtext to have run.
	 */
	public static void pGetJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);

		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
		} else {
			if (API.equals(Cfg.api_UpdateNetworkInfo)) {
				try {
					Gson gson = new Gson();
					JsonReturnRespPack jsonReturnRespPack = gson.fromJson(
							jsonResult, JsonReturnRespPack.class);
					pLog.i("JSON", "sessionId : "
							+ jsonReturnRespPack.sessionId);
					pLog.i("JSON",
							"code      : " + jsonReturnRespPack.status.code);
					pLog.i("JSON",
							"message   : " + jsonReturnRespPack.status.message);
					if (jsonReturnRespPack.status.code == 1) {
						pLog.e("JSON", "[UpdateP2PCount Success]");
					} else {
						pLog.e("JSON", "[UpdateP2PCount Fail]");
					}
				} catch (Exception e) {
					pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
				}
			} else if (API.equals(Cfg.api_LOGP2P)) {
				try {
					pLog.i("JSON", "LOGP2P jsonResult : " + jsonResult);
				} catch (Exception e) {
					pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
				}
			} else if (API.equals(Cfg.api_hasNewFirmware_v3)) {
				pLog.e("SendBroadcast", "UicActivity SendBroadcast !!");
				Intent intent = new Intent("UIC.AGMainPage_app2.hasNewfV3");
				intent.putExtra("jsonResult", jsonResult);
				ctext.sendBroadcast(intent);
			}
		}
	}

	public static void logNUUOP2P() {

	}

	/**
	 * Order matters: the server address is set first, then the device info, then uicp2p_init.
	 * Without a last GPS fix both coordinates are sent as 0.0. Unlike UICP2P_InitTunnelRunnable,
	 * it does not log in but does set hasP2PInit.
	 */
	public static void UICP2P_Init(Context mcontext) {
		/** UICP2P **/
		setP2PServer();

		String versionName = "N/A";
		int versionCode = 0;
		try {
			PackageInfo pInfo = mcontext.getPackageManager().getPackageInfo(
					mcontext.getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {

		}

		pLog.i("P2P", "[@~@##] [UICP2P_InitTunnelThread]" + " versionName="
				+ versionName + " versionCode=" + versionCode + " ABI="
				+ getABI());
		LocationManager locationManager = (LocationManager) mcontext
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		double longitude = 0.0d;
		double latitude = 0.0d;
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
		}
		pLog.i("P2P", "[@~@##] [UICP2P_InitTunnelThread]" + " longitude="
				+ longitude + " latitude=" + latitude);
		String loginID = pDB.get("LoginUserName", "loginID");
		pLog.i("P2P", "[@~@##] [UICP2P_InitTunnelThread]" + " loginID="
				+ loginID);
		uicp2p_setDeviceInfo(
				loginID,
				Settings.Secure.getString(mcontext.getContentResolver(),
						Settings.Secure.ANDROID_ID), Build.MODEL, Build.BRAND,
				"Android", Build.VERSION.RELEASE, versionName + " "
						+ versionCode, "lat." + latitude, "long." + longitude);

		uicp2p_init();
		hasP2PInit = true;
	}

	/**
	 * Blocks for up to three attempts with a 3000 ms sleep after each failure (about 9 s of
	 * sleeping in the worst case), so it should not run on the UI thread.
	 */
	public static void UICP2P_Login() {
		loginP2PServer();
	}

	/**
	 * Clears the flag only when the dialog is actually showing, so a flag set while no dialog is
	 * up stays set.
	 */
	public static void dimissSPINNER01() {
		pLog.i("P2P", "[p2pCtrl] dimissSPINNER01() ");
		if (newCustomDialog01 != null && newCustomDialog01.isShowing()) {
			newCustomDialog01.dismiss();
			hasShowProgressDialog = false;
			pLog.i("P2P", "[p2pCtrl] newCustomDialog01 dismiss ");
		}
	}

	/**
	 * The dialog cannot be cancelled and has no buttons wired, so only dimissSPINNER01 closes it.
	 * Each call replaces newCustomDialog01 and drops the reference to any earlier one, which is
	 * why callers check hasShowProgressDialog first.
	 */
	public static void SPINNER01(String Title, String Message) {
		String tempTitle = Title;
		String tempContent = Message;
		int width, height;
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		width = (width / 10) * 8;
		height = (height / 10) * 2;

		newCustomDialog01 = new Dialog(context, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.spinner01);
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
		title.setText(tempTitle);
		title.setTypeface(Typeface.createFromAsset(((Activity) context)
				.getResources().getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);

		ProgressBar bar = (ProgressBar) newCustomDialog01
				.findViewById(R.id.pbar1);

		TextView msg = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		msg.setText(tempContent);
		msg.setTypeface(Typeface.createFromAsset(((Activity) context)
				.getResources().getAssets(), "fonts/Helvetica LT 45 Light.ttf"),
				Typeface.NORMAL);

		newCustomDialog01.show();
	}

	public static void initCtext(Context context) {
		ctext = context;
	}

	/**
	 * Sends one JSON log record for the last primary tunnel attempt. Most fields come from pDB,
	 * and each falls back to its own key name when missing. elapsed is the difference of the
	 * millisecond-of-day stamps stored by the task: 36,930,250 - 36,928,750 = 1500. A start before
	 * midnight with an end after it gives a negative value.
	 */
	public static void logUICP2P() {
		String API = Cfg.api_LOGP2P;
		String URI = HttpParams.setHttpParams(API);
		int start = Integer.valueOf(pDB.get("UICP2P_STARTP2P", "0"));
		int end = Integer.valueOf(pDB.get("UICP2P_ENDP2P", "0"));
		int time = end - start;
		pLog.i(Cfg.LogTag, "[p2pCtrl][LOGP2P] logUICP2P time : " + end + " - "
				+ start + " = " + time);
		// getRawOffset ignores daylight saving, and the hour conversion truncates: +5:30 is
		// 19,800,000 ms, which becomes 5.
		long localTimeOffset = TimeUnit.HOURS.convert(
				TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS);

		JSONObject Content = new JSONObject();
		try {
			Content.put("type", "UICP2P");
			Content.put("accountName",
					pDB.get("LoginUserName", "LoginUserName"));
			Content.put("sessionID",
					pDB.get("APPsessionId", "APPsessionId"));
			Content.put("sessionKey",
					pDB.get("UICP2P_sessionKey", "APPsessionKey"));
			Content.put("makeCallId",
					pDB.get("UICP2P_callID", "UICP2P_callID"));
			Content.put("macAddr", pDB.get("UICP2P_mac", "UICP2P_mac"));
			Content.put("tunnelType",
					pDB.get("connectionType", "connectionType"));
			Content.put("connected", pDB.get("P2PRESULT", "P2PRESULT"));
			Content.put("elapsedTime", "" + time);
			Content.put("elapsed", time);
			Content.put("port",
					pDB.get("UICP2P_CalleePort", "UICP2P_CalleePort"));
			Content.put("ts", "" + System.currentTimeMillis());
			Content.put("message", pDB.get("UICP2P_ErrorMessage",
					"UICP2P_ErrorMessage"));
			Content.put("errorCode",
					pDB.get("UICP2P_ErrorCode", "UICP2P_ErrorCode"));
			Content.put("timezone", "" + localTimeOffset);
			Content.put("appVer", pLib.getAppVersion());
			Content.put("sdkVer", uicp2p_getVersion());
			Content.put("os", "Android");
			// -3 remains if the stored value cannot be parsed and -2 if it is missing; only a
			// positive value is added. onPostExecute stores -80 just before calling this, so its
			// own log never carries firstImageTime.
			int msFirstImageStartTime = -3;
			try {
				msFirstImageStartTime = Integer.parseInt(pDB.get(
						"UICP2P_FirstImageTime", "-2"));
			} catch (NumberFormatException e) {
			}
			if (msFirstImageStartTime > 0) {
				pLog.i(Cfg.LogTag, "[p2pCtrl] logging msFirstImageStartTime="
						+ msFirstImageStartTime);
				Content.put("firstImageTime", msFirstImageStartTime);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		pLog.i(Cfg.LogTag, "[p2pCtrl][LOGP2P] URI=" + URI);
		// The JSON is sent as raw bytes in the platform default charset.
		connSendRAW(URI, Content.toString().getBytes(), API, Cfg.POST, false, true);

	}

	/**
	 * onPostExecute expects a "port,callID,tunnelType" string from this call; a port of 0 or one
	 * that cannot be parsed is handled as failure.
	 */
	public native static String uicp2p_startTunnel(String publicAddr,
			int tunnelPort, int startPort, int tunnelOptions);

	public native static boolean uicp2p_stopTunnels();

	public native static void uicp2p_setDebugLevel(int debugLevel);

	public native static void uicp2p_setDeviceInfo(String loginId,
			String androidId, String model, String brand, String osName,
			String osVersion, String osAppVersion, String latitude,
			String longtitude);

	public native static void uicp2p_setTimezoneOffset(int minutes);

	public native static void uicp2p_setNetworkInterface(String netInterface);

	/**
	 * loginP2PServer treats a null return as a failed login and keeps a non-null return as the
	 * session key.
	 */
	public native static String uicp2p_login(String appSessionId);

	public native static void uicp2p_init();

	public native static int uicp2p_getNatType();

	public native static String uicp2p_getVersion();

	public native static String getABI();

	public native static void uicp2p_setP2PServerAddress(String p2pServerAddress);

	public native static int uicp2p_getErrorCode();

	public native static String uicp2p_getErrorMessage();

	public native static void uicp2p_unInit();

	// Load the native P2P wrapper, trying the x86 build first.
	static {
		try {
			pLog.i("P2P", "Loading uicp2p_wrapper x86");
			// If the x86 library is missing, the Throwable is caught and the ARM build is loaded;
			// if that fails too, the error leaves class initialisation.
			System.loadLibrary("uicp2p_wrapper_x86");
		} catch (Throwable t) {
			pLog.i("P2P", "Loading uicp2p_wrapper arm");
			System.loadLibrary("uicp2p_wrapper");
		}
	}

	/**
	 * doInBackground runs the blocking login and tunnel calls on a worker thread; onPostExecute
	 * then updates the list, pDB and the UI on the main thread. The fields carry the parsed
	 * arguments from one method to the other.
	 */
	private static class UICP2P_StartTunnelAsyncTask extends
			AsyncTask<String, String, String> {
		String Macaddr;
		int stlink, AGDevType, port;

		@Override
		protected String doInBackground(String... parameters) {
			Macaddr = parameters[0];
			stlink = Integer.valueOf(parameters[1]);
			AGDevType = Integer.valueOf(parameters[2]);
			port = Integer.valueOf(parameters[3]);
			pLog.i("P2P", "[@~@##] [UICP2PStartTunnelAsyncTask]"
					+ " Macaddr=" + Macaddr + " stlink=" + stlink + " AGDevType=" + AGDevType);
			// Expects at least 12 characters with no separators, e.g. "a1b2c3d4e5f6" becomes
			// "a1:b2:c3:d4:e5:f6"; a shorter string makes substring throw.
			String MacAddrWithColon = Macaddr.substring(0, 2) + ":"
					+ Macaddr.substring(2, 4) + ":" + Macaddr.substring(4, 6)
					+ ":" + Macaddr.substring(6, 8) + ":"
					+ Macaddr.substring(8, 10) + ":"
					+ Macaddr.substring(10, 12);
			pLog.i("P2P", "[@~@##] [UICP2PStartTunnelAsyncTask]"
					+ " MacAddrWithColon=" + MacAddrWithColon);
			pLog.i("P2P", "[@~@##] [UICP2PStartTunnelAsyncTask]"
					+ " start tunneling port=" + port + " mac=" + Macaddr);

			String result = null;

			pDB.set("UICP2P_mac", Macaddr);
			pDB.set("UICP2P_CalleePort", port);

			// The cached pDB flag skips the login; otherwise it logs in right here, synchronously.
			if (pDB.get("UICP2P_LoginSuccess", "").equals("yes")
					|| loginP2PServer()) {
				int time[] = pLib.getPhone_systemTime();
				// Treats time[5..8] as hour, minute, second and millisecond: 10:15:30.250 gives
				// 36,000,000 + 900,000 + 30,000 + 250 = 36,930,250. logUICP2P subtracts the two
				// stored stamps.
				int msStartTime = time[5] * 60 * 60 * 1000 + time[6] * 60 * 1000
						+ time[7] * 1000 + time[8];
				result = uicp2p_startTunnel(MacAddrWithColon.toLowerCase(),
						port, 0, 0);
				pLog.i("P2P", "[UICP2PStartTunnelAsyncTask] result=" + result);

				time = pLib.getPhone_systemTime();
				int msTimeNow = time[5] * 60 * 60 * 1000 + time[6] * 60 * 1000
						+ time[7] * 1000 + time[8];
				pLog.e("P2P", "[UICP2PStartTunnelAsyncTask]"
						+ " StartP2P() msStartTime=" + msStartTime
						+ " msTimeNow=" + msTimeNow);
				pDB.set("UICP2P_STARTP2P", msStartTime);
				pDB.set("UICP2P_ENDP2P", msTimeNow);
			} else {
				// A failed login uses the same format with port 0, so onPostExecute takes the
				// failure path and stores "loginP2PServerFail" as the call ID.
				result = "0" + "," + "loginP2PServerFail" + ","
						+ "UICP2P";

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Each field is parsed in its own try, so a short or malformed result keeps the
			// defaults: port 0, call ID unchanged and type ParseError.
			String[] array = result.split(",");

			int tunnelPort = 0;
			try {
				tunnelPort = Integer.parseInt(array[0]);
				pDB.set("P2PPORT", tunnelPort);
			} catch (Exception e) {

			}

			try {
				String callID = array[1];
				pDB.set("UICP2P_callID", callID);
			} catch (Exception e) {

			}

			String tunnelType = "ParseError";
			try {
				tunnelType = array[2];
			} catch (Exception e) {

			}

			// A non-zero port is success: primary tunnels update AGIP and the relay flag, while
			// video tunnels store only the video port and address.
			if (tunnelPort != 0) {
				if (AGDevType != Type.startP2PVideo) {
					pLog.e("P2P",
							"[UICP2PStartTunnelAsyncTask] start tunneling success,"
									+ " tunnelPort=" + tunnelPort
									+ ", tunnelType = " + tunnelType);
					pDB.set("AGIP", UICManager.get(Cfg.CalleeP2PIP) + ":"
							+ tunnelPort);
					pDB.set("tempIP_p2p", UICManager.get(Cfg.CalleeP2PIP) + ":"
							+ tunnelPort);

					Cfg.isP2PStart = true;
					UpdateNetworkInfo("true");
					if (tunnelType.equals("Relay")) {
						pLog.e("P2P",
								"[UICP2PStartTunnelAsyncTask] ~ Relay Mode ~");
						pDB.set("isRelayMode", "YES");
						fillp2pMac(Macaddr, tunnelPort + "", true);
					} else {
						pLog.e("P2P", "[UICP2PStartTunnelAsyncTask] ~ "
								+ tunnelType + " Mode ~");
						pDB.set("isRelayMode", "NO");
						fillp2pMac(Macaddr, tunnelPort + "", false);
					}
					pDB.set("connectionType", tunnelType);
					// Both branches call goActivity; stlink changes only the log message.
					if (stlink != 1) {
						goActivity();
					} else {
						pLog.i("P2P",
								"[UICP2PStartTunnelAsyncTask] ~ ST LINK SUCCESS : "
										+ Macaddr);
						goActivity();
					}
				} else {
					pLog.e("P2P",
							"[UICP2PStartTunnelAsyncTask] ~ P2P SUCCESS For Video ~ "
									+ ", tunnelPort=" + tunnelPort
									+ ", tunnelType = " + tunnelType);
					fillp2pMacForVideo(Macaddr, tunnelPort + "");
					pDB.set("AGIPForVideo", UICManager.get(Cfg.CalleeP2PIP) + ":"
							+ tunnelPort);
					pDB.set("connectionType_video", tunnelType);
					pDB.set("connectionType", tunnelType);
					ShowMacList();
				}

				pDB.set("P2PRESULT", "YES");
				pDB.set("UICP2P_ErrorMessage", "UICP2P" + " "
						+ uicp2p_getVersion());
				pDB.set("UICP2P_ErrorCode", "0");
			} else {
				pLog.i("P2P",
						"[UICP2PStartTunnelAsyncTask] Start tunneling fail: "
								+ uicp2p_getErrorMessage() + "("
								+ uicp2p_getErrorCode() + ")");
				// The entry is removed even for a failed video tunnel, which also drops its
				// primary port; the next StartP2P then sees state 0 and starts over.
				Removep2pMac(Macaddr);
				UpdateNetworkInfo("false");
				if (stlink != 1) {
					pLog.e("P2P",
							"[UICP2PStartTunnelAsyncTask] P2P FAIL | Error to get local port. "
									+ port + " : " + Macaddr);
					p2pFail(Macaddr);
				} else {
					pLog.e("P2P",
							"[UICP2PStartTunnelAsyncTask] P2P FAIL | Error to get local port : "
									+ Macaddr);
					p2pFail(Macaddr);
				}

				pDB.set("P2PRESULT", "NO");
				pDB.set("connectionType", "NULL");
				pDB.set("UICP2P_ErrorMessage", uicp2p_getErrorMessage());
				pDB.set("UICP2P_ErrorCode", "" + uicp2p_getErrorCode());
			}

			// A video tunnel resets the first-image value to 0 and sends no log. A primary tunnel
			// logs right away, so the pDB values written above go into that record.
			if (AGDevType == Type.startP2PVideo) {
				pLog.i("P2P",
						"[UICP2PStartTunnelAsyncTask] set flag to log second tunnel (port 8001) once");
				pDB.set("UICP2P_FirstImageTime", "0");
			} else {
				pDB.set("UICP2P_FirstImageTime", "-80");
				logUICP2P();
			}

			// A working primary tunnel chains the video tunnel with stlink 1 and no spinner, using
			// the context stored by StartP2P.
			if (tunnelPort != 0 && AGDevType != Type.startP2PVideo) {
				/**
				 * default mode (tunnel 1) is OK, start trying Video (tunnel 2)
				 * mode
				 **/
				StartP2PForVideo(context, 1, Macaddr, false, AGDevType);
			}
			// Runs after the chained start, which never opens its own spinner, so the spinner from
			// StartP2P closes here.
			dimissSPINNER01();

		}
	}

	/**
	 * Repeats UICP2P_Init's setup using the application context, then logs in as well. The login
	 * can sleep, so it is meant for a background thread, and it leaves hasP2PInit unchanged.
	 */
	public static class UICP2P_InitTunnelRunnable implements Runnable {

		@Override
		public void run() {
			Context mcontext = AppStart.getContext();

			/** UICP2P **/
			setP2PServer();

			String versionName = "N/A";
			int versionCode = 0;
			try {
				PackageInfo pInfo = mcontext.getPackageManager()
						.getPackageInfo(mcontext.getPackageName(), 0);
				versionName = pInfo.versionName;
				versionCode = pInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}

			pLog.i("P2P", "[@~@##] [UICP2P_InitTunnelThread]" + " versionName="
					+ versionName + " versionCode=" + versionCode + " ABI="
					+ getABI());
			LocationManager locationManager = (LocationManager) mcontext
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			double longitude = 0.0d;
			double latitude = 0.0d;
			if (location != null) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}
			pLog.i("P2P", "[@~@##] [UICP2P_InitTunnelThread]" + " longitude="
					+ longitude + " latitude=" + latitude);
			String loginID = pDB.get("LoginUserName", "loginID");
			pLog.i("P2P", "[@~@##] [UICP2P_InitTunnelThread]" + " loginID="
					+ loginID);
			uicp2p_setDeviceInfo(
					loginID,
					Settings.Secure.getString(mcontext.getContentResolver(),
							Settings.Secure.ANDROID_ID), Build.MODEL, Build.BRAND,
					"Android", Build.VERSION.RELEASE, versionName + " "
							+ versionCode, "lat." + latitude, "long."
							+ longitude);

			uicp2p_init();
			loginP2PServer();
		}
	}

	/**
	 * CloudServerURL "Staging" or "Dev" selects those servers; any other value, including missing,
	 * selects production.
	 */
	public static void setP2PServer() {
		String serverURL = Cfg.P2P_SERVER_PRODUCTION;
		String cloudType = pDB.get("CloudServerURL", "");
		if (cloudType.equals("Staging")) {
			serverURL = Cfg.P2P_SERVER_STAGE;
		}
		if (cloudType.equals("Dev")) {
			serverURL = Cfg.P2P_SERVER_DEV;
		}

		pLog.i("P2P", "[@~@##] setP2PServer():" + " cloudType=" + cloudType
				+ " serverURL=" + serverURL);
		uicp2p_setP2PServerAddress(serverURL);
	}

	/**
	 * Tries up to three times and stops at the first non-null key. Success stores the key for
	 * logUICP2P and marks the login in pDB; failure stores "no", so the next tunnel start tries
	 * again.
	 */
	public static boolean loginP2PServer() {
		int loginCount = 1;
		String sessionKey = null;
		int delayMs = 3000;
		String appSessionID = pDB.get("APPsessionId",
				"loginP2PServer()");

		pLog.i("P2P", "[@~@##] loginP2PServer()");
		while (loginCount <= 3) {
			sessionKey = p2pCtrl.uicp2p_login(appSessionID);
			if (sessionKey == null) {
				pLog.e("P2P", "[@~@##] loginP2PServer() login fail" + " (count="
						+ loginCount + "): "
						+ p2pCtrl.uicp2p_getErrorMessage() + " ("
						+ p2pCtrl.uicp2p_getErrorCode() + ")");
				SystemClock.sleep(delayMs);
				loginCount++;
			} else {
				pLog.i("P2P", "[@~@##] loginP2PServer() login success !!");
				pDB.set("UICP2P_LoginSuccess", "yes");
				pDB.set("UICP2P_sessionKey", sessionKey);
				hasP2PLogin = true;
				return true;
			}
		}
		pLog.e("P2P",
				"[@~@##] loginP2PServer() Give up. Will login again when creating tunnel.");
		pDB.set("UICP2P_LoginSuccess", "no");
		return false;
	}

	/**
	 * Clears the list and stops the tunnels through clearp2pMaclist and forces a fresh login
	 * before the next tunnel; hasP2PLogin is left unchanged.
	 */
	public static void logoutP2PServer() {
		pLog.i("P2P", "[@~@##] logoutP2PServer()");
		clearp2pMaclist();
		pDB.set("UICP2P_LoginSuccess", "no");
	}

}
