/*
 * Shows the irrigation controller's program list and lets the user add, open, activate or stop
 * programs. In live mode getIRCProgramList asks the server through the inherited conn, and
 * getJsonResult parses the reply into parallel static lists, freezes them into CharSequence arrays
 * indexed by row position and hands those arrays to the adapter. In test-drive mode demo string
 * arrays are shown and the list is not fetched. Toggling a row runs onChkboxClick_setProgram,
 * which checks month (and optionally weekday and start-time) overlap against other checked rows;
 * dialog2 then builds status and contents JSON from the adapter's static stateSet and sends it,
 * and the list is fetched again. Nearly all state is static and shared between these steps, and
 * initValues must run before any of them.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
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
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.MsgHandle;
import com.utils.SendLog;
import com.utils.http.UicBaseActivity;
import com.utils.resp.JsonReturnRespPack_AG;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of every request started with conn come back in the overridden getJsonResult, keyed by
 * the API name that was passed to conn.
 */
public class IRCProgram_app2 extends UicBaseActivity {
	/**
	 * Label sent with the page log in onCreate.
	 */
	String ScreenLabel = "IRCProgram_app2";
	/**
	 * Points at the most recently initialised instance; nothing in this class clears it.
	 */
	public static IRCProgram_app2 INSTANCE = null;
	private AlertDialog alertDialog;
	private IRCProgram_app2_adapter adapter;
	/**
	 * Read from pDB in initValues; when true the list is not fetched on create, item clicks skip
	 * the JSON payload, and the Yes button of dialog2 sends no request.
	 */
	boolean TestDriveMode;
	/**
	 * initValues sets it false; when true, checkbox clicks only log the remove state.
	 */
	boolean SubMode;
	/**
	 * Sent as isactive=1 alongside a delete request on the first status API; reset to false after
	 * each status response and on cancel.
	 */
	static boolean isActive;
	/**
	 * True from the moment a checkbox toggle starts until its confirmation dialog is answered.
	 */
	static boolean isChangingStauts;
	/**
	 * Payload strings filled by dialog2 and prepareDataForDelete and read by setParam; they are
	 * nulled after each status response so nothing from one request is carried into the next.
	 */
	static String strSetProgram;
	static String strSetProgramID;
	static String strDeleteProgram;
	static String strProgramStatus;
	static String strProgramContents;
	/**
	 * -1 means no pending command; isCMDtoSet is 1 to activate and 0 to stop, chosen in dialog2
	 * from the dialog's message.
	 */
	static int isCMDtoDelete;
	static int isCMDtoSet;
	/**
	 * Count of programs in the last list response; the add button refuses once it is 5 or more.
	 */
	static int ProgramNum;
	/**
	 * Programs whose server Set flag was "true" in the last list; zero lets an activation skip the
	 * overlap check.
	 */
	static int ActiveNum;
	/**
	 * Selects the request flavour: 1 uses setIRCStatus, 2 and 3 use setIRCStatus_v2, and only 2
	 * parses per-program contents and runs the month overlap check.
	 */
	static int METHOD = 2;
	/**
	 * 1 stops at the month check; any other value also requires shared weekdays and overlapping
	 * start times before reporting an overlap.
	 */
	static int OverlapLevel = 1;
	/**
	 * Parallel lists filled per program while parsing a list response and cleared once copied into
	 * the matching sqc arrays.
	 */
	static List<String> listProgram;
	static List<String> listProgramSet;
	static List<String> listProgramRemove;
	static List<String> listProgramID;
	static List<String> listProgramStartMonth;
	static List<String> listProgramEndMonth;
	/**
	 * Flattened: seven entries per program, padded with "-1", so program i occupies indexes i*7 to
	 * i*7+6.
	 */
	static List<String> listProgramDaysofweek;
	/**
	 * Flattened start times in minutes after midnight, with listProgramChecked holding the
	 * matching checked flags; the overlap code reads them as five per program starting at i*5.
	 */
	static List<String> listProgramStartTime;
	static List<String> listProgramChecked;
	/**
	 * One total watering duration per program, the sum of its zone durations.
	 */
	static List<String> listProgramDuration;
	static List<String> listProgramMDInfo;
	static List<String> listProgramZoneInfo;
	/**
	 * The confirmation dialog currently shown by dialog2, dialog3 or dialogMsg; each call replaces
	 * it.
	 */
	public static Dialog newCustomDialog01;
	/**
	 * Arrays frozen from the lists above after each successful list load; the index is the row
	 * position, which is also the key into the adapter's stateSet and stateRemove.
	 */
	static CharSequence[] sqcProgram;
	static CharSequence[] sqcProgramSet;
	static CharSequence[] sqcProgramRemove;
	static CharSequence[] sqcProgramID;
	static CharSequence[] sqcProgramStartMonth;
	static CharSequence[] sqcProgramEndMonth;
	static CharSequence[] sqcProgramDaysofweek;
	static CharSequence[] sqcProgramStartTime;
	static CharSequence[] sqcProgramChecked;
	static CharSequence[] sqcProgramDuration;
	static CharSequence[] sqcProgramMDInfo;
	static CharSequence[] sqcProgramZoneInfo;
	/**
	 * Twelve-slot month masks reused by checkOverlap_month2, index 0 being January.
	 */
	static List<Boolean> listTargetMonth;
	static List<Boolean> listTempMonth;
	static Context context;
	LinearLayout btnAdd;
	LinearLayout btnBack;
	LinearLayout LL;
	ListView ProgramListView;
	/**
	 * Each program's parsed contents object, appended in list order only when METHOD is 2, so
	 * index i matches row i.
	 */
	JSONArray aryContents;
	Resources resources;
	private Dialog dialogNotice;
	/**
	 * Guards dialogShowNotice_app2 so a second notice is dropped while one is open.
	 */
	boolean isShowDialog;
	/**
	 * Controller and gateway values read from pDB in live mode; PSmac is appended to the list URI
	 * and sent as id in status requests.
	 */
	static String PSIP;
	static String PSmac;
	static String PSID;
	static String AGIP;
	static String AGmac;
	static String AGrelation;
	/**
	 * Raw body of the last successful list response, forwarded to the settings screen.
	 */
	static String JsonResult;
	static String AGtitle;
	static String PStitle;
	static String APPsessionId;
	TextView title1;
	/**
	 * Payload strings forwarded to the settings screen on item click; finalProgramStatus and
	 * finalProgramContents are rebuilt on each live-mode click.
	 */
	static String finalProgramStatus = null;
	static String finalProgramContents = null;
	static String deleteProgramStatus = null;
	static String finalProgramContentsAfterDelete = null;
	/**
	 * Row index of the program found to overlap, set by the month and start-time checks and shown
	 * by name in the overlap dialog.
	 */
	static int overlapID = 0 ;

	/**
	 * Calling getResources here resets a non-default font scale before the base class handles the
	 * new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		if (newConfig.fontScale != 1)

			getResources();

		super.onConfigurationChanged(newConfig);

	}

	@Override
	public Resources getResources() {

		Resources res = super.getResources();

		// Any font scale other than 1 is replaced with a default Configuration, so text sizes on
		// this screen stay at scale 1 whatever the system font setting.
		if (res.getConfiguration().fontScale != 1) {

			Configuration newConfig = new Configuration();

			newConfig.setToDefaults();

			res.updateConfiguration(newConfig, res.getDisplayMetrics());

		}

		return res;

	}

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findViews must run before initValues and fillData, since fillData attaches the adapter
		// created in initValues to the list view found in findViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irc_program_list_app2);
		
		SendLog.sendPageLog(ScreenLabel, "onCreate");

		findViews();
		initValues();
		fillData();

		// In test-drive mode the demo arrays set in initValues are already in place, so no request
		// is made.
		if (!TestDriveMode) {
			getIRCProgramList();
		}

		// Clicked add button
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pLog.i(Cfg.LogTag, "[ Add ]");

				// Five programs is the cap: with ProgramNum at 5 or more only a warning is shown.
				if (ProgramNum >= 5) {

					String Title = resources
							.getString(R.string.str_warning);
					String MSG = resources
							.getString(R.string.msg_program_number_too_much);

					dialogShowNotice_app2(Title, MSG);

				} else {

					// The settings screen is told this is a new, inactive program; this screen
					// finishes, so coming back recreates it and reloads the list.
					Intent nextPage = new Intent();
					nextPage.putExtra("isAddProgram", "true");
					nextPage.putExtra("isActive", false);
					nextPage.setClass(IRCProgram_app2.this,
							IRCProgramSetting_app2.class);
					startActivity(nextPage);
					finish();
				}

			}

		});

		// Program (list) view onItemClick
		ProgramListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						pLog.i(Cfg.LogTag, "[IRCProgram_app2][" + id
								+ "] Edit Program " + parent.getItemAtPosition(position));

						// Demo rows carry only the name and active flag; live rows also carry the
						// JSON the settings screen uses to build its request.
						if (TestDriveMode) {

							Intent nextPage = new Intent();
							nextPage.putExtra("isAddProgram", "false");
							nextPage.putExtra("ProgramName", parent
									.getItemAtPosition(position).toString());

							// sqcProgramSet is the Set flag from the last list load or the demo
							// array, not the checkbox state held by the adapter.
							if (sqcProgramSet[position] != null && sqcProgramSet[position].equals("true")) {
								nextPage.putExtra("isActive", true);
								pLog.i(Cfg.LogTag, "The program is Active");
							} else {
								nextPage.putExtra("isActive", false);
								pLog.i(Cfg.LogTag, "The program is not Active");
							}

							nextPage.setClass(IRCProgram_app2.this,
									IRCProgramSetting_app2.class);
							startActivity(nextPage);
							finish();

						} else {
							// Status of every row and contents of every checked row, both read
							// from the adapter's stateSet.
							finalProgramStatus = setValueByJson();
							finalProgramContents = setContentByJson();

							Intent nextPage = new Intent();
							nextPage.putExtra("JsonResult", JsonResult);
							nextPage.putExtra("clickedID", position);
							nextPage.putExtra("finalProgramStatus", finalProgramStatus);
							nextPage.putExtra("finalProgramContents", finalProgramContents);
							nextPage.putExtra("deleteProgramStatus", deleteProgramStatus);
							nextPage.putExtra("finalProgramContentsAfterDelete", finalProgramContentsAfterDelete);
							nextPage.putExtra("isAddProgram", "false");
							nextPage.putExtra("ProgramName", parent
									.getItemAtPosition(position).toString());
							nextPage.putExtra("ProgramID", sqcProgramID[position]
									.toString());

							if (sqcProgramSet[position] != null
									&& sqcProgramSet[position].equals("true")) {
								nextPage.putExtra("isActive", true);
								pLog.i(Cfg.LogTag, "The program is Active");

							} else {
								nextPage.putExtra("isActive", false);
								pLog.i(Cfg.LogTag, "The program is not Active");
							}
							
							// Builds strDeleteProgram from this row's status alone and
							// strProgramContents from the contents of the other checked rows, the
							// pair a delete of this row would send.
							prepareDataForDelete(position );
							
							nextPage.putExtra("strDeleteProgram", strDeleteProgram);
							nextPage.putExtra("strProgramContents", strProgramContents);

							nextPage.setClass(IRCProgram_app2.this,
									IRCProgramSetting_app2.class);
							startActivity(nextPage);
							finish();
						}
						
						// Runs after the intent is built, so the extras already hold their values
						// when the static arrays are nulled.
						initProgramInfo();
					} // public void onItemClick(AdapterView<?> parent,
						// View view, int position, long id) {
				});

		// Clicked on Back button
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				pLog.i(Cfg.LogTag, "[IRCProgram_app2] Back ");
				goBack();

			} // public void onClick(View v) {
		});

	} // public void onCreate(Bundle savedInstanceState) {
	
	
	/**
	 * Parses the two built strings back into arrays and stores their text; an exception leaves the
	 * arrays not yet reassigned as the empty ones created above, so those fields become "[]".
	 * Example: rows 0 and 2 checked and ID 2 give a one-element status array for row 2 and a
	 * contents array holding only row 0's contents.
	 */
	public void prepareDataForDelete(int ID ){
		
		JSONArray deletePrograms = new JSONArray();
		JSONArray deleteContents = new JSONArray();
		HashMap<Integer, Boolean> stateRemove = IRCProgram_app2_adapter.stateRemove;
		String str = setValueByJson_v2(ID);
		String contents = setContentByJson_v2(ID);
		
		 try {
				
			 	deletePrograms = new JSONArray(str);
				pLog.i(Cfg.LogTag, "    [deletePrograms] : "	+ deletePrograms.toString());
	
				deleteContents = new JSONArray(contents);
				pLog.i(Cfg.LogTag, "    [ProgramContent] : "	+ deleteContents.toString());
				
				deletePrograms.length();
		 } catch (JSONException e ) {
			 pLog.e(Cfg.LogTag, "    [Exception] : "	+ e.getMessage());
		 }
		 
		strDeleteProgram = deletePrograms.toString();
	
		strProgramContents = deleteContents.toString();
	}

	/**
	 * Reads stateSet for id to decide the direction: true leads to an activate confirmation,
	 * anything else to a stop confirmation.
	 */
	public void onChkboxClick_setProgram(int id) {

		pLog.i(Cfg.LogTag, "[IRCProgram_app2] " + "Program : " + "[ " + id + " ] "
				+ sqcProgram[id]);

		// In SubMode only the remove state is logged; nothing is sent.
		if (SubMode) {

			if (IRCProgram_app2_adapter.stateRemove.get(id) != null
					&& IRCProgram_app2_adapter.stateRemove.get(id)) {
				pLog.i(Cfg.LogTag, "[IRCProgram_app2]" + "             - set Enable");
			} else {
				pLog.i(Cfg.LogTag, "[IRCProgram_app2]" + "             - set Disable");
			}

		} else {

			isChangingStauts = true;

			// Only METHOD 1 first clears the row's other state through the adapter.
			switch (METHOD) {
			case 1:
				adapter.removeAll(id);
				break;
			}

			if (IRCProgram_app2_adapter.stateSet.get(id) != null
					&& IRCProgram_app2_adapter.stateSet.get(id)) {

				
				// With no program active there is nothing to overlap, so the confirmation is shown
				// directly.
				if (ActiveNum == 0) {
					dialog2(resources.getString(R.string.msg_info),
							resources.getString(R.string.msg_set_program), id);
				} else if (METHOD == 1) {
					dialog2(resources.getString(R.string.msg_info),
							resources.getString(R.string.msg_set_program), id);

				} else if (METHOD == 2) {

					// Month overlap is checked only against other rows whose stateSet is true.
					boolean res = checkOverlap_month2(id);
					pLog.i(Cfg.LogTag, "[IRCProgram_app2]    Check Overlap Month  - "
							+ res);

					if (res == true) {

						// At level 1 a month overlap alone refuses the activation: dialog3 offers
						// only OK, which clears all checkbox state and reloads the list.
						if (OverlapLevel == 1) {
							
							String MSG = resources
									.getString(R.string.msg_set_program_overlap_1)
									+ " \"" + sqcProgram[overlapID] + "\"\n"
									+ resources
											.getString(R.string.msg_set_program_overlap_2);
							dialog3(resources.getString(R.string.msg_info),
								MSG, id);
						} else {
							// At other levels a clash also needs a shared weekday and then an
							// overlapping start-time window.
							res = checkOverlap_week(id);
						pLog.i(Cfg.LogTag, "[IRCProgram_app2]    Check Overlap Week  - "
								+ res);
						if (res == true) {
							res = checkOverlap_starttime(id);
							pLog.i(Cfg.LogTag, "[IRCProgram_app2]    Check Overlap start time  - "
									+ res);
							if (res == true) {

								String MSG = resources
										.getString(R.string.msg_set_program_overlap_1)
										+ " \"" + sqcProgram[overlapID] + "\"\n"
										+ resources
												.getString(R.string.msg_set_program_overlap_2);
								dialog3(resources.getString(R.string.msg_info),
									MSG, id);

							} else {
							dialog2(resources.getString(R.string.msg_info),
									resources.getString(R.string.msg_set_program), id);
							}
						} else {
						dialog2(resources.getString(R.string.msg_info),
								resources.getString(R.string.msg_set_program), id);
						}
					}
						
				} else {
						dialog2(resources.getString(R.string.msg_info),
								resources.getString(R.string.msg_set_program), id);
					}
					
				} else if (METHOD == 3) { // set directly
					
					dialog2(resources.getString(R.string.msg_info),
							resources.getString(R.string.msg_set_program), id);
				}

				pLog.i(Cfg.LogTag, "[IRCProgram_app2]             - set Enable");

			} else {

				// Unchecking asks to stop the program; no overlap check applies.
				dialog2(resources.getString(R.string.msg_info),
						resources.getString(R.string.msg_stop_program), id);
				pLog.i(Cfg.LogTag, "[IRCProgram_app2]             - set Disable");
			}
			
		} // if (SubMode) {

	} // public void onChkboxClick_setProgram( int id ) {

	/**
	 * GET with no body parameters; the controller MAC is appended straight to the URI built for
	 * the API.
	 */
	public void getIRCProgramList() {
		pLog.i(Cfg.LogTag, "[IRCProgram_app2] getIRCProgramList ");

		String API = Cfg.api_getIRCProgramList;
		String URI = HttpParams.setHttpParams(API);
		URI += PSmac;
		List<NameValuePair> listParams = setParam(API);

		conn(URI, listParams, API, Cfg.GET, true);
	}

	/**
	 * POSTs the fields chosen by setParam from the static payload strings; the reply is handled in
	 * getJsonResult.
	 */
	public void setIRCStatus() {
		pLog.i(Cfg.LogTag, "[IRCProgram_app2] setIRCStatus");

		String API = Cfg.api_setIRCStatus;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);

		conn(URI, listParams, API, Cfg.POST, true);
		pLog.e(Cfg.LogTag, "[IRCProgram_app2] listParams : " + listParams);
	}
	
	public void setIRCStatus_v2() {
		pLog.i(Cfg.LogTag, "[IRCProgram_app2] setIRCStatus_v2");

		String API = Cfg.api_setIRCStatus_v2;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);

		conn(URI, listParams, API, Cfg.POST, true);
		pLog.e(Cfg.LogTag, "[IRCProgram_app2] listParams : " + listParams);
	}
	/**
	 * Builds the form fields for one API from the static command state. Example for an activation
	 * through v2: isCMDtoSet 1 and isCMDtoDelete -1 give id, behavior=1, final_program_status and
	 * final_program_contents. If both commands were pending, the list would hold two behavior
	 * fields.
	 */
	private static List<NameValuePair> setParam(String API) {

		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		// The list request carries everything in its URI.
		if (API.equals(Cfg.api_getIRCProgramList)) {

		} else if (API.equals(Cfg.api_setIRCStatus)) {

			listParams.add(new BasicNameValuePair("id", PSmac));

			// -1 means no delete pending, matching initCMDStatus.
			if (isCMDtoDelete != -1) {

				listParams.add(new BasicNameValuePair("delete_program",
						strDeleteProgram));

				if (isActive) {
					listParams.add(new BasicNameValuePair("isactive", "1"));
				}
			}

			if (isCMDtoSet != -1) {

				if (isCMDtoSet == 1) {

					listParams.add(new BasicNameValuePair("active_program",
							strSetProgram));
					listParams.add(new BasicNameValuePair("program_id",
							strSetProgramID));
					listParams.add(new BasicNameValuePair("program_status",
							strProgramStatus));

				} else if (isCMDtoSet == 0) {

					// Stopping sends the literal string "null" as active_program.
					listParams.add(new BasicNameValuePair("active_program",
							"null"));
					listParams.add(new BasicNameValuePair("program_id",
							strSetProgramID));
					listParams.add(new BasicNameValuePair("program_status",
							strProgramStatus));
				}
			}
			
		} else if (API.equals(Cfg.api_setIRCStatus_v2)) {

			listParams.add(new BasicNameValuePair("id", PSmac));

			// behavior codes sent here: 2 delete, 1 activate, 0 stop.
			if (isCMDtoDelete != -1) {
				listParams.add(new BasicNameValuePair("behavior", "2"));
				listParams.add(new BasicNameValuePair("delete_program",
						strDeleteProgram));
				listParams.add(new BasicNameValuePair("final_program_contents",
						strProgramContents));
			}

			if (isCMDtoSet != -1) {

				if (isCMDtoSet == 1) {
					listParams.add(new BasicNameValuePair("behavior", "1"));
					listParams.add(new BasicNameValuePair("final_program_status",
							strProgramStatus));
					listParams.add(new BasicNameValuePair("final_program_contents",
							strProgramContents));

				} else if (isCMDtoSet == 0) {

					listParams.add(new BasicNameValuePair("behavior", "0"));
					listParams.add(new BasicNameValuePair("final_program_status",
							strProgramStatus));
					listParams.add(new BasicNameValuePair("final_program_contents",
							strProgramContents));

				}
			}

		}
		
		return listParams;
	}

	/**
	 * Dispatches on the API name; a null or empty body is logged as a server error and leaves the
	 * screen as it is.
	 */
	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i(Cfg.LogTag, "Call Back API    : " + API);
		pLog.i(Cfg.LogTag, "Call Back result : " + jsonResult);

		if (jsonResult != null && !jsonResult.equals("")) {

			if (API.equals(Cfg.api_getIRCProgramList)) {

				try {
					JSONObject jsonObj = new JSONObject(jsonResult);

					final String Code = jsonObj.getString("code");
					pLog.i(Cfg.LogTag, "Code : " + Code);

					// Any code other than "1" leaves the previous list on screen without a
					// message.
					if (Code.equals("1")) {

						JsonResult = jsonResult;

						// Clears the name, ID, set and remove lists and arrays before refilling
						// them.
						initProgramInfo();

						JSONObject objJsonObject = new JSONObject(jsonResult);
						JSONArray jsonObj_Program = objJsonObject
								.getJSONArray("List");
						pLog.i(Cfg.LogTag, "jsonObj_Program size : "
								+ jsonObj_Program.length());
						pLog.i(Cfg.LogTag, "[IRCProgram_app2]     ----------------------------------");

						ProgramNum = jsonObj_Program.length();

						// An empty list shows a notice but the rest still runs, so the adapter
						// ends up with empty arrays.
						if (ProgramNum == 0) {

							String Title = resources
									.getString(R.string.str_info);
							String MSG = resources
									.getString(R.string.msg_no_program);

							dialogShowNotice_app2(Title, MSG);
						}

						// ActiveNum is recounted from the Set flags on every load.
						ActiveNum = 0;
						aryContents = new JSONArray();

						for (int i = 0; i < jsonObj_Program.length(); i++) {

							JSONObject Obj = (JSONObject) jsonObj_Program.get(i);
							String Name = Obj.getString("Name");
							String ID = Obj.getString("program_Id");
							String Set = Obj.getString("Set");
							
							if (Set.equals("true")) {
								ActiveNum++;
							}

							try {

								// Takes each char's low byte through ISO-8859-1 and decodes those
								// bytes as UTF-8, turning text whose UTF-8 bytes arrived one per
								// char into the real characters; on an exception the name is kept
								// as received.
								Name = new String(Name.getBytes("ISO-8859-1"),
										"UTF-8");

							} catch (UnsupportedEncodingException e) {

								pLog.e(Cfg.LogTag,
										"Error : Unsupported Encoding Exception");
							}
							
							JSONArray EachZoneTime = null;
							String rsp_start_month = null;
							String rsp_end_month  = null;
							
							if (METHOD == 2) {
								
								// The contents field is itself a JSON string and is parsed into an
								// object before use.
								String contents = Obj.getString("contents");
								JSONObject objContents = new JSONObject(contents);
								aryContents.put(objContents);

								rsp_start_month = String.valueOf(objContents.getInt("first_month"));
								rsp_end_month = String.valueOf(objContents.getInt("last_month"));
	
								listProgramStartMonth.add(rsp_start_month);
								listProgramEndMonth.add(rsp_end_month);
								String startM = toMonthString(objContents.getInt("first_month"));
								String endM   = toMonthString(objContents.getInt("last_month"));

								// MD info (month, day)
								JSONArray days_of_week = new JSONObject(contents).getJSONArray("days_of_week");
								int k = 0;
								String sDay = "";
								boolean isEveryDay = false;
								// Exactly seven entries are shown as "Everyday"; otherwise the day
								// names are joined, e.g. [1,3] gives "Mon Wed ".
								if(days_of_week.length() == 7) {
									sDay = "Everyday";
									isEveryDay = true;
								}
								for (k=0; k<days_of_week.length(); k++) {

									listProgramDaysofweek.add( String.valueOf(days_of_week.getInt(k)) );
									
									if (!isEveryDay) {
										sDay = sDay + toDayString(days_of_week.getInt(k));
									}

								}
								
								// add -1 if there are no 7 elements in eachday 
								if( k < 7) {
									for (int m=k; m < 7; m++ ) {
										listProgramDaysofweek.add( "-1" );
									}
								}
								
								// Example: months 3 and 5 with days [1,3] give "Mar-May, Mon Wed
								// ".
								String MDinfo = startM + "-" + endM + ", " + sDay;
								listProgramMDInfo.add( MDinfo );

								// Start Time
								JSONArray jsonObj_StartTime 
								= (new JSONObject(contents)).getJSONArray("start_time_per_day");
								for (k=0; k<jsonObj_StartTime.length(); k++) {
									JSONObject pObj = (JSONObject) jsonObj_StartTime.get(k);
									String checked = String.valueOf(pObj.getInt("checked"));
									String ptime   = pObj.getString("time");
									String [] tempTime = ptime.split(":");
									// Converts HH:MM to minutes after midnight, e.g. "07:30" is
									// 7*60+30 = 450.
									int time  = Integer.valueOf(tempTime[0]) * 60 + Integer.valueOf(tempTime[1]) ;
									listProgramStartTime.add( String.valueOf(time) );
									listProgramChecked.add( checked );
								}
								
								// Duration
								EachZoneTime = (new JSONObject(contents)).getJSONArray("watering_duration_per_zone");

								int sum = 0;
								String zones="";
								
								// Zone numbers are 1-based and only zones with a positive duration
								// are listed; e.g. durations [10,0,5] give a sum of 15 and "Zone 1
								// 3 ".
								for (k=0; k<EachZoneTime.length(); k++) {
									int time = (Integer) EachZoneTime.get(k);
									sum += time;
									
									if(time > 0) {
										zones = zones + (k+1) + " ";
									}
								}
								listProgramDuration.add( String.valueOf(sum) );
								
								// Zone Info
								listProgramZoneInfo.add( "Zone " + zones );
										
							} // if ( METHOD == 2 ) {

							pLog.i(Cfg.LogTag, "     --- [ "+i+" ] ---");
							pLog.i(Cfg.LogTag, "      Name    : " + Name);
							pLog.i(Cfg.LogTag, "      ID      : " + ID);
							pLog.i(Cfg.LogTag, "      Set     : " + Set );
							if (METHOD == 2) {
								pLog.i(Cfg.LogTag, "      Content : "+ aryContents.get(i).toString());
								pLog.i(Cfg.LogTag, "      Content ");
								pLog.i(Cfg.LogTag, "        Month   : "+ rsp_start_month+" ~ "+rsp_end_month);
								pLog.i(Cfg.LogTag, "        Day     : "	);
								// Reads back this program's seven padded day slots; the start-time
								// loop below prints from i*5 to the end of the list.
								for (int k=i*7; k<i*7+7; k++) {
									pLog.i(Cfg.LogTag, "                  ["+k+"] "
												+ listProgramDaysofweek.get(k).toString());
								}
								pLog.i(Cfg.LogTag, "        Time    : "	);
								
								for (int k=i*5; k<listProgramStartTime.size(); k++) {
									pLog.i(Cfg.LogTag, "                   ["+k+"] "
											+ listProgramChecked.get(k).toString() + " : "
											+ listProgramStartTime.get(k).toString()
										);
								}
								
								for (int k=0; k<EachZoneTime.length(); k++) {
									pLog.i(Cfg.LogTag, "                  " + EachZoneTime.get(k).toString() );
								}
								
								pLog.i(Cfg.LogTag, "        ProgramDuration    : "
										+ listProgramDuration.get(i).toString());
							}

							// Appended last, so these four lists and the METHOD 2 lists line up by
							// program index.
							listProgram.add(Name);
							listProgramID.add(ID);
							listProgramSet.add(Set);
							listProgramRemove.add("false");

						} // for (int i = 0; i < jsonObj_Program.length(); i++) {

						pLog.i(Cfg.LogTag, "[IRCProgram_app2]     ----------------------------------");

						// Freezing to arrays lets the lists be cleared for the next load while the
						// adapter and the overlap checks keep reading the arrays.
						sqcProgram = listProgram
								.toArray(new CharSequence[listProgram.size()]);
						sqcProgramID = listProgramID
								.toArray(new CharSequence[listProgramID.size()]);
						sqcProgramSet = listProgramSet
								.toArray(new CharSequence[listProgramSet.size()]);
						sqcProgramRemove = listProgramRemove
								.toArray(new CharSequence[listProgramRemove.size()]);
						sqcProgramMDInfo = listProgramMDInfo
								.toArray(new CharSequence[listProgramMDInfo.size()]);
						sqcProgramZoneInfo = listProgramZoneInfo
								.toArray(new CharSequence[listProgramZoneInfo.size()]);
						sqcProgramStartMonth = listProgramStartMonth
								.toArray(new CharSequence[listProgramStartMonth.size()]);
						sqcProgramEndMonth = listProgramEndMonth
								.toArray(new CharSequence[listProgramEndMonth.size()]);
						sqcProgramDaysofweek = listProgramDaysofweek
								.toArray(new CharSequence[listProgramDaysofweek.size()]);
						sqcProgramStartTime = listProgramStartTime
								.toArray(new CharSequence[listProgramStartTime.size()]);
						sqcProgramChecked = listProgramChecked
								.toArray(new CharSequence[listProgramChecked.size()]);
						sqcProgramDuration = listProgramDuration
								.toArray(new CharSequence[listProgramDuration.size()]);
						
						
						listProgramStartMonth.clear();
						listProgramEndMonth.clear();
						listProgramDaysofweek.clear();
						listProgramStartTime.clear();
						listProgramChecked.clear();
						listProgramDuration.clear();
						
						listProgram.clear();
						listProgramID.clear();
						listProgramSet.clear();
						listProgramRemove.clear();
						listProgramMDInfo.clear();
						listProgramZoneInfo.clear();

						adapter.programlist = sqcProgram;
						adapter.programMDInfo = sqcProgramMDInfo;
						adapter.programZoneInfo = sqcProgramZoneInfo;
						IRCProgram_app2_adapter.setlist = sqcProgramSet;
						adapter.removelist = sqcProgramRemove;
						adapter.isSubMode = false;

						// Redraws the rows from the arrays just assigned.
						adapter.notifyDataSetChanged();

					}

				} catch (JSONException e) {
					pLog.e(Cfg.LogTag, "Json parse error");
				}

			} else if (API.equals(Cfg.api_setIRCStatus)) {

				JsonReturnRespPack_AG jsonReturnRespPack = new Gson()
						.fromJson(jsonResult, JsonReturnRespPack_AG.class);
				pLog.i(Cfg.LogTag, "code      : " + jsonReturnRespPack.code);

				// Each status response resets checkbox state, command flags and payloads, whether
				// the server accepted it or not.
				IRCProgram_app2_adapter.cleanStateSet();
				IRCProgram_app2_adapter.cleanStateRemove();
				initCMDStatus();
				initProgramInfo();
				strDeleteProgram = null;
				strSetProgram = null;
				strSetProgramID = null;
				strProgramStatus = null;
				strProgramContents = null;
				isActive = false;

				// Only success reloads the list on this API; the reload is posted to the handler
				// with zero delay, so it runs after this callback returns.
				if (jsonReturnRespPack.code == 1) {

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							getIRCProgramList();

						}
					}, 0);

				} else {

					String Title = resources
							.getString(R.string.str_error);
					String MSG = "(" + jsonReturnRespPack.code + ") "
							+ resources
									.getString(R.string.msg_set_irc_status_fail);

					dialogShowNotice_app2(Title, MSG);
				}
			} else if (API.equals(Cfg.api_setIRCStatus_v2)) {

				JsonReturnRespPack_AG jsonReturnRespPack = new Gson()
						.fromJson(jsonResult, JsonReturnRespPack_AG.class);
				pLog.i(Cfg.LogTag, "code      : " + jsonReturnRespPack.code);

				IRCProgram_app2_adapter.cleanStateSet();
				IRCProgram_app2_adapter.cleanStateRemove();
				initCMDStatus();
				initProgramInfo();
				strDeleteProgram = null;
				strSetProgram = null;
				strSetProgramID = null;
				strProgramStatus = null;
				strProgramContents = null;
				isActive = false;

				if (jsonReturnRespPack.code != 1) {

					String Title = resources
							.getString(R.string.str_error);
					String MSG = "(" + jsonReturnRespPack.code + ") "
							+ resources
									.getString(R.string.msg_set_irc_status_fail);

					dialogShowNotice_app2(Title, MSG);
				}
				// The list is reloaded after a failure too, posted so it runs after this callback
				// returns.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						getIRCProgramList();

					}
				}, 0);
			}

		} else {

			pLog.i(Cfg.LogTag, "***** SERVER ERROR *****");

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}

			});
		}
	}
	

	/**
	 * 1 is January; any value outside 1 to 12 returns null, which string concatenation prints as
	 * "null".
	 */
	public String toMonthString( int month ) {
		
		String res = null;
		switch ( month ) {
			case 1 : res = "Jan"; break;
			case 2 : res = "Feb"; break;
			case 3 : res = "Mar"; break;
			case 4 : res = "Apr"; break;
			case 5 : res = "May"; break;
			case 6 : res = "Jun"; break;
			case 7 : res = "Jul"; break;
			case 8 : res = "Aug"; break;
			case 9 : res = "Sep"; break;
			case 10 : res = "Oct"; break;
			case 11 : res = "Nov"; break;
			case 12 : res = "Dec"; break;
			default:
				break;
		}
		
		return res;
	}
	
	/**
	 * 0 is Sunday through 6 for Saturday; each name ends in a space so consecutive days
	 * concatenate with spacing, and other values give null.
	 */
	public String toDayString( int day ) {
		String res = null;
		switch ( day ) {
			case 0 : res = "Sun "; break;
			case 1 : res = "Mon "; break;
			case 2 : res = "Tue "; break;
			case 3 : res = "Wed "; break;
			case 4 : res = "Thu "; break;
			case 5 : res = "Fri "; break;
			case 6 : res = "Sat "; break;
			default:
				break;
		} 
		return res;
	}
	

	/**
	 * Range-based month check: a range whose end month is below its start is moved into 13 to 24,
	 * e.g. November to February becomes 11 to 14, and the target range is then compared with every
	 * other checked row. Returns true at the first match and records that row in overlapID.
	 * Example: 3 to 5 against 4 to 8 matches because 4 lies inside 3 to 5.
	 */
	public boolean checkOverlap_month(int ID) {

		pLog.e(Cfg.LogTag, "    --------------- checkOverlap_month ");
		
		boolean res = false;
		int TargetID = ID;

		int TargetStartMonth = Integer.valueOf(sqcProgramStartMonth[ID]
				.toString());
		int TargetENDMonth = Integer.valueOf(sqcProgramEndMonth[ID].toString());

		if (TargetENDMonth < TargetStartMonth) {
			TargetENDMonth += 12;
		}

		for (int i = 0; i < sqcProgramID.length; i++) {

			pLog.e(Cfg.LogTag, "    ---------------");

			if (i != TargetID) {

				if (IRCProgram_app2_adapter.stateSet.get(i) != null
						&& IRCProgram_app2_adapter.stateSet.get(i)) {
					
					pLog.e(Cfg.LogTag, "    Check item " + i);

					int tempStartMonth = Integer
							.valueOf(sqcProgramStartMonth[i].toString());
					int tempENDMonth = Integer.valueOf(sqcProgramEndMonth[i]
							.toString());

					if (tempENDMonth < tempStartMonth) {
						tempENDMonth += 12;
					}

					pLog.e(Cfg.LogTag, ("    " + TargetStartMonth + " ~ "
							+ TargetENDMonth + " vs " + tempStartMonth + " ~ " + tempENDMonth));

					// Single-month ranges get their own comparisons before the general case.
					if (TargetStartMonth == TargetENDMonth) {

						if ((TargetStartMonth >= tempStartMonth)
								&& (TargetStartMonth <= tempENDMonth)) {
							pLog.e(Cfg.LogTag, "              overlap");
							overlapID = i;
							return true;
						} else if (TargetStartMonth <= tempStartMonth
								&& TargetStartMonth <= tempENDMonth) {
							pLog.e(Cfg.LogTag, "              overlap");
							overlapID = i;
							return true;
						} else {
							pLog.e(Cfg.LogTag, "              no overlap : " + sqcProgram[i]);
						}

					} else if (tempStartMonth == tempENDMonth) {


						if ((tempStartMonth >= TargetStartMonth)
								&& (tempStartMonth <= TargetENDMonth)) {
							pLog.e(Cfg.LogTag, "              overlap");
							overlapID = i;
							return true;
						} else if ((tempStartMonth <= TargetStartMonth)
								&& (tempStartMonth >= TargetENDMonth)) {
							pLog.e(Cfg.LogTag, "              overlap");
							overlapID = i;
							return true;
						} else {
							pLog.e(Cfg.LogTag, "              no overlap : " + sqcProgram[i]);
						}

					} else {

						if (((tempStartMonth >= TargetStartMonth) && (tempStartMonth <= TargetENDMonth))
								|| ((tempENDMonth >= TargetStartMonth) && (tempENDMonth <= TargetENDMonth))
								|| ((tempStartMonth == TargetStartMonth) && 
									(tempENDMonth == TargetENDMonth))
								|| (tempStartMonth <= TargetStartMonth) && 
									(tempENDMonth >= TargetENDMonth)	
								) {

							pLog.e(Cfg.LogTag, "              overlap");
							overlapID = i;
							return true;
						} else {
							pLog.e(Cfg.LogTag, "              no overlap : " + sqcProgram[i]);
						}
					} // if (TargetStartMonth == TargetENDMonth) {
					
				} // if (IRCProgram_app2_adapter.stateSet.get(i) != null &&
					// IRCProgram_app2_adapter.stateSet.get(i)) {
			} // if (i != TargetID) {
		} // for (int i = 0; i < sqcProgramID.length; i++) {

		return res;
	}

	/**
	 * Marks the months each range covers in a twelve-slot mask and reports an overlap when any
	 * slot is set in both masks. Example: 11 to 2 wraps, setting indexes 10, 11, 0 and 1; against
	 * 2 to 4 (indexes 1 to 3) slot 1 clashes. Month values must lie in 1 to 12, or setting the
	 * list slot throws IndexOutOfBoundsException.
	 */
	public boolean checkOverlap_month2(int ID) {
		// method2 for monthes

		pLog.e(Cfg.LogTag, "    --------------- checkOverlap_month 2");

		boolean res = false;
		int TargetID = ID;

		int TargetStartMonth = Integer.valueOf(sqcProgramStartMonth[ID] .toString());
		int TargetENDMonth = Integer.valueOf(sqcProgramEndMonth[ID].toString());

		listTargetMonth.clear();
		for (int i = 0; i < 12; i++) {
			listTargetMonth.add(false);
		}

		if (TargetStartMonth < TargetENDMonth) {
			for (int i = TargetStartMonth - 1; i < TargetENDMonth; i++) {
				listTargetMonth.set(i, true);
			}
		} else if (TargetStartMonth == TargetENDMonth) {
			listTargetMonth.set(TargetStartMonth - 1, true);
		} else {
			for (int i = TargetStartMonth - 1; i < 12; i++) {
				listTargetMonth.set(i, true);
			}
			for (int i = 0; i < (TargetENDMonth); i++) {
				listTargetMonth.set(i, true);
			}
		}

		// Stops at the first clashing row, so overlapID names the lowest-indexed one.
		for (int i = 0; i < sqcProgramID.length; i++) {

			pLog.e(Cfg.LogTag, "    ---------------");
			
			if (i != TargetID) {

				// 가동 중인 프로그램을 확인한다 //
				if (IRCProgram_app2_adapter.stateSet.get(i) != null
						&& IRCProgram_app2_adapter.stateSet.get(i)) {

					pLog.e(Cfg.LogTag, "    Check item " + i);

					int tempStartMonth = Integer .valueOf(sqcProgramStartMonth[i].toString());
					int tempENDMonth = Integer.valueOf(sqcProgramEndMonth[i].toString());

					pLog.e(Cfg.LogTag, ("    " + TargetStartMonth + " ~ "
							+ TargetENDMonth + " vs " + tempStartMonth + " ~ " + tempENDMonth));

					listTempMonth.clear();
					for (int k = 0; k < 12; k++) {
						listTempMonth.add(false);
					}

					if (tempStartMonth < tempENDMonth) {
						for (int k = tempStartMonth - 1; k < tempENDMonth; k++) {
							listTempMonth.set(k, true);
						}
					} else if (tempStartMonth == tempENDMonth) {
						listTempMonth.set(tempStartMonth - 1, true);
					} else {
						for (int k = tempStartMonth - 1; k < 12; k++) {
							listTempMonth.set(k, true);
						}
						for (int k = 0; k < tempENDMonth; k++) {
							listTempMonth.set(k, true);
						}
					}
					
					for (int k = 0; k < 12; k++) {
						pLog.e(Cfg.LogTag, "["+k+"] "+ String.valueOf(listTargetMonth.get(k)) 
								+ " : " + String.valueOf(listTempMonth.get(k)));
						if (listTargetMonth.get(k) && listTempMonth.get(k) ) {
							pLog.e(Cfg.LogTag, "              overlap");
							overlapID = i;
							return true;
						}
					}

				} // if (IRCProgram_app2_adapter.stateSet.get(i) != null &&
					// IRCProgram_app2_adapter.stateSet.get(i))
			} // if (i != TargetID)
		} // for(int i=0; i<sqcProgramID.length; i++)

		return res;
	}

	/**
	 * Compares the day codes in the target's seven slots with those of each other checked row,
	 * stopping a row's scan at its first "-1" pad. Returns true at the first shared day but leaves
	 * overlapID alone; the start-time check that follows a true result sets it. The match may come
	 * from a different row than the one the month check found.
	 */
	public boolean checkOverlap_week(int ID) {

		boolean res = false;
		int TargetID = ID;

		for (int i = 0; i < sqcProgramID.length; i++) {
			
			pLog.e(Cfg.LogTag, "    ---------------");

			if (i != TargetID) {

				pLog.e(Cfg.LogTag, "    " + TargetID + " VS " + i);

				if (IRCProgram_app2_adapter.stateSet.get(i) != null
						&& IRCProgram_app2_adapter.stateSet.get(i)) {
					for (int j = 0; j < 7; j++) {
						if ( (Integer.valueOf(sqcProgramDaysofweek[TargetID * 7 + j].toString())) == -1) 
							break;

						for (int k = 0; k < 7; k++) {
							if ( (Integer.valueOf(sqcProgramDaysofweek[i * 7 + k].toString())) == -1) 
								break;

							if (sqcProgramDaysofweek[TargetID * 7 + j].equals(sqcProgramDaysofweek[i * 7
									+ k])) {
								pLog.e(Cfg.LogTag, "                 " + sqcProgramDaysofweek[TargetID * 7 + j] 
										+ " : " + sqcProgramDaysofweek[i * 7 + k] + "overlap");
								return true;
							}else{
								pLog.e(Cfg.LogTag, "                 " + sqcProgramDaysofweek[TargetID * 7 + j] 
										+ " : " + sqcProgramDaysofweek[i * 7 + k] + "overlap");
							}
						}
					}
				}
			}

		}

		return res;
	}
	
	/**
	 * Compares each enabled start slot of the target with each enabled slot of every other checked
	 * row, each slot opening a window that lasts the program's total duration. Example: A at 450
	 * with duration 30 spans 450 to 480, and B starting at 470 falls inside it, so they overlap.
	 * Two windows that both run past 1440 (midnight) count as overlapping.
	 */
	public boolean checkOverlap_starttime(int ID) {

		boolean res = false;
		int TargetID = ID;

		for (int i = 0; i < sqcProgramID.length; i++) {

			pLog.e(Cfg.LogTag, "    ---------------");
			
			if (i != TargetID) { // check to others

				pLog.e(Cfg.LogTag,	"    " + TargetID + " VS " + i);
				
				// check program stauts
				if (IRCProgram_app2_adapter.stateSet.get(i) != null 
						&& IRCProgram_app2_adapter.stateSet.get(i)) {
					for (int j = 0; j < 5; j++) { // check each start time

						// A checked value of "0" means the slot is unused.
						if(!sqcProgramChecked[TargetID * 5 + j].toString().equals("0")) {

							int startTime_A = Integer.valueOf(sqcProgramStartTime[TargetID * 5 + j].toString());
							int endTime_A 	= startTime_A 
											+ Integer.valueOf(sqcProgramDuration[TargetID].toString());
							
							pLog.e(Cfg.LogTag, "                ---- " + startTime_A + " ~ " + endTime_A);
							
							for (int k = 0; k < 5; k++) {
								
								if( !sqcProgramChecked[i * 5 + k].toString().equals("0")){ // check start time status
									
									int startTime_B = Integer.valueOf(sqcProgramStartTime[i * 5 + k].toString());
									int endTime_B 	= startTime_B 
													+ Integer.valueOf(sqcProgramDuration[i].toString());

									pLog.e(Cfg.LogTag, "                   ---- " + startTime_B + " ~ " + endTime_B);
									
									
									if ( ((startTime_B >= startTime_A) && (startTime_B <= endTime_A))
										|| ((startTime_B <= startTime_A) && (endTime_B >= endTime_A))
										 
										|| ((endTime_B >= startTime_A) && (endTime_B <= endTime_A)) 
										
										|| ( (endTime_A > 1440) && ( endTime_B > 1440 ) )){ // check overlap
										
										pLog.e(Cfg.LogTag, "                ---- overlap ");
										overlapID = i;
										return true;
									} else {
										// shift B by one day to compare across midnight
										if ( endTime_B < startTime_A ){
											
											// Example: A spans 1420 to 1460 and B spans 10 to 40;
											// B moved forward a day becomes 1450 to 1480, which
											// starts inside A.
											int temp_startTime_B = startTime_B + 24*60;
											int temp_endTime_B = endTime_B + 24*60;
											
											if (((temp_startTime_B >= startTime_A) 
											   && (temp_startTime_B <= endTime_A))
											|| ((temp_endTime_B >= startTime_A) 
											   && (temp_endTime_B <= endTime_A))){

												pLog.e(Cfg.LogTag, "                ---- overlap ");
												overlapID = i;
												return true;
											}
											
										}
									}
									
									pLog.e(Cfg.LogTag, "                ---- OK ");
									
								} // check start time status
							}
						}
					}
				} // check program stauts
			}
		}
		
		return res;
	}
	
	/**
	 * Builds the program_status array: one object per row in row order, with program_Id and
	 * isactive "1" when the row is checked in the adapter's stateSet, else "0". Example: rows a
	 * and b with only b checked give a with isactive "0" and b with "1". Returns null if a put
	 * fails.
	 */
	public String setValueByJson() {

		String param = null;

		try {
			JSONArray programs = new JSONArray();

			for (int i = 0; i < sqcProgramID.length; i++) {

				pLog.e(Cfg.LogTag, ("[" + i + "] isactive : " + String
						.valueOf(IRCProgram_app2_adapter.stateSet.get(i))));

				JSONObject program = new JSONObject();

				program.put("program_Id", sqcProgramID[i]);
				pLog.e(Cfg.LogTag, "    program_Id : " + sqcProgramID[i]);

				if (IRCProgram_app2_adapter.stateSet.get(i) != null
						&& IRCProgram_app2_adapter.stateSet.get(i)) {
					program.put("isactive", "1");
					pLog.e(Cfg.LogTag, "    isactive : 1 ");
				} else {
					program.put("isactive", "0");
					pLog.e(Cfg.LogTag, "    isactive : 0 ");
				}

				programs.put(program);
			}

			param = programs.toString();
			pLog.e(Cfg.LogTag, "\"program_status\" : " + param);

		} catch (JSONException e) {

			pLog.e(Cfg.LogTag, "[IRCProgram] set Json Fail");
		}

		return param;
	}
	
	/**
	 * Same object for the single row ID only, so the result is a one-element array, or "[]" when
	 * ID matches no row.
	 */
	public String setValueByJson_v2(int ID) {

		String param = null;
		try {
			JSONArray programs = new JSONArray();
			
			for (int i = 0; i < sqcProgramID.length; i++) {
				if (i == ID ) {
					JSONObject program = new JSONObject();

					program.put("program_Id", sqcProgramID[i]);
					pLog.e(Cfg.LogTag, "    program_Id : " + sqcProgramID[i]);

					if (IRCProgram_app2_adapter.stateSet.get(i) != null
							&& IRCProgram_app2_adapter.stateSet.get(i)) {
						program.put("isactive", "1");
						pLog.e(Cfg.LogTag, "    isactive : 1 ");
					} else {
						program.put("isactive", "0");
						pLog.e(Cfg.LogTag, "    isactive : 0 ");
					}

					programs.put(program);
				}
			}

			param = programs.toString();
			pLog.e(Cfg.LogTag, "\"program_status\" : " + param);

		} catch (JSONException e) {

			pLog.e(Cfg.LogTag, "[IRCProgram] set Json Fail");
		}

		return param;
	}
	
	/**
	 * Collects the parsed contents of every checked row by row index into aryContents, which holds
	 * an entry per row only after a METHOD 2 load; a missing index throws JSONException and the
	 * method returns null.
	 */
	public String setContentByJson() {

		String param = null;
		try {
			JSONArray programContents = new JSONArray();
			JSONObject programContent = new JSONObject();
			for (int i = 0; i < sqcProgramID.length; i++) {

				if (IRCProgram_app2_adapter.stateSet.get(i) != null
						&& IRCProgram_app2_adapter.stateSet.get(i)) {
					
					programContent = aryContents.getJSONObject(i);
					programContents.put(programContent);
				}
			}

			param = programContents.toString();
			pLog.e(Cfg.LogTag, "\"programContents\" : " + param.toString());

		} catch (JSONException e) {

			pLog.e(Cfg.LogTag, "[IRCProgram] set Json Fail");
		}

		return param;
	}
	
	/**
	 * Same as setContentByJson but leaves out row ID; e.g. rows 0, 1 and 3 checked with ID 1 give
	 * the contents of rows 0 and 3.
	 */
	public String setContentByJson_v2(int ID) {

		String param = null;
		try {
			JSONArray programContents = new JSONArray();
			JSONObject programContent = new JSONObject();
			for (int i = 0; i < sqcProgramID.length; i++) {

				if (IRCProgram_app2_adapter.stateSet.get(i) != null
						&& IRCProgram_app2_adapter.stateSet.get(i)) {
					
					if (i != ID) {
							
						programContent = aryContents.getJSONObject(i);
						programContents.put(programContent);
						
					}
				}
			}

			param = programContents.toString();
			pLog.e(Cfg.LogTag, "\"programContents\" : " + param.toString());

		} catch (JSONException e) {

			pLog.e(Cfg.LogTag, "[IRCProgram] set Json Fail");
		}

		return param;
	}
	
	/**
	 * -1 on both is the idle state that setParam treats as no command.
	 */
	public void initCMDStatus() {
		isCMDtoDelete = -1;
		isCMDtoSet = -1;
	}

	/**
	 * Resets only the name, ID, set and remove data; the other lists are cleared at the end of
	 * each parse.
	 */
	public void initProgramInfo() {

		sqcProgram = null;
		sqcProgramID = null;
		sqcProgramSet = null;
		sqcProgramRemove = null;

		listProgram.clear();
		listProgramID.clear();
		listProgramSet.clear();
		listProgramRemove.clear();
	}

	/**
	 * Yes/No confirmation for a status change on row ID. The outcome is chosen by comparing strMsg
	 * with the set and stop message strings, so the message text doubles as the command. The
	 * window is sized in tenths to 80% width and 30% height, e.g. 1080 by 1920 gives 108*8 = 864
	 * by 192*3 = 576.
	 */
	private void dialog2(String strTitle, String strMsg, int ID) {

		String tempTitle = strTitle;
		String tempContent = strMsg;

		try {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			width = (width / 10) * 8;
			height = (height / 10) * 3;

			newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
			newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
			newCustomDialog01.setCancelable(false);

			WindowManager.LayoutParams lp = newCustomDialog01.getWindow()
					.getAttributes();
			lp.width = width;
			lp.height = height;

			TextView title1 = (TextView) newCustomDialog01.findViewById(R.id.title1);
			title1.setText(tempTitle);

			TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);

			LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
			LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
			TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
			TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

			dialogContent.setText(tempContent);
			txtOK.setText(resources.getString(R.string.str_yes));

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					pLog.i(Cfg.LogTag, "Press Yes");
					isChangingStauts = false;

					// In test-drive mode only the status string is rebuilt; nothing is sent.
					if (TestDriveMode) {

						strProgramStatus = setValueByJson();
					} else {

						if (strMsg.equals(resources.getString(R.string.msg_set_program))) {
							isCMDtoSet = 1;
							pLog.i(Cfg.LogTag, "[IRCProgram]"
											+ "             - Enable");
						} else if (strMsg.equals(resources.getString(R.string.msg_stop_program))) {
							isCMDtoSet = 0;
							pLog.i(Cfg.LogTag, "[IRCProgram]"
											+ "             - Disable");
						}

						// The payload reflects whatever the adapter's stateSet holds when Yes is
						// pressed.
						strProgramStatus = setValueByJson();
						strSetProgramID = sqcProgramID[ID].toString();
						strSetProgram = sqcProgram[ID].toString();
						strProgramContents = setContentByJson();

						// METHOD 1 uses the first status API; 2 and 3 use the v2 one, which
						// setParam fills with behavior and final contents.
						switch (METHOD) {
						case 1:
							setIRCStatus();
							break;
						case 2:
						case 3:
							setIRCStatus_v2();
							break;
						}

					}

					newCustomDialog01.cancel();
				}
			});

			txtCancel.setText(resources.getString(R.string.str_no));

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					pLog.i(Cfg.LogTag, "Press No");

					// No discards every pending checkbox change and, in live mode, reloads the
					// list so the rows show the server's flags again.
					IRCProgram_app2_adapter.cleanStateSet();
					IRCProgram_app2_adapter.cleanStateRemove();
					initCMDStatus();
					strDeleteProgram = null;
					strSetProgram = null;
					strSetProgramID = null;
					strProgramStatus = null;
					isActive = false;
					isChangingStauts = false;

					if (!TestDriveMode)
						getIRCProgramList();

					newCustomDialog01.cancel();
				}
			});

			newCustomDialog01.show();
		} catch (Exception e) {
			pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
		}

	}

	/**
	 * Overlap notice with a single OK action, whose press discards all checkbox state and reloads
	 * the list.
	 */
	private void dialog3(String strTitle, String strMsg, int ID) {
		// for set overlap

		String tempTitle = strTitle;
		String tempContent = strMsg;

		try {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			width = (width / 10) * 8;
			height = (height / 10) * 3;

			newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
			newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
			newCustomDialog01.setCancelable(false);

			WindowManager.LayoutParams lp = newCustomDialog01.getWindow()
					.getAttributes();
			lp.width = width;
			lp.height = height;

			TextView title1 = (TextView) newCustomDialog01.findViewById(R.id.title1);
			title1.setText(tempTitle);

			TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);

			LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
			LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
			TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
			TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

			dialogContent.setText(tempContent);
			txtOK.setText(resources.getString(R.string.str_ok));

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					pLog.i(Cfg.LogTag, "Press OK");

					// Clean All //
					IRCProgram_app2_adapter.cleanStateSet();
					IRCProgram_app2_adapter.cleanStateRemove();
					initCMDStatus();
					strDeleteProgram = null;
					strSetProgram = null;
					strSetProgramID = null;
					strProgramStatus = null;
					isActive = false;
					isChangingStauts = false;

					// Get ProgramList Again //
					getIRCProgramList();

					newCustomDialog01.cancel();
				}
			});

			newCustomDialog01.show();
		} catch (Exception e) {
			pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
		}

	}

	/**
	 * Informational dialog; when isSetIRCStatus is 1 outside test-drive mode, OK also posts a list
	 * reload.
	 */
	private void dialogMsg(String strTitle, String strMsg , final int isSetIRCStatus) {

		String tempTitle = strTitle;
		String tempContent = strMsg;

		try {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			width = (width / 10) * 8;
			height = (height / 10) * 3;

			newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
			newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
			newCustomDialog01.setCancelable(false);

			WindowManager.LayoutParams lp = newCustomDialog01.getWindow()
					.getAttributes();
			lp.width = width;
			lp.height = height;

			TextView title1 = (TextView) newCustomDialog01.findViewById(R.id.title1);
			title1.setText(tempTitle);

			TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);
			
			LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
			LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
			TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
			TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

			dialogContent.setText(tempContent);
			txtOK.setText(resources.getString(R.string.str_ok));

			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TestDriveMode) {
						if (isSetIRCStatus == 1) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									
									getIRCProgramList();
								}
							}, 0);
						}
					}
					newCustomDialog01.cancel();
				}
			});

			newCustomDialog01.show();
		} catch (Exception e) {
			pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
		}

	}

	/**
	 * Shows at most one notice at a time: a call while one is open is dropped rather than queued,
	 * and isShowDialog is cleared only by its OK button. Sized to 90% by 50%, e.g. 1080 by 1920
	 * gives 972 by 960.
	 */
	private void dialogShowNotice_app2(String strTitle, String strMsg) {

		if (!isShowDialog) {

			isShowDialog = true;
			Display display = getWindowManager().getDefaultDisplay();
			Point point = new Point();
			int width = display.getWidth();
			int height = display.getHeight();

			dialogNotice = new Dialog(this, R.style.CustomAlertDialog);
			dialogNotice.setContentView(R.layout.app2_dialog_01);

			Window dialogWindow = dialogNotice.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (width / 10) * 9;
			lp.height = (height / 10) * 5;

			dialogNotice.setContentView(R.layout.app2_dialog_01);
			dialogNotice.setCancelable(false);

			TextView Title = (TextView) dialogNotice.findViewById(R.id.title);
			Title.setText(strTitle);
			TextView Content = (TextView) dialogNotice
					.findViewById(R.id.content);
			Content.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			Content.setText(strMsg);
			Button btnOK = (Button) dialogNotice.findViewById(R.id.btn_ok);
			btnOK.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					isShowDialog = false;
					dialogNotice.cancel();
				}
			});

			dialogNotice.show();
		}
	}

	/**
	 * The title bar's left block acts as Back and its right block as Add.
	 */
	private void findViews() {

		LL = (LinearLayout) findViewById(R.id.ll);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		btnAdd = (LinearLayout) findViewById(R.id.lltitle3);
		title1 = (TextView) findViewById(R.id.title1);
		title1.setText(R.string.gg_program);
		title1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		ProgramListView = (ListView) findViewById(R.id.st_listview);
	} // private void findViews() {


	/**
	 * Loads the mode and device identifiers from pDB, resets all command state, allocates every
	 * working list and creates the adapter over either demo arrays or empty ones. Must run before
	 * fillData and before any response is parsed, since both rely on the adapter and the lists
	 * existing.
	 */
	public void initValues() {

		// Test-drive mode is on when the stored isTestDrive value equals "1".
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1") ? true
				: false;
		APPsessionId = pDB.get("APPsessionId", "1");
		PStitle = pDB.get("PStitle", "Irrigation Controller");

		INSTANCE = this;
		resources = getResources();
		context = this;

		pLib.init(context);

		strSetProgram = null;
		strDeleteProgram = null;
		strSetProgramID = null;
		strProgramStatus = null;
		SubMode = false;
		isActive = false;
		isChangingStauts = false;

		ProgramNum = 0;

		initCMDStatus();
		// Clears the adapter's static selection left over from an earlier visit.
		IRCProgram_app2_adapter.cleanStateSet();
		IRCProgram_app2_adapter.cleanStateRemove();

		listProgram = new ArrayList<String>();
		listProgramSet = new ArrayList<String>();
		listProgramRemove = new ArrayList<String>();
		listProgramID = new ArrayList<String>();
		listProgramStartMonth = new ArrayList<String>();
		listProgramEndMonth = new ArrayList<String>();
		listProgramDaysofweek = new ArrayList<String>();
		listProgramStartTime = new ArrayList<String>();
		listProgramChecked = new ArrayList<String>();
		listProgramDuration = new ArrayList<String>();
		listProgramMDInfo = new ArrayList<String>();
		listProgramZoneInfo = new ArrayList<String>();
		listTargetMonth = new ArrayList<Boolean>();
		listTempMonth = new ArrayList<Boolean>();
		
		if (TestDriveMode) {

			sqcProgram = getResources().getStringArray(R.array.demo_irc_programs);
			sqcProgramSet = getResources().getStringArray(R.array.demo_irc_programs_set);
			sqcProgramRemove = getResources().getStringArray(R.array.demo_irc_programs_remove);
			sqcProgramID = getResources().getStringArray(R.array.demo_irc_programs_id);
			sqcProgramMDInfo = getResources().getStringArray(R.array.demo_irc_programs_md);
			sqcProgramZoneInfo = getResources().getStringArray(R.array.demo_irc_programs_zone);

			adapter = new IRCProgram_app2_adapter(IRCProgram_app2.this,
					sqcProgram, sqcProgramSet, sqcProgramRemove, sqcProgramMDInfo
					,sqcProgramZoneInfo);
			
			// Show only text for "Demo Mode"
			MsgHandle.showDemoOnlyText(context, LL);

		} else {

			PSIP = pDB.get("PSIP", "1");
			PSmac = pDB.get("PSMAC", "1");

			AGIP = pDB.get("AGIP", "1");
			AGmac = pDB.get("AGmac", "1");

			// Starts empty; the arrays are replaced when the list response arrives.
			sqcProgram = getResources().getStringArray(R.array.empty_array);
			sqcProgramSet = getResources().getStringArray(R.array.empty_array);
			sqcProgramRemove = getResources().getStringArray(R.array.empty_array);
			sqcProgramID = getResources().getStringArray(R.array.empty_array);
			sqcProgramMDInfo = getResources().getStringArray(R.array.empty_array);
			sqcProgramZoneInfo = getResources().getStringArray(R.array.empty_array);

			adapter = new IRCProgram_app2_adapter(IRCProgram_app2.this,
					sqcProgram, sqcProgramSet, sqcProgramRemove, sqcProgramMDInfo
					,sqcProgramZoneInfo);
			JsonResult = null;
		}

	}

	void fillData() {

		ProgramListView.setAdapter(adapter);
	}

	/**
	 * Back is consumed and routed to goBack, so it opens the main screen instead of the default
	 * finish.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {

		pLog.i("onKeyDown", "[onKeyDown]");

		if ((KeyCode == KeyEvent.KEYCODE_BACK)) {

			pLog.i("onKeyDown", "[onKeyDown] : Back");
			goBack();
			return true;

		} else {

			return super.onKeyDown(KeyCode, Event);

		}
	}

	/**
	 * Clears the list data and checkbox state before switching to the main controller screen and
	 * finishing this one.
	 */
	public void goBack() {

		initProgramInfo();
		IRCProgram_app2_adapter.cleanStateSet();
		IRCProgram_app2_adapter.cleanStateRemove();

		Intent nextPage = new Intent();
		nextPage.setClass(this, IRCmain_app2.class);
		startActivity(nextPage);
		finish();
	}

	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[IRCProgram] onStart");

		super.onStart();
	}

	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[IRCProgram] onStop");

		super.onStop();
	}
}
