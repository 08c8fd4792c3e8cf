/*
 * Lets the user rename an irrigation controller and its six zones: it loads the current names from
 * a server and sends edits back through a chain of requests. onCreate binds the views and reads
 * stored ids and session data from pDB. It then either feeds a built-in sample reply to
 * getJsonResult or requests the current names. getJsonResult handles the replies by API name: a
 * successful cloud rename triggers the device rename, that reply sends the flagged zones, and the
 * zone reply reloads the names. State passes through static fields that setParam reads, and
 * initCMDStatus lowers the zone flags after each zone request is built.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.utils.resp.JsonReturnRespPack;
import com.utils.resp.JsonReturnRespPack_AG;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IRCRename_app2 extends UicBaseActivity {
	
	/**
	 * Set to the newest instance in initValues, so a static reference reaches the running screen.
	 */
	public static IRCRename_app2 INSTANCE = null;

	String ScreenLabel = "IRCRename_app2";
		
	LinearLayout LL, btnBack,btnSave;
	
	TextView Title,txtSave,txtICTitle,txtZones,
	txtZone1Title,txtZone2Title,txtZone3Title,txtZone4Title,txtZone5Title,txtZone6Title;

	EditText edtICName,edtZone1Name,edtZone2Name,edtZone3Name ,
	edtZone4Name,edtZone5Name,edtZone6Name;


	/**
	 * Set in initValues and used for toasts; being static, it is shared by every instance.
	 */
	static Context context;
	Resources resources;
	View textEntryView;

	/**
	 * Static so that the static setParam can read the ids, the session and the names to send;
	 * initValues and the reply handlers fill them.
	 */
	static String 
	PSmac, PSIP, 
	AGmac,AGID, AGIP, APPsessionId, 
	newName, rsp_device_name,rsp_zone1_name,rsp_zone2_name,rsp_zone3_name,rsp_zone4_name,rsp_zone5_name,rsp_zone6_name ;

	/**
	 * Filled from HttpParams.getServerURL only outside test drive; SetNametoCloud builds its URI
	 * on it.
	 */
	String CloudServerURL;

	/**
	 * isShowDialog blocks a second rename dialog while one is open; TestDriveMode comes from pDB
	 * in initValues.
	 */
	boolean isShowDialog,TestDriveMode;

	AlertDialog alertDialog;
	
	static String PStitle, AGtitle, AGrelation;

	CharSequence [] IRC_ZoneName;
	
	/*************************************
	 * 			API Parm
	 *************************************/
	
	static String cmd_rename_Zone1,cmd_rename_Zone2,cmd_rename_Zone3, cmd_rename_Zone4,cmd_rename_Zone5,cmd_rename_Zone6 ;
	
	

	static String PSID;
	
	/**
	 * Zone names to send, copied from the edit boxes on Save and read by setParam when the zone
	 * request is built.
	 */
	static String zone1Name,zone2Name,zone3Name,zone4Name,zone5Name,zone6Name;
	/***********************************************************************************************************************/

	List<String> listItems ;

	/**
	 * When the font scale differs from 1, calling getResources resets the configuration to
	 * defaults before the superclass handles the change; its return value is not needed.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1) 
			getResources();
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Keeps text at default size: a font scale other than 1 is replaced by a default Configuration
	 * on the shared Resources, so later lookups here see scale 1. At 1.3 the configuration is
	 * reset; at 1.0 it is left alone.
	 */
	public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}


	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.irc_rename_app2);
		
		// Send Log when oncreate
		SendLog.sendPageLog(ScreenLabel,"onCreate");

		// findViews must run before initValues, since test drive passes LL to showDemoOnlyText and
		// the reply handler writes into the edit boxes.
		findViews();		
		initValues();


		// In test drive no request is made: a fixed reply with code 1 goes straight to the
		// handler, so the boxes show "My Irrigation Controller 1", "Front Yard", "Back Yard" and
		// "Zone 3" to "Zone 6".
		if (TestDriveMode){
			String jsonResult = 
					"{" +
							"\"code\":1," +
							"\"device_name\":\"My Irrigation Controller 1\"," +
							"\"zone_names\":\"Front Yard:Back Yard:Zone 3:Zone 4:Zone 5:Zone 6\"" +	
					"}";
			getJsonResult(jsonResult, Cfg.api_getIRCZoneRenamingStatus);
		}else{
			getIRCZoneRenamingStatus();
		}

		btnBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCRename_app2] Back ");

				goBack();
				
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, "[IRCRename_app2] Back ");

				// In test drive Save only shows a toast and sends nothing.
				if (TestDriveMode){
					pToast.showToast(context, resources.getString(R.string.msg_save_setting), 5000);
				}else{
					// checkLimitation returns true when a field fails, so requests start only when
					// all seven fields pass.
					boolean res=checkLimitation();		
					if(res==false){
						newName=edtICName.getText().toString();
						// Starts the chain: the SetSmartGenieInfo reply calls RenameIRC, its reply
						// saves the title and calls setIRCStatus, and that reply reloads the
						// names.
						SetNametoCloud();
						// The zone names and flags are set after SetNametoCloud is called;
						// setParam reads them only when setIRCStatus builds its request from the
						// setSelectedDevName reply handler.
						zone1Name = edtZone1Name.getText().toString();
						zone2Name = edtZone2Name.getText().toString();
						zone3Name = edtZone3Name.getText().toString();
						zone4Name = edtZone4Name.getText().toString();
						zone5Name = edtZone5Name.getText().toString();
						zone6Name = edtZone6Name.getText().toString();
						
						// All six flags are raised so setParam sends an entry for every zone;
						// setIRCStatus lowers them again once its request is built.
						cmd_rename_Zone1 = "1";
						cmd_rename_Zone2 = "1";
						cmd_rename_Zone3 = "1";
						cmd_rename_Zone4 = "1";
						cmd_rename_Zone5 = "1";
						cmd_rename_Zone6 = "1";
					}
				}
				
			}
		});
				

	}    
	
	/**
	 * Checks the controller name and then zones 1 to 6, each for empty text, a length above
	 * Cfg.LengthLimitation and a true result from pLib.checkString. The else-if chain stops at the
	 * first failure, shows one toast and returns true; false means every field passed. Example:
	 * with a valid controller name, an empty zone 2 and a too-long zone 5, only the empty-name
	 * toast appears.
	 */
	public boolean checkLimitation(){
		boolean res = false;
		String MSG ;
		if(edtICName.getText().toString().equals("")){
			
			MSG = resources.getString(R.string.msg_no_rename);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtICName.getText().toString().length()>Cfg.LengthLimitation){
			
			// The message ends with the limit value itself appended.
			MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(pLib.checkString(edtICName.getText().toString())){
			
			MSG = resources.getString(R.string.msg_symbol_limit);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtZone1Name.getText().toString().equals("")){
			
			MSG = resources.getString(R.string.msg_no_rename);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtZone1Name.getText().toString().length()>Cfg.LengthLimitation){
			
			MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(pLib.checkString(edtZone1Name.getText().toString())){
			
			MSG = resources.getString(R.string.msg_symbol_limit);
			pLib.showToast(MSG, 2000);
			res = true;

		}else if(edtZone2Name.getText().toString().equals("")){
			
			MSG = resources.getString(R.string.msg_no_rename);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtZone2Name.getText().toString().length()>Cfg.LengthLimitation){
			
			MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(pLib.checkString(edtZone2Name.getText().toString())){
			
			MSG = resources.getString(R.string.msg_symbol_limit);
			pLib.showToast(MSG, 2000);
			res = true;

		}else if(edtZone3Name.getText().toString().equals("")){
			
			MSG = resources.getString(R.string.msg_no_rename);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtZone3Name.getText().toString().length()>Cfg.LengthLimitation){
			
			MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(pLib.checkString(edtZone3Name.getText().toString())){
			
			MSG = resources.getString(R.string.msg_symbol_limit);
			pLib.showToast(MSG, 2000);
			res = true;

		}else if(edtZone4Name.getText().toString().equals("")){
			
			MSG = resources.getString(R.string.msg_no_rename);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtZone4Name.getText().toString().length()>Cfg.LengthLimitation){
			
			MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(pLib.checkString(edtZone4Name.getText().toString())){
			
			MSG = resources.getString(R.string.msg_symbol_limit);
			pLib.showToast(MSG, 2000);
			res = true;

		}else if(edtZone5Name.getText().toString().equals("")){
			
			MSG = resources.getString(R.string.msg_no_rename);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtZone5Name.getText().toString().length()>Cfg.LengthLimitation){
			
			MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(pLib.checkString(edtZone5Name.getText().toString())){
			
			MSG = resources.getString(R.string.msg_symbol_limit);
			pLib.showToast(MSG, 2000);
			res = true;

		}else if(edtZone6Name.getText().toString().equals("")){
			
			MSG = resources.getString(R.string.msg_no_rename);
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(edtZone6Name.getText().toString().length()>Cfg.LengthLimitation){
			
			MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
			pLib.showToast(MSG, 2000);
			res = true;
		}else if(pLib.checkString(edtZone6Name.getText().toString())){
			
			MSG = resources.getString(R.string.msg_symbol_limit);
			pLib.showToast(MSG, 2000);
			res = true;
		}

		return res;
	}
	
	/**
	 * Starts IRCmain_app2 and finishes this screen; both the back button and the Back key use it.
	 */
	public void goBack() {
		Intent nextPage = new Intent();
		nextPage.setClass(IRCRename_app2.this, IRCmain_app2.class);
		startActivity(nextPage);
		finish();
	}
		

	/**
	 * Branches on the API name passed in. A null or empty result goes to the server error branch
	 * and changes no field.
	 */
	public void getJsonResult(String jsonResult,String API) {

		pLog.i(Cfg.LogTag, "Call Back API    : " + API);
		pLog.i(Cfg.LogTag, "Call Back result : " + jsonResult);

		if (jsonResult != null && !jsonResult.equals("")) {			
			if (API.equals(Cfg.api_getIRCZoneRenamingStatus)) {
				
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);			
										
					String Code = jsonObj.getString("code");
					pLog.i(Cfg.LogTag, "Code : " + Code);

					// getString turns the numeric 1 of the reply into "1", so this string
					// comparison matches. Any other code leaves the edit boxes unchanged.
					if (Code.equals("1")) {
						rsp_device_name = jsonObj.getString("device_name");
						String Names = jsonObj.getString("zone_names");
						// Names are separated by ':'. The reply needs at least six parts. The limit
						// of -1 keeps trailing empty parts, so "a:b:c:d:e:" gives 6 elements. A ':'
						// inside a name shifts every later zone.
						String[] array = Names.split(":", -1);
					
						// Parts past the sixth are ignored.
						rsp_zone1_name = array[0];
						rsp_zone2_name = array[1];
						rsp_zone3_name = array[2];
						rsp_zone4_name = array[3];
						rsp_zone5_name = array[4];
						rsp_zone6_name = array[5];

						try {
							// Each name is turned back into bytes one per character with
							// ISO-8859-1 and read again as UTF-8. Example: "Ã©" gives the bytes C3
							// A9, which decode to "é". Characters above U+00FF cannot be encoded
							// in ISO-8859-1 and become '?'.
							rsp_device_name = new String(rsp_device_name.getBytes("ISO-8859-1"),"UTF-8");
							rsp_zone1_name = new String(rsp_zone1_name.getBytes("ISO-8859-1"),"UTF-8");
							rsp_zone2_name = new String(rsp_zone2_name.getBytes("ISO-8859-1"),"UTF-8");
							rsp_zone3_name = new String(rsp_zone3_name.getBytes("ISO-8859-1"),"UTF-8");
							rsp_zone4_name = new String(rsp_zone4_name.getBytes("ISO-8859-1"),"UTF-8");
							rsp_zone5_name = new String(rsp_zone5_name.getBytes("ISO-8859-1"),"UTF-8");
							rsp_zone6_name = new String(rsp_zone6_name.getBytes("ISO-8859-1"),"UTF-8");

						} catch (UnsupportedEncodingException e) {
							pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
						}

						pLog.i(Cfg.LogTag, "[IRCRename_app2]     ----------------------------------");
						pLog.i(Cfg.LogTag, "[IRCRename_app2]     Device Name : " + rsp_device_name);
						pLog.i(Cfg.LogTag, "[IRCRename_app2]        Zone 1   : " + rsp_zone1_name);
						pLog.i(Cfg.LogTag, "[IRCRename_app2]        Zone 2   : " + rsp_zone2_name);
						pLog.i(Cfg.LogTag, "[IRCRename_app2]        Zone 3   : " + rsp_zone3_name);
						pLog.i(Cfg.LogTag, "[IRCRename_app2]        Zone 4   : " + rsp_zone4_name);
						pLog.i(Cfg.LogTag, "[IRCRename_app2]        Zone 5   : " + rsp_zone5_name);
						pLog.i(Cfg.LogTag, "[IRCRename_app2]        Zone 6   : " + rsp_zone6_name);

						pLog.i(Cfg.LogTag, "[IRCRename_app2]     ----------------------------------");
						
						// This branch also runs after a successful zone save, so the boxes then
						// show the names as the server returns them.
						edtICName.setText(rsp_device_name);
						edtZone1Name.setText(rsp_zone1_name);
						edtZone2Name.setText(rsp_zone2_name);
						edtZone3Name.setText(rsp_zone3_name);
						edtZone4Name.setText(rsp_zone4_name);
						edtZone5Name.setText(rsp_zone5_name);
						edtZone6Name.setText(rsp_zone6_name);

					}


				} catch (JSONException e) {
					pLog.e(Cfg.LogTag, "Json parse error");
				}

			} else if (API.equals(Cfg.api_SetSmartGenieInfo)){
				
				// The cloud reply is read with Gson; only status.code 1 moves on to RenameIRC,
				// otherwise the chain stops with a log line.
				JsonReturnRespPack jsonReturnRespPack = new Gson().fromJson(jsonResult,JsonReturnRespPack.class);

				// The session id is logged only as present or null.
				pLog.i(Cfg.LogTag, "sessionId       : " + (jsonReturnRespPack.sessionId != null ? "***" : "null"));
				pLog.i(Cfg.LogTag, "code            : " + jsonReturnRespPack.status.code);
				pLog.i(Cfg.LogTag, "message         : " + jsonReturnRespPack.status.message);
				
				if (jsonReturnRespPack.status.code == 1) {				
					RenameIRC();
				}else{
					pLog.i(Cfg.LogTag, "***** Rename Fail *****");
					pLog.i(Cfg.LogTag, " : " + jsonReturnRespPack.status.message);
				}

						
			} else if (API.equals(Cfg.api_setSelectedDevName)){

				// The device-name reply uses the other response type, whose code field sits at top
				// level.
				JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack_AG.class);
						pLog.i(Cfg.LogTag, "code            : " + jsonReturnRespPack.code);

						if (jsonReturnRespPack.code == 1) {
							// On success the new name is stored as PStitle in pDB before the zone
							// request is sent.
							pDB.set("PStitle", newName);
							
						setIRCStatus();

							pLog.i(Cfg.LogTag, "----- Send command complete ----- ");

						}else{
							pLog.i(Cfg.LogTag, "***** Rename Fail *****");
							String MSG = "";
							// On failure the returned code goes to dialogMsg with an empty
							// message.
							dialogMsg(Cfg.api_setSelectedDevName,jsonReturnRespPack.code,"Error",MSG);
						}

			}else if (API.equals(Cfg.api_setIRCStatus)){

						// Code 1 reloads the names from the server; other codes leave the screen
						// as it is.
						JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack_AG.class);

						pLog.i(Cfg.LogTag, "code      : " + jsonReturnRespPack.code);

						if (jsonReturnRespPack.code == 1) {

							pLog.i(Cfg.LogTag, "----- Send command complete ----- ");
							getIRCZoneRenamingStatus();
							
						}


			}
		}else{
				pLog.i(Cfg.LogTag, "***** SERVER ERROR *****");
				runOnUiThread(new Runnable() {
					public void run() {
		}
	});

			}
	}



	

	/**
	 * Builds and posts the zone request, then calls initCMDStatus. The list is built before the
	 * reset, so this request still carries the raised flags, and a later call sends only zones
	 * flagged again.
	 */
	public void setIRCStatus() {
		pLog.i(Cfg.LogTag, "[IRCRename_app2] setIRCStatus ");

		String API = Cfg.api_setIRCStatus;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = null;
		listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST,true);
		
		initCMDStatus();

		pLog.e(Cfg.LogTag, "[IRCRename_app2] listParams : " + listParams );
		
	}
	
	/**
	 * Opens one rename dialog, for the controller (id 0) or one zone (ids 1 to 6). While a dialog
	 * is up, further calls do nothing; the Cancel and Save handlers clear isShowDialog.
	 */
	private void ShowAlertDialog(int id) {
		 if( isShowDialog == false ){
			 isShowDialog = true;
	        final int ID = id;
	    	String tempTitle = null;          
			 
	        LayoutInflater factory = LayoutInflater.from(IRCRename_app2.this);

			AlertDialog.Builder builder = new AlertDialog.Builder(IRCRename_app2.this);
			// Not cancelable, so only the two buttons close it and clear isShowDialog.
			builder.setCancelable(false);

			// Inflate the rename layout for the dialog
			textEntryView = factory.inflate(R.layout.cst_gdc_rename, null);
			builder.setIcon(R.drawable.icon_irc_pen);

			// An id outside 0 to 6 matches no case and leaves the title null.
			switch(ID) {
		       case 0:
		    	   	tempTitle = resources.getString(R.string.gg_rename) +" "+
		    	   			resources.getString(R.string.gg_title); 
		    	   	break;
	
		       case 1:
		    	   	tempTitle = resources.getString(R.string.gg_rename) +" "+
		    	   			resources.getString(R.string.gg_zone1); 
		    	   	break;
		    	       
		       case 2:
		    	   	tempTitle = resources.getString(R.string.gg_rename) +" "+
		    	   			resources.getString(R.string.gg_zone2); 
		    	   	break;
		    	   	
		       case 3:
		    	   	tempTitle = resources.getString(R.string.gg_rename) +" "+
		    	   			resources.getString(R.string.gg_zone3); 
		    	   	break;
		    	   	
		       case 4:
		    	   	tempTitle = resources.getString(R.string.gg_rename) +" "+
		    	   			resources.getString(R.string.gg_zone4); 
		    	   	break;
		    	   	
		       case 5:
		    	   	tempTitle = resources.getString(R.string.gg_rename) +" "+
		    	   			resources.getString(R.string.gg_zone5); 
		    	   	break;
		    	   	
		       case 6:
		    	   	tempTitle = resources.getString(R.string.gg_rename) +" "+
		    	   			resources.getString(R.string.gg_zone6); 
		    	   	break;		    	   	
	        }
			
			builder.setTitle(tempTitle);
			builder.setView(textEntryView);

			// Set CST_Cancel Button
			builder.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
			// On Click Button
				public void onClick(DialogInterface dialog, int id) {
					// This Cancel button sits in the positive slot; it only clears the flag and
					// closes the dialog.
					isShowDialog = false;
					alertDialog.dismiss();
				}
			});

			// Set CST_Save Button
			builder.setNegativeButton("Save",new DialogInterface.OnClickListener() {
				// On Click Button
				public void onClick(DialogInterface dialog, int which) {
					// The flag is cleared before validation, so it is already clear when input
					// fails.
					isShowDialog = false;

					// The text box is looked up on the shown dialog, which carries the inflated
					// layout.
					EditText edt = (EditText) ((AlertDialog) dialog).findViewById(R.id.edt_gdcrename);
			
					String MSG;

					if (TestDriveMode) {

						pToast.showToast(context, edt.getText().toString(),
								5000);
						alertDialog.dismiss();

					}else{
						// Runs the same three checks as checkLimitation on this one field; on
						// failure a toast is shown and nothing is sent.
						if(edt.getText().toString().equals("")){
							MSG = resources.getString(R.string.msg_no_rename);
							pLib.showToast(MSG, 2000);
						}else if(edt.getText().toString().length()>Cfg.LengthLimitation){
							MSG = resources.getString(R.string.msg_length_limitation) + Cfg.LengthLimitation;
							pLib.showToast(MSG, 2000);
						}else if(pLib.checkString(edt.getText().toString())){
							MSG = resources.getString(R.string.msg_symbol_limit);
							pLib.showToast(MSG, 2000);
						}else{
	
							newName = edt.getText().toString();
	
							// Id 0 renames the controller through the SetNametoCloud chain; ids 1
							// to 6 raise one zone flag and send the zone request at once.
							if(ID == 0){
		
								SetNametoCloud();
								
							}else{
			
								switch(ID){
			
								case 1:
									cmd_rename_Zone1 ="1" ;
									break;
	
								case 2:
									cmd_rename_Zone2 ="1" ;
									break;
	
								case 3:
									cmd_rename_Zone3 ="1" ;
									break;
	
								case 4:
									cmd_rename_Zone4 ="1" ;
									break;
	
								case 5:
									cmd_rename_Zone5 ="1" ;
									break;
	
								case 6:
									cmd_rename_Zone6 ="1" ;
									break;
								}
			
								// setParam sends the name held in the zone static that matches the
								// raised flag.
								setIRCStatus();			
							}
	
							alertDialog.dismiss();
						}
					}
				}
		    });
			
			alertDialog = builder.create();
			alertDialog.show();	
	
		}
	 }

	/**
	 * Fetches the current names with GET. The PSmac value is appended directly to the URI, and
	 * setParam returns an empty list for this API.
	 */
	public void getIRCZoneRenamingStatus() {
		pLog.i(Cfg.LogTag, "[IRCRename_app2] getIRCZoneRenamingStatus ");

		String API = Cfg.api_getIRCZoneRenamingStatus;
		String URI = HttpParams.setHttpParams(API);
		URI = URI + PSmac;

		List<NameValuePair> listParams = null;
		listParams = setParam(API);

		conn(URI, listParams, API, Cfg.GET,true);
	}

	/**
	 * Posts the new controller name. The URI is built from CloudServerURL, the fixed path and
	 * AGID; the value returned by setHttpParams is not used here.
	 */
	public void SetNametoCloud() {
		pLog.i(Cfg.LogTag, "[IRCRename_app2] SetNametoCloud ");

		String API = Cfg.api_SetSmartGenieInfo;
		HttpParams.setHttpParams(API);
		String URI = CloudServerURL + "/api/app/sg/" + AGID;
		List<NameValuePair> listParams = null;
		listParams = setParam(API);

		conn(URI, listParams, API, Cfg.POST,true);

	}
	
	/**
	 * Posts newName for the device id PSmac; its reply handler saves the title and sends the
	 * zones.
	 */
	public void RenameIRC() {
		pLog.i(Cfg.LogTag, "[IRCRename_app2] RenameIRC ");

		String API = Cfg.api_setSelectedDevName;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = null;
		listParams = setParam(API);
		
		conn(URI, listParams, API, Cfg.POST,true);

	}
	
	
	public void setCloudServerURL() {		
		CloudServerURL = HttpParams.getServerURL();
	}
	
	
	/**
	 * Builds the parameters for each API from the static fields, so those must be filled before
	 * the call. getIRCZoneRenamingStatus and unmatched APIs get an empty list.
	 */
	private static List<NameValuePair>  setParam(String API){

		JSONObject DATA = null;
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if (!API.equals(Cfg.api_getIRCZoneRenamingStatus)){
			
			if (API.equals(Cfg.api_SetSmartGenieInfo)){
					
					  	listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
					  	listParams.add(new BasicNameValuePair("smartGenieId", AGmac));
					  	// smartGenieName is sent empty; only the xGenie pair carries the new name.
					  	listParams.add(new BasicNameValuePair("smartGenieName", ""));
					  	listParams.add(new BasicNameValuePair("xGenieId", PSmac));
					  	listParams.add(new BasicNameValuePair("xGenieName", newName));
					  	
			}else if (API.equals(Cfg.api_setSelectedDevName)) {
				
				  		listParams.add(new BasicNameValuePair("id", PSmac));
					  	listParams.add(new BasicNameValuePair("Name", newName));
					  	
	        }else if (API.equals(Cfg.api_setIRCStatus)) {
	        	      	
	        		// The zone request carries id, then one "zone_names" pair per flagged zone in
	        		// zone order, each holding a JSON object with id and name. Example: with flags
	        		// 1 and 3 raised and names "Front Yard" and "Zone 3", the list holds id,
	        		// zone_names {"id":1,"name":"Front Yard"} and zone_names {"id":3,"name":"Zone
	        		// 3"}.
	        		listParams.add(new BasicNameValuePair("id", PSmac));
	        		 // A zone is included whenever its flag differs from "-1". The flags start
	        		 // null, so initCMDStatus must have run before this point is reached.
	        		 if (!cmd_rename_Zone1.equals("-1")){
	        			  DATA = new JSONObject();
						  
						  try {
								
								DATA.put("id", 1);
								DATA.put("name", zone1Name);
						  } catch (JSONException e) {
								e.printStackTrace();
						  }
	        			  
	        			  listParams.add(new BasicNameValuePair("zone_names", DATA.toString()));	        				  
	        		}
					if (!cmd_rename_Zone2.equals("-1")){
						DATA = new JSONObject();
					  	try {
							
							DATA.put("id", 2);
							DATA.put("name", zone2Name);
					  	} catch (JSONException e) {
							e.printStackTrace();
					  	}
      			  		listParams.add(new BasicNameValuePair("zone_names", DATA.toString()));
					}
					if (!cmd_rename_Zone3.equals("-1")){
						DATA = new JSONObject();
					  	try {
							
							DATA.put("id", 3);
							DATA.put("name", zone3Name);
					  	} catch (JSONException e) {
							e.printStackTrace();
					  	}
      			  		listParams.add(new BasicNameValuePair("zone_names", DATA.toString()));					  
        			}
					if (!cmd_rename_Zone4.equals("-1")){
						DATA = new JSONObject();
					  	try {
							
							DATA.put("id", 4);
							DATA.put("name", zone4Name);
					  	} catch (JSONException e) {
							e.printStackTrace();
					  	}
      			  		listParams.add(new BasicNameValuePair("zone_names", DATA.toString()));						
					}
					if (!cmd_rename_Zone5.equals("-1")){
						DATA = new JSONObject();
					  	try {
							
							DATA.put("id", 5);
							DATA.put("name", zone5Name);
					  	} catch (JSONException e) {
							e.printStackTrace();
					  	}
      			  		listParams.add(new BasicNameValuePair("zone_names", DATA.toString()));							  
    			  	}
					
					if (!cmd_rename_Zone6.equals("-1")){
						DATA = new JSONObject();
					  	try {
							
							DATA.put("id",6);
							DATA.put("name", zone6Name);
					  	} catch (JSONException e) {
							e.printStackTrace();
					  	}
      			  		listParams.add(new BasicNameValuePair("zone_names", DATA.toString()));							  
					}
	        }
		}
		return listParams;
		
	}
	
	/**
	 * Lowers all six zone flags, so setParam adds no zone entry until one is raised again. It runs
	 * in initValues and after each zone request is built.
	 */
	public void initCMDStatus(){
		
		
		cmd_rename_Zone1 ="-1" ;
		cmd_rename_Zone2 ="-1" ;
		cmd_rename_Zone3 ="-1" ;
		cmd_rename_Zone4 ="-1" ;
		cmd_rename_Zone5 ="-1" ;
		cmd_rename_Zone6 ="-1" ;
		
	}

	/**
	 * Binds the views and applies the light font from assets to each title, label and edit box;
	 * each call loads the typeface again.
	 */
	private void findViews() {
		LL = (LinearLayout) findViewById(R.id.lllayout);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);
		Title = (TextView) findViewById(R.id.title1);
		Title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		btnSave = (LinearLayout) findViewById(R.id.lltitle3);
		
		txtSave = (TextView) findViewById(R.id.txtsave);
		txtSave.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		txtICTitle = (TextView) findViewById(R.id.txtictitle);
		txtICTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);		
		
		txtZones = (TextView) findViewById(R.id.txtzones);
		txtZones.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
				
		txtZone1Title = (TextView) findViewById(R.id.txtzone1title);
		txtZone1Title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		txtZone2Title = (TextView) findViewById(R.id.txtzone2title);
		txtZone2Title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		txtZone3Title = (TextView) findViewById(R.id.txtzone3title);
		txtZone3Title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		txtZone4Title = (TextView) findViewById(R.id.txtzone4title);
		txtZone4Title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		txtZone5Title = (TextView) findViewById(R.id.txtzone5title);
		txtZone5Title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		txtZone6Title = (TextView) findViewById(R.id.txtzone6title);
		txtZone6Title.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		
		edtICName =(EditText) findViewById(R.id.edtic);
		edtICName.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
				
		edtZone1Name =(EditText) findViewById(R.id.edtzone1);
		edtZone1Name.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		edtZone2Name =(EditText) findViewById(R.id.edtzone2);
		edtZone2Name.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		edtZone3Name =(EditText) findViewById(R.id.edtzone3);
		edtZone3Name.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		edtZone4Name =(EditText) findViewById(R.id.edtzone4);
		edtZone4Name.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		edtZone5Name =(EditText) findViewById(R.id.edtzone5);
		edtZone5Name.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		edtZone6Name =(EditText) findViewById(R.id.edtzone6);
		edtZone6Name.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		
		
		
	}

	public void initValues() {


		INSTANCE = this;

		resources = getResources();
		context = this;
		pLib.init(context);

		// Test drive is assumed when the key is missing, because the default is "1".
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");

		APPsessionId = pDB.get("APPsessionId", "1");
		PStitle = pDB.get("PStitle", "Irrigation Controller");
		
		isShowDialog = false;

		// In test drive the ids and server URL stay unloaded and only the demo label is shown on
		// LL; the requests rely on the values loaded in the other branch.
		if (TestDriveMode) {
			MsgHandle.showDemoOnlyText(context, LL);

		} else {
			PSIP = pDB.get("PSIP", "1");
			PSmac = pDB.get("PSMAC", "1");
			AGIP = pDB.get("AGIP", "1");
			AGID = pDB.get("AGID", "1");
			AGmac = pDB.get("AGmac", "1");	
			setCloudServerURL();
		}		
		
		// Gives the zone flags their "-1" start value before any setParam call can read them.
		initCMDStatus();
	}
	


	/**
	 * The Back key takes the same route as the back button and reports the event handled, so the
	 * default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {

		pLog.i("onKeyDown", "[onKeyDown]");

		boolean handled;

		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i("onKeyDown", "[onKeyDown] : Back");

			goBack();

			handled = true;
		} else {
			handled = super.onKeyDown(KeyCode, Event);
		}

		return handled;
	}

	/**
	 * onStart and onStop only log before delegating to the superclass.
	 */
	public void onStart() {
		pLog.i(Cfg.LogTag, "[IRCRename_app2] onStart");
		super.onStart();
	}

	protected void onStop() {
		pLog.i(Cfg.LogTag, "[IRCRename_app2] onStop");
		super.onStop();
	}


}
