/*
 * Runs the confirmation flow for a device that has announced itself to a gateway. It wakes the
 * screen, lifts the keyguard and reads the device's Mac, DeviceType, FromThisIP and
 * isFromBroadcast extras, then asks the user whether to bind the device. Most types get a single
 * yes/no dialog. A garage door sensor first needs a device list, taken from the intent or fetched
 * from fromThisIP, from which the user picks an alive, already bound garage door camera and a door
 * number. Yes sends confirmAddDevice and No sends a removal request, both through conn; each reply
 * returns to getJsonResult under the same action string, which picks the next dialog or finishes.
 * The chosen opener, door and sensor name live in static fields that the static setParam reads,
 * and a static isShowDialog flag keeps a second message dialog from opening over the first.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.AGMainPage_app2;
import com.melnovex.smartgenie.BindingGDOS_adapter;
import com.melnovex.smartgenie.R;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.JsonReturnRespPack_AG;
import com.utils.resp.ListGDODevicePack;
import com.utils.resp.ListPassiveDeviceRespPack;
import com.utils.service.MuilticastService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on UicBaseActivity for conn, which the request methods here call with a URI, form
 * parameters, an action name and an HTTP method, and for the getJsonResult callback it overrides.
 */
public class DialogNewDevActivity2 extends UicBaseActivity {

	LinearLayout btnCancel, btnOK;
	TextView txtCancel, txtOK;
	TextView title_binding, str_1, strMAC, str_3;

	/**
	 * Static so the static setParam can put them into the cloud rename request; reloaded from pDB
	 * on every onCreate.
	 */
	static String APPsessionId, AGmac;
	/**
	 * Selection state for a garage door sensor binding: door number, chosen opener name and id,
	 * and the composed sensor name. They are static because setParam is static, so they outlive an
	 * instance and are reset in initValues and around each request.
	 */
	static String tempdoorid = null;
	static String tempGDOName = null;
	static String tempGDOMac = null;
	static String tempDoorSensorName = null;

	private Button btnAgree = null;
	private Button btnDisagree = null;

	/**
	 * Holds every device parsed from the latest device list reply; emptied before each parse.
	 */
	List<ListPassiveDeviceRespPack.ListPassiveDevice> tempPassiveDeviceList;
	/**
	 * Display copy of the opener list with the tapped row flagged as selected; handed to the
	 * adapter on each list click.
	 */
	List<ListGDODevicePack.ListGDODevices> pGDOList;
	List<Integer> newDevIDList;
	/**
	 * Openers that qualify for a sensor binding; replaced by a new list on every device list
	 * parse, so the adapter has to be pointed at it again afterwards.
	 */
	List<ListGDODevicePack.ListGDODevices> tempGDOList;

	private Intent intent;
	private Dialog newDialogToBindingPS;
	private Dialog dialogBindingGDOSensor;

	private BindingGDOS_adapter bindingGDOS_adapter;

	String CloudServerURL;
	private String fromThisIP;
	private String MSG;
	private String tempmac;
	private String email, type;
	private static String mac;
	String isFromBroadcast;

	/**
	 * Only set from the intent when isFromBroadcast is "0" and stays null in the fetch path; the
	 * duplicate-binding restart forwards it to the next instance.
	 */
	String jsonResult;

	/**
	 * Scratch status slots for the device being parsed, passed in order to the ListPassiveDevice
	 * constructor; only the two camera types fill slots 1 to 5, every other type keeps zeros.
	 */
	int iStatus01 = 0, iStatus02 = 0, iStatus03 = 0, iStatus04 = 0,
			iStatus05 = 0, iStatus06 = 0, iStatus07 = 0, iStatus08 = 0;

	CharSequence[] sGDOList;

	Context context;
	private Resources resources;

	private AlertDialog alertDialog;

	PowerManager.WakeLock wakeLock;
	KeyguardManager.KeyguardLock keyguardLock;
	private int SDKversion;
	/**
	 * Static, so shared by every instance: set when a message or binding dialog opens and cleared
	 * only by that dialog's buttons. While it is true, dialogNewDevMsg, ShowNoticeDialog and
	 * bindingPSDialog_app2 show nothing.
	 */
	static boolean isShowDialog = false;// show dialog flag

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pLog.w(Cfg.LogTag, "Activity onCreate : DialogNewDevActivity2");

		initValues();

		return;
	}

	public void initValues() {
		resources = getResources();

		APPsessionId = pDB.get("APPsessionId", "1");
		AGmac = pDB.get("AGmac", "1");

		// The screen is woken and the keyguard lifted before any dialog is built, so the prompt is
		// visible on a locked device.
		unLockKeyguard();
		acquireWakeLock();

		context = DialogNewDevActivity2.this;

		email = getIntent().getStringExtra("Email");
		mac = getIntent().getStringExtra("Mac");
		type = getIntent().getStringExtra("DeviceType");
		fromThisIP = getIntent().getStringExtra("FromThisIP");
		isFromBroadcast = getIntent().getStringExtra("isFromBroadcast");

		pLib.init(context);
		SDKversion = pLib.getPhone_SDKVersion();
		// setFinishOnTouchOutside exists from API level 11; with false, a touch outside the
		// dialog-styled window does not finish the activity.
		if (SDKversion >= 11) {
			setFinishOnTouchOutside(false);
		}

		// The static selection fields may still hold values from an earlier instance; clearing
		// them keeps setParam from sending a stale gdomac or doorid.
		tempGDOMac = null;
		tempGDOName = null;
		tempdoorid = null;
		tempDoorSensorName = null;

		tempPassiveDeviceList = new ArrayList<ListPassiveDeviceRespPack.ListPassiveDevice>();
		tempGDOList = new ArrayList<ListGDODevicePack.ListGDODevices>();

		// The adapter starts on this empty list; ShowAlertDialogForGDOSensor_app2 later points it
		// at the list rebuilt during parsing.
		bindingGDOS_adapter = new BindingGDOS_adapter(context, tempGDOList);

		setCloudServerURL();

		pLog.i(Cfg.LogTag, "[type] [" + type + "]");
		// A garage door sensor cannot be bound until an opener is chosen, so it needs the
		// gateway's device list. With isFromBroadcast "0" the list carried in the intent is fed
		// straight into getJsonResult as a getDeviceInfoList reply; with "1" it is requested from
		// fromThisIP. Any other value shows no dialog.
		if (type.equals(Type.Garage_Door_Sensor)
				|| type.equals(String.valueOf(Type.iGarage_Door_Sensor))) {
			if (isFromBroadcast.equals("0")) {
				jsonResult = getIntent().getStringExtra("jsonResult");
				getJsonResult(jsonResult, Cfg.api_getDeviceInfoList);
			} else if (isFromBroadcast.equals("1")) {
				getDeviceInfoList();
			}

		} else if (type.equals(Type.Garage_Door_Camera)
				|| type.equals(String.valueOf(Type.iGarage_Door_Camera))) {
			pLog.i(Cfg.LogTag, "[PSList] newDevID [ " + mac + " ] : "
					+ resources.getString(R.string.gdc_title));
			// The message is the found-a text, the type title, a MAC line and a prompt, and is
			// shown whole in the MAC text view of the binding dialog.
			MSG = resources.getString(R.string.str_found_a) + " "
					+ resources.getString(R.string.gdc_title) + "\nMAC : " + mac
					+ "\n" + resources.getString(R.string.str_find_sg_2);

			bindingPSDialog_app2(0, MSG, mac);

		} else if (type.equals(Type.GardenGenie)
				|| type.equals(String.valueOf(Type.iGardenGenie))) {
			pLog.i(Cfg.LogTag, "[PSList] newDevID [ " + mac + " ] : "
					+ resources.getString(R.string.gg_title));
			MSG = resources.getString(R.string.str_found_an) + " "
					+ resources.getString(R.string.gg_title) + "\nMAC : " + mac
					+ "\n" + resources.getString(R.string.str_find_sg_2);

			bindingPSDialog_app2(0, MSG, mac);

		} else if (type.equals(Type.AlertGenie)
				|| type.equals(String.valueOf(Type.iAlertGenie))) {
			pLog.i(Cfg.LogTag, "[PSList] newDevID [ " + mac + " ] : "
					+ resources.getString(R.string.sd_title));
			MSG = resources.getString(R.string.str_found_a) + " "
					+ resources.getString(R.string.sd_title) + "\nMAC : " + mac
					+ "\n" + resources.getString(R.string.str_find_sg_2);

			bindingPSDialog_app2(0, MSG, mac);

		} else if (type.equals(Type.Garage_Door_Sensor)
				|| type.equals(String.valueOf(Type.iGarage_Door_Sensor))) {
			pLog.i(Cfg.LogTag, "[PSList] newDevID [ " + mac + " ] : "
					+ resources.getString(R.string.gds_title));
			MSG = resources.getString(R.string.str_found_a) + " "
					+ resources.getString(R.string.gds_title) + "\nMAC : " + mac
					+ "\n" + resources.getString(R.string.str_find_sg_2);

			bindingPSDialog_app2(0, MSG, mac);

		} else if (type.equals(Type.Garage_Door_Camera2)
				|| type.equals(String.valueOf(Type.iGarage_Door_Camera2))) {
			pLog.i(Cfg.LogTag, "[PSList] newDevID [ " + mac + " ] : "
					+ resources.getString(R.string.gdc2_title));
			MSG = resources.getString(R.string.str_found_a) + " "
					+ resources.getString(R.string.gdc2_title) + "\nMAC : "
					+ mac + "\n" + resources.getString(R.string.str_find_sg_2);

			bindingPSDialog_app2(0, MSG, mac);

		} else if (type.equals(Type.UnknowDevice)
				|| type.equals(String.valueOf(Type.iUnknowDevice))) {
			pLog.i(Cfg.LogTag, "[PSList] Found Unknow Device [ " + mac + " ]");
			MSG = resources.getString(R.string.str_unknown_dev_found)
					+ "\nMAC : " + mac + "\n"
					+ resources.getString(R.string.str_notice_user_to_upgrade);

			bindingPSDialog_app2(0, MSG, mac);

		} else {
			bindingPSDialog_app2(0, MSG, mac);
		}

	}

	/**
	 * Called before each device in the parse loop so a device that fills no slots does not inherit
	 * the previous device's values.
	 */
	public void resetDevStatus() {
		iStatus01 = 0;
		iStatus02 = 0;
		iStatus03 = 0;
		iStatus04 = 0;
		iStatus05 = 0;
		iStatus06 = 0;
		iStatus07 = 0;
		iStatus08 = 0;
	}

	/**
	 * disableKeyguard throws SecurityException when the permission is missing. keyguardLock is
	 * assigned only after it succeeds, so onDestroy re-enables only a keyguard this activity
	 * disabled.
	 */
	private void unLockKeyguard() {
		pLog.d(Cfg.LogTag, "[ unLock Keyguard ]");

		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");

		try {
			kl.disableKeyguard();
			keyguardLock = kl;

		} catch (SecurityException e) {
			pLog.e(Cfg.LogTag, "[ disableKeyguard() ] : " + e.getMessage());
		}

	}

	/**
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired and SCREEN_DIM_WAKE_LOCK
	 * keeps it on dimly; the null check stops a second acquire. Only onCreate calls this, so once
	 * onPause releases the lock this instance does not take it again.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			pLog.d(Cfg.LogTag, "[ Acquiring wake lock ]");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
		}
	}

	/**
	 * The isHeld check avoids releasing a lock that is not held, which would throw; nulling the
	 * field lets acquireWakeLock create a fresh lock.
	 */
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			pLog.d(Cfg.LogTag, "[ Release Wake Lock ]");
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
	}

	@Override
	protected void onDestroy() {
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}

	/**
	 * Dispatches each reply on the action string it was requested under: device list, confirm add,
	 * cloud rename and removal. The device list branch is also entered directly from initValues
	 * with JSON taken from the intent.
	 */
	@Override
	public void getJsonResult(String jsonResult, String doAction) {

		pLog.i("multicast", "Call Back API    : " + doAction);
		pLog.i("multicast", "Call Back result : " + jsonResult);

		// A null reply is only logged; no dialog or finish follows, so the activity stays as it
		// is.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		} else {
			// check json format is correct
			try {
				// A reply that is not a JSON object shows an error dialog, but control still
				// continues into the action branches below.
				JSONObject jsonObj = new JSONObject(jsonResult);

			} catch (Exception e) {
				dialogNewDevMsg(null, 0, resources.getString(R.string.str_error), "Incorrect format", DialogNewDevActivity2.this, null);
			}

			if (doAction.equals(Cfg.api_getDeviceInfoList) || doAction.equals(Cfg.api_II_getDeviceInfoList)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					String Code = jsonObj.getString("code");

					pLog.i("JSON", "Code : " + Code);
					// Only code "1" builds the list; any other code leaves the screen without a
					// new dialog.
					if (Code.equals("1")) {

						JSONArray jsonObj_PSList = new JSONObject(jsonResult).getJSONArray("List");

						pLog.i("JSON", "PassiveDevice size : "
								+ jsonObj_PSList.length());

						tempGDOMac = null;
						tempGDOName = null;
						tempdoorid = null;

						int GDOnum = 0;

						if (tempPassiveDeviceList != null) {
							pLog.i(Cfg.LogTag, "[SGList] --- clearList ---");
							clearList(tempPassiveDeviceList);
						}

						if (tempGDOList != null) {
							pLog.i(Cfg.LogTag, "[SGList] --- clearGDOList ---");
							clearGDOList(tempGDOList);
						}

						if (newDevIDList != null) {
							pLog.i(Cfg.LogTag,
									"[SGList] --- clearnewDevIDListList ---");
							clearIntegerList(newDevIDList);
						}

						// AGInfo is only logged. If it is present but lacks any of the four keys,
						// getString throws and the whole reply ends in the JSONException handler
						// with no dialog.
						if (jsonObj.has("AGInfo")) {

							JSONObject jsonObj_AGInfo = new JSONObject(
									jsonResult).getJSONObject("AGInfo");

							String AutoUpgrade = jsonObj_AGInfo
									.getString("AutoUpgrade");
							String AutoUpgradeTime = jsonObj_AGInfo
									.getString("AutoUpgradeTime");
							String AutoUpgradeConfirm = jsonObj_AGInfo
									.getString("AutoUpgradeConfirm");
							String AutoUpgradeConfirmTime = jsonObj_AGInfo
									.getString("AutoUpgradeConfirmTime");

							pLog.i(Cfg.LogTag, "--- [ AGInfo ] ---");
							pLog.i(Cfg.LogTag, "\t\tAutoUpgrade\t\t\t\t: "
									+ AutoUpgrade);
							pLog.i(Cfg.LogTag, "\t\tAutoUpgradeTime\t\t\t: "
									+ AutoUpgradeTime);
							pLog.i(Cfg.LogTag,
									"\t\tAutoUpgradeConfirm\t\t: "
											+ AutoUpgradeConfirm);
							pLog.i(Cfg.LogTag,
									"\t\tAutoUpgradeConfirmTime\t: "
											+ AutoUpgradeConfirmTime);
						}

						// id, Name, Type, Alive, New and IP are required on every entry, and a
						// missing one aborts the parse the same way. The other fields keep the
						// defaults declared here when absent.
						for (int i = 0; i < jsonObj_PSList.length(); i++) {
							String id, Name, IP, LiveProxy = null;
							String Status = "";
							String SnapshotURL = null;
							String LastBatteryChangeDate = null;
							String Door1Status = "0";
							String Door2Status = "0";
							String Door1DSStatus = "0";
							String Door2DSStatus = "0";
							String IRStatus = "0";
							String IRCStatus = "0";
							String WateringZone = "0";

							String SDStatus = "0";
							String SDEvent = "0";

							boolean Update = false;
							String Alive, New;

							JSONObject Obj = (JSONObject) jsonObj_PSList.get(i);

							id = Obj.getString("id");
							Name = Obj.getString("Name");
							String Type1 = Obj.getString("Type");
							Alive = Obj.getString("Alive");
							New = Obj.getString("New");
							IP = Obj.getString("IP");

							if (Obj.has("Status")) {
								Status = Obj.getString("Status");
							}

							// Door and IR fields are read only for the two camera types; the
							// remaining status variables are only logged.
							if (Type1.equals(String.valueOf(Type.iGarage_Door_Camera)) || Type1.equals(String.valueOf(Type.iGarage_Door_Camera2))) {
								if (Obj.has("Door1Status")) {
									Door1Status = Obj.getString("Door1Status");
								}
								if (Obj.has("Door2Status")) {
									Door2Status = Obj.getString("Door2Status");
								}
								if (Obj.has("Door1DSStatus")) {
									Door1DSStatus = Obj.getString("Door1DSStatus");
								}
								if (Obj.has("Door2DSStatus")) {
									Door2DSStatus = Obj.getString("Door2DSStatus");
								}
								if (Obj.has("IRStatus")) {
									IRStatus = Obj.getString("IRStatus");
								}
							}

							if (Obj.has("LiveProxy")) {
								LiveProxy = Obj.getString("LiveProxy");
							}
							if (Obj.has("Update")) {
								Update = Obj.getBoolean("Update");
							}
							if (Obj.has("SnapshotURL")) {
								SnapshotURL = Obj.getString("SnapshotURL");
							}
							if (Obj.has("LastBatteryChangeDate")) {
								LastBatteryChangeDate = Obj.getString("LastBatteryChangeDate");
							}

							// Type and the camera status strings must be decimal integers.
							// Integer.valueOf otherwise throws NumberFormatException, which the
							// JSONException handler does not catch.
							int pType = Integer.valueOf(Obj.getString("Type"));

							// Boolean.valueOf is true only for "true" in any letter case; "1" or
							// "yes" give false, so such an entry counts as not alive or not new.
							boolean pAlive = Boolean.valueOf(Obj.getString("Alive"));
							boolean pNew = Boolean.valueOf(Obj.getString("New"));

							resetDevStatus();
							if ((pType == Type.iGarage_Door_Camera) || (pType == Type.iGarage_Door_Camera2)) {
								iStatus01 = Integer.valueOf(Door1Status);
								iStatus02 = Integer.valueOf(Door2Status);
								iStatus03 = Integer.valueOf(Door1DSStatus);
								iStatus04 = Integer.valueOf(Door2DSStatus);
								iStatus05 = Integer.valueOf(IRStatus);
								iStatus06 = 0;
								iStatus07 = 0;
								iStatus08 = 0;
							}

							try {
								// Re-encodes the name as ISO-8859-1 bytes and decodes those bytes
								// as UTF-8. This turns UTF-8 text that arrived decoded as Latin-1
								// back into its characters; for example, the two characters Ã©
								// become é.
								Name = new String(Name.getBytes("ISO-8859-1"), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
							}

							pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
							pLog.i(Cfg.LogTag, "\t\tid                    : " + id);
							pLog.i(Cfg.LogTag, "\t\tName                  : " + Name);
							pLog.i(Cfg.LogTag, "\t\tType                  : " + Type1);
							pLog.i(Cfg.LogTag, "\t\tAlive                 : " + Alive);
							pLog.i(Cfg.LogTag, "\t\tNew                   : " + New);
							pLog.i(Cfg.LogTag, "\t\tIP                    : " + IP);
							pLog.i(Cfg.LogTag, "\t\tStatus                : " + Status);
							pLog.i(Cfg.LogTag, "\t\tLiveProxy             : " + LiveProxy);
							pLog.i(Cfg.LogTag, "\t\tUpdate                : " + Update);
							pLog.i(Cfg.LogTag, "\t\tSnapshotURL           : " + SnapshotURL);
							pLog.i(Cfg.LogTag, "\t\tLastBatteryChangeDate : " + LastBatteryChangeDate);

							pLog.i(Cfg.LogTag, "\t\tDoor1Status           : "
									+ Door1Status);
							pLog.i(Cfg.LogTag, "\t\tDoor2Status           : "
									+ Door2Status);
							pLog.i(Cfg.LogTag, "\t\tDoor1DSStatus         : "
									+ Door1DSStatus);
							pLog.i(Cfg.LogTag, "\t\tDoor2DSStatus         : "
									+ Door2DSStatus);
							pLog.i(Cfg.LogTag, "\t\tIRStatus              : "
									+ IRStatus);
							pLog.i(Cfg.LogTag, "\t\tIRCStatus             : "
									+ IRCStatus);
							pLog.i(Cfg.LogTag, "\t\tWateringZone          : "
									+ WateringZone);
							pLog.i(Cfg.LogTag, "\t\tSDStatus              : "
									+ SDStatus);
							pLog.i(Cfg.LogTag, "\t\tSDEvent               : "
									+ SDEvent);

							tempPassiveDeviceList.add(new ListPassiveDeviceRespPack.ListPassiveDevice(
									id, Name, pType, pAlive, pNew, IP, Status, LiveProxy,
									Update, SnapshotURL, LastBatteryChangeDate,
									iStatus01, iStatus02, iStatus03, iStatus04,
									iStatus05, iStatus06, iStatus07, iStatus08));
						}

						for (int i = 0; i < tempPassiveDeviceList.size(); i++) {
							pLog.i(Cfg.LogTag, "[PSList] --- [ " + i + " ] ---");
							pLog.i(Cfg.LogTag, "[PSList] id\t\t: "
									+ tempPassiveDeviceList.get(i).id);
							pLog.i(Cfg.LogTag, "[PSList] Name\t: "
									+ tempPassiveDeviceList.get(i).Name);
							pLog.i(Cfg.LogTag, "[PSList] Type\t: "
									+ tempPassiveDeviceList.get(i).Type);
							pLog.i(Cfg.LogTag, "[PSList] Alive\t: "
									+ tempPassiveDeviceList.get(i).Alive);
							pLog.i(Cfg.LogTag, "[PSList] New\t\t: "
									+ tempPassiveDeviceList.get(i).New);
							pLog.i(Cfg.LogTag, "[PSList] IP\t\t: "
									+ tempPassiveDeviceList.get(i).IP);
							pLog.i(Cfg.LogTag, "[PSList] Status\t: "
									+ tempPassiveDeviceList.get(i).Status);
							pLog.i(Cfg.LogTag, "[PSList] Status\t: "
									+ tempPassiveDeviceList.get(i).LiveProxy);

							// An opener qualifies when it is already bound (New false), alive, and
							// a camera of either type. Example: entries {camera, alive, not new},
							// {camera2, alive, new} and {sensor, alive, not new} give GDOnum 1.
							if ((tempPassiveDeviceList.get(i).New == false)
									&& (tempPassiveDeviceList.get(i).Alive == true)) {
									if ((tempPassiveDeviceList.get(i).Type == Type.iGarage_Door_Camera)
										|| (tempPassiveDeviceList.get(i).Type == Type.iGarage_Door_Camera2)) {
									GDOnum = GDOnum + 1;
								}
							}
						}

						pLog.i(Cfg.LogTag, "[PSList] Find " + GDOnum + " Garage Door Opener ");

						if (GDOnum > 0) {
							// The second pass adds the same qualifying entries with the selected
							// flag false, so the list size equals GDOnum.
							tempGDOList = new ArrayList<ListGDODevicePack.ListGDODevices>(GDOnum);

							for (int i = 0; i < tempPassiveDeviceList.size(); i++) {
								if ((tempPassiveDeviceList.get(i).New == false)
										&& (tempPassiveDeviceList.get(i).Alive == true)) {
									if ((tempPassiveDeviceList.get(i).Type == Type.iGarage_Door_Camera)
											|| (tempPassiveDeviceList.get(i).Type == Type.iGarage_Door_Camera2)) {
										tempGDOList.add(new ListGDODevicePack.ListGDODevices(
												tempPassiveDeviceList.get(i).id,
												tempPassiveDeviceList.get(i).Name,
												tempPassiveDeviceList.get(i).Alive,
												tempPassiveDeviceList.get(i).IP, false));
									}
								}
							}

							String MSG;
							if (tempGDOList.size() == 1) {

								MSG = resources.getString(R.string.str_found_a) + " "
										+ resources.getString(R.string.gds_title)
										+ "\nMAC : " + mac + "\n"
										+ resources.getString(R.string.str_find_sg_6);
							} else {
								MSG = resources.getString(R.string.str_found_a) + " "
										+ resources.getString(R.string.gds_title)
										+ "\nMAC : " + mac + "\n"
										+ resources.getString(R.string.str_find_sg_6);
							}

							ShowAlertDialogForGDOSensor_app2(MSG, tempGDOList, mac);
						} else {
							// With no qualifying opener, the OK button of this notice removes the
							// new sensor through disagreeJoin.
							ShowNoticeDialog(resources.getString(R.string.str_warning),
									resources.getString(R.string.msg_no_gdo_alive), mac);

						}
					}

				} catch (JSONException e) {
					System.out.println("Json parse error");
					e.printStackTrace();
				}

			} else if (doAction.equals(Cfg.api_setSelectedDevName)) {
				// processing Rename result of binding GDS

			} else if (doAction.equals(Cfg.api_confirmAddDevice)) {

				// If the reply cannot be parsed, Code stays 0 and the failure dialog below is
				// shown.
				String stype = null;
				String tempmac = null;
				int temptype = 0;
				int Code = 0;

				try {

					JSONObject jsonObj = new JSONObject(jsonResult);
					Code = Integer.valueOf(jsonObj.getString("code"));
					temptype = Integer.valueOf(jsonObj.getString("type"));
					tempmac = jsonObj.getString("mac");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The success text joins the two success lines, the type name mapped from the
				// numeric type, and the device mac from the reply.
				if (Code == 1) { // do success action

					if (temptype == Type.iGarage_Door_Camera) {
						stype = Type.Garage_Door_Camera;
					} else if (temptype == Type.iGardenGenie) {
						stype = Type.GardenGenie;
					} else if (temptype == Type.iAlertGenie) {
						stype = Type.AlertGenie;
					} else if (temptype == Type.iGarage_Door_Sensor) {
						stype = Type.Garage_Door_Sensor;

					} else if (temptype == Type.iGarage_Door_Camera2) {
						stype = Type.Garage_Door_Camera2;
					}

					String MSG = resources
							.getString(R.string.str_add_passive_device_success_1)
							+ " "
							+ stype
							+ "\n"
							+ resources
									.getString(R.string.str_add_passive_device_success_2)
							+ "\n"
							+ resources
									.getString(R.string.str_add_passive_device_success_3)
							+ " " + tempmac;

					if (temptype == 4) {

						dialogNewDevMsg(
								null,
								0,
								resources
										.getString(R.string.msg_binding_title),
								MSG, DialogNewDevActivity2.this, tempmac);

					} else {
						dialogNewDevMsg(null, 0, resources
								.getString(R.string.msg_binding_title), MSG,
								DialogNewDevActivity2.this, tempmac);
					}

				} else if ((Code == -2) || (Code == -9001)) { // duplicate binding

					// For a sensor, a duplicate binding (code -2 or -9001) shows a message whose
					// OK restarts this activity so the user can choose again; other types simply
					// finish.
					if (temptype == Type.iGarage_Door_Sensor) {
						dialogNewDevMsg(
								null,
								0,
								resources
										.getString(R.string.msg_binding_title),
								resources
										.getString(R.string.msg_duplicate_binding),
								DialogNewDevActivity2.this, tempmac);
					} else {
						dismissBackground(DialogNewDevActivity2.this);
					}

				} else {
					// Any other code shows the failure message, and its OK finishes the activity.
					if (temptype == Type.iGarage_Door_Sensor) {

					}
					dialogNewDevMsg(
							null,
							0,
							resources
									.getString(R.string.msg_binding_title),
							resources
									.getString(R.string.msg_binding_fail),
							DialogNewDevActivity2.this, null);
				}

			} else if (doAction.equals(Cfg.api_SetSmartGenieInfo)) {

				// On success the sensor name is then sent to the device with Rename, which reads
				// tempDoorSensorName, so that field must still be set at this point.
				JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(
						jsonResult, JsonReturnRespPack.class);

				pLog.i("JSON", "sessionId       : "
						+ jsonReturnRespPack.sessionId);
				pLog.i("JSON", "code            : "
						+ jsonReturnRespPack.status.code);
				pLog.i("JSON", "message         : "
						+ jsonReturnRespPack.status.message);

				if (jsonReturnRespPack.status.code == 1) {

					Rename(mac);
				} else {
					pLog.i("JSON", "***** Rename Fail *****");
					pLog.i("JSON", " : " + jsonReturnRespPack.status.message);
				}
			} else if (doAction.equals(Cfg.api_removeDevices)) {

			} else if (doAction.equals("removeDevices_pleasewait")) {

				// Clears the removeDeviceNow flag on AGMainPage_app2 whatever the result. On code
				// 1 it shows the cancel notice, whose OK finishes; otherwise it finishes straight
				// away.
				JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(
						jsonResult, JsonReturnRespPack_AG.class);

				pLog.i("JSON", "code               : "
						+ jsonReturnRespPack.code);

				AGMainPage_app2.removeDeviceNow = false;
				pLog.e("JSON", "set removeDeviceNow = false ");

				if (jsonReturnRespPack.code == 1) {

					ShowNoticeDialog(
							resources.getString(R.string.str_info),
							resources
									.getString(R.string.msg_cancel_binding),
							null);

				} else {// remove device fail
					finish();
				}

			}
		}
	}

	/**
	 * Read once in initValues; SetGDSNametoCloud and SetGDCNametoCloud build their URI on it.
	 */
	public void setCloudServerURL() {
		CloudServerURL = HttpParams.getServerURL();
	}

	/**
	 * removeAll with the list itself removes every element, since each element is contained in the
	 * argument; the size check only skips an empty list.
	 */
	public void clearList(
			List<ListPassiveDeviceRespPack.ListPassiveDevice> list) {
		pLog.i(Cfg.LogTag, "[Multicast] clearList");
		int size = list.size();

		if (size > 0) {
			list.removeAll(list);
		}
	}

	public void clearGDOList(List<ListGDODevicePack.ListGDODevices> list) {
		pLog.i(Cfg.LogTag, "[Multicast] clearGDOList");
		int size = list.size();

		if (size > 0) {
			list.removeAll(list);
		}
	}

	public void clearIntegerList(List<Integer> list) {
		pLog.i(Cfg.LogTag, "[Multicast] clearIntegerList");
		int size = list.size();

		if (size > 0) {
			list.removeAll(list);
		}
	}

	/**
	 * Sent as GET to the device at fromThisIP. setParam adds no parameters for this action, and
	 * the reply is handled in the device list branch of getJsonResult.
	 */
	private void getDeviceInfoList() {
		pLog.i(Cfg.LogTag, "getDeviceInfoList ");

		String API = Cfg.api_getDeviceInfoList;
		String URI = Cfg.HTTP + fromThisIP + UICManager.get(Cfg.URI_getDeviceInfoList);
		List<NameValuePair> listParams = setParam(API, null);

		pLog.w(Cfg.LogTag, "listParams " + listParams);

		conn(URI, listParams, API, Cfg.GET, true);
	}

	/**
	 * setParam reads tempGDOMac and tempdoorid while it builds the request, so they are cleared
	 * only afterwards. tempDoorSensorName is kept for the later rename. A failed RemoveUnbindDev
	 * is only logged.
	 */
	private void agreeJoin(String Mac) {
		MuilticastService.tempRecvMSG = "";
		pLog.i("New Device", "[Add Device] ConfirmAddDevice : " + Mac);

		String API = Cfg.api_confirmAddDevice;
		String URI = Cfg.HTTP + fromThisIP + UICManager.get(Cfg.URI_confirmAddDevice);
		List<NameValuePair> listParams = setParam(API, Mac);
		conn(URI, listParams, API, Cfg.POST, true);

		pLog.e(Cfg.LogTag, "[agree Join] : " + listParams);

		tempGDOMac = null;
		tempGDOName = null;
		tempdoorid = null;

		boolean result = unbindDevCtrl.RemoveUnbindDev(Mac);
		if (result == false) {
			pLog.e(Cfg.LogTag, "RemoveUnbindDev Fail !! ");
		}

	}

	/**
	 * Sent as DELETE with AG=false and DeviceId=Mac. The action name removeDevices_pleasewait
	 * routes the reply to the branch that shows the cancel notice. All four selection fields are
	 * cleared because no binding follows.
	 */
	private void disagreeJoin(String Mac) {
		MuilticastService.tempRecvMSG = "";
		pLog.i("New Device", "[remove Device] RemoveDevices ");

		String API = "removeDevices_pleasewait";
		String URI = Cfg.HTTP + fromThisIP + UICManager.get(Cfg.URI_RemoveDevices);
		List<NameValuePair> listParams = setParam(API, Mac);
		conn(URI, listParams, API, Cfg.DELETE, true);

		tempGDOMac = null;
		tempGDOName = null;
		tempdoorid = null;
		tempDoorSensorName = null;
		
		boolean result = unbindDevCtrl.RemoveUnbindDev(Mac);
		if (result == false) {
			pLog.e(Cfg.LogTag, "RemoveUnbindDev Fail !! ");
		}
	}

	/**
	 * Sends id and Name, where Name is tempDoorSensorName; the field is cleared only after
	 * setParam has copied it. Example: opener Garage picked with door 2 gives Name "Garage - Door
	 * 2".
	 */
	public void Rename(String Mac) {
		pLog.i(Cfg.LogTag, "[Rename] Rename GDS ");

		String API = Cfg.api_setSelectedDevName;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API, Mac);
		conn(URI, listParams, API, Cfg.POST, false);

		pLog.i(Cfg.LogTag, "[Rename] listParams " + listParams);
		tempDoorSensorName = null;
	}

	/**
	 * Posts to the cloud path /api/app/sg/ plus PathParams.smartGenieId with the SetSmartGenieInfo
	 * parameters; the reply is handled by the SetSmartGenieInfo branch of getJsonResult.
	 */
	public void SetGDSNametoCloud(String Mac) {
		pLog.i(Cfg.LogTag, "SetGDSNametoCloud ");

		String API = Cfg.api_SetSmartGenieInfo;
		HttpParams.setHttpParams(API);
		String URI = CloudServerURL + "/api/app/sg/" + PathParams.smartGenieId;

		List<NameValuePair> listParams = setParam(API, Mac);
		conn(URI, listParams, API, Cfg.POST, false);

		pLog.i(Cfg.LogTag, "URI        : " + URI);
		pLog.i(Cfg.LogTag, "listParams : " + listParams);
	}

	/**
	 * Builds the form fields for each action, partly from the static selection and session fields.
	 * Example: confirmAddDevice with an opener and door 2 chosen yields id, gdomac and doorid; for
	 * a non-sensor device both statics are null, so only id is sent. getDeviceInfoList and unknown
	 * actions yield an empty list.
	 */
	private static List<NameValuePair> setParam(String API, String PSMac) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		if (API.equals(Cfg.api_confirmAddDevice)) {
			listParams.add(new BasicNameValuePair("id", PSMac));
			pLog.d(Cfg.LogTag, "[ PD mac ]" + PSMac);

			if (tempGDOMac != null) {
				listParams.add(new BasicNameValuePair("gdomac", tempGDOMac));
			}

			if (tempdoorid != null) {
				listParams.add(new BasicNameValuePair("doorid", tempdoorid));
			}

		} else if (API.equals(Cfg.api_getDeviceInfoList)) {

		} else if (API.equals(Cfg.api_removeDevices)) {
			listParams.add(new BasicNameValuePair("AG", "false"));
			listParams.add(new BasicNameValuePair("DeviceId", PSMac));

		} else if (API.equals("removeDevices_pleasewait")) {
			// These are the same fields as removeDevices; only the action name differs, and that
			// changes how the reply is handled.
			listParams.add(new BasicNameValuePair("AG", "false"));
			listParams.add(new BasicNameValuePair("DeviceId", PSMac));

		} else if (API.equals(Cfg.api_setSelectedDevName)) {

			listParams.add(new BasicNameValuePair("id", PSMac));
			listParams.add(new BasicNameValuePair("Name", tempDoorSensorName));

			pLog.i("JSON", "setParam : sessionId    =" + PSMac);
			pLog.i("JSON", "setParam : newGDCName   =" + tempDoorSensorName);

		} else if (API.equals(Cfg.api_SetSmartGenieInfo)) {
			// smartGenieName is sent empty, while xGenieName carries the composed door sensor
			// name.
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("smartGenieId", AGmac));
			listParams.add(new BasicNameValuePair("smartGenieName", ""));
			listParams.add(new BasicNameValuePair("xGenieId", PSMac));
			listParams.add(new BasicNameValuePair("xGenieName",
					tempDoorSensorName));

		}

		return listParams;
	}

	/**
	 * Fills the whole display and is not cancelable, so the user must answer with Yes or No.
	 * Unlike the message dialogs, it neither checks nor sets isShowDialog.
	 */
	private void ShowAlertDialogForGDOSensor_app2(String Message,
			final List<ListGDODevicePack.ListGDODevices> cGDOList,
			final String GDOSMac) {
		pLog.i(Cfg.LogTag,
				"[Multicast] ShowAlertDialogForGDOSensor_app2 ------ : "
						+ GDOSMac);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		dialogBindingGDOSensor = new Dialog(this, R.style.CustomAlertDialog);
		dialogBindingGDOSensor.setContentView(R.layout.binding_gdos_dialog_app2);
		dialogBindingGDOSensor.setCancelable(false);
		Window dialogWindow = dialogBindingGDOSensor.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		TextView bindingmsg = (TextView) dialogBindingGDOSensor
				.findViewById(R.id.bindingmsg);
		bindingmsg.setText(Message);
		ListView GDOList = (ListView) dialogBindingGDOSensor
				.findViewById(R.id.binding_gdolist);
		GDOList.setAdapter(bindingGDOS_adapter);
		final Button binding_btn1 = (Button) dialogBindingGDOSensor
				.findViewById(R.id.binding_btn1);
		final Button binding_btn2 = (Button) dialogBindingGDOSensor
				.findViewById(R.id.binding_btn2);
		binding_btn1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
		binding_btn2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);

		btnCancel = (LinearLayout) dialogBindingGDOSensor
				.findViewById(R.id.ll_no);
		txtCancel = (TextView) dialogBindingGDOSensor
				.findViewById(R.id.txt_no);

		btnOK = (LinearLayout) dialogBindingGDOSensor
				.findViewById(R.id.ll_yes);
		txtOK = (TextView) dialogBindingGDOSensor.findViewById(R.id.txt_yes);

		pGDOList = new ArrayList<ListGDODevicePack.ListGDODevices>(
				cGDOList.size());
		pGDOList = cGDOList;

		final int num = cGDOList.size();

		pLog.i(Cfg.LogTag, "[PSList] cGDOList size : " + cGDOList.size());

		// Each tap rebuilds the display list from cGDOList, which is never changed, with only the
		// tapped row flagged. For example, three openers and a tap on position 1 give flags false,
		// true, false.
		GDOList.setOnItemClickListener(new AdapterView.OnItemClickListener() {// click on Garage Door list item
			public void onItemClick(AdapterView arg0, View view, int position,
					long id) {

				pLog.i(Cfg.LogTag, "[PSList] cGDOList size : "
						+ cGDOList.size());

				tempGDOMac = cGDOList.get(position).id;// get Garage Door mac
														// address
				tempGDOName = cGDOList.get(position).Name;

				pGDOList = new ArrayList<ListGDODevicePack.ListGDODevices>(num);

				for (int i = 0; i < num; i++) {// find the selected GDO to set
												// checkbox true for display it
												// as selected status
					if (i == position) {
						pLog.i(Cfg.LogTag, "[PSList] cGDOList[" + i
								+ "] click : " + tempGDOMac);

						pGDOList.add(new ListGDODevicePack.ListGDODevices(cGDOList
								.get(i).id, cGDOList.get(i).Name,
								cGDOList.get(i).Alive, cGDOList.get(i).IP, true));
					} else {
						pLog.i(Cfg.LogTag, "[PSList] cGDOList[" + i
								+ "] ---");
						pGDOList.add(new ListGDODevicePack.ListGDODevices(cGDOList
								.get(i).id, cGDOList.get(i).Name,
								cGDOList.get(i).Alive, cGDOList.get(i).IP, false));
					}
				}

				bindingGDOS_adapter.list = pGDOList;
				// Posting with zero delay runs notifyDataSetChanged on a later pass of the main
				// looper, after the click handling has returned.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						bindingGDOS_adapter.notifyDataSetChanged();
					}
				}, 0);

			}

		});

		// Records door 1 and swaps backgrounds so only the chosen door button looks pressed.
		binding_btn1.setOnClickListener(new View.OnClickListener() {// door 1
			@Override
			public void onClick(View v) {
				tempdoorid = "1";

				binding_btn1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_press);
				binding_btn2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_normal);
			}
		});

		binding_btn2.setOnClickListener(new View.OnClickListener() {// door 2
			@Override
			public void onClick(View v) {
				tempdoorid = "2";

				binding_btn1.setBackgroundResource(R.drawable.btn_doorclose_user1_big_normal);
				binding_btn2.setBackgroundResource(R.drawable.btn_doorclose_uesr2_big_press);
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks the opener before the door, so with neither chosen only the opener
				// warning appears. That notice's OK just closes it and leaves this dialog open for
				// another try.
				if (tempGDOMac == null) {
					ShowNoticeDialog(
							resources.getString(R.string.str_warning),
							resources.getString(R.string.msg_no_selected_gdo),
							null);
				} else if (tempdoorid == null) {
					ShowNoticeDialog(
							resources.getString(R.string.str_warning),
							resources
									.getString(R.string.msg_no_selected_door),
							null);
				} else {
					pLog.e(Cfg.LogTag, " Door sensor bind on [ " + tempGDOMac
							+ " ][ Door " + tempdoorid + " ]");
					// Builds the name later sent by Rename and SetSmartGenieInfo; for example,
					// Garage with door 1 gives "Garage - Door 1".
					tempDoorSensorName = tempGDOName + " - Door " + tempdoorid;
					MuilticastService.tempRecvMSG = "";
					dialogBindingGDOSensor.cancel();
					agreeJoin(GDOSMac);
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MuilticastService.tempRecvMSG = "";
				dialogBindingGDOSensor.cancel();
				disagreeJoin(GDOSMac);
			}
		});

		dialogBindingGDOSensor.show();

		pLog.e(Cfg.LogTag, "--- dialogBindingGDOSensor.show() ---");
		// tempGDOList was replaced during parsing, so the adapter, created on the earlier list, is
		// pointed at the current one here.
		bindingGDOS_adapter.list = tempGDOList;
		bindingGDOS_adapter.notifyDataSetChanged();
	}

	/**
	 * Shows a one-button message sized to 90% of the display width and 40% of its height, dividing
	 * by 10 first: a 1080 by 1920 display gives 972 by 768. Its OK finishes the given activity.
	 */
	private void dialogNewDevMsg(String API, final int statuscode,
			String strTitle, String strMsg, final Activity activity, final String mac) {

		// While another dialog from this class is open, or while the activity is finishing, the
		// call does nothing.
		if (isFinishing() || isShowDialog)
			return;

		isShowDialog = true;

		final String tempTitle = strTitle;
		final String tempContent = strMsg;

		Display display = getWindowManager().getDefaultDisplay();

		int width = display.getWidth();

		int height = display.getHeight();

		width = width / 10 * 9;// 10 : 9
		height = height / 10 * 4;// 10 : 4

		newDialogToBindingPS = new Dialog(this, R.style.CustomAlertDialog);
		newDialogToBindingPS.setContentView(R.layout.new_custom_dialog_app2);
		newDialogToBindingPS.setCancelable(false);

		Window dialogWindow = newDialogToBindingPS.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		title_binding = (TextView) newDialogToBindingPS
				.findViewById(R.id.title1);
		title_binding.setText(tempTitle);

		str_1 = (TextView) newDialogToBindingPS.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		btnCancel = (LinearLayout) newDialogToBindingPS
				.findViewById(R.id.ll_no);

		btnOK = (LinearLayout) newDialogToBindingPS
				.findViewById(R.id.ll_yes);
		txtOK = (TextView) newDialogToBindingPS.findViewById(R.id.txt_yes);

		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_ok));

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pLog.e(Cfg.LogTag, "    OK");

				isShowDialog = false;

				// Matching is done by message text. After a duplicate sensor binding, OK starts a
				// fresh instance for the same mac. isFromBroadcast becomes "0" when the stored
				// jsonResult parses, so the new instance reuses it, and "1" otherwise, including
				// when it is null, so the list is fetched again.
				if (strMsg.equals(resources.getString(R.string.msg_duplicate_binding))) {// add device repeat, create a new intent again

					intent = new Intent();
					intent.putExtra("Mac", mac);
					intent.putExtra("Email", "noUseEmail");
					intent.putExtra("DeviceType", String.valueOf(Type.iGarage_Door_Sensor));
					intent.putExtra("FromThisIP", fromThisIP);
					intent.putExtra("jsonResult", jsonResult);

					try {
						JSONObject jsonObj = new JSONObject(jsonResult);
						intent.putExtra("isFromBroadcast", "0");

						pLog.e(Cfg.LogTag, "--- isFromBroadcast : 0  ---");
					} catch (Exception e) {
						intent.putExtra("isFromBroadcast", "1");

						pLog.e(Cfg.LogTag, "--- isFromBroadcast : 1  ---");
					}

					// NEW_TASK is set before the new instance starts; the current instance is
					// finished right after.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(DialogNewDevActivity2.this, DialogNewDevActivity2.class);
					startActivity(intent);
				}

				newDialogToBindingPS.cancel();

				activity.finish();

			}
		});

		newDialogToBindingPS.show();

	}

	/**
	 * Finishes the given activity unless this activity is already finishing.
	 */
	private void dismissBackground(final Activity activity) {

		if (isFinishing()) {
			return;
		} else {
			activity.finish();
		}

	}

	/**
	 * Same layout and sizing as dialogNewDevMsg, but OK acts on the message text. No alive opener
	 * removes the new device, while cancel-binding and binding-fail finish. Any other text, such
	 * as the missing opener or door warnings, just closes the notice.
	 */
	private void ShowNoticeDialog(String Title, String Message,
			final String mac) {

		if (isFinishing() || isShowDialog)
			return;

		isShowDialog = true;

		final String tempTitle = Title;
		final String tempContent = Message;

		Display display = getWindowManager().getDefaultDisplay();

		int width = display.getWidth();

		int height = display.getHeight();

		width = width / 10 * 9;// 10 : 9
		height = height / 10 * 4;// 10 : 4

		newDialogToBindingPS = new Dialog(this, R.style.CustomAlertDialog);
		newDialogToBindingPS.setContentView(R.layout.new_custom_dialog_app2);
		newDialogToBindingPS.setCancelable(false);

		Window dialogWindow = newDialogToBindingPS.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		title_binding = (TextView) newDialogToBindingPS
				.findViewById(R.id.title1);
		title_binding.setText(tempTitle);

		str_1 = (TextView) newDialogToBindingPS.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		btnCancel = (LinearLayout) newDialogToBindingPS
				.findViewById(R.id.ll_no);

		btnOK = (LinearLayout) newDialogToBindingPS
				.findViewById(R.id.ll_yes);
		txtOK = (TextView) newDialogToBindingPS.findViewById(R.id.txt_yes);

		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_ok));

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pLog.e(Cfg.LogTag, "    OK");

				isShowDialog = false;

				if (Message.equals(resources.getString(R.string.msg_no_gdo_alive))) {
					disagreeJoin(mac);
				} else if (Message.equals(resources.getString(R.string.msg_cancel_binding))) {
					finish();
				} else if (Message.equals(resources.getString(R.string.msg_binding_fail))) {
					finish();
				}
				newDialogToBindingPS.cancel();

			}
		});

		newDialogToBindingPS.show();

	}

	/**
	 * Sends the same request as SetGDSNametoCloud, without logging.
	 */
	public void SetGDCNametoCloud(String Mac) {
		pLog.i(Cfg.LogTag, "SetGDCNametoCloud ");

		String API = Cfg.api_SetSmartGenieInfo;
		HttpParams.setHttpParams(API);
		String URI = CloudServerURL + "/api/app/sg/" + PathParams.smartGenieId;

		List<NameValuePair> listParams = setParam(API, Mac);
		conn(URI, listParams, API, Cfg.POST, false);
	}

	/**
	 * Yes/no binding prompt for types that need no opener. The whole content goes into the MAC
	 * view while the other two texts stay empty. Yes calls agreeJoin and No calls disagreeJoin
	 * with the same mac, both after clearing isShowDialog. If isShowDialog is already set, nothing
	 * is shown.
	 */
	private void bindingPSDialog_app2(int ID, String content, final String macPS) {
		if (isShowDialog == false) {

			isShowDialog = true;

			pLog.e(Cfg.LogTag, "[Binding Dialog] : " + mac);

			final String tempDevMAC = macPS;

			final String tempContent = content;

			Display display = getWindowManager().getDefaultDisplay();

			int width = display.getWidth();

			int height = display.getHeight();

			width = width / 10 * 9;// 10 : 9
			height = height / 10 * 4;// 10 : 4

			newDialogToBindingPS = new Dialog(this, R.style.CustomAlertDialog);
			newDialogToBindingPS.setContentView(R.layout.binding_dev_dialog_app2);
			newDialogToBindingPS.setCancelable(false);

			Window dialogWindow = newDialogToBindingPS.getWindow();

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width;
			lp.height = height;

			title_binding = (TextView) newDialogToBindingPS
					.findViewById(R.id.title1);
			title_binding.setText(resources
					.getString(R.string.str_binding_passive_device));

			str_1 = (TextView) newDialogToBindingPS.findViewById(R.id.str_1);
			str_1.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

			strMAC = (TextView) newDialogToBindingPS.findViewById(R.id.str_mac);
			strMAC.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

			str_3 = (TextView) newDialogToBindingPS.findViewById(R.id.str_3);
			str_3.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

			btnCancel = (LinearLayout) newDialogToBindingPS.findViewById(R.id.ll_no);
			btnOK = (LinearLayout) newDialogToBindingPS.findViewById(R.id.ll_yes);

			str_1.setText("");
			str_3.setText("");

			strMAC.setText(tempContent);

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					pLog.e(Cfg.LogTag, "    OK   : " + tempDevMAC);

					isShowDialog = false;

					newDialogToBindingPS.cancel();
					agreeJoin(tempDevMAC);

				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pLog.e(Cfg.LogTag, "    Cancel : " + tempDevMAC);

					isShowDialog = false;

					newDialogToBindingPS.cancel();
					disagreeJoin(tempDevMAC);

				}
			});

			newDialogToBindingPS.show();

		}
	}

}
