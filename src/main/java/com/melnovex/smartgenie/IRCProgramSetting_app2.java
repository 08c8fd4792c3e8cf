/*
 * Edits or adds one irrigation schedule: a name, a start and end month, days of the week, watering
 * minutes for six zones and up to five daily start times, each with an on/off flag. The schedule
 * lives in static CharSequence arrays (sqc*), refilled from scratch lists that are emptied after
 * each conversion; dialogs edit those arrays and setProgramContentUI redraws the summary. In
 * test-drive mode the data comes from built-in presets and nothing is sent. Otherwise onCreate
 * feeds the chosen program through getJsonResult, and Save validates, checks start-time and month
 * overlap, builds JSON and posts it, with the reply returning through getJsonResult.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.py.commonlib.pToast;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network calls go through conn from UicBaseActivity and results arrive in the overridden
 * getJsonResult, keyed by the API name; onCreate also calls getJsonResult directly with locally
 * wrapped JSON. Most state is static, so it outlives an instance, and initValues resets it on each
 * creation.
 */
public class IRCProgramSetting_app2 extends UicBaseActivity {
	
	/**
	 * Captured in initValues from the overridden getResources, so strings and colours come from a
	 * configuration whose font scale has been reset.
	 */
	Resources resources;
	/**
	 * Page name reported to SendLog when the screen is created.
	 */
	String ScreenLabel = "IRCProgramSetting_app2";
	
	/**
	 * Shared by dialogMsg, dialogMsg2, dialogMsg3 and dlgAnyChanged; each call replaces it, and
	 * every button handler cancels whatever it refers to at that moment.
	 */
	public static Dialog newCustomDialog01;
	/**
	 * Set to this activity in initValues; onDestroy clears the static references only while this
	 * still equals the instance being destroyed.
	 */
	static Context context;
	private Dialog setMonthDialog;// 設定起始月份、結束月份
	private Dialog setZoneTimeDialog;// 設定灌溉時間
	private Dialog setStartTimeDialog;// 設定啟始時間
	private Dialog setTimePickerDialog;// 設定時間
	
	/**
	 * A non-default font scale is reset through getResources before the base class handles the
	 * change.
	 */
	public void onConfigurationChanged(Configuration newConfig) {  
        if(newConfig.fontScale!=1)//1非默認值
            getResources();  
        super.onConfigurationChanged(newConfig);  
    }  
      
    /**
     * Returns the activity's Resources after forcing their configuration back to defaults whenever
     * fontScale is not 1, so text sizes ignore the system font setting. setToDefaults resets every
     * field of the new Configuration, not only fontScale, and updateConfiguration applies that
     * whole object.
     */
    public Resources getResources() {  
        Resources res = super.getResources();  
        if (res.getConfiguration().fontScale!=1) {//1非默認值
            Configuration newConfig=new Configuration();    
            newConfig.setToDefaults();//設置默認   
            res.updateConfiguration(newConfig, res.getDisplayMetrics());  
        }  
        return res;  
    }  

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.irc_program_setting_app2);
		
		SendLog.sendPageLog(ScreenLabel, "onCreate" );
		
		// findViews must run before initValues, which writes to txt_Title and llDelete and may
		// call setProgramContentUI on the bound views.
		findViews();
		initValues();
		// Edit mode on a real device: the program's stored JSON comes from the List passed in the
		// intent, so no fetch is made.
		if (!TestDriveMode && isAddProgram.equals("false")) {
			// Picks entry clickedID from the List and returns its contents string.
			String tempContent = getProgramContents(jsonResult);

			// Wrapping the contents as {"code":1,"contents":...} lets the reply parser in
			// getJsonResult fill the arrays and the screen as if the contents had just been
			// fetched.
			tempContent = setValueByJsonResult(tempContent);
			getJsonResult(tempContent, Cfg.api_getIRCProgramContents);
			
			// Month overlap is checked at Save only for active programs, so only then are the
			// months of the other set programs gathered into sqcProgramName and its two month
			// arrays.
			if (isActive) {
				parseJsonResult_month(jsonResult);
			}
		}

		// Back from the title bar leaves at once unless the persisted anyChanged flag is YES, in
		// which case dlgAnyChanged asks first. The same logic handles the hardware Back key in
		// onKeyDown.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "Back ");

				// 確認是否有儲存變更內容
				anyChanged = pDB.get("anyChanged", "NO");
				if (anyChanged.equals("YES")) {
					String title = resources
							.getString(R.string.str_warning);
					String msg = resources
							.getString(R.string.gg_change_not_save);
					dlgAnyChanged(title, msg);
				} else {
					// The scratch lists and the duration sum are static, so they are emptied
					// before the next screen opens.
					listProgramInfo.clear(); 
					listDaysOfWeek.clear();	
					listEachZoneTime.clear();
					listChecked.clear();
					listStartTime.clear();
					SumZoneDuration = 0;

					Intent nextPage = new Intent();
					nextPage.setClass(IRCProgramSetting_app2.this,
							IRCProgram_app2.class);
					startActivity(nextPage);
					IRCProgramSetting_app2.this.finish();
				}
			}
		});

		// The change flag is raised when the dialog opens, so opening it and backing out still
		// counts as an unsaved change.
		btnStartMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Start Month ]");
				pDB.set("anyChanged", "YES");
				
				// 1 makes setMonthDialog edit the start month; the end-month button passes 2.
				setMonthDialog(1);
			}
		});

		btnEndMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ End Month ]");
				pDB.set("anyChanged", "YES");

				setMonthDialog(2);
			}
		});

		// Each day label toggles its rsp_day_* flag; the flag, not the colour, is what
		// setSqcDaysOfWeek reads at Save. Selected days show white text on bg_calendar, unselected
		// ones gray127 on white. The six handlers below follow the same pattern.
		Day_Mon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Day_Mon ]");
				pDB.set("anyChanged", "YES");

				if (rsp_day_Mon == true) {
					Day_Mon.setTextColor(resources.getColor(R.color.gray127));
					Day_Mon.setBackgroundResource(R.color.white);
					rsp_day_Mon = false;
				} else {
					Day_Mon.setTextColor(resources.getColor(R.color.white));
					Day_Mon.setBackgroundDrawable(resources
							.getDrawable(R.drawable.bg_calendar));
					rsp_day_Mon = true;
				}
			}
		});

		Day_Tue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Day_Tue ]");
				pDB.set("anyChanged", "YES");

				if (rsp_day_Tue == true) {
					Day_Tue.setTextColor(resources.getColor(R.color.gray127));
					Day_Tue.setBackgroundResource(R.color.white);
					rsp_day_Tue = false;
				} else {
					Day_Tue.setTextColor(resources.getColor(R.color.white));
					Day_Tue.setBackgroundDrawable(resources
							.getDrawable(R.drawable.bg_calendar));
					rsp_day_Tue = true;
				}
			}
		});

		Day_Wed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Day_Wed ]");
				pDB.set("anyChanged", "YES");

				if (rsp_day_Wed == true) {
					Day_Wed.setTextColor(resources.getColor(R.color.gray127));
					Day_Wed.setBackgroundResource(R.color.white);
					rsp_day_Wed = false;
				} else {
					Day_Wed.setTextColor(resources.getColor(R.color.white));
					Day_Wed.setBackgroundDrawable(resources
							.getDrawable(R.drawable.bg_calendar));
					rsp_day_Wed = true;
				}
			}
		});

		Day_Thu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Day_Thu ]");
				pDB.set("anyChanged", "YES");

				if (rsp_day_Thu == true) {
					Day_Thu.setTextColor(resources.getColor(R.color.gray127));
					Day_Thu.setBackgroundResource(R.color.white);
					rsp_day_Thu = false;
				} else {
					Day_Thu.setTextColor(resources.getColor(R.color.white));
					Day_Thu.setBackgroundDrawable(resources
							.getDrawable(R.drawable.bg_calendar));
					rsp_day_Thu = true;
				}
			}
		});

		Day_Fri.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Day_Fri ]");
				pDB.set("anyChanged", "YES");

				if (rsp_day_Fri == true) {
					Day_Fri.setTextColor(resources.getColor(R.color.gray127));
					Day_Fri.setBackgroundResource(R.color.white);
					rsp_day_Fri = false;
				} else {
					Day_Fri.setTextColor(resources.getColor(R.color.white));
					Day_Fri.setBackgroundDrawable(resources
							.getDrawable(R.drawable.bg_calendar));
					rsp_day_Fri = true;
				}
			}
		});

		Day_Sat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Day_Sat ]");
				pDB.set("anyChanged", "YES");

				if (rsp_day_Sat == true) {
					Day_Sat.setTextColor(resources.getColor(R.color.gray127));
					Day_Sat.setBackgroundResource(R.color.white);
					rsp_day_Sat = false;
				} else {
					Day_Sat.setTextColor(resources.getColor(R.color.white));
					Day_Sat.setBackgroundDrawable(resources
							.getDrawable(R.drawable.bg_calendar));
					rsp_day_Sat = true;
				}
			}
		});

		Day_Sun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Day_Sun ]");
				pDB.set("anyChanged", "YES");

				if (rsp_day_Sun == true) {
					Day_Sun.setTextColor(resources.getColor(R.color.gray127));
					Day_Sun.setBackgroundResource(R.color.white);
					rsp_day_Sun = false;
				} else {
					Day_Sun.setTextColor(resources.getColor(R.color.white));
					Day_Sun.setBackgroundDrawable(resources
							.getDrawable(R.drawable.bg_calendar));
					rsp_day_Sun = true;
				}
			}
		});
		
		// Set Zone Time
		llset_zone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Set Zone time ]");				
				setZoneTimeDialog();
				
			}
		});

		// Set Start Time per day
		llset_starttime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "[ Set Start time ]");
				// Opening the start-time dialog marks the program as changed even if nothing is
				// edited.
				pDB.set("anyChanged", "YES");
				
				setStartTimeDialog();
			}
		});
		
		// Save the change
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 測試驅動模式
				if (TestDriveMode) {
					// SumZoneDuration must be refreshed before isStartTimeOverlap, which adds it
					// to each start time.
					getSumZoneTime();
					
					boolean ret = isStartTimeOverlap();
					if (ret) {
						dialogMsg(resources.getString(R.string.str_warning), 
								resources.getString(R.string.msg_start_time_overlap));
					} else {
						//set some value into json
						setValueByJson();	
						
						dialogMsg(resources.getString(R.string.str_info),
								resources.getString(R.string.msg_add_program_success));
					}
				
				} else {
					
					// 檢查program name
					if (edtProgramName.getText().toString().equals("")) {
						String MSG = resources.getString(R.string.msg_no_keyin_program_name);
						pToast.showToast(getApplicationContext(), MSG, 2000);
						
						return;
					} else if (edtProgramName.getText().toString().length() > Cfg.LengthLimitation) {
						String MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
						pToast.showToast(getApplicationContext(), MSG, 2000);
						
						return;
					} else if (pLib.checkString(edtProgramName.getText().toString())) {
						String MSG = resources.getString(R.string.msg_symbol_limit);
						pLib.showToast(MSG, 2000);
						
						return;
					} 
					
					// res is reused as a found flag by the zone and start-time checks below.
					int res = 0;
					// The arrays hold String instances built from List<String>, so equals against
					// string literals compares text. Month "0" means no month chosen.
					if (sqcProgramInfo[1].equals("0") || sqcProgramInfo[2].equals("0")) {
						String MSG = resources.getString(R.string.msg_no_select_month);
						pToast.showToast(getApplicationContext(),MSG, 2000);
					} else if (!rsp_day_Mon && !rsp_day_Tue && !rsp_day_Wed
							&& !rsp_day_Thu && !rsp_day_Fri && !rsp_day_Sat
							&& !rsp_day_Sun) {
						String MSG = resources.getString(R.string.msg_no_select_day);
						pToast.showToast(getApplicationContext(), MSG, 2000);
					} else {
						// At least one zone needs a non-zero duration; for example
						// {"0","0","5","0","0","0"} passes.
						for (int i = 0; i < sqcEachZoneTime.length; i++) {
							if (!sqcEachZoneTime[i].equals("0"))
								res = 1;
						}
						if (res == 0) {
							String MSG = resources.getString(R.string.msg_no_select_zone);
							pToast.showToast(getApplicationContext(), MSG, 2000);
						} else {
							res = 0;
							// At least one of the five start times must be switched on.
							for (int i = 0; i < sqcChecked.length; i++) {
								if (sqcChecked[i].equals("1")) {
									res = 1;
								}
							}
							if (res == 0) {
								String MSG = resources.getString(R.string.msg_no_keyin_start_time);
								pToast.showToast(getApplicationContext(), MSG, 2000);
							} else {
								getSumZoneTime();
								
								boolean ret = isStartTimeOverlap();
								if (ret) {
									dialogMsg(resources.getString(R.string.str_warning), 
											resources.getString(R.string.msg_start_time_overlap));
								} else {
									//set some value into json
									setSqcDaysOfWeek();
									// The typed name is copied into both the array and the field,
									// so the JSON and setParam carry the same name.
									sqcProgramInfo[0] = edtProgramName.getText()
											.toString();
									ProgramName = edtProgramName.getText()
											.toString();

									ProgramContent = setValueByJson();
									// Edit path: builds edited_program and posts through
									// setIRCStatus_v2; the add path posts through setIRCStatus.
									if (isAddProgram.equals("false")) {
										
										// 啟動中的program有overlap month的問題
										if (isActive) {
											// Compares the new month range with those of the other
											// set programs gathered in onCreate. On overlap the
											// user stays on this screen via dialogMsg2, nothing is
											// sent and anyChanged keeps its value.
											ret = checkOverlap_month2(ProgramContent);
											pLog.i(Cfg.LogTag, "[IRCProgram]    Check Overlap Month  - "+res);
											if (ret) {
												// overlapID indexes sqcProgramName, the list of
												// other set programs, not the full program List.
												String MSG = resources.getString(R.string.msg_set_program_overlap_1) + " \"" + 
														sqcProgramName[overlapID] + "\"\n" + resources.getString(R.string.msg_set_program_overlap_2);
												dialogMsg2(resources.getString(R.string.str_warning), MSG); 
												return;
											} else {
												// fix new content
												finalProgramContents = reMergeProgramContant(ProgramContent);
											}
										}
										
										//for the IRCStatus_v2
										try {
											// edited_program carries program_Id, program_name and
											// the new contents as a nested object rather than a
											// string.
											JSONObject program = new JSONObject();
											program.put("program_Id", ProgramID);
											program.put("program_name", ProgramName);
											JSONObject objProgramContent = new JSONObject(ProgramContent);
											program.put("program_content", objProgramContent);
											strEditedProgram = program.toString();
										}catch (JSONException e) {
											e.printStackTrace();
										}
										
										setIRCStatus_v2();
									} else {
										setIRCStatus();
									}
									// Cleared as soon as the request has been handed to conn,
									// before any reply, so Back right after Save leaves without a
									// prompt.
									pDB.set("anyChanged", "NO");
								}
							}
						}
					}
				}
			}
		});

		// Delete the Program
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, "Delete Program ");
				
				dialogMsg3(resources.getString(R.string.msg_info),
						resources.getString(R.string.msg_chk_remove_program));
			}
		});
	}
	
//=================================================
//		FUNCTION DECLARATION
//=================================================
	public String getProgramContents(String jsonResult) {
		String res = null;
		try {
			JSONArray jsonObj_Program = new JSONObject(jsonResult).getJSONArray("List");
			
			for (int i = 0; i < jsonObj_Program.length(); i++) {
				if (i == clickedID) {
					JSONObject Obj = (JSONObject) jsonObj_Program.get(i);
					
					res = Obj.getString("contents");
				}
			}
		} catch (JSONException e) {
			pLog.e(Cfg.LogTag, "Json parse error");
		}

		return res;
	}
	
	/**
	 * Builds the final contents array for an active edit: for each List index other than
	 * clickedID, the stored contents are copied when the matching finalProgramStatus entry has
	 * isactive "1"; at clickedID the new programContent is inserted whatever its status. Both
	 * arrays must line up by index. Example: three programs, clickedID 1, isactive ["1","0","0"]
	 * gives [contents0, programContent]. Returns null on a parse error.
	 */
	public String reMergeProgramContant(String programContent){
		String res = null;
		
		JSONArray aryProgramContents = new JSONArray();
		
		try {			
			JSONArray jsonObj_Program = new JSONObject(jsonResult).getJSONArray("List");
			JSONArray jsonObj_ProgramStatus = new JSONArray(finalProgramStatus);
			
			for (int i = 0; i < jsonObj_Program.length(); i++) {
				if (i !=  clickedID) {
					pLog.e(Cfg.LogTag, " ["+i+"]  " +
							"   Program Status : "+jsonObj_ProgramStatus.getJSONObject(i).toString());
					if (jsonObj_ProgramStatus.getJSONObject(i).getString("isactive").equals("1")) {
						pLog.e(Cfg.LogTag, "put "+ i +"content !! ");
						
						JSONObject Obj = (JSONObject) jsonObj_Program.get(i);
						// res briefly holds each copied contents string before it is overwritten
						// by the final array text.
						res = Obj.getString("contents");
						JSONObject objRes = new JSONObject(res);
						aryProgramContents.put(objRes);
						pLog.e(Cfg.LogTag, "      content : "+res);
					}
				} else {
					JSONObject Obj = new JSONObject(programContent);
							
					aryProgramContents.put(Obj);
				}
				
				
			}

			res = aryProgramContents.toString();
			
		} catch (JSONException e) {
			pLog.e(Cfg.LogTag, "Json parse error");
		}

		return res;
	}
	
	// ***** Call Back ***** //
		@Override
		public void getJsonResult(String jsonResult, String API) {
			pLog.i(Cfg.LogTag, "Call Back API    : " +API);
			pLog.i(Cfg.LogTag, "Call Back result : " +jsonResult);
			
			if (jsonResult == null || jsonResult.equals("")) {
				pLog.i(Cfg.LogTag, "***** SERVER ERROR *****");
				
				runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			} else {
				if (API.equals(Cfg.api_getIRCProgramContents)) {
					
					try {
						JSONObject jsonObj = new JSONObject(jsonResult);
						String Code = jsonObj.getString("code");
						pLog.i(Cfg.LogTag, "Code : "+Code);
						
						// Only code "1" is parsed; any other code leaves the arrays and the screen
						// untouched.
						if (Code.equals("1")) {
							
							String contents = jsonObj.getString("contents");
							pLog.e(Cfg.LogTag, "contents : "+contents);
							
							//解析Json
							JSONObject objContents = new JSONObject(contents);
							
							rsp_program_name = objContents.getString("name");
							// Months are read as numbers and kept as strings, so the later checks
							// compare them with "0" and parse them back with Integer.valueOf.
							rsp_start_month = String.valueOf(objContents.getInt("first_month"));
							rsp_end_month = String.valueOf(objContents.getInt("last_month"));
							
							//turn non-Eng into string
							try {
								// Reinterprets the name's characters as ISO-8859-1 bytes and
								// decodes those bytes as UTF-8, restoring text whose UTF-8 bytes
								// had been read one byte per character.
								rsp_program_name = new String(rsp_program_name.getBytes("ISO-8859-1"),"UTF-8");
							} catch (UnsupportedEncodingException e) {
								pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
							}
							
							listProgramInfo = new ArrayList<String>();
							listProgramInfo.add(rsp_program_name);
							listProgramInfo.add(rsp_start_month);
							listProgramInfo.add(rsp_end_month);
							
							// Day codes keep their stored order, for example [1,3,0] for Monday,
							// Wednesday and Sunday.
							JSONArray days_of_week = new JSONObject(contents).getJSONArray("days_of_week");
							listDaysOfWeek = new ArrayList<String>();
							for(int i=0; i < days_of_week.length();i++){  
								
								listDaysOfWeek.add(days_of_week.get(i).toString());
							}
							
							listStartTime = new ArrayList<String>();
							listChecked = new ArrayList<String>();
							JSONArray jsonObj_StartTime = new JSONObject(contents).getJSONArray("start_time_per_day");
							for(int i = 0; i< jsonObj_StartTime.length(); i++){
								
								JSONObject Obj = (JSONObject) jsonObj_StartTime.get(i);
								String checked = String.valueOf(Obj.getInt("checked"));
								
								//fix time format
								String[] tempTime = Obj.getString("time").split(":");
								String time = TimeFix(tempTime[0]) + ":" +TimeFix(tempTime[1]);
								
								listStartTime.add(time);
								
								listChecked.add(checked);
							}
							
							// Durations are kept as strings in zone order.
							JSONArray EachZoneTime = new JSONObject(contents).getJSONArray("watering_duration_per_zone");
							listEachZoneTime = new ArrayList<String>();
							for(int i=0; i < EachZoneTime.length();i++){  
								listEachZoneTime.add(EachZoneTime.get(i).toString());
							}
							
							
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]     ----------------------------------");
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]     Program Name : "+rsp_program_name);
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Month   : "+rsp_start_month+" ~ "+rsp_end_month);
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Day     : ");
							for(int i=0;i<listDaysOfWeek.size();i++){
								pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]                  "+listDaysOfWeek.get(i).toString());
							}
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Time    : ");
							for(int i=0;i<listStartTime.size();i++){
								pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]                  "+listChecked.get(i).toString() + " - " + listStartTime.get(i).toString());
							}
							// These six reads need at least six zone durations; fewer throw
							// IndexOutOfBoundsException, which the JSONException handler does not
							// catch.
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Zone 1  : "+listEachZoneTime.get(0).toString());
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Zone 2  : "+listEachZoneTime.get(1).toString());
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Zone 3  : "+listEachZoneTime.get(2).toString());
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Zone 4  : "+listEachZoneTime.get(3).toString());
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Zone 5  : "+listEachZoneTime.get(4).toString());
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]        Zone 6  : "+listEachZoneTime.get(5).toString());
							pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2]     ----------------------------------");

							// The arrays become the program's state; the lists are only scratch
							// and are emptied right after conversion. toArray copies the
							// references, so clearing a list does not empty its array.
							sqcProgramInfo = listProgramInfo.toArray(new CharSequence[listProgramInfo.size()]);
							sqcDaysOfWeek = listDaysOfWeek.toArray(new CharSequence[listDaysOfWeek.size()]);
							sqcEachZoneTime = listEachZoneTime.toArray(new CharSequence[listEachZoneTime.size()]);
							sqcStartTime = listStartTime.toArray(new CharSequence[listStartTime.size()]);
							sqcChecked = listChecked.toArray(new CharSequence[listChecked.size()]);
							
							listProgramInfo.clear(); 
							listDaysOfWeek.clear();	
							listEachZoneTime.clear();
							listStartTime.clear();
							listChecked.clear();
							
							//set the Program UI
							setProgramContentUI();
						}
					} catch (JSONException e) {
						pLog.e(Cfg.LogTag, "Json parse error");
					}
					
				} else if (API.equals(Cfg.api_setIRCStatus)){
					// Gson maps the reply onto JsonReturnRespPack_AG; code 1 means success. Each
					// outcome opens dialogMsg, whose OK returns to the program list.
					JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult,JsonReturnRespPack_AG.class);
					pLog.i(Cfg.LogTag, "code      : " + jsonReturnRespPack.code);
					
					if (jsonReturnRespPack.code == 1) {
						pLog.i(Cfg.LogTag, "----- Send command complete ----- ");
						
						if (isAddProgram.equals("false")) {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_edit_program_success));
						} else {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_add_program_success));
						}

					} else {
						if (isAddProgram.equals("false")) {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_edit_program_fail));
						} else {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_add_program_fail));
						}
					}
					
				} else if (API.equals(Cfg.api_setIRCStatus_v2)){
					JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult,JsonReturnRespPack_AG.class);
					pLog.i(Cfg.LogTag, "code      : " + jsonReturnRespPack.code);
					
					if (jsonReturnRespPack.code == 1) {
						pLog.i(Cfg.LogTag, "----- Send command complete ----- ");
						
						// A delete reply is recognised only by isCMDtoDelete, which is reset here
						// so a later save is reported as an edit or add.
						if (isCMDtoDelete) {
							isCMDtoDelete = false;
							dialogMsg(resources.getString(R.string.msg_info),
									resources.getString(R.string.msg_program_remove_success));
						} else if (isAddProgram.equals("false")) {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_edit_program_success));
						} else {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_add_program_success));
						}

					} else {
						if (isAddProgram.equals("false")) {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_edit_program_fail));
						} else {
							dialogMsg(resources.getString(R.string.str_info),
									resources.getString(R.string.msg_add_program_fail));
						}
					}
					
				}
			}
		}

		// set IRC Status
		public void setIRCStatus() {
			pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2] setIRCStatus ");
			String API = Cfg.api_setIRCStatus;
			String URI = HttpParams.setHttpParams(API);
			List<NameValuePair> listParams = setParam(API);
			conn(URI, listParams, API, Cfg.POST, true);
			
			ProgramContent = null;
			ProgramName = null;
			initParamStatus();
			
			pLog.e(Cfg.LogTag, "[IRCProgramSetting_app2] listParams : " + listParams);
		}
		
		// set IRC Status (v2)
		public void setIRCStatus_v2() {
			pLog.i(Cfg.LogTag, "[IRCProgram] setIRCStatus_v2");
			String API = Cfg.api_setIRCStatus_v2;
			String URI = HttpParams.setHttpParams(API);
			List<NameValuePair> listParams = setParam(API);
			conn(URI, listParams, API, Cfg.POST, true);
			
			pLog.e(Cfg.LogTag, "[IRCProgram] listParams : " + listParams);
		}
		
		// ***** checkbox for set Month ***** //
		private void setCheckboxUI(int id) {
			chkMonth1.setChecked(false);
			chkMonth2.setChecked(false);
			chkMonth3.setChecked(false);
			chkMonth4.setChecked(false);
			chkMonth5.setChecked(false);
			chkMonth6.setChecked(false);
			chkMonth7.setChecked(false);
			chkMonth8.setChecked(false);
			chkMonth9.setChecked(false);
			chkMonth10.setChecked(false);
			chkMonth11.setChecked(false);
			chkMonth12.setChecked(false);

			int selected = 0;
			if (id == 1) {
				selected = tempMonthStart;
			} else if (id == 2) {
				selected = tempMonthEnd;
			}

			pLog.i("OnCheck", "        selected : " + selected);

			switch (selected) {
			case 1:
				chkMonth1.setChecked(true);
				break;
			case 2:
				chkMonth2.setChecked(true);
				break;
			case 3:
				chkMonth3.setChecked(true);
				break;
			case 4:
				chkMonth4.setChecked(true);
				break;
			case 5:
				chkMonth5.setChecked(true);
				break;
			case 6:
				chkMonth6.setChecked(true);
				break;
			case 7:
				chkMonth7.setChecked(true);
				break;
			case 8:
				chkMonth8.setChecked(true);
				break;
			case 9:
				chkMonth9.setChecked(true);
				break;
			case 10:
				chkMonth10.setChecked(true);
				break;
			case 11:
				chkMonth11.setChecked(true);
				break;
			case 12:
				chkMonth12.setChecked(true);
				break;
			default:
				break;
			}
		}

		/**
		 * Opens the full-screen month picker for the start (id 1) or end (id 2) month.
		 * isShowDialog stops a second editor opening while one is shown. Picks are held in
		 * tempMonthStart/tempMonthEnd and copied to checkedMonth*, sqcProgramInfo and the button
		 * label only on Save; Back discards them.
		 */
		private void setMonthDialog(final int id) {

			if (!isShowDialog) {
			pLog.i(Cfg.LogTag, "[set Month Dialog]");
			
			isShowDialog = true;
			
			// Each opening restarts from the last saved months, so an earlier cancelled pick is
			// forgotten.
			tempMonthStart = checkedMonthStart;
			tempMonthEnd = checkedMonthEnd;

			// 取得Display
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			setMonthDialog = new Dialog(this, R.style.themePage);
			setMonthDialog.setContentView(R.layout.set_month_dialog_app2);
			// With cancelling disabled, the key listener below handles Back so that isShowDialog
			// is cleared along with the dialog.
			setMonthDialog.setCancelable(false);
			
			// 利用onKeyListener來處理Back按鍵
			setMonthDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pLog.i("onKeyDown", "[onKeyDown] : Back");
						isShowDialog = false;
						setMonthDialog.cancel();
						return true;
					} else {
						return false;
					}
				}
			});

			Window dialogWindow = setMonthDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog window takes the full display size.
			lp.width = width;
			lp.height = height;

			TextView title = (TextView) setMonthDialog.findViewById(R.id.title1);
			TextView btnSave = (TextView) setMonthDialog
					.findViewById(R.id.txtsave);
			LinearLayout btnBack = (LinearLayout) setMonthDialog
					.findViewById(R.id.btnback);

			// The checkbox fields are rebound to the new dialog's views each time it opens.
			chkMonth1 = (CheckBox) setMonthDialog.findViewById(R.id.chkm1);
			chkMonth2 = (CheckBox) setMonthDialog.findViewById(R.id.chkm2);
			chkMonth3 = (CheckBox) setMonthDialog.findViewById(R.id.chkm3);
			chkMonth4 = (CheckBox) setMonthDialog.findViewById(R.id.chkm4);
			chkMonth5 = (CheckBox) setMonthDialog.findViewById(R.id.chkm5);
			chkMonth6 = (CheckBox) setMonthDialog.findViewById(R.id.chkm6);
			chkMonth7 = (CheckBox) setMonthDialog.findViewById(R.id.chkm7);
			chkMonth8 = (CheckBox) setMonthDialog.findViewById(R.id.chkm8);
			chkMonth9 = (CheckBox) setMonthDialog.findViewById(R.id.chkm9);
			chkMonth10 = (CheckBox) setMonthDialog.findViewById(R.id.chkm10);
			chkMonth11 = (CheckBox) setMonthDialog.findViewById(R.id.chkm11);
			chkMonth12 = (CheckBox) setMonthDialog.findViewById(R.id.chkm12);

			final int ID = id;

			switch (ID) {
			case 1:
				title.setText(resources.getString(R.string.gg_start_month));
				break;
			case 2:
				title.setText(resources.getString(R.string.gg_end_month));
				break;
			default:
				break;
			}

			setCheckboxUI(id);

			// Checking a box stores its month for the side being edited and redraws the boxes; an
			// uncheck only logs, and the redraw re-checks the stored month. The other eleven
			// listeners follow the same pattern.
			chkMonth1
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 1 checked ");
								if (ID == 1) {
									tempMonthStart = 1;
								} else if (ID == 2) {
									tempMonthEnd = 1;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 1 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});

			chkMonth2
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 2 checked ");
								if (ID == 1) {
									tempMonthStart = 2;
								} else if (ID == 2) {
									tempMonthEnd = 2;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 2 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth3
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 3 checked ");
								if (ID == 1) {
									tempMonthStart = 3;
								} else if (ID == 2) {
									tempMonthEnd = 3;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 3 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth4
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 4 checked ");
								if (ID == 1) {
									tempMonthStart = 4;
								} else if (ID == 2) {
									tempMonthEnd = 4;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 4 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth5
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 5 checked ");
								if (ID == 1) {
									tempMonthStart = 5;
								} else if (ID == 2) {
									tempMonthEnd = 5;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 5 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth6
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 6 checked ");
								if (ID == 1) {
									tempMonthStart = 6;
								} else if (ID == 2) {
									tempMonthEnd = 6;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 6 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth7
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 7 checked ");
								if (ID == 1) {
									tempMonthStart = 7;
								} else if (ID == 2) {
									tempMonthEnd = 7;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 7 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth8
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 8 checked ");
								if (ID == 1) {
									tempMonthStart = 8;
								} else if (ID == 2) {
									tempMonthEnd = 8;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 8 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth9
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 9 checked ");
								if (ID == 1) {
									tempMonthStart = 9;
								} else if (ID == 2) {
									tempMonthEnd = 9;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 9 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth10
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 10 checked ");
								if (ID == 1) {
									tempMonthStart = 10;
								} else if (ID == 2) {
									tempMonthEnd = 10;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 10 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth11
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 11 checked ");
								if (ID == 1) {
									tempMonthStart = 11;
								} else if (ID == 2) {
									tempMonthEnd = 11;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 11 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});
			chkMonth12
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								pLog.i("OnCheck",
										"[setMonthDialog] : chkMonth 12 checked ");
								if (ID == 1) {
									tempMonthStart = 12;
								} else if (ID == 2) {
									tempMonthEnd = 12;
								}
							} else {
								pLog.i(
										"OnCheck",
										"[setMonthDialog] : chkMonth 12 unchecked ");
							}

							setCheckboxUI(ID);
						}
					});

			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Example: with id 1, checking box 3 then Save sets checkedMonthStart to 3,
					// sqcProgramInfo[1] to "3" and the button text to month_int2str(3).
					isShowDialog = false;
					
					if (ID == 1 ) {
						checkedMonthStart = tempMonthStart;
						sqcProgramInfo[1] = String.valueOf(checkedMonthStart);
						btnStartMonth.setText(month_int2str(Integer.valueOf(sqcProgramInfo[1].toString())));
					} else if (ID == 2) {
						checkedMonthEnd = tempMonthEnd;
						sqcProgramInfo[2] = String.valueOf(checkedMonthEnd);
						btnEndMonth.setText(month_int2str(Integer.valueOf(sqcProgramInfo[2].toString())));
					}

					setMonthDialog.cancel();
				}
			});

			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isShowDialog = false;					
					setMonthDialog.cancel();
				}
			});

			setMonthDialog.show();
			}
		}
		
		/**
		 * Alternative month picker built on AlertDialog single-choice items. tempChecked starts as
		 * the zero-based list index of the stored month and, after a tap, holds the one-based
		 * month number.
		 */
		private void ShowAlertDialog(int id) {
		String tempTitle = null;

		final int ID = id;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false);
		switch (ID) {
		case 1:
			tempTitle = resources.getString(R.string.gg_start_month);
			// A stored month "4" preselects list index 3.
			tempChecked = Integer.valueOf(sqcProgramInfo[1].toString()) - 1;
			break;
		case 2:
			tempTitle = resources.getString(R.string.gg_end_month);
			tempChecked = Integer.valueOf(sqcProgramInfo[2].toString()) - 1;
			break;
		default:
			break;
		}

		builder.setTitle(tempTitle);
		builder.setSingleChoiceItems(getResources()
				.getStringArray(R.array.monthlist), tempChecked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int selectItem) {
						// Tapping list index 6 stores 7, the month number.
						tempChecked = selectItem + 1;
					}
				});
		// The positive button carries the cancel label and only dismisses; the negative button
		// carries OK and commits.
		builder.setPositiveButton(resources.getString(R.string.str_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.dismiss();
					}
				});
		builder.setNegativeButton(resources.getString(R.string.str_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// -1 is reported as no month selected, and 0 is raised to 1 before
						// storing.
						if (tempChecked == -1) {
							dialogMsg(
									resources.getString(R.string.str_error),
									resources
											.getString(R.string.msg_no_select_month));
						} else {

							if (tempChecked == 0) {
								tempChecked = 1;
							}

							pLog.e(Cfg.LogTag,
									"[IRCProgramSetting_app2] selectItem : "
											+ tempChecked);
							if (ID == 1) {
								sqcProgramInfo[1] = String.valueOf(tempChecked);
								btnStartMonth.setText(month_int2str(Integer.valueOf(sqcProgramInfo[1].toString())));
							} else if (ID == 2) {
								sqcProgramInfo[2] = String.valueOf(tempChecked);
								btnEndMonth.setText(month_int2str(Integer.valueOf(sqcProgramInfo[2].toString())));
							}

							alertDialog.dismiss();
						}
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}
		
	/**
	 * GET request for one program's contents by device id (PSmac) and ProgramID; its reply is
	 * handled in getJsonResult under api_getIRCProgramContents.
	 */
	public void getIRCProgramContents() {
			pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2] getIRCProgramContents ");
			String API = Cfg.api_getIRCProgramContents;
			String URI = HttpParams.setHttpParams(API);
			List<NameValuePair> listParams = setParam(API);
			conn(URI, listParams, API, Cfg.GET, true);
		}

		// Set Params
		private static List<NameValuePair> setParam(String API) {
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			if (API.equals(Cfg.api_getIRCProgramContents)) {
				listParams.add(new BasicNameValuePair("id", PSmac));
				listParams.add(new BasicNameValuePair("program_id", ProgramID));

			} else if (API.equals(Cfg.api_setIRCStatus)) {
				listParams.add(new BasicNameValuePair("id", PSmac));
				listParams.add(new BasicNameValuePair("program_contents", ProgramContent));
				// Editing sends program_id and program_name, plus isactive "1" only for an active
				// program; adding sends the name as add_program instead.
				if (isAddProgram.equals("false")) { // 編輯已存在的program
					listParams.add(new BasicNameValuePair("program_id", ProgramID));
					listParams.add(new BasicNameValuePair("program_name", ProgramName));
					if (isActive) {
						listParams.add(new BasicNameValuePair("isactive", "1"));
					}
				} else { // 新增program
					listParams
							.add(new BasicNameValuePair("add_program", ProgramName));
				}
			} else if (API.equals(Cfg.api_setIRCStatus_v2)) {
				listParams.add(new BasicNameValuePair("id", PSmac));
				// A delete sends behavior "2" with strDeleteProgram and strProgramContents from
				// the intent; any other v2 call sends behavior "3" with the final status, the
				// final contents and both forms of the edited program.
				if (isCMDtoDelete) {
					listParams.add(new BasicNameValuePair("behavior", "2"));
					listParams.add(new BasicNameValuePair("delete_program", strDeleteProgram));
					listParams.add(new BasicNameValuePair("final_program_contents", strProgramContents));
				} else {
					listParams.add(new BasicNameValuePair("behavior", "3"));
					listParams.add(new BasicNameValuePair("final_program_status", finalProgramStatus));
					// Both branches send finalProgramContents; for an active edit it was rebuilt
					// by reMergeProgramContant just before.
					if (isActive) {
						listParams.add(new BasicNameValuePair("final_program_contents", finalProgramContents));
					} else {
						listParams.add(new BasicNameValuePair("final_program_contents", finalProgramContents));
					}
					listParams.add(new BasicNameValuePair("edited_content", ProgramContent));
					listParams.add(new BasicNameValuePair("edited_program", strEditedProgram));
				}
			}

			return listParams;
		}

		/**
		 * Maps a month number 1 to 12 to its localized name; any other value gives null, which a
		 * TextView shows as empty text.
		 */
		public String month_int2str(int iMonth)
		{
			String strMonth = null;
			
			switch (iMonth) {
			case 1:
				strMonth = resources.getString(R.string.gg_month_Jan);
				break;
			case 2:
				strMonth = resources.getString(R.string.gg_month_Feb);
				break;
			case 3:
				strMonth = resources.getString(R.string.gg_month_Mar);
				break;
			case 4:
				strMonth = resources.getString(R.string.gg_month_Apr);
				break;
			case 5:
				strMonth = resources.getString(R.string.gg_month_May);
				break;
			case 6:
				strMonth = resources.getString(R.string.gg_month_Jun);
				break;
			case 7:
				strMonth = resources.getString(R.string.gg_month_Jul);
				break;
			case 8:
				strMonth = resources.getString(R.string.gg_month_Aug);
				break;
			case 9:
				strMonth = resources.getString(R.string.gg_month_Sep);
				break;
			case 10:
				strMonth = resources.getString(R.string.gg_month_Oct);
				break;
			case 11:
				strMonth = resources.getString(R.string.gg_month_Nov);
				break;
			case 12:
				strMonth = resources.getString(R.string.gg_month_Dec);
				break;
				
			default:	
				break;
			}
			
			return strMonth;
		}
		
		/**
		 * Defaults for a new program: empty name, January to January, Monday only, zone 1 at 10
		 * minutes and the other five at 0, and start slot 1 at 07:00 switched on with four more at
		 * 00:00 switched off. The scratch lists must exist and be empty, as initValues leaves
		 * them.
		 */
		public void setDefaultValue() {
			listProgramInfo.add("");
			listProgramInfo.add("1");
			listProgramInfo.add("1");	
			sqcProgramInfo = listProgramInfo.toArray(new CharSequence[listProgramInfo.size()]);
			listProgramInfo.clear(); 

			listDaysOfWeek.add("1");	
			sqcDaysOfWeek = listDaysOfWeek.toArray(new CharSequence[listDaysOfWeek.size()]);
			listDaysOfWeek.clear();	
			// The Monday flag must match the "1" in the day array, since Save rebuilds the days
			// from the flags.
			rsp_day_Mon = true;
			
			listEachZoneTime.add("10");
			listEachZoneTime.add("0");
			listEachZoneTime.add("0");
			listEachZoneTime.add("0");
			listEachZoneTime.add("0");
			listEachZoneTime.add("0");
			sqcEachZoneTime = listEachZoneTime.toArray(new CharSequence[listEachZoneTime.size()]);
			listEachZoneTime.clear();
 
			listChecked.add("1");
			listChecked.add("0");
			listChecked.add("0");
			listChecked.add("0");
			listChecked.add("0");
			sqcChecked = listChecked.toArray(new CharSequence[listChecked.size()]);
			listChecked.clear();
			
			listStartTime.add("07:00");
			listStartTime.add("00:00");
			listStartTime.add("00:00");
			listStartTime.add("00:00");
			listStartTime.add("00:00");
			sqcStartTime = listStartTime.toArray(new CharSequence[listStartTime.size()]);
			listStartTime.clear();
		}
		
		/**
		 * Monday to Saturday map to codes 1 to 6 and Sunday to 0, listed Monday first. Example:
		 * Monday, Wednesday and Sunday give ["1","3","0"]. No selected day gives an empty array,
		 * which the Save checks rule out earlier.
		 */
		public void setSqcDaysOfWeek(){
			listDaysOfWeek = new ArrayList<String>();
			
			if (rsp_day_Mon) 
				listDaysOfWeek.add(String.valueOf("1"));
			if (rsp_day_Tue) 
				listDaysOfWeek.add(String.valueOf("2"));
			if (rsp_day_Wed) 
				listDaysOfWeek.add(String.valueOf("3"));
			if (rsp_day_Thu) 
				listDaysOfWeek.add(String.valueOf("4"));
			if (rsp_day_Fri) 
				listDaysOfWeek.add(String.valueOf("5"));
			if (rsp_day_Sat) 
				listDaysOfWeek.add(String.valueOf("6"));
			if (rsp_day_Sun)
				listDaysOfWeek.add(String.valueOf("0"));
			
			sqcDaysOfWeek = listDaysOfWeek.toArray(new CharSequence[listDaysOfWeek.size()]);
			listDaysOfWeek.clear();
		}
		
		/**
		 * Wraps a contents string in the reply shape that getJsonResult expects for
		 * api_getIRCProgramContents. contents stays a string, which the parser turns into an
		 * object with getString and new JSONObject. Returns null if the put fails.
		 */
		public String setValueByJsonResult(String content) {
			String res = null;

			try {
				JSONObject Content = new JSONObject();
				Content.put("code", 1);
				Content.put("contents", content);
				
				res = Content.toString();
				
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "[IRCProgramSetting_app2] set Json Fail");
			}

			return res;
		}
		
		/**
		 * Serialises the arrays into the program JSON: name, first_month, last_month,
		 * days_of_week, start_time_per_day as {checked, time} objects, and
		 * watering_duration_per_zone. Months, days and durations are parsed to integers, so a
		 * non-numeric entry throws NumberFormatException. Returns null on a JSON error.
		 */
		public String setValueByJson() {
			String param = null;
			JSONObject Content;
			try {
				Content = new JSONObject();
				Content.put("name", sqcProgramInfo[0]);
				Content.put("first_month", Integer.valueOf(sqcProgramInfo[1].toString()));
				Content.put("last_month", Integer.valueOf(sqcProgramInfo[2].toString()));

				// days
				JSONArray whichDay = new JSONArray();
				for (int i = 0; i < sqcDaysOfWeek.length; i++) {
					whichDay.put(Integer.valueOf(sqcDaysOfWeek[i].toString()));
				}
				Content.put("days_of_week", whichDay);

				// start time
				JSONArray times = new JSONArray();
				// sqcChecked is indexed by the start-time positions, so both arrays need the same
				// length; every writer in this class gives them five entries.
				for (int i = 0; i < sqcStartTime.length; i++) {
					JSONObject time = new JSONObject();

					// A flag other than "1" or "0" leaves checked out of that time's object.
					if (sqcChecked[i].equals("1")) {
						time.put("checked", 1);
					} else if (sqcChecked[i].equals("0")) {
						time.put("checked", 0);
					}

					time.put("time", sqcStartTime[i]);

					times.put(time);
				}
				Content.put("start_time_per_day", times);
				
				// zone time
				JSONArray zoneTime = new JSONArray();
				for (int i = 0; i < sqcEachZoneTime.length; i++) {
					zoneTime.put(Integer.valueOf(sqcEachZoneTime[i].toString()));
				}
				Content.put("watering_duration_per_zone", zoneTime);

				param = Content.toString();
				pLog.e(Cfg.LogTag, "\"Content\" : "+Content);
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "[IRCProgramSetting_app2] set Json Fail");
			}

			return param;
		}
		
		/**
		 * Builds the same object as setValueByJson but returns the JSONObject itself, or null on a
		 * JSON error.
		 */
		public JSONObject setValueByJson2() {
			JSONObject param = null;
			JSONObject Content;
			try {
				Content = new JSONObject();
				Content.put("name", sqcProgramInfo[0]);
				Content.put("first_month", Integer.valueOf(sqcProgramInfo[1].toString()));
				Content.put("last_month", Integer.valueOf(sqcProgramInfo[2].toString()));

				// days
				JSONArray whichDay = new JSONArray();
				for (int i = 0; i < sqcDaysOfWeek.length; i++) {
					whichDay.put(Integer.valueOf(sqcDaysOfWeek[i].toString()));
				}
				Content.put("days_of_week", whichDay);

				// start time
				JSONArray times = new JSONArray();
				for (int i = 0; i < sqcStartTime.length; i++) {
					JSONObject time = new JSONObject();

					if (sqcChecked[i].equals("1")) {
						time.put("checked", 1);
					} else if (sqcChecked[i].equals("0")) {
						time.put("checked", 0);
					}

					time.put("time", sqcStartTime[i]);

					times.put(time);
				}
				Content.put("start_time_per_day", times);
				
				// zone time
				JSONArray zoneTime = new JSONArray();
				for (int i = 0; i < sqcEachZoneTime.length; i++) {
					zoneTime.put(Integer.valueOf(sqcEachZoneTime[i].toString()));
				}
				Content.put("watering_duration_per_zone", zoneTime);

				param= Content;
				pLog.e(Cfg.LogTag, "\"Content\" : "+Content);
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "[IRCProgramSetting_app2] set Json Fail");
			}

			return param;
		}
		
		/**
		 * Redraws the main screen from the arrays: name, month buttons, day highlights, zone
		 * highlights and the start-time summary, and copies the months into checkedMonthStart/End.
		 * Days are only switched on here, never off, so a day missing from the array keeps its
		 * previous flag and look.
		 */
		public void setProgramContentUI() {
			edtProgramName.setText(sqcProgramInfo[0]);
			
			checkedMonthStart = Integer.valueOf(sqcProgramInfo[1].toString());
			checkedMonthEnd = Integer.valueOf(sqcProgramInfo[2].toString());
			
			btnStartMonth.setText(month_int2str(checkedMonthStart));
			btnEndMonth.setText(month_int2str(checkedMonthEnd));

			int iDay;
			for (int i=0; i<sqcDaysOfWeek.length; i++) { 
				iDay = Integer.valueOf(sqcDaysOfWeek[i].toString());
				
				switch (iDay) {
				case 0:
					Day_Sun.setTextColor(resources.getColor(R.color.white));
					Day_Sun.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
					rsp_day_Sun = true;
					break;

				case 1:
					Day_Mon.setTextColor(resources.getColor(R.color.white));
					Day_Mon.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
					rsp_day_Mon = true;
					break;

				case 2:
					Day_Tue.setTextColor(resources.getColor(R.color.white));
					Day_Tue.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
					rsp_day_Tue = true;
					break;

				case 3:
					Day_Wed.setTextColor(resources.getColor(R.color.white));
					Day_Wed.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
					rsp_day_Wed = true;
					break;

				case 4:
					Day_Thu.setTextColor(resources.getColor(R.color.white));
					Day_Thu.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
					rsp_day_Thu = true;
					break;

				case 5:
					Day_Fri.setTextColor(resources.getColor(R.color.white));
					Day_Fri.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
					rsp_day_Fri = true;
					break;

				case 6:
					Day_Sat.setTextColor(resources.getColor(R.color.white));
					Day_Sat.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
					rsp_day_Sat = true;
					break;
					
				default:
					break;
				}
			}

			// A zone is highlighted when its duration is above 0; six entries are required.
			if (Integer.valueOf(sqcEachZoneTime[0].toString())>0){
				txtZone1.setTextColor(resources.getColor(R.color.white));
				txtZone1.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));				
			}  else {
				txtZone1.setTextColor(resources.getColor(R.color.gray127));
				txtZone1.setBackgroundResource(R.color.white);
			}
			if (Integer.valueOf(sqcEachZoneTime[1].toString())>0){
				txtZone2.setTextColor(resources.getColor(R.color.white));
				txtZone2.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));				
			}  else {
				txtZone2.setTextColor(resources.getColor(R.color.gray127));
				txtZone2.setBackgroundResource(R.color.white);				
			}
			if (Integer.valueOf(sqcEachZoneTime[2].toString())>0){
				txtZone3.setTextColor(resources.getColor(R.color.white));
				txtZone3.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));				
			}  else {
				txtZone3.setTextColor(resources.getColor(R.color.gray127));
				txtZone3.setBackgroundResource(R.color.white);				
			}
			if (Integer.valueOf(sqcEachZoneTime[3].toString())>0){
				txtZone4.setTextColor(resources.getColor(R.color.white));
				txtZone4.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));				
			}  else {
				txtZone4.setTextColor(resources.getColor(R.color.gray127));
				txtZone4.setBackgroundResource(R.color.white);				
			}
			if (Integer.valueOf(sqcEachZoneTime[4].toString())>0){
				txtZone5.setTextColor(resources.getColor(R.color.white));
				txtZone5.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));				
			}  else {
				txtZone5.setTextColor(resources.getColor(R.color.gray127));
				txtZone5.setBackgroundResource(R.color.white);				
			}
			if (Integer.valueOf(sqcEachZoneTime[5].toString())>0){
				txtZone6.setTextColor(resources.getColor(R.color.white));
				txtZone6.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));				
			}  else {
				txtZone6.setTextColor(resources.getColor(R.color.gray127));
				txtZone6.setBackgroundResource(R.color.white);				
			}
			
			// Joins the switched-on times with " , "; times 06:00 and 19:30 with flags 1,1,0,0,0
			// give "06:00 , 19:30". With none switched on, null is passed and the label shows
			// empty text.
			String tempStartTime = null;
			for (int i=0; i<sqcStartTime.length; i++) {
				if (sqcChecked[i].toString().equals("1")){
					if (tempStartTime ==null) 
						tempStartTime = sqcStartTime[i].toString();
					else
						tempStartTime = tempStartTime + " , " +sqcStartTime[i].toString();
				}
			}
			
			txt_start_time.setText(tempStartTime);
		}
		
		/**
		 * Test-drive preset: sets the views directly and fills the arrays with matching data. It
		 * does not call setProgramContentUI, so checkedMonthStart and checkedMonthEnd keep their
		 * previous values. Its durations add up to 45 minutes.
		 */
		public void setUI_Rainy_season() {
			edtProgramName.setText("Rainy season");
			btnStartMonth.setText(resources.getString(R.string.gg_month_Oct));
			btnEndMonth.setText(resources.getString(R.string.gg_month_Apr));
	
			Day_Mon.setTextColor(resources.getColor(R.color.white));
			Day_Mon.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));

			Day_Tue.setTextColor(resources.getColor(R.color.gray127));
			Day_Tue.setBackgroundResource(R.color.white);

			Day_Wed.setTextColor(resources.getColor(R.color.white));
			Day_Wed.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
	
			Day_Thu.setTextColor(resources.getColor(R.color.gray127));
			Day_Thu.setBackgroundResource(R.color.white);
	
			Day_Fri.setTextColor(resources.getColor(R.color.white));
			Day_Fri.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
	
			Day_Sat.setTextColor(resources.getColor(R.color.gray127));
			Day_Sat.setBackgroundResource(R.color.white);
	
			Day_Sun.setTextColor(resources.getColor(R.color.white));
			Day_Sun.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));

			txtZone1.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone1.setTextColor(resources.getColor(R.color.white));
			txtZone2.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone2.setTextColor(resources.getColor(R.color.white));
			txtZone3.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone3.setTextColor(resources.getColor(R.color.white));
			txtZone4.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone4.setTextColor(resources.getColor(R.color.white));
			txtZone5.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone5.setTextColor(resources.getColor(R.color.white));
			txtZone6.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone6.setTextColor(resources.getColor(R.color.white));
			
			// Written directly, so its separator differs from the " , " that setProgramContentUI
			// uses.
			txt_start_time.setText("06:00,19:30");
			
			listProgramInfo = new ArrayList<String>();
			listProgramInfo.add("Rainy season");
			listProgramInfo.add("10");
			listProgramInfo.add("4");
			sqcProgramInfo = listProgramInfo.toArray(new CharSequence[listProgramInfo.size()]);
			listProgramInfo.clear(); 

			
			listDaysOfWeek = new ArrayList<String>();
			listDaysOfWeek.add("1");
			listDaysOfWeek.add("3");
			listDaysOfWeek.add("5");
			listDaysOfWeek.add("0");
			sqcDaysOfWeek = listDaysOfWeek.toArray(new CharSequence[listDaysOfWeek.size()]);
			listDaysOfWeek.clear();	
			// The flags are set to match the day codes, so a Save rebuilds the same days.
			rsp_day_Mon = true;
			rsp_day_Wed = true;
			rsp_day_Fri = true;
			rsp_day_Sun = true;
			
			
			listEachZoneTime = new ArrayList<String>();
			listEachZoneTime.add("10");
			listEachZoneTime.add("10");
			listEachZoneTime.add("15");
			listEachZoneTime.add("0");
			listEachZoneTime.add("0");
			listEachZoneTime.add("10");
			sqcEachZoneTime = listEachZoneTime.toArray(new CharSequence[listEachZoneTime.size()]);
			listEachZoneTime.clear();

			listChecked = new ArrayList<String>();
			listChecked.add("1");
			listChecked.add("1");
			listChecked.add("0");
			listChecked.add("0");
			listChecked.add("0");
			sqcChecked = listChecked.toArray(new CharSequence[listChecked.size()]);
			listChecked.clear();
			
			listStartTime = new ArrayList<String>();
			listStartTime.add("06:00");
			listStartTime.add("19:30");
			listStartTime.add("00:00");
			listStartTime.add("00:00");
			listStartTime.add("00:00");
			sqcStartTime = listStartTime.toArray(new CharSequence[listStartTime.size()]);
			listStartTime.clear();
		}
		
		/**
		 * Second test-drive preset: every day selected, all six zones given a duration, three
		 * start times switched on.
		 */
		public void setUI_Summer() {
			edtProgramName.setText("Summer");
			btnStartMonth.setText(resources.getString(R.string.gg_month_Jul));
			btnEndMonth.setText(resources.getString(R.string.gg_month_Aug));
	
			Day_Mon.setTextColor(resources.getColor(R.color.white));
			Day_Mon.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));

			Day_Tue.setTextColor(resources.getColor(R.color.white));
			Day_Tue.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));

			Day_Wed.setTextColor(resources.getColor(R.color.white));
			Day_Wed.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
	
			Day_Thu.setTextColor(resources.getColor(R.color.white));
			Day_Thu.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
	
			Day_Fri.setTextColor(resources.getColor(R.color.white));
			Day_Fri.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
	
			Day_Sat.setTextColor(resources.getColor(R.color.white));
			Day_Sat.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
	
			Day_Sun.setTextColor(resources.getColor(R.color.white));
			Day_Sun.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));

			txtZone1.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone1.setTextColor(resources.getColor(R.color.white));
			txtZone2.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone2.setTextColor(resources.getColor(R.color.white));
			txtZone3.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone3.setTextColor(resources.getColor(R.color.white));
			txtZone4.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone4.setTextColor(resources.getColor(R.color.white));
			txtZone5.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone5.setTextColor(resources.getColor(R.color.white));
			txtZone6.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_calendar));
			txtZone6.setTextColor(resources.getColor(R.color.white));
			
			txt_start_time.setText("06:00,12:00,18:30");
			
			listProgramInfo = new ArrayList<String>();
			listProgramInfo.add("Summer");
			listProgramInfo.add("7");
			listProgramInfo.add("9");
			sqcProgramInfo = listProgramInfo.toArray(new CharSequence[listProgramInfo.size()]);
			listProgramInfo.clear();

			
			listDaysOfWeek = new ArrayList<String>();
			listDaysOfWeek.add("1");
			listDaysOfWeek.add("2");
			listDaysOfWeek.add("3");
			listDaysOfWeek.add("4");
			listDaysOfWeek.add("5");
			listDaysOfWeek.add("6");
			listDaysOfWeek.add("0");
			sqcDaysOfWeek = listDaysOfWeek.toArray(new CharSequence[listDaysOfWeek.size()]);
			listDaysOfWeek.clear();	
			rsp_day_Mon = true;
			rsp_day_Tue = true;
			rsp_day_Wed = true;
			rsp_day_Thu = true;
			rsp_day_Fri = true;
			rsp_day_Sat = true;
			rsp_day_Sun = true;
			
			
			listEachZoneTime = new ArrayList<String>();
			// These durations add up to 115 minutes, the SumZoneDuration the overlap check would
			// use.
			listEachZoneTime.add("15");
			listEachZoneTime.add("20");
			listEachZoneTime.add("25");
			listEachZoneTime.add("25");
			listEachZoneTime.add("15");
			listEachZoneTime.add("15");
			sqcEachZoneTime = listEachZoneTime.toArray(new CharSequence[listEachZoneTime.size()]);
			listEachZoneTime.clear();

			listChecked = new ArrayList<String>();
			listChecked.add("1");
			listChecked.add("1");
			listChecked.add("1");
			listChecked.add("0");
			listChecked.add("0");
			sqcChecked = listChecked.toArray(new CharSequence[listChecked.size()]);
			listChecked.clear();
			
			listStartTime = new ArrayList<String>();
			listStartTime.add("06:00");
			listStartTime.add("12:00");
			listStartTime.add("18:30");
			listStartTime.add("00:00");
			listStartTime.add("00:00");
			sqcStartTime = listStartTime.toArray(new CharSequence[listStartTime.size()]);
			listStartTime.clear();
		}
		
		/**
		 * Resets the day flags and the time-picker fields; these are static, so a new instance
		 * would otherwise inherit them.
		 */
		public void initParamStatus() {
			rsp_day_Mon = false;
			rsp_day_Tue = false;
			rsp_day_Wed = false;
			rsp_day_Thu = false;
			rsp_day_Fri = false;
			rsp_day_Sat = false;
			rsp_day_Sun = false;
			
			iHour = -1;
			iMin = -1;
			sHour = null;
			sMin = null;
		}
		
		/**取得總灌溉時間**/
		private void getSumZoneTime() {
			
			// Sums the six zone durations into SumZoneDuration, the length of one run in minutes.
			// Example: 10+10+15+0+0+10 = 45. A non-numeric entry throws NumberFormatException.
			int SumZoneTime = 0;
			
			for (int i = 0; i < sqcEachZoneTime.length; i++) {
				SumZoneTime += Integer.valueOf(sqcEachZoneTime[i].toString());
			}
			SumZoneDuration = SumZoneTime;
			pLog.e(Cfg.LogTag, "SumZoneDuration = "+SumZoneDuration);
		}
		
		private boolean isStartTimeOverlap() {
			// Reports whether any two switched-on start times would have overlapping runs, each
			// run lasting SumZoneDuration minutes. Times become minutes since midnight, and a run
			// ending past 1440 is tagged as crossing midnight. Every pair i<j is compared and the
			// first overlap returns true; with zero or one switched-on time there is no pair and
			// the result is false.
			boolean res = false;

			int NumChecked = 0;
			int startTime_hh;
			int startTime_mm;
			int startTime_A;
			int endTime_A;
			int startTime_B;
			int endTime_B;

			/**比較開始時間與總灌溉時間是否會有時間重疊的問題**/

			for (int i = 0; i < sqcChecked.length; i++) {
				if (sqcChecked[i].equals("1"))
					NumChecked += 1;
			}
			// One switched-on time cannot collide with another.
			if (NumChecked == 1) {
				res = false;
			} else {
				pLog.e(Cfg.LogTag, "[Overlap] NumChecked : " + NumChecked);

				for (int i = 0; i < sqcChecked.length; i++) {
					// 測試開始時間A
					if (sqcChecked[i].equals("1")) {
						for (int j = i + 1; j < sqcChecked.length; j++) {
							// 測試開始時間B
							if (sqcChecked[j].equals("1")) {
								pLog.e(Cfg.LogTag, "[Overlap] compare [" + i
										+ "] : [" + j + "]");
								int tagA = 0;
								int tagB = 0;

								// 開始時間的分鐘數(開始時間A)
								String[] time1 = sqcStartTime[i].toString()
										.split(":");
								startTime_hh = Integer.valueOf(time1[0]);
								startTime_mm = Integer.valueOf(time1[1]);

								// 轉成同一單位 以計算單位換算
								startTime_A = startTime_hh * 60 + startTime_mm;
								// Example: 06:00 with a 45-minute run gives 360 ~ 405.
								endTime_A = startTime_A + SumZoneDuration;

								if (endTime_A > 24 * 60) {
									tagA = 1;
								}

								pLog.e(Cfg.LogTag, "                ---- "
										+ startTime_hh + ":" + startTime_mm);

								// 開始時間的分鐘數(開始時間B)
								String[] time2 = sqcStartTime[j].toString()
										.split(":");
								startTime_hh = Integer.valueOf(time2[0]);
								startTime_mm = Integer.valueOf(time2[1]);

								// 轉成同一單位 以計算單位換算
								startTime_B = startTime_hh * 60 + startTime_mm;
								endTime_B = startTime_B + SumZoneDuration;

								if (endTime_B > 24 * 60) {
									tagB = 1;
								}

								pLog.e(Cfg.LogTag, "                ---- "
										+ startTime_hh + ":" + startTime_mm);
								pLog.e(Cfg.LogTag, "                ---- "
										+ startTime_A + " ~ " + endTime_A);
								pLog.e(Cfg.LogTag, "                ---- "
										+ startTime_B + " ~ " + endTime_B);

								// Only A crosses midnight: B overlaps if B ends inside A, or if
								// A's part past midnight (endA - 1440) falls within B. Example:
								// 23:30 and 00:20 with 60 minutes give A 1410~1470 and B 20~80;
								// the overflow 30 lies within 20~80, so they overlap.
								if (tagA == 1 && tagB != 1) {
									if ((endTime_B >= startTime_A && endTime_B <= endTime_A)
											|| (endTime_A - 24 * 60 >= startTime_B && endTime_A
													- 24 * 60 <= endTime_B)) {
										pLog.e(Cfg.LogTag,
												"                ----> 1 overlap ");
										res = true;
										return res;
									} else {
										pLog.e(Cfg.LogTag,
												"                ----> 1 OK ");
									}
								} else if (tagA != 1 && tagB == 1) {
									if ((startTime_B >= startTime_A && startTime_B <= endTime_A)
											|| (endTime_B - 24 * 60 >= startTime_A && endTime_B
													- 24 * 60 <= endTime_A)) {
										pLog.e(Cfg.LogTag,
												"                ----> 2 overlap ");
										res = true;
										return res;
									} else {
										pLog.e(Cfg.LogTag,
												"                ----> 2 OK ");
									}
								} else if (tagA == 1 && tagB == 1) {
									if ((startTime_B > startTime_A && startTime_B < endTime_A)
											|| (startTime_B == startTime_A && endTime_B == endTime_A)
											|| (endTime_B > startTime_A && endTime_B < endTime_A)) {
										pLog.e(Cfg.LogTag,
												"                ----> 3 overlap ");
										res = true;
										return res;
									} else {
										pLog.e(Cfg.LogTag,
												"                ----> 3 OK ");
									}
								} else {
									if ((startTime_B > startTime_A && startTime_B < endTime_A)
											|| (startTime_B == startTime_A && endTime_B == endTime_A)
											|| (endTime_B > startTime_A && endTime_B < endTime_A)) {
										pLog.e(Cfg.LogTag,
												"                ----> 4 overlap ");
										res = true;
										return res;
									} else {
										pLog.e(Cfg.LogTag,
												"                ----> 4 OK ");
									}
								
								}
							}
						}
					}
				}
			}
			return res;
		}
		
		/**解析Program的Month資訊**/
		public void parseJsonResult_month(String jsonResult) {
			
			// Collects the names and month ranges of every other List entry whose Set is "true"
			// into sqcProgramName, sqcProgramStartMonth and sqcProgramEndMonth. Their indexes
			// therefore skip clickedID and unset programs, and overlapID refers to these arrays.
			// These arrays are filled only here.
			String Name;
			String contents;
			
			try {
				JSONArray jsonAry_Program = new JSONObject(jsonResult).getJSONArray("List");
				for (int i = 0; i < jsonAry_Program.length(); i++) {
					if (i != clickedID) {
						
						JSONObject Obj = (JSONObject) jsonAry_Program.get(i);
						Name = Obj.getString("Name");
						Obj.getString("program_Id");
						// Only entries whose Set is "true" contribute contents to compare.
						if (Obj.getString("Set").equals("true")) {
							contents = Obj.getString("contents");
							JSONObject objContents = new JSONObject(contents);							
							rsp_start_month = String.valueOf(objContents.getInt("first_month"));
							rsp_end_month = String.valueOf(objContents.getInt("last_month"));
							
							listProgramName.add(Name);
							listProgramStartMonth.add(rsp_start_month);
							listProgramEndMonth.add(rsp_end_month);
						}
					
					}
				}
				
				// Converted to arrays and the lists emptied, as with the program arrays.
				sqcProgramName = listProgramName.toArray(new CharSequence[listProgramName.size()]);
				sqcProgramStartMonth = listProgramStartMonth.toArray(new CharSequence[listProgramStartMonth.size()]);
				sqcProgramEndMonth = listProgramEndMonth.toArray(new CharSequence[listProgramEndMonth.size()]);
				
				listProgramName.clear();
				listProgramStartMonth.clear();
				listProgramEndMonth.clear();
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}
		}
		
		/**檢查是否有Overlap Month問題**/
		public boolean checkOverlap_month(String editedProgramContents) {
			// Month overlap test on numbers: a range whose end is below its start is carried past
			// December by adding 12, so 11~2 becomes 11~14. Single-month ranges on either side and
			// general ranges are compared by separate condition sets; the first hit sets overlapID
			// and returns true. A parse error leaves the target months at 0.
			boolean res = false;
			
			int TargetStartMonth = 0;
			int TargetENDMonth = 0;
			int tempStartMonth;
			int tempENDMonth;
			
			//parse json - editedProgramContents
			try {
				JSONObject jsonObj = new JSONObject(editedProgramContents);
				TargetStartMonth = Integer.valueOf(jsonObj.getString("first_month"));
				TargetENDMonth = Integer.valueOf(jsonObj.getString("last_month"));
				
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}		
			
			if(TargetENDMonth < TargetStartMonth){
				TargetENDMonth += 12;
			}
			
			// Each other program's range is normalised the same way before comparing.
			for (int i = 0; i < sqcProgramStartMonth.length; i++) {
				
				tempStartMonth = Integer.valueOf(sqcProgramStartMonth[i].toString());
				tempENDMonth = Integer.valueOf(sqcProgramEndMonth[i].toString());
				
				if(tempENDMonth < tempStartMonth){
					tempENDMonth += 12;
				}
				
				pLog.e(Cfg.LogTag, "    " + TargetStartMonth + " ~ " + TargetENDMonth + " vs "+
						tempStartMonth+" ~ "+tempENDMonth);
				
				if(TargetStartMonth == TargetENDMonth){
					
					if (TargetStartMonth >= tempStartMonth &&
							TargetStartMonth <= tempENDMonth) {
						pLog.e(Cfg.LogTag, "              overlap");
						res = true;
						overlapID = i;
						return res;
					} else if (TargetStartMonth <= tempStartMonth &&
						TargetStartMonth <= tempENDMonth) {
						pLog.e(Cfg.LogTag, "              overlap");
						res = true;
						overlapID = i;
						return res;
					} else {
						pLog.e(Cfg.LogTag, "              no overlap");
					}
					
				} else {
					if (tempStartMonth == tempENDMonth) {
					
						if (tempStartMonth >= TargetStartMonth &&
								tempStartMonth <= TargetENDMonth) {
							pLog.e(Cfg.LogTag, "              overlap");
							res = true;
							overlapID = i;
							return res;
						} else if (tempStartMonth <= TargetStartMonth &&
							tempStartMonth >= TargetENDMonth) {
							pLog.e(Cfg.LogTag, "              overlap");
							res = true;
							overlapID = i;
							return res;
						} else {
							pLog.e(Cfg.LogTag, "              no overlap");
						}
					} else {
				
						if ((tempStartMonth >= TargetStartMonth && tempStartMonth <= TargetENDMonth)
								|| (tempENDMonth >= TargetStartMonth && tempENDMonth <= TargetENDMonth)
								|| (tempStartMonth == TargetStartMonth && tempENDMonth == TargetENDMonth)
								|| (tempStartMonth <= TargetStartMonth && tempENDMonth >= TargetENDMonth)) {
							pLog.e(Cfg.LogTag, "              overlap");
							res = true;
							overlapID = i;
							return res;
						} else {
							pLog.e(Cfg.LogTag, "              no overlap");	
						}
						
					}
				}
			}
			

			return res;
		}
		
		/**檢查是否有Overlap Month問題**/
		public boolean checkOverlap_month2(String editedProgramContents) {
			// Month overlap test using two twelve-slot masks, one for the edited program and one
			// for each other set program. A slot is true when that month lies in the range,
			// wrapping past December when the start is after the end. Any month true in both masks
			// sets overlapID to that program's index and returns true.
			pLog.e(Cfg.LogTag, "    --------------- checkOverlap_month2");
			boolean res = false;
			
			int TargetStartMonth = 0;
			int TargetENDMonth = 0;
			int tempStartMonth;
			int tempENDMonth;
			
			//parse json - editedProgramContents
			try {
				JSONObject jsonObj = new JSONObject(editedProgramContents);
				TargetStartMonth = Integer.valueOf(jsonObj.getString("first_month"));
				TargetENDMonth = Integer.valueOf(jsonObj.getString("last_month"));
				
			} catch (JSONException e) {
				pLog.e(Cfg.LogTag, "Json parse error");
			}					
			
			// init list value
			listTargetMonth.clear();
			for (int i=0; i < 12; i++) {
				listTargetMonth.add(false);
			}
			
			// check the setting of TARGET Start month, end month (12 ~ 1)
			if (TargetStartMonth < TargetENDMonth) {
				for (int i=TargetStartMonth-1; i < TargetENDMonth; i++)
					listTargetMonth.set(i, true);
			} else if (TargetStartMonth == TargetENDMonth) {
				// Equal start and end mark a single month.
				listTargetMonth.set(TargetStartMonth-1, true);
			} else {
				for (int i=TargetStartMonth-1; i < 12; i++)
					listTargetMonth.set(i, true);
				for (int i=0; i < TargetENDMonth; i++)
					listTargetMonth.set(i, true);
			}

			
			// check the setting of all Program Month
			for (int i = 0; i < sqcProgramStartMonth.length; i++) {
				
				pLog.e(Cfg.LogTag, "    Check item "+i);
				
				// get the Temp Start month, End month
				tempStartMonth = Integer.valueOf(sqcProgramStartMonth[i].toString());
				tempENDMonth = Integer.valueOf(sqcProgramEndMonth[i].toString());
				
				pLog.e(Cfg.LogTag, "    " + TargetStartMonth + " ~ " + TargetENDMonth + " vs "+
						tempStartMonth+" ~ "+tempENDMonth);
				
				// init list value
				listTempMonth.clear();
				for (int k=0; k < 12; k++) {
					listTempMonth.add(false);
				}
				
				if (tempStartMonth < tempENDMonth) {
					for (int k=tempStartMonth-1; k < tempENDMonth; k++)
						listTempMonth.set(k, true);
				} else if (tempStartMonth == tempENDMonth) {
					listTempMonth.set(tempStartMonth-1, true);
				} else {
					for (int k=tempStartMonth-1; k < 12; k++)
						listTempMonth.set(k, true);
					for (int k=0; k < tempENDMonth; k++)
						listTempMonth.set(k, true);
				}
				
				// Against 11~2, a program set to 2~2 shares index 1 and is reported; one set to
				// 3~5 shares nothing.
				for(int k=0; k<12; k++) {
					pLog.e(Cfg.LogTag, "["+k+"] "+String.valueOf(listTargetMonth.get(k)) + " : " +String.valueOf(listTempMonth.get(k)));
					
					if (listTargetMonth.get(k) && listTempMonth.get(k)) {
						pLog.e(Cfg.LogTag, "              overlap");
						res = true;
						overlapID = i;
						return res;
					}
				}
			}
			

			return res;
		}
		
		/**
		 * Shows a message with one OK button at 80% of the screen width and 30% of its height;
		 * integer division turns a width of 1080 into 1080/10*8 = 864. Any exception while
		 * building it is only logged.
		 */
		private void dialogMsg(String strTitle, String strMsg) {
			final String tempTitle = strTitle;
			final String tempContent = strMsg;
			try {
				// 取得Display
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				width = width / 10 * 8;
				height = height / 10 * 3;
				

				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog); 
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2); 
				newCustomDialog01.setCancelable(false); 

				WindowManager.LayoutParams lp = newCustomDialog01.getWindow().getAttributes();  
				lp.width = width; 
				lp.height = height;
				
				TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
				TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				
				LinearLayout layout = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				
				TextView view1 = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
				TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
				
				title.setText(tempTitle); 
				dialogContent.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_ok));
				
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.i(Cfg.LogTag, "Press OK");
						
						// OK returns to the program list unless the text is the no-month or
						// start-time-overlap message, which leave the user here to correct the
						// program. The test compares message text, so any message with the same
						// text would also stay.
						if(!strMsg.equals(resources.getString(R.string.msg_no_select_month)) &&
								!strMsg.equals(resources.getString(R.string.msg_start_time_overlap)) ) {
							Intent intent = new Intent();
							intent.setClass(IRCProgramSetting_app2.this, IRCProgram_app2.class);
							startActivity(intent);
							IRCProgramSetting_app2.this.finish();
						} 
						
						newCustomDialog01.cancel();
					}
				});

				pLog.e(Cfg.LogTag, "    show dialog .. ");
				newCustomDialog01.show();

			} catch (Exception e) {
				pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
			}
		}
		
		/**
		 * Same dialog as dialogMsg, but OK only closes it, so the user stays on this screen; Save
		 * uses it for the month-overlap warning.
		 */
		private void dialogMsg2(String strTitle, String strMsg) {
			final String tempTitle = strTitle;
			final String tempContent = strMsg;
			try {
				// 取得Display
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				width = width / 10 * 8;
				height = height / 10 * 3;
				

				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog); 
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2); 
				newCustomDialog01.setCancelable(false); 

				WindowManager.LayoutParams lp = newCustomDialog01.getWindow().getAttributes();  
				lp.width = width; 
				lp.height = height;
				
				TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
				TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				
				LinearLayout layout = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				
				TextView view1 = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
				TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
				
				title.setText(tempTitle); 
				dialogContent.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_ok));
				
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.i(Cfg.LogTag, "Press OK");
						
						
						newCustomDialog01.cancel();
					}
				});

				pLog.e(Cfg.LogTag, "    show dialog .. ");
				newCustomDialog01.show();

			} catch (Exception e) {
				pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
			}
		}
		
		/**
		 * Delete confirmation. Confirming sets isCMDtoDelete and clears anyChanged; in test-drive
		 * mode it only reports success and marks the program inactive, otherwise it posts the
		 * delete. Cancel resets isCMDtoDelete.
		 */
		private void dialogMsg3(String strTitle, String strMsg) {
			final String tempTitle = strTitle;
			final String tempContent = strMsg;
			try {
				// 取得Display
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				width = width / 10 * 8;
				height = height / 10 * 3;
				

				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog); 
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2); 
				newCustomDialog01.setCancelable(false); 

				WindowManager.LayoutParams lp = newCustomDialog01.getWindow().getAttributes();  
				lp.width = width; 
				lp.height = height;
				
				TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
				TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				
				LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				
				TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
				TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
				
				
				title.setText(tempTitle); 
				dialogContent.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_delete));
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.i(Cfg.LogTag, "Press Delete");

						// Must be set before the request, so setParam takes the delete branch and
						// the reply is reported as a removal.
						isCMDtoDelete = true;
						
						pDB.set("anyChanged", "NO");
						
						if (TestDriveMode) {
							dialogMsg(resources.getString(R.string.msg_info),
									resources.getString(R.string.msg_program_remove_success));
							
							// In test-drive mode, deleting an active program only clears isActive.
							if (isActive) {
								pLog.i(Cfg.LogTag, "Have program is Active");
								isActive = false;
							} else {
								pLog.i(Cfg.LogTag, "No program is Active");
							}
							
						} else {
							// METHOD is initialised to 2 and not reassigned in this class, so the
							// v2 request with behavior "2" is sent; case 1 would post through
							// setIRCStatus instead.
							switch (METHOD) {
							case 1:
								setIRCStatus();
								break;
							case 2:
							case 3:
								setIRCStatus_v2(); // 修改 排程狀態 - 刪除Program
								break;
							default:
								break;
							}
						}
						
						newCustomDialog01.cancel();
					}
				});
				
				txtCancel.setText(resources.getString(R.string.str_cancel));
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.i(Cfg.LogTag, "Press Cancel");
						isCMDtoDelete = false;
						newCustomDialog01.cancel();
					}
				});

				pLog.e(Cfg.LogTag, "    show dialog .. ");
				newCustomDialog01.show();

			} catch (Exception e) {
				pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
			}
		}
		
		/**
		 * Unsaved-changes prompt. Yes discards the edits, empties the scratch lists and returns to
		 * the program list, resetting anyChanged in the field and in pDB; Cancel only closes the
		 * prompt.
		 */
		private void dlgAnyChanged(String strTitle, String strMsg) {
			final String tempTitle = strTitle;
			final String tempContent = strMsg;
			try {
				// 取得Display
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				width = width / 10 * 8;
				height = height / 10 * 3;
				

				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog); 
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2); 
				newCustomDialog01.setCancelable(false); 

				WindowManager.LayoutParams lp = newCustomDialog01.getWindow().getAttributes();  
				lp.width = width; 
				lp.height = height;
				
				TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
				TextView dialogContent = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				
				LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				
				TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
				TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
				
				
				title.setText(tempTitle); 
				dialogContent.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_yes));
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.i(Cfg.LogTag, "Press YES");
						
						newCustomDialog01.cancel();
						
						listProgramInfo.clear(); 
						listDaysOfWeek.clear();	
						listEachZoneTime.clear();
						listChecked.clear();
						listStartTime.clear();
						SumZoneDuration = 0;
						
						Intent nextPage = new Intent();
						nextPage.setClass(IRCProgramSetting_app2.this,
								IRCProgram_app2.class);
						startActivity(nextPage);
						IRCProgramSetting_app2.this.finish();
						
						// finish only schedules the teardown, so these lines still run after it.
						anyChanged = "NO";
						pDB.set("anyChanged", anyChanged);
					}
				});
				
				txtCancel.setText(resources.getString(R.string.str_cancel));
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.i(Cfg.LogTag, "Press Cancel");
						
						newCustomDialog01.cancel();
					}
				});

				pLog.e(Cfg.LogTag, "    show dialog .. ");
				newCustomDialog01.show();

			} catch (Exception e) {
				pLog.e(Cfg.LogTag, "EXCEPTION : " + e.getMessage());
			}
		}
		
		/** 設定啟始時間UI **/
		private void setStartTimeUI() {
			// Copies the saved start times and flags into the five rows of the start-time dialog;
			// each "HH:MM" is split into hour and minute labels. Entries beyond the fifth are
			// ignored, and each time needs a colon.
			for (int i = 0; i < sqcStartTime.length; i++) {
				if (i == 0) {
					String[] time = sqcStartTime[i].toString().split(":");
					start_time_1_hr.setText(time[0]);
					start_time_1_min.setText(time[1]);
					if (sqcChecked[i].equals("1")) {
						chk_start_time_1.setChecked(true);
					} else {
						chk_start_time_1.setChecked(false);
					}
				}
				if (i == 1) {
					String[] time = sqcStartTime[i].toString().split(":");
					start_time_2_hr.setText(time[0]);
					start_time_2_min.setText(time[1]);
					if (sqcChecked[i].equals("1")) {
						chk_start_time_2.setChecked(true);
					} else {
						chk_start_time_2.setChecked(false);
					}
				}
				if (i == 2) {
					String[] time = sqcStartTime[i].toString().split(":");
					start_time_3_hr.setText(time[0]);
					start_time_3_min.setText(time[1]);
					if (sqcChecked[i].equals("1")) {
						chk_start_time_3.setChecked(true);
					} else {
						chk_start_time_3.setChecked(false);
					}
				}
				if (i == 3) {
					String[] time = sqcStartTime[i].toString().split(":");
					start_time_4_hr.setText(time[0]);
					start_time_4_min.setText(time[1]);
					if (sqcChecked[i].equals("1")) {
						chk_start_time_4.setChecked(true);
					} else {
						chk_start_time_4.setChecked(false);
					}
				}
				if (i == 4) {
					String[] time = sqcStartTime[i].toString().split(":");
					start_time_5_hr.setText(time[0]);
					start_time_5_min.setText(time[1]);
					if (sqcChecked[i].equals("1")) {
						chk_start_time_5.setChecked(true);
					} else {
						chk_start_time_5.setChecked(false);
					}
				}
			}
		}
		
		/** 設定時間Dialog **/
		private void setTimePickerDialog(final int ID) {
			pLog.i(Cfg.LogTag, "[Time Picker Dialog]");

			final int id = ID;
			int tempHour;
			int tempMin;

			// 取得Display
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			width = width / 10 * 8;
			height = height / 10 * 6;
		
			setTimePickerDialog = new Dialog(this, R.style.WifiLoginDialog);
			setTimePickerDialog.setContentView(R.layout.set_time_picker_dialog);
			setTimePickerDialog.setCancelable(false);

			Window dialogWindow = setTimePickerDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width; 
			lp.height = height;

			TimePicker tp = (TimePicker) setTimePickerDialog.findViewById(R.id.time_picker);
			LinearLayout btnSave = (LinearLayout) setTimePickerDialog.findViewById(R.id.ll_yes);
			LinearLayout btnCancel = (LinearLayout) setTimePickerDialog.findViewById(R.id.ll_no);

			tempHour = tp.getCurrentHour();
			tempMin = tp.getCurrentMinute();
			// sHour and sMin are seeded before any change, so Save without moving the picker still
			// writes a valid time.
			sHour = TimeFix(String.valueOf(tempHour));
			sMin = TimeFix(String.valueOf(tempMin));
			
			tp.setIs24HourView(true);
			tp.setCurrentHour(tempHour);
			tp.setCurrentMinute(tempMin);
			// Blocking descendant focus keeps the soft keyboard from opening on the picker's
			// fields.
			tp.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS); // NO KEY BOARD

			pLog.i(Cfg.LogTag, "Current time = "+tempHour+" : "+tempMin);

			tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker view, int hour,
						int minute) {
					pLog.e(Cfg.LogTag,
							"[Time Picker] " + TimeFix(String.valueOf(hour)) + " : "+ TimeFix(String.valueOf(minute)));

					sHour = TimeFix(String.valueOf(hour));
					sMin = TimeFix(String.valueOf(minute));
				}
			});

			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTimePickerDialog.cancel();
					
					pLog.e(Cfg.LogTag, "[Time Picker] Save " + String.valueOf(iHour) + " : "+ String.valueOf(iMin));
					
					if (id == 1 ) {
						start_time_1_hr.setText(sHour);
						start_time_1_min.setText(sMin);
					}
					if (id == 2 ) {
						start_time_2_hr.setText(sHour);
						start_time_2_min.setText(sMin);
					}
					if (id == 3 ) {
						start_time_3_hr.setText(sHour);
						start_time_3_min.setText(sMin);
					}
					if (id == 4 ) {
						start_time_4_hr.setText(sHour);
						start_time_4_min.setText(sMin);
					}
					if (id == 5 ) {
						start_time_5_hr.setText(sHour);
						start_time_5_min.setText(sMin);
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTimePickerDialog.cancel();
				}
			});		

			setTimePickerDialog.show();
		}
		
		/**
		 * Pads a number to two digits: "5" becomes "05", "05" is rebuilt as "05", and "12" is
		 * returned unchanged. Non-numeric text throws NumberFormatException.
		 */
		private static String TimeFix(String sNumber) {
			String temp;
			int number = Integer.valueOf(sNumber);
			
			if (number < 10) {
				temp = "0" + number;
				sNumber = temp;
			}
			
			return sNumber;
		}
		/** 設定啟始時間Dialog **/
		private void setStartTimeDialog() {

			// Full-screen editor for the five start times. Views are rebound to the new dialog
			// each time, filled by setStartTimeUI, and each row opens setTimePickerDialog. Save
			// commits the five times and flags; Back discards row changes.
			if (!isShowDialog) {
			pLog.i(Cfg.LogTag, "[set Zone Time Dialog]");
			isShowDialog = true;
			
			// 取得Display
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			setStartTimeDialog = new Dialog(this, R.style.themePage);
			setStartTimeDialog.setContentView(R.layout.set_start_time_dialog_app2);
			setStartTimeDialog.setCancelable(false);
			
			// 利用onKeyListener來處理Back按鍵
			setStartTimeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pLog.i("onKeyDown", "[onKeyDown] : Back");
						isShowDialog = false;
						setStartTimeDialog.cancel();
						return true;
					} else {
						return false;
					}
				}
			});

			Window dialogWindow = setStartTimeDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width;
			lp.height = height;

			llstarttime_1 = (LinearLayout) setStartTimeDialog.findViewById(R.id.llstarttime_1);
			start_time_1_hr = (TextView) setStartTimeDialog.findViewById(R.id.start_time_1_hr);
			start_time_1_min = (TextView) setStartTimeDialog.findViewById(R.id.start_time_1_min);
			chk_start_time_1 = (CheckBox) setStartTimeDialog.findViewById(R.id.chk_start_time_1);

			llstarttime_2 = (LinearLayout) setStartTimeDialog.findViewById(R.id.llstarttime_2);
			start_time_2_hr = (TextView) setStartTimeDialog.findViewById(R.id.start_time_2_hr);
			start_time_2_min = (TextView) setStartTimeDialog.findViewById(R.id.start_time_2_min);
			chk_start_time_2 = (CheckBox) setStartTimeDialog.findViewById(R.id.chk_start_time_2);

			llstarttime_3 = (LinearLayout) setStartTimeDialog.findViewById(R.id.llstarttime_3);
			start_time_3_hr = (TextView) setStartTimeDialog.findViewById(R.id.start_time_3_hr);
			start_time_3_min = (TextView) setStartTimeDialog.findViewById(R.id.start_time_3_min);
			chk_start_time_3 = (CheckBox) setStartTimeDialog.findViewById(R.id.chk_start_time_3);

			llstarttime_4 = (LinearLayout) setStartTimeDialog.findViewById(R.id.llstarttime_4);
			start_time_4_hr = (TextView) setStartTimeDialog.findViewById(R.id.start_time_4_hr);
			start_time_4_min = (TextView) setStartTimeDialog.findViewById(R.id.start_time_4_min);
			chk_start_time_4 = (CheckBox) setStartTimeDialog.findViewById(R.id.chk_start_time_4);

			llstarttime_5 = (LinearLayout) setStartTimeDialog.findViewById(R.id.llstarttime_5);
			start_time_5_hr = (TextView) setStartTimeDialog.findViewById(R.id.start_time_5_hr);
			start_time_5_min = (TextView) setStartTimeDialog.findViewById(R.id.start_time_5_min);
			chk_start_time_5 = (CheckBox) setStartTimeDialog.findViewById(R.id.chk_start_time_5);

			TextView btnSave = (TextView) setStartTimeDialog.findViewById(R.id.txtsave);
			LinearLayout btnBack = (LinearLayout) setStartTimeDialog.findViewById(R.id.btnback);
			
			// set default value
			setStartTimeUI();

			llstarttime_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTimePickerDialog(1);
				}
			});
			llstarttime_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTimePickerDialog(2);
				}
			});
			llstarttime_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTimePickerDialog(3);
				}
			});
			llstarttime_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTimePickerDialog(4);
				}
			});
			llstarttime_5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTimePickerDialog(5);
				}
			});

			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isShowDialog = false;
					
					listChecked = new ArrayList<String>();
					listStartTime = new ArrayList<String>();
					String time;

					// Rows are read back in order 1 to 5, so slot positions stay aligned with
					// sqcChecked.
					time = start_time_1_hr.getText().toString() + ":"+ start_time_1_min.getText().toString();
					listStartTime.add(time);
					time = start_time_2_hr.getText().toString() + ":"+ start_time_2_min.getText().toString();
					listStartTime.add(time);
					time = start_time_3_hr.getText().toString() + ":"+ start_time_3_min.getText().toString();
					listStartTime.add(time);
					time = start_time_4_hr.getText().toString() + ":"+ start_time_4_min.getText().toString();
					listStartTime.add(time);
					time = start_time_5_hr.getText().toString() + ":"+ start_time_5_min.getText().toString();
					listStartTime.add(time);

					if (chk_start_time_1.isChecked()) {
						listChecked.add("1");
					} else {
						listChecked.add("0");
					}
					if (chk_start_time_2.isChecked()) {
						listChecked.add("1");
					} else {
						listChecked.add("0");
					}
					if (chk_start_time_3.isChecked()) {
						listChecked.add("1");
					} else {
						listChecked.add("0");
					}
					if (chk_start_time_4.isChecked()) {
						listChecked.add("1");
					} else {
						listChecked.add("0");
					}
					if (chk_start_time_5.isChecked()) {
						listChecked.add("1");
					} else {
						listChecked.add("0");
					}

					sqcStartTime = listStartTime.toArray(new CharSequence[listStartTime.size()]);
					sqcChecked = listChecked.toArray(new CharSequence[listChecked.size()]);
					
					listStartTime.clear();
					listChecked.clear();

					setStartTimeDialog.cancel();
					
					// setProgramContentUI rewrites the name field from sqcProgramInfo[0], the last
					// saved name, so the typed name is kept before and restored after the redraw.
					String temp = edtProgramName.getText().toString();

					setProgramContentUI();
					
					edtProgramName.setText(temp);
				}
			});

			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isShowDialog = false;
					
					setStartTimeDialog.cancel();
				}
			});

			setStartTimeDialog.show();
		}
		}
		
		/**計算總灌溉時間**/
		private static void setTotalTime() {

			// Sums the six duration labels in minutes and shows the total as hours and minutes:
			// 115 gives 1 h 55 min, while 45 shows only 45 with the hour hidden. It reads the
			// static zone-dialog views, so it works only while that dialog's views are bound.
			int total = Integer.valueOf(set_time_zone1.getText().toString())
					+ Integer.valueOf(set_time_zone2.getText().toString())
					+ Integer.valueOf(set_time_zone3.getText().toString())
					+ Integer.valueOf(set_time_zone4.getText().toString())
					+ Integer.valueOf(set_time_zone5.getText().toString())
					+ Integer.valueOf(set_time_zone6.getText().toString());

			int hour = total / 60;
			int min = total % 60;
			if (hour > 0) {
				txthour.setVisibility(View.VISIBLE);
				set_total_hour.setVisibility(View.VISIBLE);
				set_total_hour.setText(String.valueOf(hour));
			} else {
				txthour.setVisibility(View.INVISIBLE);
				set_total_hour.setVisibility(View.INVISIBLE);
			}
			set_total_min.setText(String.valueOf(min));
		}
		
		/**設定灌溉時間**/
		private void setZoneTimeDialog() {
			// Full-screen editor with one seekbar per zone, capped at 60 minutes. Seekbar moves
			// update the label and the total; Save copies the six labels into sqcEachZoneTime, and
			// Back discards.
			if (!isShowDialog) {
				isShowDialog = true;
				
			pLog.i(Cfg.LogTag, "[set Zone Time Dialog]");

			// 取得Display
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			setZoneTimeDialog =new Dialog(this, R.style.themePage);
			setZoneTimeDialog.setContentView(R.layout.set_zone_time_dialog_app2);
			setZoneTimeDialog.setCancelable(false);
			
			// 利用onKeyListener來處理Back按鍵
			setZoneTimeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pLog.i("onKeyDown", "[onKeyDown] : Back");
						isShowDialog = false;
						setZoneTimeDialog.cancel();
						return true;
					} else {
						return false;
					}

				}
			});

			Window dialogWindow = setZoneTimeDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width;
			lp.height = height;

			txthour = (TextView) setZoneTimeDialog.findViewById(R.id.txthr);
			set_total_hour = (TextView) setZoneTimeDialog.findViewById(R.id.set_total_hour);
			set_total_min = (TextView) setZoneTimeDialog.findViewById(R.id.set_total_min);

			// Zone 1
			txt_zone_name_1 = (TextView) setZoneTimeDialog.findViewById(R.id.txt_zone_name_1);
			set_time_zone1 = (TextView) setZoneTimeDialog.findViewById(R.id.set_time_zone1);
			seekbar1 = (SeekBar) setZoneTimeDialog.findViewById(R.id.seekbar1);

			// Zone 2
			txt_zone_name_2 = (TextView) setZoneTimeDialog.findViewById(R.id.txt_zone_name_2);
			set_time_zone2 = (TextView) setZoneTimeDialog.findViewById(R.id.set_time_zone2);
			seekbar2 = (SeekBar) setZoneTimeDialog.findViewById(R.id.seekbar2);

			// Zone 3
			txt_zone_name_3 = (TextView) setZoneTimeDialog.findViewById(R.id.txt_zone_name_3);
			set_time_zone3 = (TextView) setZoneTimeDialog.findViewById(R.id.set_time_zone3);
			seekbar3 = (SeekBar) setZoneTimeDialog.findViewById(R.id.seekbar3);

			// Zone 4
			txt_zone_name_4 = (TextView) setZoneTimeDialog.findViewById(R.id.txt_zone_name_4);
			set_time_zone4 = (TextView) setZoneTimeDialog.findViewById(R.id.set_time_zone4);
			seekbar4 = (SeekBar) setZoneTimeDialog.findViewById(R.id.seekbar4);

			// Zone 5
			txt_zone_name_5 = (TextView) setZoneTimeDialog.findViewById(R.id.txt_zone_name_5);
			set_time_zone5 = (TextView) setZoneTimeDialog.findViewById(R.id.set_time_zone5);
			seekbar5 = (SeekBar) setZoneTimeDialog.findViewById(R.id.seekbar5);

			// Zone 6
			txt_zone_name_6 = (TextView) setZoneTimeDialog.findViewById(R.id.txt_zone_name_6);
			set_time_zone6 = (TextView) setZoneTimeDialog.findViewById(R.id.set_time_zone6);
			seekbar6 = (SeekBar) setZoneTimeDialog.findViewById(R.id.seekbar6);

			TextView btnSave = (TextView) setZoneTimeDialog.findViewById(R.id.txtsave);
			LinearLayout btnBack = (LinearLayout) setZoneTimeDialog.findViewById(R.id.btnback);

			String name;

			// A zone label gains " : name" only when the stored name differs from the localized
			// default string; the pDB fallbacks are "Zone 1" to "Zone 6".
			if (zone1Name.equals(resources
					.getString(R.string.gg_zone1))) {
				name = resources
						.getString(R.string.gg_zone1);
				txt_zone_name_1.setText(name);
			} else {
				name = resources
						.getString(R.string.gg_zone1)
						+ " : " + zone1Name;
				txt_zone_name_1.setText(name);
			}
			if (zone2Name.equals(resources
					.getString(R.string.gg_zone2))) {
				name = resources
						.getString(R.string.gg_zone2);
				txt_zone_name_2.setText(name);
			} else {
				name = resources
						.getString(R.string.gg_zone2)
						+ " : " + zone2Name;
				txt_zone_name_2.setText(name);
			}

			if (zone3Name.equals(resources
					.getString(R.string.gg_zone3))) {
				name = resources
						.getString(R.string.gg_zone3);
				txt_zone_name_3.setText(name);
			} else {
				name = resources
						.getString(R.string.gg_zone3)
						+ " : " + zone3Name;
				txt_zone_name_3.setText(name);
			}

			if (zone4Name.equals(resources
					.getString(R.string.gg_zone4))) {
				name = resources
						.getString(R.string.gg_zone4);
				txt_zone_name_4.setText(name);
			} else {
				name = resources
						.getString(R.string.gg_zone4)
						+ " : " + zone4Name;
				txt_zone_name_4.setText(name);
			}

			if (zone5Name.equals(resources
					.getString(R.string.gg_zone5))) {
				name = resources
						.getString(R.string.gg_zone5);
				txt_zone_name_5.setText(name);
			} else {
				name = resources
						.getString(R.string.gg_zone5)
						+ " : " + zone5Name;
				txt_zone_name_5.setText(name);
			}

			if (zone6Name.equals(resources
					.getString(R.string.gg_zone6))) {
				name = resources
						.getString(R.string.gg_zone6);
				txt_zone_name_6.setText(name);
			} else {
				name = resources
						.getString(R.string.gg_zone6)
						+ " : " + zone6Name;
				txt_zone_name_6.setText(name);
			}

			// set Zone Time
			Integer.valueOf(sqcEachZoneTime[0].toString());

			// Zone 1
			seekbar1.setMax(60);
			// Progress is set before the listeners are attached, so loading the values does not
			// run the change handlers; setTotalTime is called explicitly afterwards.
			seekbar1.setProgress(Integer.valueOf(sqcEachZoneTime[0].toString()));
			set_time_zone1.setText(sqcEachZoneTime[0].toString());
			// Zone 2
			seekbar2.setMax(60);
			seekbar2.setProgress(Integer.valueOf(sqcEachZoneTime[1].toString()));
			set_time_zone2.setText(sqcEachZoneTime[1].toString());
			// Zone 3
			seekbar3.setMax(60);
			seekbar3.setProgress(Integer.valueOf(sqcEachZoneTime[2].toString()));
			set_time_zone3.setText(sqcEachZoneTime[2].toString());
			// Zone 4
			seekbar4.setMax(60);
			seekbar4.setProgress(Integer.valueOf(sqcEachZoneTime[3].toString()));
			set_time_zone4.setText(sqcEachZoneTime[3].toString());
			// Zone 5
			seekbar5.setMax(60);
			seekbar5.setProgress(Integer.valueOf(sqcEachZoneTime[4].toString()));
			set_time_zone5.setText(sqcEachZoneTime[4].toString());
			// Zone 6
			seekbar6.setMax(60);
			seekbar6.setProgress(Integer.valueOf(sqcEachZoneTime[5].toString()));
			set_time_zone6.setText(sqcEachZoneTime[5].toString());

			setTotalTime();

			// set setOnSeekBarChangeListener
			seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Only a touch marks the program changed, not the initial setProgress.
					pDB.set("anyChanged", "YES");
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					set_time_zone1.setText(String.valueOf(progress));
					setTotalTime();
				}
			});
			seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					pDB.set("anyChanged", "YES");
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					set_time_zone2.setText(String.valueOf(progress));
					setTotalTime();
				}
			});

			seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					pDB.set("anyChanged", "YES");
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					set_time_zone3.setText(String.valueOf(progress));
					setTotalTime();
				}
			});

			seekbar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					pDB.set("anyChanged", "YES");
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					set_time_zone4.setText(String.valueOf(progress));
					setTotalTime();
				}
			});

			seekbar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					pDB.set("anyChanged", "YES");
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					set_time_zone5.setText(String.valueOf(progress));
					setTotalTime();
				}
			});

			seekbar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					pDB.set("anyChanged", "YES");
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					set_time_zone6.setText(String.valueOf(progress));
					setTotalTime();
				}
			});

			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The labels mirror the seekbar positions, so saving reads them in zone order.
					listEachZoneTime = new ArrayList<String>();

					listEachZoneTime.add(set_time_zone1.getText().toString());
					listEachZoneTime.add(set_time_zone2.getText().toString());
					listEachZoneTime.add(set_time_zone3.getText().toString());
					listEachZoneTime.add(set_time_zone4.getText().toString());
					listEachZoneTime.add(set_time_zone5.getText().toString());
					listEachZoneTime.add(set_time_zone6.getText().toString());

					sqcEachZoneTime = listEachZoneTime
							.toArray(new CharSequence[listEachZoneTime.size()]);
					
					listEachZoneTime.clear();				
					isShowDialog = false;
					
					setZoneTimeDialog.cancel();					

					// Same name-preserving redraw as the start-time dialog.
					String temp = edtProgramName.getText().toString();

					setProgramContentUI();
										
					edtProgramName.setText(temp);
				}
			});

			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowDialog = false;
					
					setZoneTimeDialog.cancel();
				}
			});

			setZoneTimeDialog.show();
		}
		}
		
		private void findViews() {
			LL = (LinearLayout) findViewById(R.id.lllayout);
			
			txt_Title = (TextView) findViewById(R.id.txt_title);
			// The title font is loaded from the app's assets on each creation.
			txt_Title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
			
			btnBack = (LinearLayout) findViewById(R.id.lltitle1);
			edtProgramName = (EditText) findViewById(R.id.edt_program_name);

			btnStartMonth = (Button) findViewById(R.id.month_start);
			btnEndMonth = (Button) findViewById(R.id.month_end);
			Day_Mon = (TextView) findViewById(R.id.txt_mon);
			Day_Tue = (TextView) findViewById(R.id.txt_tue);
			Day_Wed = (TextView) findViewById(R.id.txt_wed);
			Day_Thu = (TextView) findViewById(R.id.txt_thu);
			Day_Fri = (TextView) findViewById(R.id.txt_fri);
			Day_Sat = (TextView) findViewById(R.id.txt_sat);
			Day_Sun = (TextView) findViewById(R.id.txt_sun);

			llset_zone = (LinearLayout) findViewById(R.id.llset_zone);
			txtZone1 = (TextView) findViewById(R.id.txt_zone1);
			txtZone2 = (TextView) findViewById(R.id.txt_zone2);
			txtZone3 = (TextView) findViewById(R.id.txt_zone3);
			txtZone4 = (TextView) findViewById(R.id.txt_zone4);
			txtZone5 = (TextView) findViewById(R.id.txt_zone5);
			txtZone6 = (TextView) findViewById(R.id.txt_zone6);
			llset_starttime = (LinearLayout) findViewById(R.id.llset_starttime);
			txt_start_time = (TextView) findViewById(R.id.txt_start_time);

			// The save control is a LinearLayout in the title bar.
			btn_save = (LinearLayout) findViewById(R.id.lltitle3);

			// llDelete wraps the delete button; initValues hides it when adding or in test-drive
			// mode.
			llDelete = (LinearLayout) findViewById(R.id.lldelete);
			btnDelete = (Button) findViewById(R.id.btndelete);

		}

		//=================================================
//		INITIALIZATION
//=================================================
public void initValues() {
	// Resets all screen state at creation; much of it is static and would otherwise carry over
	// from an earlier instance. The mode comes from pDB and the intent says whether a program is
	// added or edited.
	INSTANCE = this;
	
	resources = getResources();
	context = this;
	pLib.init(context);
	// TestDriveMode is true unless pDB holds a value other than "1" under isTestDrive.
	TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
	APPsessionId = pDB.get("APPsessionId", "1");
	PStitle = pDB.get("PStitle", "Irrigation Controller");
	
	initParamStatus();
	isShowDialog = false;
	anyChanged = "NO";
	isCMDtoDelete = false;
	
	isAddProgram = null;
	ProgramName = null;
	ProgramContent = null;
	
	// The scratch lists must exist before setDefaultValue or a preset fills them.
	listProgramInfo = new ArrayList<String>();
	listDaysOfWeek = new ArrayList<String>();
	listEachZoneTime = new ArrayList<String>();
	listChecked = new ArrayList<String>();
	listStartTime = new ArrayList<String>();
	
	listProgramName = new ArrayList<String>();
	listProgramStartMonth = new ArrayList<String>();
	listProgramEndMonth = new ArrayList<String>();	
	listTargetMonth = new ArrayList<Boolean>();
	listTempMonth = new ArrayList<Boolean>(); 
	
	SumZoneDuration = 0;
	overlapID = 0;
	
	//get ZoneName
	zone1Name = pDB.get("icZone1Name", "Zone 1");
	zone2Name = pDB.get("icZone2Name", "Zone 2");
	zone3Name = pDB.get("icZone3Name", "Zone 3");
	zone4Name = pDB.get("icZone4Name", "Zone 4");
	zone5Name = pDB.get("icZone5Name", "Zone 5");
	zone6Name = pDB.get("icZone6Name", "Zone 6");
	
	// 測試驅動模式
	if (TestDriveMode) {
		
		//get add program or edit program
		isAddProgram = getIntent().getStringExtra("isAddProgram");
		// isAddProgram is "false" for an edit; in test-drive mode the edited program is one of the
		// two presets, chosen by name.
		if (isAddProgram.equals("false")) {
			ProgramName = getIntent().getStringExtra("ProgramName");
			if (ProgramName.equals("Rainy season")) {
				setUI_Rainy_season();
			} else if (ProgramName.equals("Summer")) {
				setUI_Summer();
			}

			txt_Title.setText(resources.getString(R.string.gg_edit_program));
		} else {
			setDefaultValue();
			setProgramContentUI();
			txt_Title.setText(resources.getString(R.string.gg_add_program));
		}
		
		isActive = getIntent().getBooleanExtra("isActive", false); 	

		// Delete is hidden in test-drive mode for both add and edit.
		llDelete.setVisibility(View.INVISIBLE);

		// Adds the demo-only notice to the root layout.
		MsgHandle.showDemoOnlyText(context, LL);
		
	} else {
		
		// get the stored device params
		PSIP = pDB.get("PSIP", "1");
		// PSmac is the id sent with every request built by setParam.
		PSmac = pDB.get("PSMAC", "1");
		AGIP = pDB.get("AGIP", "1");
		AGmac = pDB.get("AGmac", "1");
		
		//get add program or edit program
		isAddProgram = getIntent().getStringExtra("isAddProgram");
		if (isAddProgram.equals("false")) {
			ProgramName = getIntent().getStringExtra("ProgramName");
			ProgramID = getIntent().getStringExtra("ProgramID");
			// The whole program List and the clicked index let onCreate read the program without a
			// fetch.
			jsonResult = getIntent().getStringExtra("JsonResult");	
			clickedID = getIntent().getIntExtra("clickedID", 0);
			
			// Status and contents arrays for all programs; reMergeProgramContant and the v2
			// request use them.
			finalProgramStatus = getIntent().getStringExtra("finalProgramStatus");
			finalProgramContents = getIntent().getStringExtra("finalProgramContents");
			
			txt_Title.setText(resources.getString(R.string.gg_edit_program));
		} else {
			llDelete.setVisibility(View.INVISIBLE);
			
			setDefaultValue();
			setProgramContentUI();
			txt_Title.setText(resources.getString(R.string.gg_add_program));
		}
		
		// isActive decides whether Save checks month overlap and rebuilds finalProgramContents.
		isActive = getIntent().getBooleanExtra("isActive", false); 
		// Delete payloads are taken from the intent as given and sent unchanged.
		strDeleteProgram = getIntent().getStringExtra("strDeleteProgram");
		strProgramContents = getIntent().getStringExtra("strProgramContents");
	}
}
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		// Back is consumed here and follows the same unsaved-changes logic as the title back
		// button; other keys go to the base class.
		boolean bln = false;
		pLog.i("onKeyDown", "[onKeyDown]");
		switch (KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			pLog.i("onKeyDown", "[onKeyDown] : Back");
			//確認是否有儲存變更內容
			anyChanged = pDB.get("anyChanged", "NO");
			if (anyChanged.equals("YES")) {
				String title = resources.getString(R.string.str_warning);
				String msg = resources.getString(R.string.gg_change_not_save);
				dlgAnyChanged(title, msg);
			} else {
				listProgramInfo.clear();
				listDaysOfWeek.clear();
				listEachZoneTime.clear();
				listChecked.clear();
				listStartTime.clear();
				SumZoneDuration = 0;
				
				Intent nextPage = new Intent();
				nextPage.setClass(IRCProgramSetting_app2.this, IRCProgram_app2.class);
				startActivity(nextPage);
				this.finish();
			}
			bln = true;
			break;
		default:
			bln = super.onKeyDown(KeyCode, Event);
			break;
		}
		return bln;
	}

	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2] onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag, "[IRCProgramSetting_app2] onStop");
		// isCMDtoDelete is static; clearing it keeps a later instance from starting with a delete
		// marked. getJsonResult reads it to choose the removal message, so a reply arriving after
		// onStop uses the edit or add wording.
		isCMDtoDelete = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drop the static references to this screen, unless a newer instance already owns them.
		if (context == this) {
			context = null;
			newCustomDialog01 = null;
			INSTANCE = null;
			// These zone-dialog views are static so the static setTotalTime can reach them;
			// nulling them drops the views of this activity's dialog.
			txthour = set_total_hour = set_total_min = null;
			txt_zone_name_1 = txt_zone_name_2 = txt_zone_name_3 = txt_zone_name_4 = txt_zone_name_5 = txt_zone_name_6 = null;
			set_time_zone1 = set_time_zone2 = set_time_zone3 = set_time_zone4 = set_time_zone5 = set_time_zone6 = null;
			seekbar1 = seekbar2 = seekbar3 = seekbar4 = seekbar5 = seekbar6 = null;
		}
		super.onDestroy();
	}

//=================================================
//		GLOBAL VARIABLE DECLARATION
//=================================================
	public static IRCProgramSetting_app2 INSTANCE;
	
	/**
	 * Read from pDB in initValues; when true no request is sent.
	 */
	boolean TestDriveMode;
	
	/**
	 * Index into the List of programs; parseJsonResult_month skips it and reMergeProgramContant
	 * replaces it.
	 */
	static int clickedID;//點擊了第幾個Program
	static String PStitle;
	/**
	 * Holds "YES" or "NO"; Back reads the copy persisted in pDB, which the handlers update
	 * directly.
	 */
	public static String anyChanged;//確認是否有儲存變更內容
	/**
	 * Set by the delete confirmation; switches setParam and the v2 reply handling to the delete
	 * path.
	 */
	public static boolean isCMDtoDelete;
	
	static String PSmac;
	static String PSIP;
	static String AGmac;
	static String AGIP;
	static String AGrelation;
	static String APPsessionId;
	static String AGtitle;
	static String PSID;
	
	/**
	 * JSON object whose List array holds the programs, each read here for contents, Name, Set and
	 * program_Id.
	 */
	static String jsonResult;//List
	static String ProgramID;
	static String isAddProgram;//"true": append program / "false": edit program
	static String ProgramName;	
	static String ProgramContent;	
	static boolean isActive;
	/**
	 * Starts at -1; ShowAlertDialog uses it first as a list index and then as a month number.
	 */
	static int tempChecked = -1;
	
	/**
	 * Reset to -1 by initParamStatus and not assigned elsewhere in this class.
	 */
	static int iHour = -1;
	static int iMin = -1;
	/**
	 * Padded hour and minute from the time picker, copied into a start-time row on its Save.
	 */
	static String sHour = null;
	static String sMin = null;
	
	/**
	 * Chooses the delete request in dialogMsg3: 1 for setIRCStatus, 2 or 3 for setIRCStatus_v2.
	 */
	static int METHOD = 2;
	/**
	 * Minutes of one run, from getSumZoneTime.
	 */
	static int SumZoneDuration;
	/**
	 * Index into sqcProgramName of the program found by the last month-overlap check.
	 */
	static int overlapID;
	
	/**
	 * From the intent; a JSON array whose entries carry isactive, aligned by index with the List.
	 */
	static String finalProgramStatus;
	/**
	 * Intent value, replaced by reMergeProgramContant for an active edit.
	 */
	static String finalProgramContents;
	static String strDeleteProgram;
	/**
	 * Built at Save from program_Id, program_name and the nested program_content.
	 */
	static String strEditedProgram;
	static String strProgramContents;
	
	static TextView Title;
	
	//----- Program Name
	static String rsp_program_name;	
	static String rsp_start_month;	
	static String rsp_end_month;	

	//----- Days of week
	static boolean rsp_day_Mon;	
	static boolean rsp_day_Tue;	
	static boolean rsp_day_Wed;	
	static boolean rsp_day_Thu;	
	static boolean rsp_day_Fri;	
	static boolean rsp_day_Sat;	
	static boolean rsp_day_Sun;	
	
	//----- Each Zone Time
	static String zone1Name;	
	static String zone2Name;
	static String zone3Name;
	static String zone4Name;	
	static String zone5Name;
	static String zone6Name;

	
	/**
	 * Keeps a second month, zone or start-time editor from opening while one is shown; each
	 * editor's Save, Back and key handler clear it.
	 */
	boolean isShowDialog;
	
	/**
	 * Name, start month and end month, as strings.
	 */
	static CharSequence[] sqcProgramInfo;
	static List<String> listProgramInfo;
	
	/**
	 * Day codes 0 to 6, with Sunday as 0.
	 */
	static CharSequence[] sqcDaysOfWeek;
	static List<String> listDaysOfWeek; 
	
	/**
	 * Six zone durations in minutes.
	 */
	static CharSequence[] sqcEachZoneTime;
	static List<String> listEachZoneTime;
	
	/**
	 * Five "1"/"0" flags, aligned with sqcStartTime.
	 */
	static CharSequence[] sqcChecked;
	static List<String> listChecked;
	
	/**
	 * Five "HH:MM" start times.
	 */
	static CharSequence[] sqcStartTime;
	static List<String> listStartTime;
	
	/**
	 * Other set programs, filled by parseJsonResult_month and aligned with the two month arrays
	 * below.
	 */
	static CharSequence[] sqcProgramName;
	static List<String> listProgramName;
	
	static CharSequence[] sqcProgramStartMonth;
	static List<String> listProgramStartMonth;
	
	static CharSequence[] sqcProgramEndMonth;
	static List<String> listProgramEndMonth;
	
	/**
	 * Twelve-slot month masks refilled on each checkOverlap_month2 call.
	 */
	static List<Boolean> listTargetMonth;
	static List<Boolean> listTempMonth;
	
	TextView txt_Title;
	
	EditText edtProgramName;
	Button btnStartMonth;
	Button btnEndMonth;
	LinearLayout btnBack;
	
	TextView Day_Mon;
	TextView Day_Tue;
	TextView Day_Wed;
	TextView Day_Thu;
	TextView Day_Fri;
	TextView Day_Sat;
	TextView Day_Sun;
	
	LinearLayout llset_zone;
	TextView txtZone1;
	TextView txtZone2;
	TextView txtZone3;
	TextView txtZone4;
	TextView txtZone5;
	TextView txtZone6;
	AlertDialog alertDialog;

	LinearLayout llset_starttime;
	TextView txt_start_time;
	
	LinearLayout btn_save;
	Button btn_cancel;
	LinearLayout llDelete;
	Button btnDelete;
	LinearLayout LL;
	ListView NameList;
	
	TextView Name_IRC;
	
	//----- set Month Dialog
	public static int checkedMonthStart = 0;
	public static int checkedMonthEnd = 0;
	/**
	 * Uncommitted picks inside the month dialog.
	 */
	public static int tempMonthStart = 0;
	public static int tempMonthEnd = 0;
	/**
	 * Rebound each time the month dialog opens.
	 */
	CheckBox chkMonth1;
	CheckBox chkMonth2;
	CheckBox chkMonth3;
	CheckBox chkMonth4;
	CheckBox chkMonth5;
	CheckBox chkMonth6;
	CheckBox chkMonth7;
	CheckBox chkMonth8;
	CheckBox chkMonth9;
	CheckBox chkMonth10;
	CheckBox chkMonth11;
	CheckBox chkMonth12;
	
	//----- set ZoneTime Dialog
	static TextView txthour, set_total_hour, set_total_min;
	// Zone 1
	static TextView txt_zone_name_1, set_time_zone1;
	/**
	 * The zone-dialog views are static so that the static setTotalTime can read them.
	 */
	static SeekBar seekbar1;
	// Zone 2
	static TextView txt_zone_name_2, set_time_zone2;
	static SeekBar seekbar2;
	// Zone 3
	static TextView txt_zone_name_3, set_time_zone3;
	static SeekBar seekbar3;
	// Zone 4
	static TextView txt_zone_name_4, set_time_zone4;
	static SeekBar seekbar4;
	// Zone 5
	static TextView txt_zone_name_5, set_time_zone5;
	static SeekBar seekbar5;
	// Zone 6
	static TextView txt_zone_name_6, set_time_zone6;
	static SeekBar seekbar6;
	
	//----- set Time picker Dialog
	CheckBox chk_start_time_1;
	CheckBox chk_start_time_2;
	CheckBox chk_start_time_3;
	CheckBox chk_start_time_4;
	CheckBox chk_start_time_5;

	TextView start_time_1_hr;
	TextView start_time_1_min;
	TextView start_time_2_hr;
	TextView start_time_2_min;
	TextView start_time_3_hr;
	TextView start_time_3_min;
	TextView start_time_4_hr;
	TextView start_time_4_min;
	TextView start_time_5_hr;
	TextView start_time_5_min;

	LinearLayout llstarttime_1;
	LinearLayout llstarttime_2;
	LinearLayout llstarttime_3;
	LinearLayout llstarttime_4;
	LinearLayout llstarttime_5;

}
