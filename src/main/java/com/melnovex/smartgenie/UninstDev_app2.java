/*
 * Shows the gateway and the devices the server reports, grouped under header rows, lets the user
 * tick rows and asks the server to remove them. onCreate finds the views, loads stored values,
 * binds the adapter, then either passes a fixed sample JSON to getJsonResult (test-drive mode) or
 * requests the device list over the network. Each response comes back through getJsonResult, keyed
 * by API name. Submit counts the ticked rows in adapter.state and asks for confirmation; outside
 * test-drive, Yes runs RemoveDevices, which builds its parameters in setParam and scales the
 * timeout by deviceNum. The static adapter and cDevList are shared by the instance methods and the
 * static setParam, so initValues must run before any request.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.utils.resp.ListFWverInfoRespPack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UninstDev_app2 extends UicBaseActivity {
	
	/**
	 * Assigned the running activity in initValues.
	 */
	public static UninstDev_app2 INSTANCE;
	Resources resources;
	Bundle bundle;
	/**
	 * Static so the static setParam can read its state map and list; it is created in initValues
	 * over cDevList.
	 */
	private  static UninstDev_app2_adapter  adapter;
	private AlertDialog alertDialog;
	private Dialog newCustomDialog01;
	
	TextView title1;
	String STtitle;
	LinearLayout btnBack;
	LinearLayout LL;
	
	/**
	 * Counts the devices in the current removal request to size the timeout. It is reset in
	 * initValues and before each removal request, and setParam adds to it as it builds that request.
	 */
	static int deviceNum;
	/**
	 * Base timeout passed to setTimeOut for a removal request.
	 */
	static int defaultTimeOut = 60000;
	/**
	 * Added once per device, on top of the base, when more than three devices are removed.
	 */
	static int toleranceTime = 15000;
	Button btnSubmit;
	String ScreenLabel = "UninstDev_app2"; 

	ProgressDialog progressDialog;
	ListView STListView;
	/**
	 * Staging list for the devices of one type while parsing; its entries are copied into cDevList
	 * and it is then emptied.
	 */
	static  List<ListFWverInfoRespPack.ListFWverInfo> ctempDevList;
	/**
	 * Rows shown by the adapter: position 0 is the gateway header, position 1 the gateway, then a
	 * header and its devices for each type. setParam reads the same positions when it builds the
	 * removal request.
	 */
	static  List<ListFWverInfoRespPack.ListFWverInfo> cDevList;
	List<ListFWverInfoRespPack.ListFWverInfo> tempDevList;
	List<ListFWverInfoRespPack.ListFWverInfo> tempTAG;
	List<ListFWverInfoRespPack.ListFWverInfo> tempAG;
	ListFWverInfoRespPack.AGstate AG;
	
	/**
	 * Type codes from resources, compared as strings with each JSON entry's Type; index i also
	 * gives the header type 990 + i.
	 */
	CharSequence[] DevTypeArray;
	CharSequence[] DevNameArray;
	CharSequence[] ListArray;
	/**
	 * hasSetGDOTag keeps type indexes 0 and 1 from adding a second shared header while one list is
	 * built.
	 */
	boolean hasSetGDOTag, hasSetGDOITag, hasSetGDOIITag;
	/**
	 * Set when position 0 was ticked at submit, so the OK in dialogMsg returns to the main page
	 * instead of reloading the list.
	 */
	boolean backToSGList;

	/**
	 * True when the stored isTestDrive value is "1"; sample data then replaces the network and no
	 * removal is sent.
	 */
	boolean TestDriveMode;
	Context context;
	String AGmac, AGIP, AGtitle, MSG;

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Calling the override below resets a non-default font scale before the base class
            // handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

	// Keeps the font scale at the default so the layouts are not resized by system font settings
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstalldev_app2);
		pLog.w(Cfg.LogTag, "Activity onCreate : UninstDev_app2");
		SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		// Order matters: initValues writes title1, which findViews looks up, and fillData binds
		// the adapter that initValues creates.
		findViews();
		initValues();
		fillData();
		
		if (TestDriveMode)
		{
			// Sample list for test-drive: three entries, all Alive and none New, so each is listed
			// if its Type appears in DevTypeArray.
			String jsonResult_SomeAlive2 = "{\"code\": 1, \"List\": [{\"Type\": 1, \"id\": \"0030F0000001\", \"IP\": \"192.168.2.101\", \"Name\": \"Garage Door Opener\", \"Status\": \"00000000\", \"Alive\": true, \"New\": false},{\"Type\": 3, \"id\": \"0030F0000005\", \"IP\": \"null\", \"Name\": \"Smoke Detector\", \"Status\": \"00000000\", \"Alive\": true, \"New\": false},{\"Type\": 4, \"id\": \"0030F0000004\", \"IP\": \"null\", \"Name\": \"Garage Doors  - Door 1\", \"Status\": \"00000000\", \"Alive\": true, \"New\": false}]}";
			getJsonResult(jsonResult_SomeAlive2, Cfg.api_getDeviceInfoList);
		}
		else
			getDeviceInfoList();
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pLog.i(Cfg.LogTag," -> Back");
				
				// Back opens the main page and finishes this screen, the same as the hardware back
				// key.
				Intent nextPage = new Intent();
                nextPage.setClass(UninstDev_app2.this, AGMainPage_app2.class);
                startActivity(nextPage);
                finish();
			}

		});
		
        STListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				
				pLog.i(Cfg.LogTag, "[UninstDev_app2] Line : [" + id + "] ");
				if(TestDriveMode) {
				}
			}
        	
		});
        
        
        btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
				if (TestDriveMode) {
					
					HashMap<Integer, Boolean> state;
					
					int iChkCnt = 0;
					// A row counts as chosen whenever state holds any value for its position, even
					// false.
					state = adapter.state;

					for ( int i = 0; i < adapter.getCount(); i++) {
						
						if (state.get(i) != null) {
							pLog.i(Cfg.LogTag, "[UninstDev_app2] ["+ i +"] choosed");
							iChkCnt++;
						}
						else
							continue;
					}
					
					if(iChkCnt > 0)
					{
						dialog("Notice", resources.getString(R.string.msg_chk_remove_dev));
					}
					else
					{
						dialogMsg("Message", resources.getString(R.string.msg_no_select_dev));
					}
					
				}
				else {
					
					HashMap<Integer, Boolean> state;
					
					int iChkCnt  = 0;
					state = adapter.state;

					// Outside test-drive the loop runs over adapter.list instead of
					// adapter.getCount.
					for (int i = 0; i <  adapter.list.size(); i++) {
						
						if (state.get(i) != null) {
							pLog.i(Cfg.LogTag, "[UninstDev_app2] ["+ i +"] choosed");
							iChkCnt++;
						}
						else
							continue;
					}
					
					// Position 0 is the first row of cDevList; ticking it means the removal covers
					// the gateway, so the later OK goes back to the main page.
					if (state.get(0) != null) {
						backToSGList = true;
					}
					else {
						backToSGList = false;
					}
					
					// With no ticked rows only a message is shown; otherwise the confirmation
					// dialog appears, and its Yes button sends the removal.
					if(iChkCnt > 0)
					{
						dialog("Notice", resources.getString(R.string.msg_chk_remove_dev));
					}
					else
					{
						dialogMsg("Message", resources.getString(R.string.msg_no_select_dev));
					}
				}
			}
        });
        
        
	}

	/**
	 * Requests the device list with GET and an empty parameter list; the reply reaches
	 * getJsonResult with this API name.
	 */
	private void getDeviceInfoList() {
		
		pLog.i(Cfg.LogTag, "[UninstDev_app2] getDeviceInfoList ");

		String API = Cfg.api_getDeviceInfoList;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.GET, true);
	}	
	
	private void RemoveDevices() {
		
		pLog.i(Cfg.LogTag, "[UninstDev_app2] RemoveDevices ");
		
		String API = Cfg.api_removeDevices;
		String URI = HttpParams.setHttpParams(API);
		// Reset first because setParam adds one for each device it puts in the request.
		deviceNum = 0;
		List<NameValuePair> listParams = setParam(API);
		
		// Example: 2 devices give 60000; 3 still give 60000; 4 give 60000 + 4 × 15000 = 120000; 5
		// give 135000.
		if (deviceNum <= 3) {
			setTimeOut(defaultTimeOut);
			pLog.i(Cfg.LogTag, "[UninstDev_app2] setTimeout = " + defaultTimeOut);
		}
		else {
			setTimeOut(defaultTimeOut + deviceNum * toleranceTime);
			pLog.i(Cfg.LogTag, "[UninstDev_app2] setTimeout = " + (defaultTimeOut + deviceNum * toleranceTime));
		}
		
		// Sent as DELETE; the reply reaches getJsonResult under api_removeDevices.
		conn(URI, listParams, API, Cfg.DELETE, true);
		pLog.e(Cfg.LogTag, "[UninstDev_app2] listParams : " + listParams);
	
	}
	
	/**
	 * Only api_removeDevices produces parameters; the other two API names return an empty list.
	 */
	private static List<NameValuePair> setParam(String API) {
		
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		if (API.equals(Cfg.api_getFwVerList)) {	

		}
		else if (API.equals(Cfg.api_removeDevices)) {
			
			HashMap<Integer, Boolean> state;
			
			state = adapter.state;
			
			// With position 0 ticked the request carries only AG=true, and deviceNum becomes 1; no
			// DeviceId entries are added.
			if (state.get(0) != null) {
				
				pLog.i(Cfg.LogTag, "[UninstDev_app2] [0] choosed");
				listParams.add(new BasicNameValuePair("AG", "true"));
				deviceNum++;
			}
			else
			{
				listParams.add(new BasicNameValuePair("AG", "false"));
				// Starts at 1 because position 0 is handled above. Ids come from cDevList at the
				// same position, which matches the adapter only while adapter.list is cDevList.
				// Example: positions 2 and 4 ticked give AG=false, then the ids of cDevList[2] and
				// cDevList[4], and deviceNum 2.
				for (int i = 1; i < adapter.list.size(); i++) {
					
					if (state.get(i) != null) {
						pLog.i(Cfg.LogTag, "[UninstDev_app2] ["+ i +"] choosed");
						listParams.add(new BasicNameValuePair("DeviceId", cDevList.get(i).id));
						deviceNum++;
					}
				}
			}
		}
		else if (API.equals(Cfg.api_getDeviceInfoList)) {
			
		}
		
		return listParams;
	}
	
	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);
		
		// A null result is only logged; no dialog is shown.
		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
		}
		else if(API.equals(Cfg.api_getDeviceInfoList)) {
			
			try {	
				
				// The code is read as a string and compared with "1"; any other value shows an
				// error dialog carrying that code.
				String Code = new JSONObject(jsonResult).getString("code");
				pLog.i("JSON", "Code : " + Code);	
				
				if (Code.equals("1")) {

					
					// cDevList is emptied in place, not replaced, because the adapter holds this
					// same list object.
					if (cDevList != null) {
						pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList cDevList ---");
						clearList(cDevList);
					}
					
					if (ctempDevList != null) {
						pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList ctempDevList ---");
						clearList(ctempDevList);
					}
					
					if (tempTAG != null) {
						pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList tempTAG ---");
						clearList(tempTAG);
					}
					
					if (tempAG != null) {
						pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList tempAG ---");
						clearList(tempAG);
					}
					
					if (tempDevList != null) {
						pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList tempDevList ---");
						clearList(tempDevList);
					}
					
					tempTAG = new ArrayList<ListFWverInfoRespPack.ListFWverInfo>(1);
					tempAG = new ArrayList<ListFWverInfoRespPack.ListFWverInfo>(1);
					
					// Gateway header row, type 990 with id "TAG"; the gateway row itself follows,
					// type 0, with the stored MAC and title.
					ListFWverInfoRespPack.ListFWverInfo theAGTag = new ListFWverInfoRespPack.ListFWverInfo(990, "TAG", resources.getString(R.string.devname_ag), true, null, null, 0, 0, null);
					tempTAG.add(theAGTag);
					
					ListFWverInfoRespPack.ListFWverInfo theAG = new ListFWverInfoRespPack.ListFWverInfo(0, AGmac, AGtitle, true, null, null, 0, 0, null);
					tempAG.add(theAG);
					
					cDevList.add(tempTAG.get(0));
					cDevList.add(tempAG.get(0));
					// Emptying the temporary lists does not remove the two rows already added to
					// cDevList.
					clearList(tempTAG);
					clearList(tempAG);
					hasSetGDOTag = false;
						
					JSONArray jsonObj_PSList = new JSONObject(jsonResult).getJSONArray("List");
					pLog.i("JSON", "PassiveDevice size : " + jsonObj_PSList.length());
					
					// One pass per type index. Example: i = 2 gives header type 992 with the
					// devname_ic name; indexes past 5 keep an empty header name.
					for (int i = 0; i < DevTypeArray.length; i++) 
					{
						int tagType  = i + 990;
						String tagDevName = "";
						switch (i) {
						case 0:
							tagDevName = resources.getString(R.string.devname_gdo);
							break;
						case 1:
							tagDevName = resources.getString(R.string.devname_gdo);
							break;
						case 2:
							tagDevName = resources.getString(R.string.devname_ic);
							break;
						case 3:
							tagDevName = resources.getString(R.string.devname_sd);
							break;
						case 4:
							tagDevName = resources.getString(R.string.devname_ds);
							break;
						case 5:
							tagDevName = resources.getString(R.string.devname_kb);
							break;
						}
						
			            ListFWverInfoRespPack.ListFWverInfo theDevTag = new ListFWverInfoRespPack.ListFWverInfo (tagType, "TAG", tagDevName, true, null, null, 0, 0, null);   
						tempTAG= new ArrayList<ListFWverInfoRespPack.ListFWverInfo>(1);     
						tempTAG.add(theDevTag);
						
						int devNum = 0;
						for(int j = 0; j < jsonObj_PSList.length(); j++) 
						{
							JSONObject  sObj =(JSONObject) jsonObj_PSList.get(j);
							
							// Matching is by string, so the JSON Type must read exactly as the
							// resource entry does.
							if (sObj.getString("Type").toString().equals(DevTypeArray[i].toString())) 
							{
								JSONObject Obj = (JSONObject) jsonObj_PSList.get(j);
								
								String id = Obj.getString("id");
								String Name = Obj.getString("Name");
								String Type = Obj.getString("Type");
								String Alive = Obj.getString("Alive");
								String New = Obj.getString("New");
								String IP = Obj.getString("IP");
								String Status = Obj.getString("Status");
								
								try {
									// Reinterprets the name's ISO-8859-1 bytes as UTF-8. If the
									// charset is rejected, the name is kept as read.
									Name = new String(Name.getBytes("ISO-8859-1"), "UTF-8");
								} catch (UnsupportedEncodingException e) {
									pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
								}
								
								int iType   = Integer.valueOf(Obj.getString("Type"));
								// Boolean.valueOf gives true only for "true" (any case); every
								// other value reads as false.
								boolean bAlive  = Boolean.valueOf(Obj.getString("Alive"));
								boolean bNew  = Boolean.valueOf(Obj.getString("New"));
					
	                            pLog.i(Cfg.LogTag, "--- [ "+ j + " ] ---");
	        					pLog.i(Cfg.LogTag, "\t\tid\t\t: "+ id);
	        					pLog.i(Cfg.LogTag, "\t\tName\t: "+ Name);
	        					pLog.i(Cfg.LogTag, "\t\tType\t: "+ Type);
	        					pLog.i(Cfg.LogTag, "\t\tAlive\t: "+ Alive);
	        					pLog.i(Cfg.LogTag, "\t\tNew\t\t: "+ New);
	        					pLog.i(Cfg.LogTag, "\t\tIP\t\t: "+ IP);
	        					pLog.i(Cfg.LogTag, "\t\tStatus\t: "+ Status);
						
	        					tempDevList = new ArrayList<ListFWverInfoRespPack.ListFWverInfo>(1);   
	        					
	        					// Entries marked New are skipped; Alive only sets the row's
	        					// boolean flag, so inactive devices are still listed.
	        					if (!bNew) {
	        						if (bAlive)
		        						tempDevList.add(new ListFWverInfoRespPack.ListFWverInfo(iType,  id , Name, true, null, null, 0, 0, null));
		    						else
		    							tempDevList.add(new ListFWverInfoRespPack.ListFWverInfo(iType,  id , Name, false, null, null, 0, 0, null));
	        						
	        						// devNum counts this type's devices, and the copy loop below
	        						// takes that many entries from the start of ctempDevList.
	        						ctempDevList.add(tempDevList.get(0));
	        						devNum++;
	        					}
							}
						}
						
						if (devNum > 0) {
							
							// Indexes 0 and 1 share one header, added at most once per list.
							if (i == 0 || i == 1) {
								
								if (hasSetGDOTag == false) {
									cDevList.add(tempTAG.get(0));
									hasSetGDOTag = true;
								}
							}
							else {
								// Every type after the first two adds its own header, but only
								// when it has at least one device.
								cDevList.add(tempTAG.get(0));
							}
								
							for (int k = 0; k < devNum; k++) {
								cDevList.add(ctempDevList.get(k));
							}
							
							clearList(tempTAG);
							// Emptied so the next type's devices start again at index 0.
							clearList(ctempDevList);
						}
						else {
							clearList(tempTAG);
						}	
					}					
					
					pLog.i(Cfg.LogTag, "[PSList] --- refreshList ---");
					// The rebuilt list is handed to the adapter, which is then told to redraw.
					adapter.list = cDevList;
					adapter.removeAllPS();
					adapter.notifyDataSetChanged();
				}
				else
				{
					String MSG = resources.getString(R.string.str_error);
					dialogMsg(Cfg.api_getDeviceInfoList, Integer.valueOf(Code), MSG, MSG);
				}
				
			} catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
			}
		}
		else
		{
			if (API.equals(Cfg.api_removeDevices))
			{
				// The removal reply is parsed with Gson, and code 1 means success; the OK in
				// dialogMsg then reloads the list or leaves the screen.
				JsonReturnRespPack_AG jsonReturnRespPack = new Gson().fromJson(jsonResult, JsonReturnRespPack_AG.class);
	        	pLog.i("JSON", "code               : " + jsonReturnRespPack.code);
	        	
	        	if (jsonReturnRespPack.code == 1) {
					
	        		dialogMsg("Success", resources.getString(R.string.msg_uninstall_scuuess));
				}
				else {
					
					// Assigns the MSG field, not a local variable.
					MSG = resources.getString(R.string.msg_uninstall_failure);
					dialogMsg(Cfg.api_removeDevices, jsonReturnRespPack.code, "Error", MSG);
				}
			}
		}
	}
	
	/**
	 * removeAll with the list itself empties it, and the adapter is told after each non-empty
	 * clear. An empty list does nothing; callers check for null first.
	 */
	public void clearList(List<ListFWverInfoRespPack.ListFWverInfo> list){
		pLog.i(Cfg.LogTag, "[UninstDev_app2] clearList");
		int size = 0;
		size = list.size();
		if(size > 0)
		{
			list.removeAll(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		// Back opens the main page and finishes, then still passes the key to the base class.
		boolean onKeyDown = false;

		if (KeyCode == KeyEvent.KEYCODE_BACK)
		{
			pLog.i(Cfg.LogTag, "[UninstDev_app2] [onKeyDown] : Back");
            Intent nextPage = new Intent();
            nextPage.setClass(UninstDev_app2.this, AGMainPage_app2.class);
            startActivity(nextPage);
            finish();
            onKeyDown = super.onKeyDown(KeyCode, Event);
        } 
        else {
        	onKeyDown = super.onKeyDown(KeyCode, Event);
        }
        
        return onKeyDown;
    }
	
	private void findViews()
	{
		// btnBack is the title layout, so tapping the title area goes back.
		LL   =(LinearLayout)findViewById(R.id.llsetting);
		title1 =(TextView)findViewById(R.id.title1);
		STListView =(ListView)findViewById(R.id.st_listview);
		btnSubmit =(Button)findViewById(R.id.btnconfirm);
		btnBack = (LinearLayout)findViewById(R.id.lltitle1);
	}
	
	
	public void initValues() {
		
		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init(context);
		// Test-drive is on when the stored isTestDrive value reads "1".
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");
		STtitle = pDB.get("STtitle", "1");
		title1.setText(STtitle);
		
		AGtitle = pDB.get("AGtitle", "1");
		AGmac = pDB.get("AGmac", "1");
		AGIP = pDB.get("AGIP", "1");
		// Also copied into the shared Cfg.AGIP.
		Cfg.AGIP = AGIP;
		
		deviceNum = 0;
		hasSetGDOITag = false;
		hasSetGDOIITag = false;
		
		DevTypeArray  = getResources().getStringArray(R.array.passive_dev_type_array);
		DevNameArray  =  getResources().getStringArray(R.array.passive_dev_name_array);		
		
		// Fresh lists on each create; the adapter wraps cDevList, so later in-place edits show in
		// the list view.
		ctempDevList = new ArrayList<ListFWverInfoRespPack.ListFWverInfo>();
		cDevList = new ArrayList<ListFWverInfoRespPack.ListFWverInfo>();
		
		adapter = new UninstDev_app2_adapter(this, cDevList);
		
		if (TestDriveMode)
			MsgHandle.showDemoOnlyText(context, LL);
	}
	
	void fillData(){
		pLog.i(Cfg.LogTag, "[UninstDev_app2] fillData ......");
		STListView.setAdapter(adapter);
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
	 * Not cancelable, so only its buttons close it. Its size is 80% of the display width and 30%
	 * of the height, with integer division done first: a width of 1075 gives 107 × 8 = 856.
	 */
	private void dialog (String strTitle, String strMsg) {

		final String tempTitle   = strTitle;
		final String tempContent  = strMsg;
		int width, height;
		
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        width = width / 10 * 8;
        height = height / 10 * 3;
  	  	
  	  	// Reusing this field means each new dialog replaces the one it refers to.
  	  	newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);	
  	  	newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
  	  	newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		lp.width = width;
		lp.height = height;
		
		//Dialog titile
	    TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
	    title.setText(tempTitle);
	    
	    TextView str_1 = (TextView)newCustomDialog01.findViewById(R.id.str_1);     
	    final Typeface myTypefaceLight = Typeface.createFromAsset(getAssets(), "fonts/"+ "Helvetica LT 45 Light.ttf");
	    str_1.setTypeface(myTypefaceLight, Typeface.NORMAL);
	    
  	  	LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
  	  	LinearLayout btnOK =(LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
  	  	TextView txtCancel = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
  	  	TextView txtOK =(TextView) newCustomDialog01.findViewById(R.id.txt_yes);
  	  	
  	  	str_1.setText(tempContent);
  	  	txtCancel.setText(resources.getString(R.string.str_no));
  	  	txtOK.setText(resources.getString(R.string.str_yes));
  	  	
  	  	btnCancel.setOnClickListener(new View.OnClickListener() {
  	  		
  	  		@Override
            public void onClick(View v) {

  	  			pLog.e(Cfg.LogTag, "    NO");
  	  			
  	  			newCustomDialog01.cancel();
            }     
  	  	});
  	  	
  	  	btnOK.setOnClickListener(new View.OnClickListener() {
  	  		
  	  		@Override
            public void onClick(View v) {

  	  			pLog.e(Cfg.LogTag, "    YES");
  	  			
  	  			if(TestDriveMode)
  	  			{
  	  				newCustomDialog01.cancel();
  	  				dialogMsg("Message", resources.getString(R.string.msg_uninstall_scuuess));
  	  				// dialogMsg has just stored its own dialog in newCustomDialog01, so this
  	  				// return keeps the cancel below from closing that message.
  	  				return;
  	  			}
  	  			else
  	  				RemoveDevices();
  	  			
  	  			newCustomDialog01.cancel();
            }     
  	  	});
  	  	
  	  	newCustomDialog01.show();
	}
	
	
	/**
	 * Same layout as the confirmation, but only the OK button is given a handler and a label.
	 */
	private void dialogMsg (String strTitle, String strMsg) {

		final String tempTitle   = strTitle;
		final String tempContent  = strMsg;
		int width, height;
		
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        width = width / 10 * 8;
        height = height / 10 * 3;
        
  	  	newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);	
  	  	newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
  	  	newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		lp.width = width;
		lp.height = height;
		
		//Dialog titile
	    TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
	    title.setText(tempTitle);
	    
	    TextView str_1 = (TextView)newCustomDialog01.findViewById(R.id.str_1);     
	    final Typeface myTypefaceLight = Typeface.createFromAsset(getAssets(), "fonts/"+ "Helvetica LT 45 Light.ttf");
	    str_1.setTypeface(myTypefaceLight, Typeface.NORMAL);
	    
  	  	LinearLayout btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
  	  	LinearLayout btnOK =(LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
  	  	TextView txtOK =(TextView) newCustomDialog01.findViewById(R.id.txt_yes);
  	  	
  	  	str_1.setText(tempContent);
  	  	txtOK.setText(resources.getString(R.string.str_ok));
  	  	
  	  	btnOK.setOnClickListener(new View.OnClickListener() {
  	  		
  	  		@Override
            public void onClick(View v) {

  	  			pLog.e(Cfg.LogTag, "    OK");
  	  			
  	  			if(TestDriveMode)
  	  			{
  	  				// In test-drive, OK always returns to the main page, because no real list is
  	  				// reloaded.
  	  				Intent intent = new Intent();
  	                intent.setClass(UninstDev_app2.this, AGMainPage_app2.class);
  	                startActivity(intent);
  	                finish();
  	  			}
  	  			else if(backToSGList == true)
  	  			{
  	  				Intent intent = new Intent();
  	                intent.setClass(UninstDev_app2.this, AGMainPage_app2.class);
  	                // The flag is cleared so a later result does not leave the screen again.
  	                backToSGList = false;
  	                startActivity(intent);
  	                finish();
  	  			}
  	  			else {
  	  				// Outside those cases the list is requested again. cDevList is emptied once
  	  				// the request is sent, and getJsonResult clears and refills it when the list
  	  				// arrives.
  	  				getDeviceInfoList();
  	  				if (cDevList != null) {
  	  					pLog.i(Cfg.LogTag, "[UninstDev_app2] --- clearList ---");
  	  					clearList(cDevList);
  	  				}
  	  			}
  	  			
  	  			newCustomDialog01.cancel();
            }     
  	  	});
  	  	
  	  	newCustomDialog01.show();
	}
}
