/*
 * Shows the garage door event log as a list grouped by day. onCreate binds the views, then
 * initValues reads the session, device address, device type and flags from pDB into static fields
 * and attaches an adapter over showLogList. In demo mode a fixed JSON sample is handed straight to
 * getJsonResult. Otherwise, when the firmware flag is set, getGDOEventLog requests entries 0 to 50
 * in descending order. getJsonResult parses each entry into logList with a 12-hour time, then
 * rebuilds showLogList with a date header before each run of same-day entries and refreshes the
 * adapter. Back, by button or key, opens one of two camera pages chosen by PSTYPE.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.utils.resp.LogRespPack_01.ListLogInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class logGDO extends UicBaseActivity {
	String ScreenLabel = "logGDO";

    /**
     * Static reference to the most recently initialised instance, assigned in initValues.
     */
    public static logGDO INSTANCE;

    /**
     * True when pDB holds "1" under isTestDrive; selects the canned JSON path in onCreate and the
     * demo-only label in initValues.
     */
    boolean TestDriveMode;

    Context context;
    Resources resources;

    /**
     * LL is the root layout that receives the demo label; btnBack is the title bar layout, which
     * acts as the back button.
     */
    LinearLayout LL, btnBack;
    TextView title1;
    ListView ListView;

    /**
     * Static, and replaced with a new adapter each time initValues runs.
     */
    private static logGDO_adapter adapter;
    private static AlertDialog alertDialog;

    /**
     * Range of the last request, stored by getGDOEventLog and sent as the begin and end query
     * values.
     */
    private static int START_ID, END_ID;
    /**
     * order is the sort value sent with the request; initValues sets it to desc, so newest entries
     * are asked for first.
     */
    private static String asc = "asc", desc = "desc", order;

    /**
     * Read from pDB in initValues and inserted as they are into the request query string.
     */
    static String APPsessionId, PSmac;

	/**
	 * Parsed with Boolean.valueOf, so any stored value other than "true" (ignoring case) yields
	 * false, and then no request is made outside demo mode.
	 */
	static boolean FWsupportAPPII;

    /**
     * logList holds one parsed entry per timed JSON object, in server order. showLogList is what
     * the adapter shows: the same entries with a type 0 header row inserted at each date change.
     */
    static List<ListLogInfo> logList, showLogList;

    /**
     * Device type from pDB, default 0; goBack compares it against the two camera types.
     */
    static int PSTYPE;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets a non-default font scale before the superclass handles
        // the change.
        if(newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Whenever the current font scale is not 1, a default configuration replaces it before
        // returning, so text is laid out at the default scale.
        if(res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            // updateConfiguration acts on the activity's Resources object, so later lookups see
            // the default scale until the configuration changes again.
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_01_app2);
        SendLog.sendPageLog(ScreenLabel, "onCreate");

        // findViews must run first: initValues sets the adapter on ListView and may add the demo
        // label to LL, and findViews assigns both.
        findViews();
        initValues();

		if (TestDriveMode) {
			// A fixed sample response shaped like a server reply: a status object with code 1 and
			// a log array of time, user, door, action, byKP and source.
			String jsonResult_LogList = "{\"status\":{\"code\":1,\"msg\":\"SUCCESS\"},\"timestamp\":\"2016/02/24 09:45:48.701+0000\",\"sessionId\":\"873b5b78-1808-4732-a330-c89208942ef9\", \"log\":[{\"time\" : \"2015:08:30:21:41\", \"user\" : \"Morgan\", \"door\" : 2, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:30:18:30\", \"user\" : \"Morgan\", \"door\" : 2, \"action\" : 2, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:30:18:00\", \"user\" : \"Taylor\", \"door\" : 1, \"action\" : 0, \"byKP\" : false, \"source\" : 1},{\"time\" : \"2015:08:27:19:13\", \"user\" : \"Jordan\", \"door\" : 2, \"action\" : 1, \"byKP\" : true, \"source\" : 2 },{\"time\" : \"2015:08:27:19:04\", \"user\" : \"Jordan\", \"door\" : 2, \"action\" : 2, \"byKP\" : true, \"source\" : 2 },{\"time\" : \"2015:08:27:15:20\", \"user\" : \"Casey\", \"door\" : 1, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:27:14:21\", \"user\" : \"Casey\", \"door\" : 2, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:27:13:43\", \"user\" : \"Riley\", \"door\" : 1, \"action\" : 2, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:27:11:53\", \"user\" : \"Riley\", \"door\" : 2, \"action\" : 2, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:26:19:30\", \"user\" : \"Avery\", \"door\" : 2, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:26:18:41\", \"user\" : \"Avery\", \"door\" : 2, \"action\" : 2, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:25:15:03\", \"user\" : \"Quinn\", \"door\" : 1, \"action\" : 0, \"byKP\" : false, \"source\" : 3},{\"time\" : \"2015:08:25:08:10\", \"user\" : \"Quinn\", \"door\" : 1, \"action\" : 0, \"byKP\" : false, \"source\" : 3},{\"time\" : \"2015:08:24:19:03\", \"user\" : \"Jordan\", \"door\" : 2, \"action\" : 1, \"byKP\" : true, \"source\" : 2 },{\"time\" : \"2015:08:24:18:04\", \"user\" : \"Jordan\", \"door\" : 2, \"action\" : 2, \"byKP\" : true, \"source\" : 2 },{\"time\" : \"2015:08:24:10:01\", \"user\" : \"Casey\", \"door\" : 1, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:24:10:00\", \"user\" : \"Casey\", \"door\" : 2, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:24:10:03\", \"user\" : \"Riley\", \"door\" : 1, \"action\" : 2, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:24:10:03\", \"user\" : \"Riley\", \"door\" : 2, \"action\" : 2, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:24:08:30\", \"user\" : \"Morgan\", \"door\" : 2, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:24:08:21\", \"user\" : \"Morgan\", \"door\" : 2, \"action\" : 2, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:24:07:10\", \"user\" : \"Taylor\", \"door\" : 2, \"action\" : 0, \"byKP\" : false, \"source\" : 1},{\"time\" : \"2015:08:24:07:00\", \"user\" : \"Taylor\", \"door\" : 2, \"action\" : 0, \"byKP\" : false, \"source\" : 1},{\"time\" : \"2015:08:20:18:10\", \"user\" : \"Quinn\", \"door\" : 1, \"action\" : 0, \"byKP\" : false, \"source\" : 1},{\"time\" : \"2015:08:20:18:08\", \"user\" : \"Quinn\", \"door\" : 1, \"action\" : 0, \"byKP\" : false, \"source\" : 1},{\"time\" : \"2015:08:20:08:41\", \"user\" : \"Avery\", \"door\" : 2, \"action\" : 1, \"byKP\" : false, \"source\" : 2 },{\"time\" : \"2015:08:20:08:40\", \"user\" : \"Avery\", \"door\" : 2, \"action\" : 2, \"byKP\" : false, \"source\" : 2 }]}";
			// Passing the real API key sends the sample through the normal parsing branch.
			getJsonResult(jsonResult_LogList, Cfg.api_getGDOEventLog);
		} // TestDriveMode
		else if (FWsupportAPPII) {
			// Asks for entries 0 through 50. If neither demo mode nor the firmware flag holds, no
			// request is made and the list stays empty.
			getGDOEventLog(0, 50);
		}

        // back button returns to the camera page
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pLog.i(Cfg.LogTag, " -> Back");
                goBack();
            }
        });
    }

    public void goBack(){
        // For any other PSTYPE neither branch runs and the activity stays open.
        if(PSTYPE == Type.iGarage_Door_Camera){
            Intent nextPage = new Intent();
            nextPage.setClass(this, GDCbyMJPG.class);
            startActivity(nextPage);
            // finish follows startActivity so this page leaves the back stack and the camera page
            // takes its place.
            this.finish();
        }
        else if(PSTYPE == Type.iGarage_Door_Camera2){
            Intent nextPage = new Intent();
            nextPage.setClass(this, GDCbyRTSP.class);
            startActivity(nextPage);
            this.finish();
        }
	}

	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
	}

	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[onStop]");
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		pLog.i("onKeyDown", "[onKeyDown]");
		boolean Result = false;
		// 4 is KeyEvent.KEYCODE_BACK. Returning true marks the key as handled, so the default back
		// behaviour does not also run.
		if (KeyCode == 4) {
			pLog.i(Cfg.LogTag, " -> Back");
            goBack();
            Result = true;
		}
		else {
			Result = super.onKeyDown(KeyCode, Event);
		}
		return Result;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------
	// Server
	// ---------------------------------------------------------------------------------------------------------------------------------
	// get garage door event log
	public void getGDOEventLog(int startID, int endID) {
		pLog.i(Cfg.LogTag, "[logGDO] getGDOEventLog : " + PSmac);
		// Stored in statics before the URI is built, so the values kept match the ones sent.
		START_ID = startID;
		END_ID = endID;

		String API = Cfg.api_getGDOEventLog;
		// setHttpParams turns the API key into the base URI. The parameters are then appended as a
		// query string without URL encoding, so the session id and MAC go in exactly as stored.
		String URI = HttpParams.setHttpParams(API);
		String param = "?sessionId=" + APPsessionId
                + "&xgMAC=" + PSmac
                + "&begin=" + String.valueOf(START_ID)
                + "&end=" + String.valueOf(END_ID)
                + "&order=" + order;
		URI += param;

		// For this API setParam adds nothing, so the parameter list is empty and every value
		// travels in the query string of the GET.
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}

    // ---------------------------------------------------------------------------------------------------------------------------------
    private List<NameValuePair> setParam(String API) {
        // Returns an empty list for every API, including getGDOEventLog.
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        if (API.equals(Cfg.api_getGDOEventLog)) {}
        return listParams;
    }

    private void findViews() {
        // Each lookup is cast with no null check, so log_01_app2 must contain all four ids.
        LL = (LinearLayout)findViewById(R.id.lllayout);
        title1 = (TextView)findViewById(R.id.title1);
        title1.setText(R.string.str_title_loggdo);
        ListView = (ListView)findViewById(R.id.ls);
        btnBack = (LinearLayout)findViewById(R.id.lltitle1);
    }

    public void initValues() {
        INSTANCE = this;
        resources = getResources();
        context = this;
        pLib.init(context);

        // The second argument of pDB.get is the default used when the key is absent. For
        // isTestDrive the default "1" means demo mode is on unless a stored value says otherwise.
        APPsessionId = pDB.get("APPsessionId", "1");
        TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
        PSmac = pDB.get("PSMAC", "1");

        // Integer.valueOf throws NumberFormatException if the stored value is not a whole number.
        PSTYPE = Integer.valueOf(pDB.get("PSTYPE", "0"));
        FWsupportAPPII = Boolean.valueOf(pDB.get("FWsupportAPPII", "false"));

        order = logGDO.desc;

        // Fresh lists on every initValues call. The adapter is built on showLogList, and
        // getJsonResult later refills that same list object.
        logList = new ArrayList<ListLogInfo>();
        showLogList = new ArrayList<ListLogInfo>();

        adapter = new logGDO_adapter(this, showLogList);
        ListView.setAdapter(adapter);
        adapter.list = showLogList;
        adapter.notifyDataSetChanged();

        // The demo-only text is added to the root layout so demo data is marked on screen.
        if(TestDriveMode) {
            MsgHandle.showDemoOnlyText(context, LL);
        }
    }

	// ---------------------------------------------------------------------------------------------------------------------------------
	// onResult
	// ---------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);

		// A null result is only logged, and the existing list is left as it was.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
		}
		else {
			if (API.equals(Cfg.api_getGDOEventLog)) {
				try {
					pLog.i(Cfg.LogTag, "jsonResult : " + jsonResult);
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject ObjStatus = jsonObj.getJSONObject("status");
					// The code is read as a string, so both a numeric 1 and the string "1" match
					// below.
					String Code = ObjStatus.getString("code");
					pLog.i("JSON", "Code : " + Code);
					if (Code.equals("1")) {
						// The response is parsed a second time to reach the log array.
						// getJSONArray throws JSONException if the array is missing, and the catch
						// below only logs it.
						JSONArray jsonAryList = new JSONObject(jsonResult).getJSONArray("log");
						int listNum = jsonAryList.length();
						pLog.i("JSON", "Log size : " + listNum);

						// Both lists are emptied before refilling, so each response replaces the
						// shown entries rather than appending to them.
						if (logList != null) {
							clearList(logList);
						}
						if (showLogList != null) {
							clearList(showLogList);
						}

						for (int i = 0; i < listNum; i++) {
							// Missing fields keep these defaults: no time, an empty user, zero
							// door, action and source, and byKP false.
							String time = null, user = "";
							String tempUSER = "";
							int door = 0, action = 0, source = 0;
							boolean byKP = false;

							JSONObject Obj = (JSONObject) jsonAryList.get(i);

							if (Obj.has("time")) {
								time = Obj.getString("time");
							}

							if (Obj.has("user")) {
								user = Obj.getString("user");
							}

							if (Obj.has("door")) {
								door = Obj.getInt("door");
							}

							if (Obj.has("action")) {
								action = Obj.getInt("action");
							}

							if (Obj.has("byKP")) {
								byKP = Obj.getBoolean("byKP");
							}

							if (Obj.has("source")) {
								source = Obj.getInt("source");
							}

							try{
								// Takes the user string's chars as ISO-8859-1 bytes and decodes
								// those bytes as UTF-8. A name whose UTF-8 bytes arrived as one
								// char per byte becomes readable text, and plain ASCII names pass
								// through unchanged.
								tempUSER = new String(user.getBytes("ISO-8859-1"), "UTF-8");
							} catch(UnsupportedEncodingException e){
								pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
								tempUSER = "USER";
							}
							user = tempUSER;

							pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
							pLog.i(Cfg.LogTag, " time     : " + time);
							pLog.i(Cfg.LogTag, " user     : " + user);
							pLog.i(Cfg.LogTag, " tempUSER : " + tempUSER);
							pLog.i(Cfg.LogTag, " door     : " + door);
							pLog.i(Cfg.LogTag, " action   : " + action);
							pLog.i(Cfg.LogTag, " source   : " + source);
							pLog.i(Cfg.LogTag, " byKP     : " + byKP);

							String AMPM = "AM";
							// Entries without a time are logged but skipped, so they never reach
							// logList.
							if (time == null) {
								continue;
							}
							// Expects year:month:day:hour:minute, so "2015:08:30:21:41" gives
							// 2015, 8, 30, 21 and 41. Fewer than five parts throws
							// ArrayIndexOutOfBoundsException, and a non-number throws
							// NumberFormatException; neither is caught here.
							String[] tempTime = time.split(":");
							int year = Integer.valueOf(tempTime[0]);
							int month = Integer.valueOf(tempTime[1]);
							int day = Integer.valueOf(tempTime[2]);
							int hour = Integer.valueOf(tempTime[3]);
							int min = Integer.valueOf(tempTime[4]);

							// Converts to a 12-hour clock: 21 becomes 9 PM, 12 stays 12 PM, and 0
							// becomes 12 AM.
							if (hour >= 12) {
								if (hour > 12) {
									hour = hour - 12;
								}
								AMPM = "PM";
							}
							else if (hour == 0) {
								hour = 12;
							}

							// Type 0 here is only a placeholder; the display type is chosen when
							// showLogList is built below.
							ListLogInfo logInfo = new ListLogInfo(
								0, // type
								year,
								month,
								day,
								hour,
								min,
								AMPM,
								user,
								door,
								action,
								source,
								byKP
							);
							logList.add(logInfo);
						} // for loop(listNum)

						// Walks logList in order and compares each entry's date with the previous
						// one. The first entry, and every entry whose year, month or day differs,
						// gets a type 0 header (date only, null ampm and user) followed by a type
						// 1 row. Same-day entries get only the type 1 row. For example, three
						// entries on 08/30 then two on 08/27 yield a header, three rows, a header
						// and two rows.
						for (int i = 0; i < logList.size(); i++) {
							if (i == 0) {
								ListLogInfo log = new ListLogInfo(
									0, // type
									logList.get(i).year,
									logList.get(i).month,
									logList.get(i).day,
									logList.get(i).hour,
									logList.get(i).min,
									null,
									null,
									0,
									0,
									0,
									false
								);
								showLogList.add(log);
							
								ListLogInfo log1 = new ListLogInfo(
									1, // type
									logList.get(i).year,
									logList.get(i).month,
									logList.get(i).day,
									logList.get(i).hour,
									logList.get(i).min,
									logList.get(i).ampm,
									logList.get(i).user,
									logList.get(i).door,
									logList.get(i).action,
									logList.get(i).source,
									logList.get(i).isByKP
								);
								showLogList.add(log1);
							}
							else {
								// Only adjacent entries are compared, so a day that appears again
								// after a different day gets a second header.
								int preY = logList.get(i - 1).year;
								int preM = logList.get(i - 1).month;
								int preD = logList.get(i - 1).day;
								int nowY = logList.get(i).year;
								int nowM = logList.get(i).month;
								int nowD = logList.get(i).day;
								// All three mismatch branches add the same header and row pair.
								// Only a full match of year, month and day skips the header.
								if (preY == nowY) {
									if (preM == nowM) {
										if (preD == nowD) {
											ListLogInfo log = new ListLogInfo(
												1, // type
												logList.get(i).year,
												logList.get(i).month,
												logList.get(i).day,
												logList.get(i).hour,
												logList.get(i).min,
												logList.get(i).ampm,
												logList.get(i).user,
												logList.get(i).door,
												logList.get(i).action,
												logList.get(i).source,
												logList.get(i).isByKP
											);
											showLogList.add(log);
										}
										else {
											ListLogInfo log = new ListLogInfo(
												0, // type
												logList.get(i).year,
												logList.get(i).month,
												logList.get(i).day,
												logList.get(i).hour,
												logList.get(i).min,
												null,
												null,
												0,
												0,
												0,
												false
											);
											showLogList.add(log);
											
											ListLogInfo log1 = new ListLogInfo(
												1, // type
												logList.get(i).year,
												logList.get(i).month,
												logList.get(i).day,
												logList.get(i).hour,
												logList.get(i).min,
												logList.get(i).ampm,
												logList.get(i).user,
												logList.get(i).door,
												logList.get(i).action,
												logList.get(i).source,
												logList.get(i).isByKP
											);
											showLogList.add(log1);
										}
									}
									else {
										ListLogInfo log = new ListLogInfo(
											0, // type
											logList.get(i).year,
											logList.get(i).month,
											logList.get(i).day,
											logList.get(i).hour,
											logList.get(i).min,
											null,
											null,
											0,
											0,
											0,
											false
										);
										showLogList.add(log);
										
										ListLogInfo log1 = new ListLogInfo(
											1, // type
											logList.get(i).year,
											logList.get(i).month,
											logList.get(i).day,
											logList.get(i).hour,
											logList.get(i).min,
											logList.get(i).ampm,
											logList.get(i).user,
											logList.get(i).door,
											logList.get(i).action,
											logList.get(i).source,
											logList.get(i).isByKP
										);
										showLogList.add(log1);
									}
								}
								else {
									ListLogInfo log = new ListLogInfo(
										0, // type
										logList.get(i).year,
										logList.get(i).month,
										logList.get(i).day,
										logList.get(i).hour,
										logList.get(i).min,
										null,
										null,
										0,
										0,
										0,
										false
									);
									showLogList.add(log);
									
									ListLogInfo log1 = new ListLogInfo(
										1, // type
										logList.get(i).year,
										logList.get(i).month,
										logList.get(i).day,
										logList.get(i).hour,
										logList.get(i).min,
										logList.get(i).ampm,
										logList.get(i).user,
										logList.get(i).door,
										logList.get(i).action,
										logList.get(i).source,
										logList.get(i).isByKP
									);
									showLogList.add(log1);
								}
							}
						}

						// Points the adapter at the rebuilt list and notifies it so the ListView
						// redraws.
						adapter.list = showLogList;
						adapter.notifyDataSetChanged();
					}
					else {
						// Code != 1
						pLog.e("JSON", "getGDOEventLog fail ...");
					}
				}
				catch (JSONException e) {
					// A parse failure partway leaves both lists holding whatever was added before
					// it, and the adapter is not notified.
					pLog.e(Cfg.LogTag, "Json parse error");
				}
			} // getGDOEventLog
		} // jsonResult
	}

    // ---------------------------------------------------------------------------------------------------------------------------------
    public static String TimeFix(int iNumber) {
        // Pads to two digits: 7 becomes "07", and 12 stays "12".
        return iNumber >= 10 ? String.valueOf(iNumber) : "0" + iNumber;
    }

    public void clearList(List<ListLogInfo> list) {
        pLog.i(Cfg.LogTag, "[logGDO] clearList");
        // removeAll with the list itself removes every element and leaves it empty. The size check
        // skips the call for an empty list.
        int size = list.size();
        if (size > 0) {
            list.removeAll(list);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------------------------
    private void ShowNoticeDialog(String Title, String Message) {
        // Builds a non-cancelable info dialog. Its OK button dismisses the dialog, opens
        // MainActivity and finishes this page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // alertDialog is the static field assigned below before show is called, so it is
                // set by the time OK can be pressed.
                alertDialog.dismiss();
                Intent nextPage = new Intent();
                nextPage.setClass(logGDO.this, MainActivity.class);
                startActivity(nextPage);
                logGDO.this.finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }
}/*end of class*/
