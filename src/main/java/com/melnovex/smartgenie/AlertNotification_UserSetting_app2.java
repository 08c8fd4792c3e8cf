/*
 * An Android screen that lists the alert-notification settings of the user's devices and sends the
 * edited settings back to the server. The settings are fetched over HTTP, or taken from an
 * embedded JSON response in test-drive mode. getJsonResult parses them into one flat static list
 * of rows: a category header, then a device row, then one row per event. The adapter draws that
 * list and keeps email/text/push choices in maps keyed by row position. On Apply,
 * mergeAlertSetting walks the same rows and reads those maps to build the JSON array that setParam
 * sends with a PUT request.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.utils.resp.ListAlertSettingRespPack.ListAlertSetting;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertNotification_UserSetting_app2 extends UicBaseActivity{

	/**
	 * Static handle to the most recently created instance; initValues assigns it on every
	 * onCreate.
	 */
	public static AlertNotification_UserSetting_app2 INSTANCE;
	String ScreenLabel = "AlertNotification_UserSetting_app2";
	
	Context context;
	Bundle bundle;
	Resources resources;
	private Dialog dialogNotice;
	private AlertDialog alertDialog;

	LinearLayout LL;
	LinearLayout btnBack;
	LinearLayout btnApply;
	
	ImageView imgAdd;
	ImageView imgRemove;
	ImageView imgSub;
	ListView STListView;
	
	String STtitle;
	
	TextView txtDesc;
	TextView title1;
	
	private EditText txtAccountName;
	private EditText txtAccountEmail;
	private EditText txtAccountCountryCode;
	private EditText txtAccountCellPhone;
	
	private String USERINFO_USERTYPE;
	private String USERINFO_ACTION;
	private String USERINFO_USERID;
	private String USERINFO_NICKNAME;
	private String USERINFO_EMAIL;
	private String USERINFO_COUNTRYCODE;
	private String USERINFO_PHONENUMBER;
	private String USERINFO_GATEWAYID;
	private String removeAccountEmail;

	private int iSelectItem;
	private static int GDOeventNum = 3;
	private static int SDeventNum = 3;
	
	private FloatingActionButton fabButton;
	boolean TestDriveMode;
	boolean SubMode;
	
	private String[] strAccount;
	private String[] strEmail;
	private String[] strCellPhone;
	
	private JSONObject jobj;
	private JSONObject jinner;
	private JSONArray jarray;
	
	/**
	 * Shared by every instance because it is static. It is recreated in each initValues and is the
	 * same object the adapter reads, so changing it and then notifying the adapter updates the
	 * ListView.
	 */
	private static List<ListAlertSetting> alertSettingList;
	private static AlertNotification_UserSetting_adapter_app2 adapter;
	
	static String APPsessionId;
	static String AGMAC;
	/**
	 * Static guard so dialogNotice shows at most one dialog at a time. It is cleared only by the
	 * dialog's own buttons, so the value outlasts this activity instance.
	 */
	static boolean isShowDialog = false;
	private int icnt = -1;
	private Thread thread = null;
	/**
	 * Holds the JSON array text built by mergeAlertSetting; setParam sends it as the "params"
	 * value. It stays null until a merge succeeds.
	 */
	private String jsonParams;
	
	private String jsonResult_getAlertSetting = 
		"{\"status\":{\"code\": 1,\"msg\": \"SUCCESS\"},"
		+ "\"sessionID\":\"260541b2-a7dc-11e2-b4fa-12313914128e\","
		+ "\"timestamp\": \"2015/12/30 16:03:54.105+0800\","
		+ "\"eventGDO\":[{\"name\": \"GDO_01\",\"xGenieMac\": \"0030F0150001\""
		+ "\"event\": [{\"type\": 10100 ,\"email\": true,\"text\": true,\"push\": true},"
		+ "{\"type\": 10101,\"email\": true,\"text\": false,\"push\": true},"
		+ "{\"type\": -10101,\"email\": true,\"text\": false,\"push\": true}]},"
		+ "{\"name\":\"GDO_02\",\"xGenieMac\": \"0030F0150002\""
		+ "\"event\":[{\"type\": 10100,\"email\": true,\"text\": true,\"push\": true},"
		+ "{\"type\": 10101,\"email\": true,\"text\": false,\"push\": true},"
		+ "{\"type\": -10101,\"email\": true,\"text\": false,\"push\": true}]]"
		+ "\"eventSD\":[{\"name\":\"SD_01\",\"xGenieMac\": \"0030F015011"
		+ "\"event\": [{\"type\": -10150,\"email\": true,\"text\": true,\"push\": true},"
		+ "{\"type\": -10151,\"email\": true,\"text\": false,\"push\": true},"
		+ "{\"type\": -10152,\"email\": true,\"text\": false,\"push\": true}]},"
		+ "{\"name\": \"SD_02\""
		+ "\"xGenieMac\": \"0030F015012\""
		+ "\"event\": [{\"type\": -10150,\"email\": true,\"text\": true,\"push\": true},"
		+ "{\"type\": -10151,\"email\": true,\"text\": false,\"push\": true},"
		+ "{\"type\": -10152,\"email\": true,\"text\": false,\"push\": true}]}]}";

	/**
	 * Canned server reply for getAlertSetting; onCreate feeds it straight into getJsonResult in
	 * test-drive mode, so no network call is made.
	 */
	private String jsonResult_getAlertSetting_v2 =
		"{\"status\":{\"code\": 1,"
		+ "\t\"msg\": \"SUCCESS\"},"
		+ "\"sessionId\":\"c5de8962-1711-46cf-80ee-4d82242a67b4\","
		+ "\"timestamp\": \"2013/08/20 16:03:54.105+0800\","

		+ "\"eventGDO\": [{\"name\": \"GDO_01\","
		+ "\"xGenieMac\": \"0030F0150001\","
		+ "\"event\": [{\"type\": 10100 ,\"email\": true,\"text\": true,\"push\": true},"
		+ "{\"type\": 10101,\"email\": true,\"text\": false,\"push\": true},"
		+ "{\"type\": -10101,\"email\": true,\"text\": false,\"push\": true}]}],"

		+ "\"eventSD\": [{\"name\": \"SD_01\","
		+ "\"xGenieMac\": \"0030F015011\","
		+ "\"event\": [{\"type\": -10150,\"email\": true,\"text\": true,\"push\": true},"
		+ "{\"type\": -10151,\"email\": true,\"text\": false,\"push\": true},"
		+ "{\"type\": -10152,\"email\": true,\"text\": false,\"push\": true}]}]}";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Calling getResources here triggers its font-scale reset before the base class handles
		// the new configuration.
		if (newConfig.fontScale != 1.0f) {
			getResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	// Resets the configuration so the system font scale does not resize the layout
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1.0f) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alertnotification_usersetting_app2);
		pLog.i(Cfg.LogTag, "Activity onCreate : AlertNotification_UserList");
		SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		// findViews must run before initValues, because initValues writes to title1 and attaches
		// the adapter to STListView. Once both have run, test-drive mode parses the canned reply
		// and normal mode requests the real settings.
		findViews();
		initValues();
				
		// Alert setting
		if (TestDriveMode) 
			getJsonResult(jsonResult_getAlertSetting_v2, Cfg.api_getAlertSetting);
		else
			getAlertSetting();

		STListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView arg0, View view, final int position, long id) {
			}
		});
		
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In test-drive mode Apply does nothing, so the demo data is never sent.
				if (TestDriveMode == false) {
					pLog.i(Cfg.LogTag, " -> Apply");
					FirebBase.logEvent("0", FirebBase.FB_notificationSettings_apply);
					setAlertSetting();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, " -> Back");
				FirebBase.logEvent("0", FirebBase.FB_notificationSettings_back);
				Intent nextPage = new Intent();
		        // Back goes to the user list screen and finishes this one, so this screen is not
		        // left on the back stack.
		        nextPage.setClass(AlertNotification_UserSetting_app2.this, AlertNotification_UserList_app2.class);
		        startActivity(nextPage);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		boolean result = false;
		// The hardware Back key does the same navigation as the title-bar back button and consumes
		// the event. Every other key goes to the base class.
		switch (KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			pLog.i(Cfg.LogTag, "[AlertNotification_UserSetting_app2] [onKeyDown] : Back");
			Intent nextPage = new Intent();
			nextPage.setClass(AlertNotification_UserSetting_app2.this, AlertNotification_UserList_app2.class);
			startActivity(nextPage);
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(KeyCode, Event);
			break;
		}
		return result;
	}
	
	private void findViews() {
		LL = (LinearLayout) findViewById(R.id.llsetting);
		
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		title1 = (TextView) findViewById(R.id.title1);
		title1.setTypeface(Typeface. createFromAsset(getAssets(),"fonts/Helvetica LT 45 Light.ttf"),Typeface.NORMAL);
		btnApply = (LinearLayout) findViewById(R.id.lltitle3);
		txtDesc = (TextView) findViewById(R.id.txtdesc);
		
		STListView = (ListView) findViewById(R.id.st_lsitview);
	}

	/**
	 * Any key missing from pDB comes back as the literal string "NULL". getAlertSetting appends
	 * USERINFO_USERID to its URI as is.
	 */
	public void getUSERINFO() {
		USERINFO_ACTION = pDB.get("USERINFO_ACTION", "NULL");
		USERINFO_USERID = pDB.get("USERINFO_USERID", "NULL");
		USERINFO_USERTYPE = pDB.get("USERINFO_USERTYPE", "NULL");
		USERINFO_NICKNAME = pDB.get("USERINFO_NICKNAME", "NULL");
		USERINFO_EMAIL = pDB.get("USERINFO_EMAIL", "NULL");
		USERINFO_COUNTRYCODE = pDB.get("USERINFO_COUNTRYCODE", "NULL");
		USERINFO_PHONENUMBER = pDB.get("USERINFO_PHONENUMBER", "NULL");
		USERINFO_GATEWAYID = pDB.get("USERINFO_GATEWAYID", "NULL");
	}

	public void initValues() {

		INSTANCE = this;
		resources = getResources();
		context = this;

		pLib.init(context);
		
		TestDriveMode = false;
		// The default is "1", so a device with no stored flag runs in test-drive mode.
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1") ? true : false;

		STtitle = pDB.get("STtitle", "1");
		title1.setText(STtitle);
		
		jsonParams = null;
		APPsessionId = null;
		APPsessionId = pDB.get("APPsessionId", "1");
		
		AGMAC = null;
		AGMAC = pDB.get("AGmac", "");
		
		getUSERINFO();
		
		// A fresh empty list and adapter are made on each create. getJsonResult later fills this
		// same list instance.
		alertSettingList = new ArrayList<ListAlertSetting>();
		adapter = new AlertNotification_UserSetting_adapter_app2(this, alertSettingList);
		STListView.setAdapter(adapter);
		
		if (TestDriveMode) {
			MsgHandle.showDemoOnlyText(context, LL);
		}
	}

	
	public void getAlertSetting() {
		String API = Cfg.api_getAlertSetting;
		// The request path is the base URL for this API with the user id appended. getJsonResult
		// handles the reply by matching this same API string.
		String URI = HttpParams.setHttpParams(API) + USERINFO_USERID;
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}
	
	public void setAlertSetting() {
		String API = Cfg.api_setAlertSetting;
		String URI = HttpParams.setHttpParams(API) + AGMAC;
		// The merge must come before setParam, because setParam reads jsonParams. If the merge
		// throws, the previous jsonParams value, or null, is sent.
		mergeAlertSetting();
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.PUT, true);
	}	
	
	public void clearList(List<ListAlertSetting> list)
	{        	       	
    	pLog.i(Cfg.LogTag,"clearList - ListAlertSetting");
    	
    	int size = list.size();
    	if (size > 0){
    		// Removing the list from itself empties it; the adapter is told only when something
    		// was actually removed.
    		list.removeAll(list);
    		adapter.notifyDataSetChanged();
    	}
    }

	private List<NameValuePair> setParam(String API) {
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        
    	// The get request sends the session id and the stored gateway MAC. The set request sends
    	// the session id, the user id and the merged JSON. Any other API gets an empty list.
    	if (API.equals(Cfg.api_getAlertSetting)) {
    		listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
            listParams.add(new BasicNameValuePair("homeExtenderMac", AGMAC));
    	} else
    		
    	if (API.equals(Cfg.api_setAlertSetting)) {    		
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));    		
            listParams.add(new BasicNameValuePair("userId", USERINFO_USERID));
            // JSON array built by mergeAlertSetting: one entry per device with its events
            listParams.add(new BasicNameValuePair("params", jsonParams));
    	} 
    	
        return listParams;
    }
	  
	private void mergeAlertSetting() {
		
		try {								
			JSONArray JsonArrayFinal = new JSONArray();
			JSONObject JsonData = null;
			JSONArray JsonArrayEvents = null;
			int count = 0;			
			
			// Rows are visited in display order, so each device row starts a new device object and
			// the event rows after it fill that object's event array.
			for (int i=0;i <alertSettingList.size(); i++) {
									
				// Category header rows only separate sections in the list and add nothing to the
				// request.
				if (alertSettingList.get(i).tag.equals(Cfg.DevCategory)) {
					
					pLog.e(Cfg.LogTag,"  ------------------ ");
					
				} else if (alertSettingList.get(i).tag.equals(Cfg.UICDEV)) {
					
					count = 0;					
					JsonData = new JSONObject();
					JsonArrayEvents = new JSONArray();
											
					pLog.i(Cfg.LogTag, " * " + alertSettingList.get(i).eventType + " * ");															
					// The device row's eventType value is written as the device's xGenieMac.
					JsonData.put("xGenieMac", alertSettingList.get(i).eventType);
					
				} else {
					
					count += 1;
										
					String email, text, push;					
					JSONObject jsonEvent = new JSONObject();
					
					HashMap<Integer, Boolean> stateMail = adapter.stateMail;
					HashMap<Integer, Boolean> stateText = adapter.stateText;
					HashMap<Integer, Boolean> statePush = adapter.statePush;
					
					// An event's flag is "true" whenever the adapter's map has any non-null entry
					// at this row position i, and "false" when it has none. The keys are list
					// positions, so they only line up while the list keeps the order the adapter
					// saw.
					email = stateMail.get(i) != null ? "true" : "false";
					text = stateText.get(i) != null ? "true" : "false";
					push = statePush.get(i) != null ? "true" : "false";
					
					pLog.i(Cfg.LogTag, "  [" + i + "] " + alertSettingList.get(i).eventType 
							+ " | " + email + " , " + text + " , " + push);  
										
					jsonEvent.put("type", alertSettingList.get(i).eventType); 
					// The flags go out as the strings "true"/"false", not as JSON booleans.
					jsonEvent.put("email", email);
					jsonEvent.put("text", text);
					jsonEvent.put("push", push);
					JsonArrayEvents.put(jsonEvent);
					
					// A device object is appended to the result only when its third event row is
					// reached. Example: header, device, e0, e1, e2 gives one object with three
					// events, while a device with only two event rows is left out.
					if (count == 3) {
						JsonData.put("event", JsonArrayEvents);						
						JsonArrayFinal.put(JsonData);		
					}  
				}				
			}			
			
			// An empty list, or one with only headers, produces "[]".
			jsonParams = JsonArrayFinal.toString();
			
			pLog.e(Cfg.LogTag, "  ********** ");
			pLog.e(Cfg.LogTag, jsonParams);
			pLog.e(Cfg.LogTag, "  ********** ");
			
		} catch (Exception e) {
			e.printStackTrace();			
		}				
	}						

	@Override
	public void getJsonResult(String jsonResult, final String API) {

		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);

		// A null result means the request failed. It is only logged, and the posted runnable does
		// nothing.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

		} else {

			if (API.equals(Cfg.api_getAlertSetting)) {
				
				try {

					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject jsonObj_status = jsonObj.getJSONObject("status");

					int Code = jsonObj_status.getInt("code");
					pLog.i(Cfg.LogTag, "Code : " + Code);

					// Only status code 1 rebuilds the list; any other code shows an error dialog
					// and leaves the current rows in place.
					if (Code == 1) {
						
						if (alertSettingList != null) {
							pLog.i(Cfg.LogTag, "[Alert_UserSetting] --- clearList ---");
		    				// The list is emptied first, so a repeated fetch replaces the rows
		    				// instead of adding to them.
		    				clearList(alertSettingList);
						}
												
						//// *** GDO *** ////
						if (jsonObj.has("eventGDO"))
						{
							JSONArray jaryGDO = new JSONObject(jsonResult).getJSONArray("eventGDO");
							pLog.i("JSON", "GDO size : " + jaryGDO.length());
							
							String[] aryAlertItem = null;
							
							if (jaryGDO.length() > 0) 
							{								
								// The section header and its label array are added only when the
								// section has at least one device. An empty array adds nothing.
								String TAG = Cfg.DevCategory;
								String GDO = resources.getString(R.string.devname_gdo);								
								ListAlertSetting setting = new ListAlertSetting(TAG,GDO,null,false,false,false);
								alertSettingList.add(setting);
								// Event labels come from this string array by event position. A
								// section must have at least as many labels as any of its devices
								// has events.
								aryAlertItem = getResources().getStringArray(R.array.GDC_eventText);
							}																				
							
							for (int i = 0; i < jaryGDO.length(); i++) 
							{	
								JSONObject Obj = (JSONObject) jaryGDO.get(i);	
								String NAME = Obj.getString("name");
								String MAC = Obj.getString("xGenieMac");								
								
								try {
									// Re-decodes the name: its ISO-8859-1 bytes are read again as
									// UTF-8 text.
									NAME = new String(NAME.getBytes("ISO-8859-1"), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									pLog.e(Cfg.LogTag,"Error : Unsupported Encoding Exception");
								}								
								String TAG = Cfg.UICDEV;
								// The device row carries the MAC in the third constructor
								// argument. mergeAlertSetting later reads that field back as
								// xGenieMac.
								ListAlertSetting setItem = new ListAlertSetting(TAG, NAME, MAC, false, false, false);
								alertSettingList.add(setItem);
								
								pLog.w("JSON", "GDO [" + MAC + "] " + NAME);								
								
								// event table
								JSONArray jaryEvent = Obj.getJSONArray("event");																
								for (int j = 0; j < jaryEvent.length(); j++) 
								{
									JSONObject objEvent = (JSONObject) jaryEvent.get(j);
									String type = objEvent.getString("type");
									boolean email = objEvent.getBoolean("email");
									boolean text = objEvent.getBoolean("text");
									boolean push = objEvent.getBoolean("push");
		
									// show GDC alert item
									String alertItem = aryAlertItem[j];																										
									
									// Event rows are tagged with their index within the device
									// ("0", "1", ...). Because of that they fall into
									// mergeAlertSetting's final branch, unlike header and device
									// rows.
									ListAlertSetting setti = new ListAlertSetting(String.valueOf(j),
											alertItem, type, email, text, push);
									alertSettingList.add(setti);
									
									pLog.i("JSON",	"       -> "+ type + " | " + email + " " + text + " " + push);
								}
								
							}							
						}
						
						//// *** SD *** ////
						if (jsonObj.has("eventSD"))
						{
							JSONArray jarySD = new JSONObject(jsonResult).getJSONArray("eventSD");
							pLog.i("JSON", "SD size : " + jarySD.length());
							
							String[] aryAlertItem = null;
							
							if (jarySD.length() > 0) 
							{
								String TAG = Cfg.DevCategory;
								String SD = resources.getString(R.string.devname_sd);								
								ListAlertSetting setting = new ListAlertSetting(TAG,SD,null,false,false,false);
								alertSettingList.add(setting);
								aryAlertItem = getResources().getStringArray(R.array.SD_eventText);
							}
							
							for (int i = 0; i < jarySD.length(); i++) 
							{
								JSONObject Obj = (JSONObject) jarySD.get(i);
								String NAME = Obj.getString("name");
								String MAC = Obj.getString("xGenieMac");
								
								try {
									NAME = new String(NAME.getBytes("ISO-8859-1"), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									pLog.e(Cfg.LogTag,"Error : Unsupported Encoding Exception");
								}
								String TAG = Cfg.UICDEV;
								ListAlertSetting setItem = new ListAlertSetting(TAG, NAME, MAC, false, false, false);
								alertSettingList.add(setItem);
								
								pLog.w("JSON", "SD [" + MAC + "] " + NAME);
								
								// event table
								JSONArray jaryEvent = Obj.getJSONArray("event");																
								for (int j = 0; j < jaryEvent.length(); j++) 
								{
									JSONObject objEvent = (JSONObject) jaryEvent.get(j);
									String type = objEvent.getString("type");
									boolean email = objEvent.getBoolean("email");
									boolean text = objEvent.getBoolean("text");
									boolean push = objEvent.getBoolean("push");
		
									// show SD alert item
									String alertItem = aryAlertItem[j];
																
									ListAlertSetting setti = new ListAlertSetting(String.valueOf(j),
											alertItem, type, email, text, push);
									alertSettingList.add(setti);
									
									pLog.i("JSON",	"       -> "+ type + " | "  + email + " " + text + " " + push);
								}
								
							}
						}
						
						pLog.i(Cfg.LogTag, "--- refreshList ---");
						// The adapter is refreshed only while the activity is not finishing. It is
						// pointed at the same shared list it already holds.
						if (isFinishing() == false) {
							adapter.list = alertSettingList;
							adapter.notifyDataSetChanged();
						}

					} else {
						String MSG = "Error";
						// A non-success code is passed to the base class's dialogMsg under the
						// user-list API name with the generic message "Error".
						dialogMsg(Cfg.api_ListUserInfo, Code, "Error", MSG);
					}

				} catch (JSONException e) {
					System.out.println("Json parse error");
					e.printStackTrace();
				}
			
			} else				
			
			if (API.equals(Cfg.api_setAlertSetting)) {
				
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject ObjStatus = jsonObj.getJSONObject("status");
					int Code = ObjStatus.getInt("code");
					pLog.i("JSON", "Code : " + Code);
					
					// Success here only logs. The screen stays open and the list is not reloaded.
					if (Code == 1) {

						pLog.i(Cfg.LogTag, "Set Alert Setting Success !!");

					} else
						
					{
						String MSG = "Error";
						dialogMsg(Cfg.api_ListUserInfo, Code, "Error", MSG);
					}
					
				} catch (JSONException e) {
					System.out.println("Json parse error");
					e.printStackTrace();
				}				
			}			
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

	private void dialogNotice(String Title, String Message,final int accountType) {
		// A second call while a dialog is showing does nothing at all.
		if (isShowDialog == false){			
			isShowDialog = true;
			String tempTitle = Title;
			String tempContent = Message ;			

			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// Division comes before multiplication, so the result is rounded down in tenths.
			// Example: a width of 1085 gives 1085/10 = 108, times 8 = 864 pixels; the height uses
			// 5 tenths, so it is about half the screen.
			width =width/10*8;
			height =height/10*5;

			dialogNotice = new Dialog(this, R.style.WifiLoginDialog);			
			dialogNotice.setContentView(R.layout.new_custom_dialog_app2);
			dialogNotice.setCancelable(false);
			LinearLayout layout = (LinearLayout) dialogNotice.findViewById(R.id.layout_add_account_dialog);
			WindowManager.LayoutParams lp = dialogNotice.getWindow().getAttributes();
			lp.width = width;
			lp.height = height;
			
			TextView title = (TextView) dialogNotice.findViewById(R.id.title1);
			title.setText(tempTitle);
			TextView txtTitle = (TextView) dialogNotice.findViewById(R.id.str_1);
			txtTitle.setText(tempContent);

			LinearLayout btnCancel = (LinearLayout) dialogNotice.findViewById(R.id.ll_no);
			LinearLayout btnOK = (LinearLayout) dialogNotice.findViewById(R.id.ll_yes);
			TextView txtCancel = (TextView) dialogNotice.findViewById(R.id.txt_no);
			TextView txtOK = (TextView) dialogNotice.findViewById(R.id.txt_yes);

			// Only accountType 0 gets a labelled cancel button, which opens AccountInfo and
			// finishes this screen. For other types the cancel button keeps its layout defaults
			// and has no handler here.
			if (accountType == 0) {
				txtCancel.setText(resources.getString(R.string.str_setup));
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isShowDialog = false;
						Intent nextPage = new Intent();
						nextPage.setClass(AlertNotification_UserSetting_app2.this,
								com.melnovex.smartgenie.AccountInfo.class);
						startActivity(nextPage);
						finish();
						dialogNotice.cancel();
					}
				});
			}

			txtOK.setText(resources.getString(R.string.str_ok));
			// OK clears the guard before leaving, so a later dialogNotice call can show again.
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isShowDialog = false;
					goNextPage();
					dialogNotice.cancel();
				}
			});
			dialogNotice.show();		
		}		
	}

	public void goNextPage() {
		Intent nextPage = new Intent();
		startActivity(nextPage);
		finish();
	}
}
