/*
 * Shows the selected gateway with its device cards and opens a device's screen on tap. onCreate
 * loads demo resources, fetches the gateway list again when login passed extras or none is stored,
 * or reuses pDB listSmartGenie. selectAG then picks the gateway and writes its keys to pDB, and
 * connectAG reaches it by its LAN address or through a P2P tunnel whose readiness arrives as a
 * broadcast. getDeviceInfoList is guarded by the static apiCALLING_getDeviceInfoList flag;
 * parsePSList fills the cards, and for owners on new enough firmware an update check follows,
 * whose answer comes back as a broadcast. The receiver lives from onStart to onStop.
 */
package com.melnovex.smartgenie;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.pConfig;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.utils.Cfg;
import com.utils.Check;
import com.utils.ConnectCtrl;
import com.utils.DialogSetLocationNotice;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.Type;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.ListPassiveDeviceRespPack;
import com.utils.service.MuilticastService;
import com.utils.service.RecvBroadcastService;
import com.utils.service.RecvBroadcastService8985;
import com.utils.service.UDPBroadcastService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Main Page]
 * - the selected gateway and its devices (gateway getDeviceInfoList / getDeviceInfoListII)
 * - LAN: the gateway's inner IP; away: a P2P tunnel to it
 * - opens the device screens and the gateway settings
 * Every return to this screen comes without extras, so it rebuilds from pDB each time.
 */
public class AGMainPage_app2 extends UicBaseActivity {
	/**
	 * True from the moment getDeviceInfoList sends until its reply or a P2P failure for this
	 * gateway; initValues and Refresh also clear it.
	 */
	public static boolean apiCALLING_getDeviceInfoList = false;
	public static boolean removeDeviceNow = false;
	/**
	 * Read before starting the location notice so a second one is not opened.
	 */
	public static boolean isShowingSetLocationDialog = false;

	String ScreenLabel = "AGMainPage_app2";
	LinearLayout LL;
	TextView title1;
	TextView txtNoDev;
	ListView lsPS;
	Button btnAGswitch, btnAGSetting, btnRefresh;

	Context context;
	Resources resources;
	boolean TestDriveMode = false;
	String APPsessionId = null;

	/**
	 * Filled by selectAG; AGIP is "/" plus the inner IP on the LAN, or the tunnel address read
	 * from pDB AGIP when away.
	 */
	String AGmac, AGIP, AGtitle, AGrelation, AGfwVer;
	/**
	 * Passed to StartP2P along with the MAC and firmware version.
	 */
	int AGDevType;
	boolean isAtLan;
	/**
	 * Computed in selectAG from AGfwVer; they pick the device API and allow the firmware check.
	 */
	boolean FWsupportAPPII, FWSupportHasNewFirmware_v3;
	/**
	 * False until selectAG finds a gateway or the demo list is shown; the tunnel broadcast loads
	 * devices only when it is true.
	 */
	boolean hasAG = false;

	List<ListPassiveDeviceRespPack.ListPassiveDevice> cPassiveDeviceList;
	PSList_adapter_app2 adapter;

	/**
	 * Separate from AGList_app2's flag of the same name; onKeyDown reads this one.
	 */
	public static boolean isPopuptWindowAlive = false;
	private PopupWindow mPopupWindow;
	/**
	 * Kept so showUpgradeDialog can tell whether a dialog is already on screen.
	 */
	private Dialog upgradeDialog;
	BroadcastReceiver mBroadcastReceiver;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1)
			getResources();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ag_mainpage_app2);
		pLog.w(Cfg.LogTag, "Activity onCreate : " + ScreenLabel);
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		// The views are needed by selectAG and initUI, and the adapter made in initValues must
		// exist before initUI sets it.
		findViews();
		initValues();
		initUI();

		if (TestDriveMode) {
			showDemoPSList();
		} else {
			// Login and auto-login pass their reply as extras; that is when the gateway list is
			// fetched again. Every other arrival uses the stored list.
			Bundle extras = getIntent().getExtras();
			String ACTION = (extras == null) ? null : extras.getString("ACTION");
			pLog.i(Cfg.LogTag, "[AGMainPage_app2] ACTION : " + ACTION);
			// Any ACTION value forces a fetch, as does an empty stored list; an account stored as
			// "[]" is not empty here, so selectAG(false) shows the no-gateway text without asking
			// the cloud.
			if (ACTION != null || pDB.get("listSmartGenie", "").equals("")) {
				ListSmartGenie();
			} else if (selectAG(false)) {
				connectAG();
			}
		}

		lsPS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pLog.i(Cfg.LogTag, "[AGMainPage_app2] onItemClick : " + position);
				openDevice(position);
			}
		});

		btnAGswitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGMainPage_app2] btnOnClick : Switch AG");
				FirebBase.logEvent("0", FirebBase.FB_main_menuICO);
				// Closes this screen; picking a card there opens a new main page.
				goPage(AGList_app2.class);
			}
		});

		btnAGSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGMainPage_app2] btnOnClick : AG Setting");
				FirebBase.logEvent("0", FirebBase.FB_main_heSettingsICO);
				// The first tap builds the menu; later taps dismiss it and show it again.
				getPopupWindowInstance();
				isPopuptWindowAlive = true;
				mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 25, 75);
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[AGMainPage_app2] btnOnClick : Refresh");
				FirebBase.logEvent("0", FirebBase.FB_main_refreshBTN);
				if (TestDriveMode) {
					showDemoPSList();
				} else {
					// A fresh gateway list also tells again whether the phone is on the
					// gateway's LAN.
					apiCALLING_getDeviceInfoList = false;
					// The guard was cleared just before so the device request that follows this
					// reply is not skipped by a request that never answered.
					ListSmartGenie();
				}
			}
		});
	}

	private void findViews() {
		LL = (LinearLayout) findViewById(R.id.llmain);
		title1 = (TextView) findViewById(R.id.title1);
		txtNoDev = (TextView) findViewById(R.id.txt_psdev);
		lsPS = (ListView) findViewById(R.id.ps_lsitview);
		btnAGswitch = (Button) findViewById(R.id.btnAGswitch);
		btnAGSetting = (Button) findViewById(R.id.btnAGSetting);
		btnRefresh = (Button) findViewById(R.id.btn_refreshpslist);
	}

	public void initValues() {
		pLog.i(Cfg.LogTag, "[AGMainPage_app2] initValues");
		context = this;
		resources = getResources();
		pLib.init(context);

		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
		APPsessionId = pDB.get("APPsessionId", "1");
		// A request left open by an earlier instance must not block this one.
		apiCALLING_getDeviceInfoList = false;
		// Stores the card height the device cards and gateway screens read.
		AGList_app2.setAGCardHeight(this);

		cPassiveDeviceList = new ArrayList<ListPassiveDeviceRespPack.ListPassiveDevice>();
		adapter = new PSList_adapter_app2(this, cPassiveDeviceList);

		if (!TestDriveMode) {
			// Only outside test drive, since the services serve real gateways.
			startServices();
		}
	}

	private void initUI() {
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf");
		title1.setTypeface(font, Typeface.NORMAL);
		txtNoDev.setTypeface(font, Typeface.NORMAL);
		lsPS.setAdapter(adapter);
		if (TestDriveMode) {
			MsgHandle.showDemoOnlyText(context, LL);
		}
	}

	/**
	 * Gateway discovery for ManualBindingSG and new-device announcements. The multicast listener
	 * only when pConfig asks for it.
	 */
	private void startServices() {
		// UDPBroadcastService ignores announcements sent from this address.
		pDB.set("MyPhoneIP", pLib.getIPAddress(context));
		// Exactly one of the two broadcast receivers is started, chosen by pConfig.
		if (pConfig.isSendBroadcastOnPortV2) {
			startService(new Intent(this, RecvBroadcastService8985.class));
		} else {
			startService(new Intent(this, RecvBroadcastService.class));
		}
		startService(new Intent(this, UDPBroadcastService.class));
		// The multicast listener depends on a separate pConfig flag.
		if (pConfig.needListenBroadcastToBindDev) {
			startService(new Intent(this, MuilticastService.class));
		}
	}

	/**
	 * Picks the stored gateway (pDB AGmac) from pDB listSmartGenie, or the first one, and writes
	 * the keys the gateway and device screens read. Returns false when the account has none.
	 * Without a fresh list the stored title of the same gateway is kept (EditHE_Rename_app2
	 * changes only pDB AGtitle).
	 */
	private boolean selectAG(boolean isNewList) {
		// Reset first so a parse failure below leaves the screen in its no-gateway state.
		hasAG = false;
		try {
			// A missing list reads as "[]", which selects nothing.
			JSONArray jsonAGList = new JSONArray(pDB.get("listSmartGenie", "[]"));
			String storedMac = pDB.get("AGmac", "");
			// Stays 0 when no MAC matches, so the first gateway is taken; with a stored MAC equal
			// to the second item's, index becomes 1, and duplicates resolve to the last match.
			int index = 0;
			for (int i = 0; i < jsonAGList.length(); i++) {
				JSONObject Obj = jsonAGList.getJSONObject(i);
				if (Obj.has("macAddr") && Obj.getString("macAddr").equals(storedMac)) {
					index = i;
				}
			}
			if (jsonAGList.length() > 0) {
				JSONObject AG = jsonAGList.getJSONObject(index);
				AGmac = AG.getString("macAddr");
				AGtitle = AGList_app2.getAGName(AG.has("smartGenieName") ? AG.getString("smartGenieName") : null, AGmac);
				// Only a reused list keeps the stored title; after a cloud fetch (isNewList true)
				// the cloud name always wins.
				if (!isNewList && AGmac.equals(storedMac) && !pDB.get("AGtitle", "").equals("")) {
					AGtitle = pDB.get("AGtitle", "");
				}
				// A missing userType reads as "1", which hides the gateway settings button below.
				AGrelation = String.valueOf(AG.has("userType") ? AG.getInt("userType") : 1);
				// A missing fwVer reads as "0.0.0", which passes to Check.isSupportThisFunc like
				// any other version.
				AGfwVer = AG.has("fwVer") ? AG.getString("fwVer") : "0.0.0";
				AGDevType = AG.has("devType") ? AG.getInt("devType") : 0;
				isAtLan = AG.has("isAtLan") && AG.getBoolean("isAtLan");
				// The value always starts with "/": inner IP x gives "/x", and no inner IP gives
				// just "/".
				AGIP = "/" + (AG.has("smartGenieInnerIP") ? AG.getString("smartGenieInnerIP") : "");
				// Firmware gates: APP II device API from FWversion_03, hasNewFirmware_v3 from
				// FWversion_05.
				FWsupportAPPII = Check.isSupportThisFunc(AGfwVer, pConfig.FWversion_03);
				FWSupportHasNewFirmware_v3 = Check.isSupportThisFunc(AGfwVer, pConfig.FWversion_05);

				pDB.set("AGmac", AGmac);
				// AGID falls back to the MAC when the cloud sends no smartGenieId.
				pDB.set("AGID", AG.has("smartGenieId") ? AG.getString("smartGenieId") : AGmac);
				pDB.set("AGtitle", AGtitle);
				pDB.set("AGrelation", AGrelation);
				pDB.set("AGFwVer", AGfwVer);
				// A missing logLevel is stored as 9.
				pDB.set("AGLogLevel", AG.has("logLevel") ? AG.getInt("logLevel") : 9);
				pDB.set("FWsupportAPPII", String.valueOf(FWsupportAPPII));
				pDB.set("FWSupportHasNewFirmware_v3", String.valueOf(FWSupportHasNewFirmware_v3));
				// Stored as "YES"/"NO" text, unlike the boolean flags above, which are stored as
				// "true"/"false".
				pDB.set("isSameLAN", isAtLan ? "YES" : "NO");
				hasAG = true;
			}
		} catch (JSONException e) {
			pLog.e(Cfg.LogTag, "Json parse error");
		}

		if (hasAG) {
			title1.setText(AGtitle);
			// Restricted users (AGrelation "1") get no gateway settings.
			btnAGSetting.setVisibility(AGrelation.equals("0") ? View.VISIBLE : View.INVISIBLE);
		} else {
			// With no gateway the device list is emptied and the no-gateway text replaces it.
			title1.setText(resources.getString(R.string.str_my_home));
			btnAGSetting.setVisibility(View.INVISIBLE);
			cPassiveDeviceList.clear();
			adapter.notifyDataSetChanged();
			txtNoDev.setText(resources.getString(R.string.str_no_he));
			txtNoDev.setVisibility(View.VISIBLE);
		}
		return hasAG;
	}

	/**
	 * On the gateway's LAN its inner IP is used directly. Away from it the cloud is told the
	 * phone's network (GetNetworkInfo) and a P2P tunnel is opened; the device list then loads on
	 * UIC.Main.getDeviceInfoList, once the tunnel's local port is in pDB AGIP.
	 */
	private void connectAG() {
		// isAtLan is the cloud's isAtLan value for this gateway, false when missing.
		if (isAtLan) {
			pLog.i(Cfg.LogTag, "[AGMainPage_app2] LAN : " + AGIP);
			// Stored so openDevice and the device screens use the same LAN address.
			pDB.set("AGIP", AGIP);
			getDeviceInfoList();
		} else {
			pLog.i(Cfg.LogTag, "[AGMainPage_app2] P2P : " + AGmac);
			ConnectCtrl.SetConnection(context);
			pDB.set("AppAction", "getDeviceInfoList");
			p2pCtrl.initCtext(context);
			p2pCtrl.initp2pMacList(10);
			// Any state other than 2 waits for UIC.Main.getDeviceInfoList or
			// UIC.AGMainPage_app2.P2PFAIL from the receiver in onStart.
			int p2pstate = p2pCtrl.StartP2P(AGMainPage_app2.this, 0, AGmac, true, AGDevType, AGfwVer);
			// State 2: the tunnel is already up and pDB AGIP holds its port.
			if (p2pstate == 2) {
				AGIP = pDB.get("AGIP", "1");
				getDeviceInfoList();
			}
		}
	}

	public void ListSmartGenie() {
		pLog.i(Cfg.LogTag, "[AGMainPage_app2] ListSmartGenie");
		String API = Cfg.api_ListSmartGenie;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}

	public void getDeviceInfoList() {
		// A second call while a reply is pending, such as the tunnel broadcast after state 2 has
		// already loaded, is dropped here.
		if (apiCALLING_getDeviceInfoList) {
			pLog.i(Cfg.LogTag, "[AGMainPage_app2] getDeviceInfoList is calling");
			return;
		}
		apiCALLING_getDeviceInfoList = true;
		// Cfg.AGIP is set before the request is built; openDevice sets it again from pDB before a
		// device screen opens.
		Cfg.AGIP = AGIP;
		// Firmware from FWversion_03 on uses the II endpoint; both replies are handled by the same
		// branch in getJsonResult.
		String API = FWsupportAPPII ? Cfg.api_II_getDeviceInfoList : Cfg.api_getDeviceInfoList;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}

	/**
	 * The reply goes through p2pCtrl.pGetJsonResult, which broadcasts it as
	 * UIC.AGMainPage_app2.hasNewfV3.
	 */
	public void hasNewFirmware_v3() {
		String API = Cfg.api_hasNewFirmware_v3;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, false);
	}

	/**
	 * Logs in again with the stored credentials after the cloud reported the session gone.
	 */
	public void reLogin() {
		pLog.i(Cfg.LogTag, "[AGMainPage_app2] reLogin");
		// The literal "reLogin" is also matched in setParam and getJsonResult, so the three must
		// stay equal.
		String API = "reLogin";
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, false);
	}

	private List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		// getDeviceInfoList and hasNewFirmware_v3 match neither branch and are sent with no
		// parameters.
		if (API.equals(Cfg.api_ListSmartGenie)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
		} else if (API.equals("reLogin")) {
			// Same fields as MainActivity's reLogin; the phone details come from what the login
			// screen stored.
			listParams.add(new BasicNameValuePair("loginId", pDB.get("APPLoginMail", "NO DATA")));
			listParams.add(new BasicNameValuePair("loginPwd", pDB.get("APPLoginPSW", "NO DATA")));
			listParams.add(new BasicNameValuePair("loginType", "email"));
			listParams.add(new BasicNameValuePair("appCode", String.valueOf(pLib.getAPPVersionCode(context))));
			// pnId is Cfg.REG_ID, or the fixed digit string when REG_ID is null or empty.
			if (Cfg.REG_ID == null || Cfg.REG_ID.equals("")) {
				listParams.add(new BasicNameValuePair("pnId", "1234567890"));
			} else {
				listParams.add(new BasicNameValuePair("pnId", Cfg.REG_ID));
			}
			// Only the exact stored value "YES" reports the OS name as Amazon.
			if (pDB.get("isAmazonDev", "").equals("YES")) {
				listParams.add(new BasicNameValuePair("deviceOsName", "Amazon"));
			} else {
				listParams.add(new BasicNameValuePair("deviceOsName", "Android"));
			}
			listParams.add(new BasicNameValuePair("appVer", pLib.getAppVersion()));
			// These optional phone fields are left out of the request when the login screen stored
			// nothing for them.
			addStoredParam(listParams, "deviceOsVersion", "piSDKVersion");
			addStoredParam(listParams, "deviceName", "piMtype");
			addStoredParam(listParams, "deviceModule", "piMtype");
			addStoredParam(listParams, "deviceManufacturer", "piDeviceManufacturer");
			addStoredParam(listParams, "imei", "piIMEI");
			addStoredParam(listParams, "mcc", "piMCC");
			addStoredParam(listParams, "mnc", "piMNC");
			addStoredParam(listParams, "lac", "piLAC");
			addStoredParam(listParams, "cellId", "piCellID");
		}
		return listParams;
	}

	private void addStoredParam(List<NameValuePair> listParams, String name, String key) {
		String value = pDB.get(key, "");
		// An empty stored value adds no parameter at all rather than an empty one.
		if (!value.equals("")) {
			listParams.add(new BasicNameValuePair(name, value));
		}
	}

	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
		} else if (API.equals(Cfg.api_ListSmartGenie)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonResult);
				int Code = jsonObj.getJSONObject("status").getInt("code");
				pLog.i("JSON", "Code : " + Code);
				// Other status codes leave the current gateway and its device list as they are.
				if (Code == 1) {
					String lsAGJson = "[]";
					if (jsonObj.has("listSmartGenie")) {
						lsAGJson = jsonObj.getJSONArray("listSmartGenie").toString();
					}
					// Stored even when empty, so later starts reuse "[]" rather than fetch again.
					pDB.set("listSmartGenie", lsAGJson);
					// true makes the fresh cloud name replace any stored title.
					if (selectAG(true)) {
						connectAG();
					}
				}
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}
		} else if (API.equals(Cfg.api_getDeviceInfoList) || API.equals(Cfg.api_II_getDeviceInfoList)) {
			pLog.i("JSON", "Call Back result : " + jsonResult);
			// The guard is released before parsing so that a malformed reply does not block later
			// requests.
			apiCALLING_getDeviceInfoList = false;
			// The firmware check follows only a good device list, firmware from FWversion_05 on,
			// and the owner relation "0".
			if (parsePSList(jsonResult) && FWSupportHasNewFirmware_v3 && AGrelation.equals("0")) {
				hasNewFirmware_v3();
			}
		} else if (API.equals(Cfg.api_hasNewFirmware_v3)) {
			// The context is set before the reply is handed to p2pCtrl.
			p2pCtrl.initCtext(context);
			p2pCtrl.pGetJsonResult(jsonResult, API);
		} else if (API.equals("reLogin")) {
			JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack.class);
			pLog.i("JSON", "code      : " + jsonReturnRespPack.status.code);
			pLog.i("JSON", "message   : " + jsonReturnRespPack.status.message);
			if (jsonReturnRespPack.status.code == 1) {
				// Later requests use the new session, and the tunnel is set up again with it on
				// the UI thread.
				APPsessionId = jsonReturnRespPack.sessionId;
				pDB.set("APPsessionId", APPsessionId);
				pLog.i("P2P", "relogin p2p server with APPsessionId");
				runOnUiThread(new p2pCtrl.UICP2P_InitTunnelRunnable());
			}
		}
	}

	/**
	 * Reads a getDeviceInfoList(II) reply into the list, in the way DialogNewDevActivity2 reads
	 * it. Only bound devices of the four kinds the list can show are kept. GDO status comes from
	 * the door keys; for the others the eight digits of "Status" are status 01..08.
	 */
	private boolean parsePSList(String jsonResult) {
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			// This reply carries "code" as a top-level string, unlike the nested status.code of
			// ListSmartGenie.
			String Code = jsonObj.getString("code");
			pLog.i("JSON", "Code : " + Code);
			if (!Code.equals("1")) {
				return false;
			}
			JSONArray jsonObj_PSList = jsonObj.getJSONArray("List");
			pLog.i("JSON", "PassiveDevice size : " + jsonObj_PSList.length());
			// Cleared only after "code" and "List" are read, so a reply without them keeps the old
			// cards.
			cPassiveDeviceList.clear();
			for (int i = 0; i < jsonObj_PSList.length(); i++) {
				JSONObject Obj = (JSONObject) jsonObj_PSList.get(i);
				String id = Obj.getString("id");
				String Name = Obj.getString("Name");
				// A non-numeric Type, like any other error in the loop, lands in the catch below,
				// leaving the list partly filled and not redrawn, and returns false.
				int pType = Integer.valueOf(Obj.getString("Type"));
				// Boolean.valueOf gives true only for "true" in any letter case; anything else
				// reads as false.
				boolean pAlive = Boolean.valueOf(Obj.getString("Alive"));
				boolean pNew = Boolean.valueOf(Obj.getString("New"));
				String IP = Obj.getString("IP");
				String Status = Obj.has("Status") ? Obj.getString("Status") : "";
				String LiveProxy = Obj.has("LiveProxy") ? Obj.getString("LiveProxy") : null;
				boolean Update = Obj.has("Update") && Obj.getBoolean("Update");
				String SnapshotURL = Obj.has("SnapshotURL") ? Obj.getString("SnapshotURL") : null;
				String LastBatteryChangeDate = Obj.has("LastBatteryChangeDate") ? Obj.getString("LastBatteryChangeDate") : null;

				// Example: a bound garage camera is kept, while a device with New "true" or
				// another Type is skipped.
				if (pNew || !(pType == Type.iGarage_Door_Camera || pType == Type.iGarage_Door_Camera2 || pType == Type.iGardenGenie || pType == Type.iAlertGenie)) {
					pLog.i(Cfg.LogTag, "--- [ " + i + " ] skip " + id + " Type " + pType + " New " + pNew);
					continue;
				}

				// Garage cameras fill only the first five places from the door and IR keys; places
				// six to eight stay 0.
				int[] iStatus = new int[8];
				if (pType == Type.iGarage_Door_Camera || pType == Type.iGarage_Door_Camera2) {
					iStatus[0] = Obj.has("Door1Status") ? Integer.valueOf(Obj.getString("Door1Status")) : 0;
					iStatus[1] = Obj.has("Door2Status") ? Integer.valueOf(Obj.getString("Door2Status")) : 0;
					iStatus[2] = Obj.has("Door1DSStatus") ? Integer.valueOf(Obj.getString("Door1DSStatus")) : 0;
					iStatus[3] = Obj.has("Door2DSStatus") ? Integer.valueOf(Obj.getString("Door2DSStatus")) : 0;
					iStatus[4] = Obj.has("IRStatus") ? Integer.valueOf(Obj.getString("IRStatus")) : 0;
				} else {
					iStatus = getStatusDigits(Status);
				}
				// Device names get the same UTF-8 re-decoding as gateway names.
				Name = AGList_app2.decodeName(Name);
				pLog.i(Cfg.LogTag, "--- [ " + i + " ] " + id + " : " + Name + " Type " + pType + " Alive " + pAlive + " Status " + Status);

				cPassiveDeviceList.add(new ListPassiveDeviceRespPack.ListPassiveDevice(
						id, Name, pType, pAlive, pNew, IP, Status, LiveProxy,
						Update, SnapshotURL, LastBatteryChangeDate,
						iStatus[0], iStatus[1], iStatus[2], iStatus[3],
						iStatus[4], iStatus[5], iStatus[6], iStatus[7]));
			}
			// The cards are shown before any snapshot arrives; each picture redraws the list when
			// it lands.
			showPSList();
			for (ListPassiveDeviceRespPack.ListPassiveDevice PS : cPassiveDeviceList) {
				// Offline devices and devices without a SnapshotURL get no download.
				if (PS.Alive && PS.SnapshotURL != null) {
					new AGList_app2.GetBMPInfo(PS, adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, PS.SnapshotURL);
				}
			}
			return true;
		} catch (Exception e) {
			pLog.e(Cfg.LogTag, "Json parse error : " + e.getMessage());
		}
		return false;
	}

	/**
	 * "21000000" gives {2,1,0,0,0,0,0,0}; a missing or non-digit place reads as 0.
	 */
	private static int[] getStatusDigits(String Status) {
		int[] iStatus = new int[8];
		// Stops at eight places or the string's end, so "3" gives {3,0,0,0,0,0,0,0}, a longer
		// string ignores the rest, and null gives all zeros.
		for (int i = 0; i < 8 && Status != null && i < Status.length(); i++) {
			char c = Status.charAt(i);
			iStatus[i] = Character.isDigit(c) ? (c - '0') : 0;
		}
		return iStatus;
	}

	private void showPSList() {
		adapter.notifyDataSetChanged();
		// The empty text here is hub_no_device, distinct from the str_no_he text shown when there
		// is no gateway.
		if (cPassiveDeviceList.size() == 0) {
			txtNoDev.setText(resources.getString(R.string.hub_no_device));
			txtNoDev.setVisibility(View.VISIBLE);
		} else {
			txtNoDev.setVisibility(View.GONE);
		}
	}

	/**
	 * Test drive: the gateway is the demo_sglist item whose name is in pDB AGtitle (else the
	 * first); its devices come from demo_pslist1 (first gateway) or demo_pslist2 (any other),
	 * one "Type,id,Name,Alive,Status" item per device.
	 */
	private void showDemoPSList() {
		String[] sgArray = getResources().getStringArray(R.array.demo_sglist);
		String storedTitle = pDB.get("AGtitle", "");
		int index = 0;
		// No matching title leaves index 0; with repeated names the last match wins.
		for (int i = 0; i < sgArray.length; i++) {
			if (sgArray[i].equals(storedTitle)) {
				index = i;
			}
		}
		// An empty demo array falls back to str_my_home and index 0, so demo_pslist1 is used.
		AGtitle = (sgArray.length > 0) ? sgArray[index] : resources.getString(R.string.str_my_home);
		AGrelation = "0";
		hasAG = true;
		pDB.set("AGtitle", AGtitle);
		title1.setText(AGtitle);

		// The first demo gateway always shows demo_pslist1; every other one shares demo_pslist2.
		String[] psArray = getResources().getStringArray(index == 0 ? R.array.demo_pslist1 : R.array.demo_pslist2);
		cPassiveDeviceList.clear();
		for (int i = 0; i < psArray.length; i++) {
			// Fields by place: 0 Type, 1 id, 2 Name, 3 Alive, 4 Status; an item with fewer than
			// five fields throws here.
			String[] item = psArray[i].split(",");
			int[] iStatus = getStatusDigits(item[4]);
			// Demo devices are never marked new and get the text "null" as IP; unlike parsePSList,
			// no Type filter is applied.
			cPassiveDeviceList.add(new ListPassiveDeviceRespPack.ListPassiveDevice(
					item[1], item[2], Integer.valueOf(item[0]), Boolean.valueOf(item[3]), false, "null", item[4], null,
					false, null, null,
					iStatus[0], iStatus[1], iStatus[2], iStatus[3],
					iStatus[4], iStatus[5], iStatus[6], iStatus[7]));
		}
		showPSList();
	}

	/**
	 * Writes the device's keys and opens its screen; the screens read everything from pDB and
	 * the device API address from Cfg.AGIP.
	 */
	private void openDevice(int position) {
		ListPassiveDeviceRespPack.ListPassiveDevice PS = cPassiveDeviceList.get(position);
		// Offline devices only show a notice; no pDB key is written.
		if (!PS.Alive) {
			app2DialogMsg(null, 0, resources.getString(R.string.str_notice), resources.getString(R.string.msg_not_available));
			return;
		}
		pDB.set("PSMAC", PS.id);
		pDB.set("PSIP", PS.IP);
		pDB.set("PSTYPE", PS.Type);
		pDB.set("PStitle", PS.Name);
		pDB.set("LiveProxy", PS.LiveProxy);
		// A missing date is stored as the text "null" rather than left unset.
		pDB.set("SDLastBatteryChangeDate", PS.LastBatteryChangeDate == null ? "null" : PS.LastBatteryChangeDate);
		pDB.set("devStatus01", PS.iStatus01);
		pDB.set("devStatus02", PS.iStatus02);
		pDB.set("devStatus03", PS.iStatus03);
		pDB.set("devStatus04", PS.iStatus04);
		pDB.set("devStatus05", PS.iStatus05);
		pDB.set("devStatus06", PS.iStatus06);
		pDB.set("devStatus07", PS.iStatus07);
		pDB.set("devStatus08", PS.iStatus08);
		pDB.set("isShowFSKMessage", pConfig.isShowFSKMessage ? "yes" : "no");
		// GDOVIDEOPORT is "2" when pConfig asks for the second video port, else "1".
		pDB.set("GDOVIDEOPORT", pConfig.isUse2ndPortForVideo ? "2" : "1");
		if (!TestDriveMode) {
			// In test drive Cfg.AGIP is left untouched.
			Cfg.AGIP = pDB.get("AGIP", "1");
		}

		// Only these four types open a screen; a demo device of any other type does nothing on
		// tap.
		if (PS.Type == Type.iGarage_Door_Camera) {
			FirebBase.logEvent("0", FirebBase.FB_main_gdoCard);
			goPage(GDCbyMJPG.class);
		} else if (PS.Type == Type.iGarage_Door_Camera2) {
			FirebBase.logEvent("0", FirebBase.FB_main_gdoCard);
			goPage(GDCbyRTSP.class);
		} else if (PS.Type == Type.iGardenGenie) {
			FirebBase.logEvent("0", FirebBase.FB_main_icCard);
			goPage(IRCmain_app2.class);
		} else if (PS.Type == Type.iAlertGenie) {
			FirebBase.logEvent("0", FirebBase.FB_main_sdCard);
			goPage(SDmain_app2.class);
		}
	}

	/**
	 * The update badge on a device card opens the firmware page.
	 */
	void onBtnClick_UPDATE(int position) {
		pLog.i(Cfg.LogTag, "[AGMainPage_app2] onBtnClick_UPDATE : " + position);
		FirebBase.logEvent("0", FirebBase.FB_main_gdoUpdate);
		// "NO" opens the firmware page without starting an upgrade, unlike the dialog's Update
		// button.
		pDB.set("UpgradeNow", "NO");
		goPage(SWupdate_app2.class);
	}

	/**
	 * hasNewFirmware_v3 reply: new ("result") or forced firmware offers the upgrade; "now" makes
	 * SWupdate_app2 start it (pDB UpgradeNow).
	 */
	private void chkHasNewFirmware(String jsonResult) {
		try {
			JSONObject jsonObj = new JSONObject(jsonResult);
			// Any code other than "1" shows nothing.
			if (jsonObj.getString("code").equals("1")) {
				boolean result = jsonObj.has("result") && jsonObj.getBoolean("result");
				boolean forceUpgrade = jsonObj.has("forceUpgrade") && jsonObj.getBoolean("forceUpgrade");
				pLog.i(Cfg.LogTag, "[hasNewfV3] result " + result + " forceUpgrade " + forceUpgrade);
				// forceUpgrade alone is enough, even when result is false.
				if (result || forceUpgrade) {
					showUpgradeDialog(forceUpgrade);
				}
			}
		} catch (JSONException e) {
			pLog.e(Cfg.LogTag, "Json parse error");
		}
	}

	private void showUpgradeDialog(boolean forceUpgrade) {
		// Prevents stacked dialogs when several firmware replies arrive, and showing one on a
		// closing screen.
		if (isFinishing() || (upgradeDialog != null && upgradeDialog.isShowing())) {
			return;
		}
		Display display = getWindowManager().getDefaultDisplay();
		// Integer division comes first: a 1080 x 1920 screen gives 1080 / 10 * 8 = 864 by 1920 /
		// 10 * 3 = 576.
		int width = display.getWidth() / 10 * 8;
		int height = display.getHeight() / 10 * 3;
		upgradeDialog = new Dialog(this, R.style.CustomAlertDialog);
		upgradeDialog.setContentView(R.layout.new_custom_dialog_app2);
		// Not cancelable, so with Later hidden for a forced upgrade the only way out is Update.
		upgradeDialog.setCancelable(false);
		Window dialogWindow = upgradeDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		TextView title = (TextView) upgradeDialog.findViewById(R.id.title1);
		TextView str_1 = (TextView) upgradeDialog.findViewById(R.id.str_1);
		TextView txtNo = (TextView) upgradeDialog.findViewById(R.id.txt_no);
		TextView txtYes = (TextView) upgradeDialog.findViewById(R.id.txt_yes);
		LinearLayout btnNo = (LinearLayout) upgradeDialog.findViewById(R.id.ll_no);
		LinearLayout btnYes = (LinearLayout) upgradeDialog.findViewById(R.id.ll_yes);
		title.setText(resources.getString(R.string.str_update));
		str_1.setText(resources.getString(R.string.msg_new_firmware_available_v2));
		str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		txtNo.setText(resources.getString(R.string.str_later));
		txtYes.setText(resources.getString(R.string.str_update2));
		if (forceUpgrade) {
			btnNo.setVisibility(View.GONE);
		}
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebBase.logEvent("0", FirebBase.FB_updateDialog_laterBTN);
				// Later only closes the dialog; the offer comes back after the next device list
				// reply.
				upgradeDialog.cancel();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebBase.logEvent("0", FirebBase.FB_updateDialog_nowBTN);
				upgradeDialog.cancel();
				// "YES" makes SWupdate_app2 start the upgrade as soon as it opens.
				pDB.set("UpgradeNow", "YES");
				goPage(SWupdate_app2.class);
			}
		});
		upgradeDialog.show();
	}

	private void getPopupWindowInstance() {
		if (null != mPopupWindow) {
			isPopuptWindowAlive = false;
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	private void initPopuptWindow() {
		// The gateway menu uses its own layout, menu_ag, unlike the app menu on the gateway list.
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.menu_ag, null);
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf");

		TextView txtEditHE = (TextView) popupWindow.findViewById(R.id.txtmenu_edithe);
		TextView txtWifi = (TextView) popupWindow.findViewById(R.id.txtmenu_wifimanager);
		TextView txtAlert = (TextView) popupWindow.findViewById(R.id.txtmenu_alert);
		TextView txtUpdate = (TextView) popupWindow.findViewById(R.id.txtmenu_update);
		TextView txtUninstall = (TextView) popupWindow.findViewById(R.id.txtmenu_uninstall);
		txtEditHE.setTypeface(font, Typeface.NORMAL);
		txtWifi.setTypeface(font, Typeface.NORMAL);
		txtAlert.setTypeface(font, Typeface.NORMAL);
		txtUpdate.setTypeface(font, Typeface.NORMAL);
		txtUninstall.setTypeface(font, Typeface.NORMAL);

		popupWindow.measure(0, 0);
		mPopupWindow = new PopupWindow(popupWindow, popupWindow.getMeasuredWidth(), popupWindow.getMeasuredHeight());

		txtEditHE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebBase.logEvent("0", FirebBase.FB_main_heSettings_editHe);
				dismissPopup();
				goPage(EditHE_app2.class);
			}
		});
		txtWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebBase.logEvent("0", FirebBase.FB_main_heSettings_wifiManager);
				dismissPopup();
				// Without location services the notice is shown instead, once at a time.
				if (!TestDriveMode && !pLib.isLocationServiceEnable(context)) {
					if (!isShowingSetLocationDialog) {
						Intent intent = new Intent();
						intent.setClass(AGMainPage_app2.this, DialogSetLocationNotice.class);
						// The notice gets the gateway MAC as the extra "MAC".
						intent.putExtra("MAC", AGmac);
						startActivity(intent);
					}
				} else {
					pDB.set("STtitle", resources.getString(R.string.str_wifimanager));
					// STtitle is set before each settings screen opens.
					goPage(WifiManagment.class);
				}
			}
		});
		txtAlert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebBase.logEvent("0", FirebBase.FB_main_heSettings_notification);
				dismissPopup();
				pDB.set("STtitle", resources.getString(R.string.title_alert_notification));
				goPage(AlertNotification_UserList_app2.class);
			}
		});
		txtUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebBase.logEvent("0", FirebBase.FB_main_heSettings_update);
				dismissPopup();
				pDB.set("UpgradeNow", "NO");
				goPage(SWupdate_app2.class);
			}
		});
		txtUninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirebBase.logEvent("0", FirebBase.FB_main_heSettings_uninstall);
				dismissPopup();
				pDB.set("STtitle", resources.getString(R.string.str_uninstall));
				goPage(UninstDev_app2.class);
			}
		});
	}

	private void dismissPopup() {
		if (null != mPopupWindow) {
			isPopuptWindowAlive = false;
			mPopupWindow.dismiss();
		}
	}

	/**
	 * finish means every return to this screen creates a new instance, which runs onCreate again.
	 */
	private void goPage(Class<?> destActivity) {
		Intent nextPage = new Intent();
		nextPage.setClass(AGMainPage_app2.this, destActivity);
		startActivity(nextPage);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu; otherwise the default Activity handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPopuptWindowAlive) {
			dismissPopup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/***** BroadcastReceiver - START *****/
	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
		// A new receiver is made on each onStart, matching the unregister in onStop.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				pLog.e(Cfg.LogTag, "[AGMainPage_app2] : onReceive : " + intent.getAction());
				if (intent.getAction().equals("UIC.Main.getDeviceInfoList")) {
					// The tunnel is up: p2pCtrl has put its local address in pDB AGIP.
					if (!TestDriveMode && hasAG) {
						// Reads the tunnel address as connectAG does for state 2; if a request is
						// still pending, the guard in getDeviceInfoList drops this one.
						AGIP = pDB.get("AGIP", "1");
						getDeviceInfoList();
					}
				} else if (intent.getAction().equals("UIC.AGMainPage_app2.P2PFAIL")) {
					String agMAC = intent.getStringExtra("agMAC");
					pLog.e(Cfg.LogTag, "[AGMainPage_app2] P2P fail : " + agMAC);
					// Failures of other gateways' tunnels are ignored; for this one the guard is
					// released so Refresh can try again.
					if (agMAC != null && agMAC.equals(AGmac)) {
						apiCALLING_getDeviceInfoList = false;
						app2DialogMsg(null, 0, resources.getString(R.string.str_error), resources.getString(R.string.msg_p2pfail));
					}
				} else if (intent.getAction().equals("UIC.AGMainPage_app2.hasNewfV3")) {
					// Carries the firmware reply that p2pCtrl broadcasts after hasNewFirmware_v3.
					chkHasNewFirmware(intent.getStringExtra("jsonResult"));
				} else if (intent.getAction().equals("UIC.Main.reLogin")) {
					// A request for a new login is ignored in test drive, which has no account.
					if (!TestDriveMode) {
						reLogin();
					}
				}
			}
		};
		IntentFilter filterSend = new IntentFilter();
		filterSend.addAction("UIC.Main.getDeviceInfoList");
		filterSend.addAction("UIC.AGMainPage_app2.P2PFAIL");
		filterSend.addAction("UIC.AGMainPage_app2.hasNewfV3");
		filterSend.addAction("UIC.Main.reLogin");
		// Broadcasts sent while this screen is stopped are missed, since the receiver exists only
		// from onStart to onStop.
		registerReceiver(mBroadcastReceiver, filterSend);
		pLog.i("TAG", " @@@@@ [ registerReceiver ] ");
	}

	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[onStop] ");
		// Unregistered before super.onStop, so no broadcast reaches a stopped screen.
		unregisterReceiver(mBroadcastReceiver);
		super.onStop();
		dismissPopup();
	}
	/***** BroadcastReceiver - END *****/
}
