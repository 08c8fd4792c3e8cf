/*
 * Lists the accounts that share the signed-in owner's setup and lets the user open, add, edit or
 * remove them. It works against the server, or in test drive mode against bundled demo arrays.
 * onCreate wires the views, reads the session and mode flags from pDB and picks a list adapter; it
 * then either requests the user list or feeds a built-in sample reply straight into getJsonResult.
 * Each server call follows one pattern: an API constant, setParam for its form fields, then conn,
 * with the reply handled in getJsonResult by the same API constant. Row taps and the add button
 * hand the chosen account to AccountInfo through USERINFO_* pDB keys; the dialog and check-box
 * paths call AddUser, EditUser or RemoveUser directly and show a result dialog.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.py.commonlib.FloatingActionButton;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.ListGatewayRespPack;
import com.utils.resp.ListUserInfoRespPack;
import com.utils.resp.ListUserInfoV2RespPack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager extends UicBaseActivity {

	/**
	 * Set to the newest instance in initValues, so whichever AccountManager was created last is
	 * the one reachable through this field.
	 */
	public static AccountManager INSTANCE;

	Resources resources;
	Context context;
	String ScreenLabel = "AccountManager";

	String STtitle; // Title
	ImageView imgAdd, imgSub, imgRemove;
	LinearLayout btnBack;
	ListView STListView; // Main listview.
	TextView title1;

	LinearLayout LL;

	/**
	 * Starts at -1 and goes up by one each time getListViewItem opens the account dialog outside
	 * check mode, so it reads 0 after the first opening; getAccountManagerListViewCounter returns
	 * it.
	 */
	private int icnt = -1;
	/**
	 * Copied from pDB in initValues and sent as the sessionId field of every request that setParam
	 * builds.
	 */
	static String APPsessionId;
	/**
	 * True while the list shows removal check boxes; getListViewItem then ignores taps instead of
	 * opening the account dialog.
	 */
	boolean SubMode;
	boolean TestDriveMode;
	private String strAccount[], strEmail[], strCellPhone[];
	private static AccountManager_adapter adapter;
	private static AccountManager_adapter2 adapter2;
	private AccountManager_adapter_testdrive adapter_testdrive;
	private static AccountManager_adapter_app2 adapter_app2;
	private static AccountManager_adapter2_app2 adapter2_app2;
	private AccountManager_adapter_testdrive_app2 adapter_testdrive_app2;

	private FloatingActionButton fabButton;

	/**
	 * These lists are static and so shared by every instance; initValues replaces them with new
	 * empty lists on each onCreate, and the adapters built there hold those new lists.
	 */
	private static List<ListUserInfoRespPack.ListUser> UserInfoList;
	private static List<ListUserInfoV2RespPack.ListUserV2> UserInfoListV2;
	private static List<ListGatewayRespPack.ListGateway> GatewayList;
	private AlertDialog alertDialog;
	private Dialog dialogAccount;
	private JSONObject jobj, jinner;
	private JSONArray jarray;
	Bundle bundle;
	private EditText txtAccountName, txtAccountEmail, txtAccountCountryCode,
			txtAccountCellPhone;
	private Thread thread = null;
	/**
	 * Row the account dialog was opened for: zero or more means the Save button edits that row, a
	 * negative value means it adds a new account.
	 */
	private int iSelectItem;
	/**
	 * Raw JSON text of the last listGateway array received, also saved under the GATEWAYLIST pDB
	 * key.
	 */
	private static String strGatewayList;

	/**
	 * These four demo arrays are loaded only in test drive mode and are indexed in parallel by
	 * list position.
	 */
	CharSequence[] ListArray_NickName;
	CharSequence[] ListArray_Email;
	CharSequence[] ListArray_CountryCode;
	CharSequence[] ListArray_CellPhone;

	/**
	 * Built by removeUser as a JSON text and sent as the loginId field by setParam for the
	 * RemoveUser call.
	 */
	private String removeAccountEmail;
	// Sample server response used in test drive mode
	private String jsonResult_ListUserInfo_v2 = "{"
			+ "\t\"status\": "
			+ "\t{"
			+ "\t\t\t\t\"code\": 1,"
			+ "\t\"msg\": \"SUCCESS\""
			+ "\t},"
			+ "\t\t\t\t\"sessionID\":\"260541b2-a7dc-11e2-b4fa-12313914128e\","
			+ "\t\"timestamp\": \"2015/12/30 16:03:54.105+0800\","
			+ "\t\"listUser\":["
			+ "\t     {"
			+ "\t\t\t       \"userId\":\"53463674767\","
			+ "\t       \"email\":\"alan@mail.example\","
			+ "\t       \"nickName\":\"Alan\","
			+ "\t\t       \"userType\":1,"
			+ "\t\t\t\t       \"countryCode\":\"1\","
			+ "\t\t       \"cellPhone\":\"\","
			+ "       \"gatewayID\":0"
			+ "\t\t\t\t     },"
			+ "\t\t     {"
			+ "\t\t\t       \"userId\":\"53463674767\","
			+ "\t       \"email\":\"Brian@mail2.example\","
			+ "\t       \"nickName\":\"Brian\","
			+ "\t\t       \"userType\":1,"
			+ "\t\t\t\t       \"countryCode\":\"1\","
			+ "\t\t       \"cellPhone\":\"0900000002\","
			+ "       \"gatewayID\":3"
			+ "\t\t\t\t     },"
			+ "\t\t     {"
			+ "\t\t\t       \"userId\":\"53463674767\","
			+ "\t       \"email\":\"carl@mail.example\","
			+ "\t       \"nickName\":\"carl\","
			+ "\t\t       \"userType\":0,"
			+ "\t\t\t\t       \"countryCode\":null,"
			+ "\t\t       \"cellPhone\":\"0900000003\","
			+ "\t       \"gatewayID\":1"
			+ "\t\t\t\t     }"
			+ "\t\t\t   ],"
			+ "          \"listGateway\":["
			+ "\t     {"
			+ "\t       \"id\":1,"
			+ "\t       \"name\":\"AT&T\""
			+ "\t     },"
			+ "\t     {"
			+ "\t\t       \"id\":2,"
			+ "\t       \"name\":\"BIG SKY Mobile\""
			+ "\t     },"
			+ "\t     {"
			+ "\t\t       \"id\":3,"
			+ "\t       \"name\":\"Sprint\""
			+ "\t     },"
			+ "\t     {"
			+ "\t\t       \"id\":4,"
			+ "\t       \"name\":\"TMobile\""
			+ "\t     },"
			+ "\t     {"
			+ "\t\t       \"id\":5,"
			+ "\t       \"name\":\"Verizon\""
			+ "\t     }" + "\t ]" + "\t\t}";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources when the new scale is not 1 runs the override below, which resets
		// the resource configuration before the superclass handles the change.
		float FontSize = newConfig.fontScale;
		if (FontSize != 1) { // abnormalResource
			Resources res = getResources();
		}
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Pins text to the unscaled size: with a system font scale of 1.3 this sees 1.3, replaces the
	 * configuration with defaults and updates the resources, so later lookups use a scale of 1.
	 * setToDefaults resets the other configuration fields too, not only fontScale.
	 */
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

	/**
	 * Order matters: findViews must run before initValues, which writes into title1, and
	 * initValues must run before fillData, which attaches the adapters that initValues creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_account_manager_app2);

		pLog.i(Cfg.LogTag, "Activity onCreate : AccountManager");
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		findViews();
		initValues();
		fillData();

		// The demo reply is passed under api_ListUserInfo, so it goes through the branch that
		// reverses the user order and accepts either spelling of the gateway key.
		if (TestDriveMode) {
			getJsonResult(jsonResult_ListUserInfo_v2, Cfg.api_ListUserInfo);
		} else {
			ListUserInfoV2();
		}

		STListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// In test drive mode the row at position 0 is treated as the owner and every other
				// row as a plain user; the fields come from the parallel demo arrays.
				if (TestDriveMode) {
					pDB.set("USERINFO_ACTION", "EDIT");
					pDB.set("USERINFO_USERID", "NULL");
					if (position == 0) {
						FirebBase.logEvent("0",
								FirebBase.FB_accountManager_owner);
						pDB.set("USERINFO_USERTYPE", "0"); // Owner
					} else {
						FirebBase.logEvent("0",
								FirebBase.FB_accountManager_user);
						pDB.set("USERINFO_USERTYPE", "1"); // User
					}
					pDB.set("USERINFO_NICKNAME",
							ListArray_NickName[position].toString());
					pDB.set("USERINFO_EMAIL",
							ListArray_Email[position].toString());
					pDB.set("USERINFO_COUNTRYCODE",
							ListArray_CountryCode[position].toString());
					pDB.set("USERINFO_PHONENUMBER",
							ListArray_CellPhone[position].toString());
				} else {
					// Copies the row from UserInfoListV2 at the same position, so that list must
					// stay in the order the adapter shows; the gateway name is left as "NULL".
					pDB.set("USERINFO_ACTION", "EDIT");
					pDB.set("USERINFO_USERID",
							UserInfoListV2.get(position).userId);
					pDB.set("USERINFO_USERTYPE",
							UserInfoListV2.get(position).userType);
					pDB.set("USERINFO_NICKNAME",
							UserInfoListV2.get(position).nickName);
					pDB.set("USERINFO_EMAIL",
							UserInfoListV2.get(position).email);
					pDB.set("USERINFO_COUNTRYCODE",
							UserInfoListV2.get(position).countryCode);
					pDB.set("USERINFO_PHONENUMBER",
							UserInfoListV2.get(position).cellPhone);
					pDB.set("USERINFO_GATEWAYID",
							UserInfoListV2.get(position).gatewayID);
					pDB.set("USERINFO_GATEWAYNAME", "NULL");
				}
				// The selection reaches the next screen only through the pDB keys written above.
				goNextPage();
			}

		});

		// The title-bar back area and the hardware back key both open AGList_app2 and finish this
		// activity, so this screen does not stay on the back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pLog.i(Cfg.LogTag, " -> Back");
				FirebBase.logEvent("0", FirebBase.FB_accountManager_back);
				Intent nextPage = new Intent();
				nextPage.setClass(AccountManager.this, AGList_app2.class);
				startActivity(nextPage);
				finish();

			}
		});

		// Adding always starts as a plain user (type "1") with every other USERINFO key set to the
		// "NULL" marker.
		fabButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "btnOnClick : Add User");
				FirebBase.logEvent("0", FirebBase.FB_accountManager_addUser);
				pDB.set("USERINFO_ACTION", "ADD");
				pDB.set("USERINFO_USERID", "NULL");
				pDB.set("USERINFO_USERTYPE", "1"); // User
				pDB.set("USERINFO_NICKNAME", "NULL");
				pDB.set("USERINFO_EMAIL", "NULL");
				pDB.set("USERINFO_COUNTRYCODE", "NULL");
				pDB.set("USERINFO_PHONENUMBER", "NULL");
				pDB.set("USERINFO_GATEWAYID", "NULL");
				pDB.set("USERINFO_GATEWAYNAME", "NULL");
				Intent nextPage = new Intent();
				nextPage.setClass(AccountManager.this, AccountInfo.class);
				startActivity(nextPage);
				finish();

			}
		});
	}

	/**
	 * Consumes only the back key (returning true); every other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		boolean result;
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i(Cfg.LogTag, "[AccountManager] [onKeyDown] : Back");

			Intent nextPage = new Intent();
			nextPage.setClass(AccountManager.this, AGList_app2.class);
			startActivity(nextPage);
			finish();

			result = true;
		} else {
			result = super.onKeyDown(KeyCode, Event);
		}

		return result;
	}

	@SuppressWarnings("deprecation")
	private void findViews() {

		// Looks up the views from the layout set in onCreate; title1 also gets a font loaded from
		// the app assets.
		LL = (LinearLayout) findViewById(R.id.llsetting);
		title1 = (TextView) findViewById(R.id.title1);
		title1.setTypeface(Typeface.createFromAsset(this.getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		STListView = (ListView) findViewById(R.id.st_lsitview);

		btnBack = (LinearLayout) findViewById(R.id.lltitle1);

		// Create FAB Button.
		fabButton = new FloatingActionButton.Builder(this)
				.withDrawable(getResources().getDrawable(R.drawable.btn_add))
				.withButtonColor(getResources().getColor(R.color.app2_green01))
				.withGravity(Gravity.BOTTOM | Gravity.RIGHT)
				.withMargins(0, 0, 16, 16).create();
	}

	/**
	 * Resets all nine USERINFO keys to the text "NULL", which this class uses as its empty marker
	 * instead of a Java null, so a previous selection cannot carry over.
	 */
	public void initUSERINFO() {
		pDB.set("USERINFO_ACTION", "NULL");
		pDB.set("USERINFO_USERID", "NULL");
		pDB.set("USERINFO_USERTYPE", "NULL");
		pDB.set("USERINFO_NICKNAME", "NULL");
		pDB.set("USERINFO_EMAIL", "NULL");
		pDB.set("USERINFO_COUNTRYCODE", "NULL");
		pDB.set("USERINFO_PHONENUMBER", "NULL");
		pDB.set("USERINFO_GATEWAYID", "NULL");
		pDB.set("USERINFO_GATEWAYNAME", "NULL");
	}

	/**
	 * Sets up per-screen state: the shared instance, pLib, the mode flag, title and session from
	 * pDB, cleared USERINFO keys, fresh lists, and the adapters the list view will use.
	 */
	public void initValues() {
		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init(context);

		TestDriveMode = false;
		// Test drive mode is on only when the stored isTestDrive value equals "1".
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");

		STtitle = pDB.get("STtitle", "1");
		title1.setText(STtitle);

		APPsessionId = null;
		APPsessionId = pDB.get("APPsessionId", "1");

		// Records this screen as the origin under pageFrom.
		pDB.set("pageFrom", "AccountManager");
		SubMode = false;

		// USERINFO init
		initUSERINFO();

		UserInfoList = new ArrayList<ListUserInfoRespPack.ListUser>();
		UserInfoListV2 = new ArrayList<ListUserInfoV2RespPack.ListUserV2>();
		GatewayList = new ArrayList<ListGatewayRespPack.ListGateway>();
		// The adapter wraps the same UserInfoListV2 object that getJsonResult fills, so adding to
		// it and calling notifyDataSetChanged updates the view.
		adapter2_app2 = new AccountManager_adapter2_app2(this, UserInfoListV2);

		if (TestDriveMode) {
			ListArray_NickName = getResources().getStringArray(
					R.array.demo_userlist);
			ListArray_Email = getResources().getStringArray(
					R.array.demo_AccountManager_Email);
			ListArray_CountryCode = getResources().getStringArray(
					R.array.demo_AccountManager_CountryCode);
			ListArray_CellPhone = getResources().getStringArray(
					R.array.demo_AccountManager_CellPhone);

			adapter_testdrive_app2 = new AccountManager_adapter_testdrive_app2(
					this, ListArray_NickName);
			// In test drive mode the list is built from the demo string arrays, and a demo-only
			// notice is shown in the settings layout.
			MsgHandle.showDemoOnlyText(context, LL);
		}
	}

	/**
	 * Live mode shows the server-backed adapter; test drive mode shows the adapter over the demo
	 * nickname array.
	 */
	void fillData() {
		pLog.i(Cfg.LogTag, "[AccountManager] fillData ......");

		if (!TestDriveMode) {
			STListView.setAdapter(adapter2_app2);
		} else {
			pLog.i(Cfg.LogTag, "--- TestDrive Mode ---");
			STListView.setAdapter(adapter_testdrive_app2);
		}
	}

	/**
	 * Older list call, sent as GET; dialogMsg also uses it to reload the list after a successful
	 * change.
	 */
	public void ListUserInfo() {
		String API = Cfg.api_ListUserInfo;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}

	/**
	 * Current list call, sent as GET with only the session id; the reply is parsed in the
	 * api_ListUserInfo_v2 branch of getJsonResult.
	 */
	public void ListUserInfoV2() {
		String API = Cfg.api_ListUserInfo_v2;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}

	/**
	 * Sent as DELETE; its loginId field is the removeAccountEmail text, so removeUser must fill
	 * that first.
	 */
	public void RemoveUser() {
		String API = Cfg.api_RemoveUser;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.DELETE, true);
	}

	/**
	 * Sent as PUT with the account dialog's fields, so the dialog's EditText fields must already
	 * be bound by UserInfoDialog.
	 */
	public void AddUser() {
		String API = Cfg.api_AddNewUser;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.PUT, true);
	}

	/**
	 * Sent as POST with the same fields as AddUser.
	 */
	public void EditUser() {
		String API = Cfg.api_EditUser;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, true);
		pLog.i("JSON", "listParams : " + listParams.size());
	}

	/**
	 * removeAll with the list itself empties it; an empty list is left alone and no notify is
	 * sent.
	 */
	public void clearList(List<ListUserInfoRespPack.ListUser> list) {
		pLog.i(Cfg.LogTag, "[AccountManager] clearList");
		int size = list.size();
		if (size > 0) {
			list.removeAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same emptying as clearList, but for the v2 list, and it notifies the adapter that shows that
	 * list.
	 */
	public void clearList2(List<ListUserInfoV2RespPack.ListUserV2> list) {
		pLog.i(Cfg.LogTag, "[AccountManager] clearList");
		int size = list.size();
		if (size > 0) {
			list.removeAll(list);
			adapter2_app2.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the gateway list, then notifies the user-list adapter.
	 */
	public void clearGatewayList(List<ListGatewayRespPack.ListGateway> list) {
		int size = list.size();
		if (size > 0) {
			list.removeAll(list);
			adapter2_app2.notifyDataSetChanged();
		}
	}

	private List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if (API.equals(Cfg.api_ListUserInfo)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
		} else if (API.equals(Cfg.api_ListUserInfo_v2)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
		} else if (API.equals(Cfg.api_AddNewUser)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("loginId", txtAccountEmail
					.getText().toString().toLowerCase().trim()));
			if (!txtAccountCountryCode.getText().toString().equals(""))
				listParams.add(new BasicNameValuePair("countryCode",
						txtAccountCountryCode.getText().toString()));
			if (!txtAccountCellPhone.getText().toString().equals(""))
				listParams.add(new BasicNameValuePair("cellPhone",
						txtAccountCellPhone.getText().toString()));
			listParams.add(new BasicNameValuePair("nickname", txtAccountName
					.getText().toString()));
		} else if (API.equals(Cfg.api_EditUser)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("loginId", txtAccountEmail
					.getText().toString().toLowerCase().trim()));
			if (!txtAccountCountryCode.getText().toString().equals(""))
				listParams.add(new BasicNameValuePair("countryCode",
						txtAccountCountryCode.getText().toString()));
			if (!txtAccountCellPhone.getText().toString().equals(""))
				listParams.add(new BasicNameValuePair("cellPhone",
						txtAccountCellPhone.getText().toString()));
			listParams.add(new BasicNameValuePair("nickname", txtAccountName
					.getText().toString()));
		} else if (API.equals(Cfg.api_RemoveUser)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("loginId", removeAccountEmail));
		}
		return listParams;
	}

	@Override
	public void getJsonResult(final String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);
		JSONObject jsonObj = null;
		JSONArray jsonObj_UserList = null;
		JSONArray jsonObj_listGateway = null;
		int Code = 0;

		// A null reply is only logged; no list or dialog changes.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		} else if (API.equals(Cfg.api_ListUserInfo)) {
			try {
				jsonObj = new JSONObject(jsonResult);
				// json Status
				JSONObject ObjStatus = jsonObj.getJSONObject("status");
				// Here the status code is read as a string and compared with "1".
				String Code2 = ObjStatus.getString("code");
				pLog.i("JSON", "Code : " + Code2);
				if (Code2.equals("1")) {
					jsonObj_UserList = new JSONObject(jsonResult)
							.getJSONArray("listUser");
					pLog.i("JSON", "UserList size : "
							+ jsonObj_UserList.length());

					if (UserInfoListV2 != null) {
						pLog.i(Cfg.LogTag, "[Alert_UserList] --- clearList ---");
						clearList2(UserInfoListV2); // UserList clear
					}

					// Processing List (in reverse order)
					pLog.i(Cfg.LogTag,
							"[Alert_UserList] ***** [ listUser ] *****");
					// Walks the array from the end, so the list comes out reversed: for three
					// users A, B, C the list holds C, B, A, and position 0 is the last entry of
					// the reply.
					for (int i = jsonObj_UserList.length() - 1; i >= 0; i--) {
						boolean pinValidated = false;
						int pGatewayID = 0;
						JSONObject Obj = (JSONObject) jsonObj_UserList.get(i);
						String id = Obj.getString("userId");
						String nickName = Obj.getString("nickName");
						String email = Obj.getString("email");
						String countryCode = "";
						String cellPhone = "";
						int pType = 0;
						try {
							// Re-reads the name's characters as UTF-8 bytes: a name received as
							// the two characters "Ã©" (bytes 0xC3 0xA9) becomes "é". A character
							// above U+00FF cannot be encoded in ISO-8859-1 and turns into '?'.
							nickName = new String(nickName.getBytes("ISO-8859-1"),
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							pLog.e(Cfg.LogTag,
									"Error : Unsupported Encoding Exception");
						}

						// getString returns the text "null" for a JSON null, so that case is
						// turned into an empty string; in the demo reply the third user's country
						// code ends up "".
						if (Obj.getString("countryCode").equals("null"))
							countryCode = "";
						else
							countryCode = Obj.getString("countryCode");

						if (Obj.getString("cellPhone").equals("null"))
							cellPhone = "";
						else
							cellPhone = Obj.getString("cellPhone");

						// userType must be numeric text; the demo reply gives 1 or 0.
						pType = Integer.valueOf(Obj.getString("userType"));

						// An entry without a "gatewayId" or "gatewayID" key, or with a null one, gets gateway 0.
						String gatewayKey = Obj.has("gatewayId") ? "gatewayId" : "gatewayID";
						if (Obj.has(gatewayKey)) {
							if (Obj.getString(gatewayKey).equals("null"))
								pGatewayID = 0;
							else
								pGatewayID = Integer.valueOf(Obj
										.getString(gatewayKey));
						}

						// pinValidated is always false for entries built here.
						ListUserInfoV2RespPack.ListUserV2 User = new ListUserInfoV2RespPack.ListUserV2(
								id, nickName, pType, email, countryCode,
								cellPhone, pGatewayID, pinValidated);
						UserInfoListV2.add(User);

						pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
						pLog.i(Cfg.LogTag, "\tuserId\t\t : " + id);
						pLog.i(Cfg.LogTag, "\tuserType\t : " + pType);
						pLog.i(Cfg.LogTag, "\tnickName\t : " + nickName);
						pLog.i(Cfg.LogTag, "\temail\t\t : " + email);
						pLog.i(Cfg.LogTag, "\tcountryCode\t : " + countryCode);
						pLog.i(Cfg.LogTag, "\tcellPhone\t : " + cellPhone);
						pLog.i(Cfg.LogTag, "\tGatewayID\t : " + pGatewayID);
					}

					// The gateway array is kept twice: as raw JSON text in pDB under GATEWAYLIST,
					// and parsed into GatewayList as id and name pairs, both read as strings.
					if (jsonObj.has("listGateway")) {
						jsonObj_listGateway = new JSONObject(jsonResult)
								.getJSONArray("listGateway");

						strGatewayList = jsonObj_listGateway.toString();
						pDB.set("GATEWAYLIST", strGatewayList);
						pLog.i("JSON", "GatewayList size : "
								+ jsonObj_listGateway.length());

						if (GatewayList != null)
							clearGatewayList(GatewayList);

						pLog.i(Cfg.LogTag,
								"[Alert_UserList] ***** [ listGateway ] *****");
						for (int i = 0; i < jsonObj_listGateway.length(); i++) {
							JSONObject Obj = (JSONObject) jsonObj_listGateway
									.get(i);
							String ID = Obj.getString("id");
							String Name = Obj.getString("name");

							ListGatewayRespPack.ListGateway list = new ListGatewayRespPack.ListGateway(
									ID, Name);
							GatewayList.add(list);

							pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
							pLog.i(Cfg.LogTag, "\tID\t\t: " + ID);
							pLog.i(Cfg.LogTag, "\tName\t: " + Name);
						}
					}
					pLog.i(Cfg.LogTag, "--- refreshList ---");
					// Points the adapter at UserInfoListV2 again before the refresh, so it shows
					// the list just filled.
					adapter2_app2.list = UserInfoListV2;
					adapter2_app2.notifyDataSetChanged();
				} else {
					// A status other than 1 goes to the four-argument dialogMsg overload, not the
					// two-argument one defined in this class.
					String MSG = "Error";
					dialogMsg(Cfg.api_ListUserInfo, Integer.valueOf(Code2),
							"Error", MSG);
				}

			} catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
			}
		} else if (API.equals(Cfg.api_AddNewUser)) {
			// The reply is mapped onto JsonReturnRespPack; success uses the info title, so the OK
			// button reloads the list through dialogMsg.
			JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(
					jsonResult, JsonReturnRespPack.class);
			pLog.i("JSON", "code               : "
					+ jsonReturnRespPack.status.code);
			if (jsonReturnRespPack.status.code == 1) {
				dialogMsg(resources.getString(R.string.msg_info),
						resources.getString(R.string.msg_add_success));
			} else {
				dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
						jsonReturnRespPack.status.message);
			}
		} else if (API.equals(Cfg.api_EditUser)) {
			JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(
					jsonResult, JsonReturnRespPack.class);
			pLog.i("JSON", "code               : "
					+ jsonReturnRespPack.status.code);
			if (jsonReturnRespPack.status.code == 1) {
				dialogMsg(resources.getString(R.string.msg_info),
						resources.getString(R.string.msg_edit_success));
			} else if (jsonReturnRespPack.status.code == -16012) {
				dialogMsg("Error",
						resources.getString(R.string.msg_wrong_phone_number));
			} else {
				dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
						jsonReturnRespPack.status.message);
			}
		} else if (API.equals(Cfg.api_RemoveUser)) {
			JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(
					jsonResult, JsonReturnRespPack.class);
			pLog.i("JSON", "code               : "
					+ jsonReturnRespPack.status.code);
			if (jsonReturnRespPack.status.code == 1) {
				dialogMsg(resources.getString(R.string.msg_info),
						resources.getString(R.string.msg_remove_success));
			} else {
				dialogMsg("Error (" + jsonReturnRespPack.status.code + ") ",
						jsonReturnRespPack.status.message);
			}
		} else if (API.equals(Cfg.api_ListUserInfo_v2)) {
			// Same flow as the older branch, with three differences: the code is read as an int,
			// users keep the reply's order, and only the "gatewayId" spelling is read.
			try {
				jsonObj = new JSONObject(jsonResult);
				// json Status
				JSONObject ObjStatus = jsonObj.getJSONObject("status");
				Code = ObjStatus.getInt("code");
				pLog.i("JSON", "Code : " + Code);
				if (Code == 1) {
					jsonObj = new JSONObject(jsonResult);
					jsonObj_UserList = jsonObj.getJSONArray("listUser");
					pLog.i("JSON", "UserList size : "
							+ jsonObj_UserList.length());

					if (UserInfoListV2 != null) {
						pLog.i(Cfg.LogTag, "[Alert_UserList] --- clearList ---");
						clearList2(UserInfoListV2); // UserList clear
					}

					// Processing List
					pLog.i(Cfg.LogTag,
							"[Alert_UserList] ***** [ listUser ] *****");
					for (int i = 0; i < jsonObj_UserList.length(); i++) {
						JSONObject Obj = (JSONObject) jsonObj_UserList.get(i);
						String id = Obj.getString("userId");
						String nickName = Obj.getString("nickName");
						String email = Obj.getString("email");
						String countryCode = "";
						String cellPhone = "";
						int pType = 0;
						int pGatewayID = 0;
						boolean pinValidated = false;

						try {
							nickName = new String(nickName.getBytes("ISO-8859-1"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
						}

						if (Obj.getString("countryCode").equals("null"))
							countryCode = "";
						else
							countryCode = Obj.getString("countryCode");

						if (Obj.getString("cellPhone").equals("null"))
							cellPhone = "";
						else
							cellPhone = Obj.getString("cellPhone");

						pType = Integer.valueOf(Obj.getString("userType"));

						// An entry that spells the key "gatewayID" keeps gateway 0 in this branch.
						if (Obj.has("gatewayId")) {
							if (Obj.getString("gatewayId").equals("null"))
								pGatewayID = 0;
							else
								pGatewayID = Integer.valueOf(Obj
										.getString("gatewayId"));
						}

						ListUserInfoV2RespPack.ListUserV2 User = new ListUserInfoV2RespPack.ListUserV2(
								id, nickName, pType, email, countryCode,
								cellPhone, pGatewayID, pinValidated);
						UserInfoListV2.add(User);

						pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
						pLog.i(Cfg.LogTag, "\tuserId\t\t : " + id);
						pLog.i(Cfg.LogTag, "\tuserType\t : " + pType);
						pLog.i(Cfg.LogTag, "\tnickName\t : " + nickName);
						pLog.i(Cfg.LogTag, "\temail\t\t : " + email);
						pLog.i(Cfg.LogTag, "\tcountryCode\t : " + countryCode);
						pLog.i(Cfg.LogTag, "\tcellPhone\t : " + cellPhone);
						pLog.i(Cfg.LogTag, "\tGatewayID\t : " + pGatewayID);
					}

					if (jsonObj.has("listGateway")) {
						jsonObj = new JSONObject(jsonResult);
						jsonObj_listGateway = jsonObj
								.getJSONArray("listGateway");

						strGatewayList = jsonObj_listGateway.toString();
						pDB.set("GATEWAYLIST", strGatewayList);
						pLog.i("JSON", "GatewayList size : "
								+ jsonObj_listGateway.length());

						if (GatewayList != null)
							clearGatewayList(GatewayList);

						// Processing List
						pLog.i(Cfg.LogTag,
								"[Alert_UserList] ***** [ listGateway ] *****");
						for (int i = 0; i < jsonObj_listGateway.length(); i++) {
							JSONObject Obj = (JSONObject) jsonObj_listGateway
									.get(i);
							String ID = Obj.getString("id");
							String Name = Obj.getString("name");

							ListGatewayRespPack.ListGateway list = new ListGatewayRespPack.ListGateway(
									ID, Name);
							GatewayList.add(list);

							pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
							pLog.i(Cfg.LogTag, "\tID\t\t: " + ID);
							pLog.i(Cfg.LogTag, "\tName\t: " + Name);
						}

					}

					pLog.i(Cfg.LogTag, "--- refreshList ---");
					adapter2_app2.list = UserInfoListV2;
					adapter2_app2.notifyDataSetChanged();

				} else {
					String MSG = "Error";
					dialogMsg(Cfg.api_ListUserInfo, Integer.valueOf(Code),
							"Error", MSG);
				}

			} catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wires the add, check-mode and remove icons. Check mode swaps in a check-box adapter and
	 * shows only the remove icon; leaving it restores the plain adapter and the other icons.
	 */
	private void setListener() {
		imgSub.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pLog.w(Cfg.LogTag, "[ SubMode ]");
				if (!TestDriveMode) {
					// With a single entry there is no one but the first row to remove, so check
					// mode is refused with a warning.
					if (UserInfoListV2.size() == 1) {
						dialogMsg("WARNING",
								resources.getString(R.string.msg_no_user));
						return;
					} else {
						adapter2 = new AccountManager_adapter2(
								(AccountManager) context, UserInfoListV2, true);
						STListView.setAdapter(adapter2);
					}
				} else {
					adapter_testdrive = new AccountManager_adapter_testdrive(
							(AccountManager) context, ListArray_NickName, true);
					STListView.setAdapter(adapter_testdrive);
				}
				imgRemove.setVisibility(View.VISIBLE);
				imgAdd.setVisibility(View.INVISIBLE);
				imgSub.setVisibility(View.INVISIBLE);
				SubMode = true;
			}
		});

		imgAdd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[ Add ]");

				pDB.set("USERINFO_ACTION", "ADD");
				pDB.set("USERINFO_USERID", "NULL");
				pDB.set("USERINFO_USERTYPE", "1"); // User
				pDB.set("USERINFO_NICKNAME", "NULL");
				pDB.set("USERINFO_EMAIL", "NULL");
				pDB.set("USERINFO_COUNTRYCODE", "NULL");
				pDB.set("USERINFO_PHONENUMBER", "NULL");
				pDB.set("USERINFO_GATEWAYID", "NULL");
				pDB.set("USERINFO_GATEWAYNAME", "NULL");

				goNextPage();
			}
		});

		imgRemove.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[ Remove ]");

				if (!TestDriveMode) {
					dialogMsg2(resources.getString(R.string.str_warning),
							resources.getString(R.string.msg_remove_user));
				} else {
					// Counts checked rows from index 1, so the first row never counts; a row
					// counts when the adapter's state map holds any value for it. Test drive only
					// shows success and resets the list.
					int num = 0;
					HashMap<Integer, Boolean> state = adapter_testdrive.state;
					for (int i = 1; i < adapter_testdrive.getCount(); i++) {
						if (state.get(i) != null) {
							pLog.i(Cfg.LogTag, "    [" + i + "] choosed");
							num++;
						}
					}
					if (num == 0) {
						dialogMsg(
								"WARNING",
								resources
										.getString(R.string.msg_no_select_anyone));
					} else {
						dialogMsg(resources.getString(R.string.msg_info),
								resources.getString(R.string.msg_remove_success));
						adapter_testdrive = new AccountManager_adapter_testdrive(
								(AccountManager) context, ListArray_NickName,
								false);
						STListView.setAdapter(adapter_testdrive);
						imgAdd.setVisibility(View.VISIBLE);
						imgSub.setVisibility(View.VISIBLE);
						imgRemove.setVisibility(View.INVISIBLE);
						SubMode = false;
						pLog.w(Cfg.LogTag, "[ Close SubMode ]");
					}
				}
			}
		});
	}

	/**
	 * Collects the emails of checked rows (index 1 and up, never the first row), sends one removal
	 * request, and returns the list to the plain adapter at once, without waiting for the server
	 * reply.
	 */
	public void removeUser() {
		int iChkCnt = 0;
		// A row counts as checked when adapter2's state map has any entry for its index, whatever
		// the Boolean value.
		HashMap<Integer, Boolean> state = adapter2.state;
		int listSize = adapter2.list.size();
		for (int i = 1; i < listSize; i++) {
			if (state.get(i) != null) {
				pLog.i(Cfg.LogTag, "    [" + i + "] choosed");
				iChkCnt++;
			}
		}

		if (iChkCnt == 0) {
			dialogMsg("WARNING",
					resources.getString(R.string.msg_no_select_anyone));
		} else {
			JSONObject jsonObj_Email = new JSONObject();
			JSONArray jsonObj_UserList = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			removeAccountEmail = "";
			String mails = null;

			for (int i = 1; i < UserInfoListV2.size(); i++) {
				if (state.get(i) != null) {
					try {
						// One JSONObject is reused: put replaces its single "email" key each time,
						// and its text is copied into mails before the next row.
						jsonObj_Email.put("email", UserInfoListV2.get(i).email);

						if (mails == null)
							mails = jsonObj_Email.toString();
						else
							mails += "," + jsonObj_Email.toString();

						pLog.w(Cfg.LogTag, "mails : " + mails);
					} catch (Exception err) {
						pLog.i("JSON", "json err : " + err.toString());
					}
				}
			}

			removeAccountEmail = "{\"AccountEmail\":[" + mails + "]}";
			pLog.e(Cfg.LogTag, "removeAccountEmail : " + removeAccountEmail);
			RemoveUser();

			adapter2 = new AccountManager_adapter2((AccountManager) context,
					UserInfoListV2, false);
			STListView.setAdapter(adapter2);
			imgAdd.setVisibility(View.VISIBLE);
			imgSub.setVisibility(View.VISIBLE);
			imgRemove.setVisibility(View.INVISIBLE);
			SubMode = false;
			pLog.w(Cfg.LogTag, "[ Close SubMode ]");
		}
	}

	/**
	 * Opens the account dialog for the tapped row only outside check mode, and counts each such
	 * opening in icnt.
	 */
	public void getListViewItem(int position) {
		pLog.i(Cfg.LogTag, "[AccountManager] getListViewItem");
		if (!SubMode) {
			icnt++;
			UserInfoDialog(position);
		} else {
			pLog.i(Cfg.LogTag, "[AccountManager] in SubMode ...");
		}
	}

	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
	}

	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[onStop] ");
		super.onStop();
	}

	/**
	 * Shows a one-button dialog that cannot be dismissed by back or outside taps. Its OK reloads
	 * the list through ListUserInfo only in live mode and only when the title equals the info
	 * string, which this class passes for successful add, edit and remove.
	 */
	private void dialogMsg(final String strTitle, String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle)
				.setMessage(strMsg)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (!TestDriveMode)
							if (strTitle.equals(resources
									.getString(R.string.msg_info)))
								ListUserInfo();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The labels are placed so that "No" is the positive button and does nothing but log, while
	 * "Yes" is the negative button and runs removeUser.
	 */
	private void dialogMsg2(String strTitle, String strMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle)
				.setMessage(strMsg)
				.setCancelable(false)
				.setPositiveButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						pLog.i(Cfg.LogTag, "Press No");
					}
				})
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								pLog.i(Cfg.LogTag, "Press Yes");
								AccountManager.this.removeUser();
							}
						});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Builds the add/edit dialog over the full display size and binds the EditText fields that
	 * setParam later reads for AddUser and EditUser.
	 */
	@SuppressWarnings("deprecation")
	private void UserInfoDialog(int position) {
		pLog.i(Cfg.LogTag, "[UserInfoDialog] : " + position);
		iSelectItem = position;
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		dialogAccount = new Dialog(this, R.style.WifiLoginDialog);
		dialogAccount.setContentView(R.layout.add_account_dialog);
		dialogAccount.setCancelable(false);
		LinearLayout layout = (LinearLayout) dialogAccount
				.findViewById(R.id.layout_add_account_dialog);
		Window dialogWindow = dialogAccount.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		Button btnSave = (Button) dialogAccount.findViewById(R.id.btn_left);
		Button btnCancel = (Button) dialogAccount.findViewById(R.id.btn_right);
		txtAccountName = (EditText) dialogAccount
				.findViewById(R.id.txt_add_account_name);
		txtAccountEmail = (EditText) dialogAccount
				.findViewById(R.id.txt_add_account_email);
		txtAccountCountryCode = (EditText) dialogAccount
				.findViewById(R.id.txt_add_account_countrycode);
		txtAccountCellPhone = (EditText) dialogAccount
				.findViewById(R.id.txt_add_account_cellphone);

		// A position of zero or more fills the fields from the chosen row and locks the email,
		// since it identifies the account; a negative position leaves every field empty for a new
		// account.
		if (position >= 0) {
			if (!TestDriveMode) {
				txtAccountName.setText(UserInfoListV2.get(iSelectItem).nickName);
				txtAccountEmail.setText(UserInfoListV2.get(iSelectItem).email);
				txtAccountEmail.setEnabled(false);
				txtAccountCountryCode
						.setText(UserInfoListV2.get(iSelectItem).countryCode);
				txtAccountCellPhone
						.setText(UserInfoListV2.get(iSelectItem).cellPhone);
			} else {
				txtAccountName.setText(ListArray_NickName[iSelectItem]);
				txtAccountEmail.setText(ListArray_Email[iSelectItem]);
				txtAccountEmail.setEnabled(false);
				txtAccountCountryCode
						.setText(ListArray_CountryCode[iSelectItem]);
				txtAccountCellPhone.setText(ListArray_CellPhone[iSelectItem]);
			}
		}

		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Save checks, in order: empty name, empty email, name length over
				// Cfg.LengthLimitation, symbols in the name, email length over
				// Cfg.EmailLengthLimitation, symbols in the email. The first failure shows a
				// warning and leaves the dialog open.
				if (imgAdd != null)
					imgAdd.setEnabled(true);
				if (!TestDriveMode) {
					if ("".equals(txtAccountName.getText().toString())) {
						dialogMsg(
								resources.getString(R.string.str_warning),
								resources
										.getString(R.string.msg_no_key_username));
					} else if ("".equals(txtAccountEmail.getText().toString()
							.toLowerCase().trim())) {
						dialogMsg(
								resources.getString(R.string.str_warning),
								resources
										.getString(R.string.msg_no_key_email));
					} else if (txtAccountName.getText().toString().length() > Cfg.LengthLimitation) {
						String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;

						dialogMsg(
								resources.getString(R.string.str_warning),
								MSG);
					} else if (pLib.checkString(txtAccountName.getText().toString())) {
						String MSG = resources.getString(R.string.msg_symbol_limit);

						// A symbol failure is reported with a two-second toast instead of a
						// dialog.
						pLib.showToast(MSG, 2000);
					} else if (txtAccountEmail.getText().toString().length() > Cfg.EmailLengthLimitation) {
						String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.EmailLengthLimitation;

						dialogMsg(
								resources.getString(R.string.str_warning),
								MSG);
					} else if (pLib.checkString(txtAccountEmail.getText().toString())) {
						String MSG = resources.getString(R.string.msg_symbol_limit);

						pLib.showToast(MSG, 2000);
					} else {
						// Edits when the dialog was opened for a row; otherwise it adds, but
						// refuses an email equal to the stored APPLoginMail, returning before the
						// dialog is closed so the user can correct it.
						if (iSelectItem >= 0) {
							EditUser();
						} else {
							if (pDB.get("APPLoginMail", "1").equals(txtAccountEmail
											.getText().toString().toLowerCase().trim())) {
								dialogMsg(
										resources.getString(R.string.str_warning),
										resources.getString(R.string.msg_keyin_owner_email));
								return;
							} else
								AddUser();
						}
						// The dialog closes once the request is sent; the result arrives later as
						// a dialog from getJsonResult.
						dialogAccount.cancel();
					}
				} else {
					// Test drive sends nothing and reports an edit success with the info title,
					// whose OK does not reload because the mode is on.
					dialogAccount.cancel();
					dialogMsg(resources.getString(R.string.msg_info),
							resources.getString(R.string.msg_edit_success));
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Do Cancel here
				dialogAccount.cancel();
			}
		});
		dialogAccount.show();
	}

	@SuppressWarnings("unchecked")
	private void setJsonData(String strJson) {

	}

	/**
	 * Restarts this screen with "Account Manager" as the stored STtitle and finishes the current
	 * instance.
	 */
	private void RenewAccountManagerListView() {
		Intent intent = new Intent();
		pDB.set("STtitle", "Account Manager");
		intent.setClass(AccountManager.this, AccountManager.class);
		startActivity(intent);
		finish();
	}

	public int getAccountManagerListViewCounter() {
		return icnt;
	}

	/**
	 * Opens AccountInfo and finishes this screen; callers set the USERINFO keys first.
	 */
	public void goNextPage() {
		Intent nextPage = new Intent();
		nextPage.setClass(AccountManager.this, AccountInfo.class);
		startActivity(nextPage);
		finish();
	}
}
