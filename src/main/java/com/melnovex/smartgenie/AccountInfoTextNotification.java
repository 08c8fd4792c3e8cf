/*
 * Lets the user enter a ten-digit phone number and choose a carrier gateway, then asks the server
 * for a PIN for text notifications and opens AccountInfoValidation when it succeeds. initValues
 * loads account and temp values from pDB and parses the stored gateway list into a static list
 * that the list adapter also uses. setupData then fills in the form, using the temp values when
 * the 'from' key says the user came back from AccountInfoValidation. The validate button checks
 * the input and calls validateAndRequestPIN, and the reply is handled by getJsonResult, which
 * stores the PIN, the waiting time and the temp phone and gateway before leaving. Pressing OK in
 * the notice dialog clears the temp values, and for the discard and already-validated notices it
 * also returns to AccountInfo.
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
import android.text.InputType;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;
import com.utils.resp.ListGatewayRespPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * conn is inherited from UicBaseActivity, and getJsonResult is the overridden callback, which this
 * class handles by API name.
 */
public class AccountInfoTextNotification extends UicBaseActivity {
	
	Context context;
	/**
	 * Set to the newest instance in initValues. Because it is static, it keeps its reference after
	 * finish() until another instance replaces it.
	 */
	public static AccountInfoTextNotification INSTANCE;
	
	private AlertDialog alertDialog;
	private Dialog newCustomDialog01;
	private Dialog dialogGatewayList;
	
	LinearLayout llBack;
	LinearLayout LL;
	TextView title1;
	TextView txtDesc;
	TextView txtPhone;
	EditText edtPhone;
	LinearLayout llProvider;
	TextView txtProvider;
	TextView txtProviderContent;
	Button btnValidate;
	Bundle bundle;
	
	String STtitle;
	String ScreenLabel = "AccountInfoTextNotification";
	
	static String APPsessionId;
	boolean TestDriveMode;
	
	private String phoneNum;
	private String smsEmail;
	private String PIN;
	private String waitingTime;

	/**
	 * Filled by parseGatewayList and given by reference to the adapter, both through its
	 * constructor and by the later assignment to adapter.list. Adapter positions therefore index
	 * directly into this list.
	 */
	private static List<ListGatewayRespPack.ListGateway> GatewayList;           // For CTRL Parse Gateway List Data from String
	static boolean isResend;

	/**
	 * Raw JSON array text last read from the pDB key GATEWAYLIST. Both parseGatewayList and
	 * findIndex overwrite it.
	 */
	private static String strGatewayList;        // For DATA Get Gateway List Data from Database -> for parse Gateway List
	/**
	 * Both stay null until setupData restores a carrier or the carrier dialog's OK picks one. The
	 * validate button will not send a request while either is null.
	 */
	private String selectedGatewayID;
	private String selectedGatewayName;
	private static GatewayList_adapter adapter;
	
	//================================================================	
	// DATA : pDB
	//================================================================
	private String USERINFO_ACTION;
	/**
	 * Each of these holds the text "NULL" when pDB has no value, and the code compares against
	 * that text, not against Java null.
	 */
	private String USERINFO_USERID;
	private String USERINFO_USERTYPE;
	private String USERINFO_NICKNAME;
	private String USERINFO_EMAIL;
	private String USERINFO_COUNTRYCODE;
	private String USERINFO_PHONENUMBER;
	private String USERINFO_GATEWAYID;
	private String USERINFO_GATEWAYNAME;	
	
	//================================================================
	// Temp DATA : pDB
	//================================================================
	private String tempUSERINFO_PHONENUMBER;
	/**
	 * Temp copies are written after a successful PIN request and read back by setupData on return
	 * from AccountInfoValidation. Any OK press in dialogMsg resets all three to "NULL".
	 */
	private String tempUSERINFO_GATEWAYID;
	private String tempUSERINFO_GATEWAYNAME;
	
	/************************************************************************
	 * DEBUG
	 ***********************************************************************/		
	private boolean testProcess = false;
	//================================================================
	// *** DEBUG for API -> RequestPINForEmail2Text ***
	//================================================================	
	private String jsonResult_RequestPINForEmail2Text_validate = 
			"{"+
				"\t\"status\": "+
				"\t{"+
				"\t\t\t\t\"code\": 1,"+
				"\t\"msg\": \"SUCCESS\""+
				"\t},"+
				"\t\t\t\t\"timestamp\": \"2015/12/30 16:03:54.105+0800\","+
				"\t\"pin\": \"5678\","+
				"\t\t\t\t\t\"smsEmail\": \"tester@mail.example\","+
				"\t\"waitingTime\": \"25\""+
				"\t\t\t}";
	/**
	 * Canned failure reply with code -11005, which getJsonResult maps to the invalid-phone-number
	 * dialog. The success sample above is what the validate button passes to getJsonResult when
	 * testProcess is true.
	 */
	private String jsonResult_RequestPINForEmail2Text_invalidate =
			"{"+
			"\t\"status\": "+
			"\t{"+
			"\t\t\t\t\"code\": -11005,"+
			"\t\"msg\": \"FAIL\""+
			"\t}"+
			"\t\t\t\t}";	

	Resources resources;
	
	/**
	 * Calling getResources here runs its font-scale reset before the base class handles the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1.0f)
			getResources();
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Whenever a scaled font is active, this replaces the configuration with defaults, which
	 * brings fontScale back to 1.0 so layouts ignore the system text size. setToDefaults also
	 * resets every other field of the configuration, not only fontScale.
	 */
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
		setContentView(R.layout.account_info_text_notification_app2);
		pLog.i(Cfg.LogTag, "Activity onCreate : AccountInfo");

	    SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		// findViews must run before initValues, because setupData, called from initValues, writes
		// into edtPhone and txtProviderContent.
		findViews();
		initValues();
		
		llProvider.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag," -> Select Carrier");
				selectCarriersDialog();
			}
		});

		// The title-bar back area goes straight to AccountInfo without the discard notice. Unlike
		// the hardware back key, it leaves the temp keys and the 'from' key unchanged.
		llBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0){
				pLog.i(Cfg.LogTag, " -> Back");
				FirebBase.logEvent("0" ,FirebBase.FB_textNumber_back);
				Intent nextPage = new Intent();
				nextPage.setClass(AccountInfoTextNotification.this, AccountInfo.class);
				startActivity(nextPage);
	  	        finish();
			}  
		});
		
		btnValidate.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0){
				pLog.i(Cfg.LogTag, " -> Validate");
				FirebBase.logEvent("0" ,FirebBase.FB_textNumber_nextBTN);
				
				// The checks run in order: empty text, non-numeric text, then any length other
				// than exactly 10 characters. For example, "555123456" passes the first two checks
				// but fails on its 9 characters.
				int phoneLen = edtPhone.getText().toString().length();
				String checkPhone = edtPhone.getText().toString();
				String checkgGatewayID = selectedGatewayID;

				if ("".equals(edtPhone.getText().toString()))
					dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.msg_wrong_phone_number));
				
				else if (!pLib.isNumeric(edtPhone.getText().toString()))
					dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.str_wrong_phone_number));
				
				else if (phoneLen != 10)
					dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.str_wrong_phone_number));

				else {
					// Both id and name get set only through setupData or the carrier dialog's OK.
					if ((selectedGatewayID == null) || (selectedGatewayName == null)) {
						dialogMsg(resources.getString(R.string.str_warning), resources.getString(R.string.str_wrong_cellular_provider));
					}
					else {
						// When the number and gateway equal the saved account values, no request
						// is sent, and the OK on the validated notice returns to AccountInfo.
						// selectedGatewayID was checked for null above, so equals can be called on
						// it.
						if (checkPhone.equals(USERINFO_PHONENUMBER) && checkgGatewayID.equals(USERINFO_GATEWAYID)) {
							String title = resources.getString(R.string.str_validated);
							String msg   = resources.getString(R.string.str_validated_content);
							dialogMsg(title, msg);
						}
						else {
							// phoneNum is kept so getJsonResult can copy it to the temp key after
							// a success. When testProcess is set, the canned success JSON takes
							// the place of the network call.
							phoneNum = edtPhone.getText().toString();
							if (testProcess)
								getJsonResult(jsonResult_RequestPINForEmail2Text_validate, Cfg.api_RequestPINForEmail2Text);
							else
								validateAndRequestPIN();
						}					
					}
				}			
			}  
		});
		/*************************************************************
		 * End Button OnClick Listeners
		 *************************************************************/
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		// The back key is consumed here. It marks 'from' as this page and shows the discard
		// notice, and the notice's OK recognises that message text and goes to AccountInfo.
		boolean result;
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i(Cfg.LogTag, "[AccountManager] [onKeyDown] : Back");
			
			/************************************************************************************
			 * For AccountInfoValidation PAGE
			 * -> Avoid data update error when back to this page from AccountInfoValidation		
			 ************************************************************************************/
			pDB.set("from", "AccountInfoTextNotification");

			dialogMsg(null, resources.getString(R.string.str_setup_phone_num_notice));
			result = true;
		}
		else {
			result = super.onKeyDown(KeyCode, Event);
		}
    	return result;
	}
/**************************************************************
 * For UI initiation
 *************************************************************/
	private void findViews() {
		title1 = (TextView)findViewById(R.id.title1);
		title1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);	

		txtDesc = (TextView)findViewById(R.id.txtdesc);
		txtDesc.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		txtDesc.setFocusable(true);
		txtDesc.setFocusableInTouchMode(true);
		
		txtPhone = (TextView)findViewById(R.id.txtphone);
		txtPhone.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		edtPhone = (EditText)findViewById(R.id.edtphone);
		edtPhone.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		// A phone keypad can still enter characters such as + or -, which is why the validate
		// button also runs the numeric check.
		edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);

		llProvider = (LinearLayout)findViewById(R.id.llprovider);
		 
		txtProvider = (TextView)findViewById(R.id.txtprovider);
		txtProvider.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		txtProviderContent = (TextView)findViewById(R.id.txtproviderinput);
		txtProviderContent.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		btnValidate = (Button)findViewById(R.id.btnsetup);
		btnValidate.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		llBack = (LinearLayout) findViewById(R.id.lltitle1);
	}
	
    public void initValues() {
       	// The gateway list must be parsed and the adapter built before setupData runs, because
       	// setupData may call findIndex and adapter.selectItem.
       	INSTANCE = this;

    	resources = getResources();
		context = this;
 		pLib.init(context);
 		
		/**********************************************************************************************
		 * Test drive mode flag
		 **********************************************************************************************/
		TestDriveMode = false;
		// pDB stores flags as text, and only "1" counts as true. A missing key falls back to the
		// default "1", so it also gives true.
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1") ? true : false;
		
		/*******************************************************************
		 * Session ID for API requests
		 ******************************************************************/
		APPsessionId = null;
		// Static. If pDB lacks the value, it takes the default "1". setParam sends it as
		// sessionId.
		APPsessionId = pDB.get("APPsessionId", "1");

		// setParam sends isResend as the literal "0", not this flag.
		isResend = false;
		
		selectedGatewayID = null;
		selectedGatewayName = null;
		
		/****************************************************************************************
		 * Initial variables of Account Information
		 ***************************************************************************************/
		USERINFO_ACTION = pDB.get("USERINFO_ACTION", "NULL");
		USERINFO_USERID = pDB.get("USERINFO_USERID", "NULL");
		USERINFO_USERTYPE = pDB.get("USERINFO_USERTYPE", "NULL");
		USERINFO_NICKNAME = pDB.get("USERINFO_NICKNAME", "NULL");
		USERINFO_EMAIL    = pDB.get("USERINFO_EMAIL", "NULL");
		USERINFO_COUNTRYCODE = pDB.get("USERINFO_COUNTRYCODE", "NULL");
		USERINFO_PHONENUMBER = pDB.get("USERINFO_PHONENUMBER", "NULL");
		USERINFO_GATEWAYID   = pDB.get("USERINFO_GATEWAYID", "NULL");
		USERINFO_GATEWAYNAME = pDB.get("USERINFO_GATEWAYNAME", "NULL");
		
		tempUSERINFO_PHONENUMBER = pDB.get("tempUSERINFO_PHONENUMBER", "NULL");
		tempUSERINFO_GATEWAYID   = pDB.get("tempUSERINFO_GATEWAYID", "NULL");
		tempUSERINFO_GATEWAYNAME = pDB.get("tempUSERINFO_GATEWAYNAME", "NULL");

		pLog.i("INFO", "USERINFO_ACTION      : "+ USERINFO_ACTION);
		pLog.i("INFO", "USERINFO_USERID      : "+ USERINFO_USERID); 
		pLog.i("INFO", "USERINFO_USERTYPE    : "+ USERINFO_USERTYPE);
		pLog.i("INFO", "USERINFO_NICKNAME    : "+ USERINFO_NICKNAME);
		pLog.i("INFO", "USERINFO_EMAIL       : "+ USERINFO_EMAIL);
		pLog.i("INFO", "USERINFO_COUNTRYCODE : "+ USERINFO_COUNTRYCODE);
		pLog.i("INFO", "USERINFO_PHONENUMBER : "+ USERINFO_PHONENUMBER);
		pLog.i("INFO", "USERINFO_GATEWAYID   : "+ USERINFO_GATEWAYID);
		pLog.i("INFO", "USERINFO_GATEWAYNAME : "+ USERINFO_GATEWAYNAME);
		
		// PIN and waiting time from an earlier request are reset to "NULL" each time the screen is
		// created, so only a new successful reply sets them.
		pDB.set("USERINFO_PIN", "NULL");
		pDB.set("USERINFO_WAITINGTIME", "NULL");

		// Every call to initValues creates a new list and replaces the static one, and the adapter
		// is then built on this new list.
		GatewayList = new ArrayList<ListGatewayRespPack.ListGateway>();
		parseGatewayList();		
	    adapter = new GatewayList_adapter(this, GatewayList);
		
        setupData();	
    }
     
	/**
	 * Builds the request URL from the API name and posts the parameters through the inherited
	 * conn. The reply comes back to getJsonResult together with the same API string, which is how
	 * it is routed.
	 */
	public void validateAndRequestPIN() {
		
	    String API;
		String URI;
		List<NameValuePair> setParams;
		
	/************************************************************************
	 * API - RequestPINForEmail2Text
	 ***********************************************************************/
		API = Cfg.api_RequestPINForEmail2Text;
    	URI = HttpParams.setHttpParams(API);
    	
		setParams = setParam(API);
	    conn(URI, setParams, API, Cfg.POST, true);
	}
	
	private List<NameValuePair> setParam(String API) {
	    // Only the RequestPINForEmail2Text API gets parameters, and any other API name gives an
	    // empty list. The phone number is read from edtPhone again, so it matches the checked text
	    // unless the field is edited in between.
	    List<NameValuePair> listParams = new ArrayList<NameValuePair>();

    	/*******************************************************************
    	 * CallBack API -> RequestPINForEmail2Text
    	 ******************************************************************/
	    if (API.equals(Cfg.api_RequestPINForEmail2Text)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));	        	
            listParams.add(new BasicNameValuePair("gatewayId", selectedGatewayID));
            listParams.add(new BasicNameValuePair("phoneNumber", edtPhone.getText().toString()));
            listParams.add(new BasicNameValuePair("isResend", "0"));
        }

	    return listParams;
	}
	
    @Override
    public void getJsonResult(String jsonResult, String API) {
		// Dispatches on the API name. A success stores the reply values and leaves the page, and
		// each failure code shows its own dialog.
		pLog.i("JSON", "Call Back API    : " + API);
		
    	/***********************************************************
    	 * In case of Server Error
    	 **********************************************************/
    	if (jsonResult == null) {
    		// For a null reply only a log line is written, and nothing is shown to the user.
    		pLog.i("JSON", "***** SERVER ERROR *****");
			runOnUiThread(new Runnable() {
			@Override
				public void run() {

				}
			});
    	}
    	
    	/*******************************************************************
    	 * CallBack API -> RequestPINForEmail2Text
    	 ******************************************************************/
    	else if (API.equals(Cfg.api_RequestPINForEmail2Text)) {	        
	        try {
		        JSONObject jsonObj = new JSONObject(jsonResult);
			
		        // status.code is read as a string and compared as text, so for example -11005 must
		        // match "-11005" exactly.
		        String Code = jsonObj.getJSONObject("status").getString("code");
				pLog.i("JSON", "Code : " + Code);
				if (Code.equals("1")) {
					
                // Each optional field is stored only when it is present. A missing pin leaves
                // USERINFO_PIN at the "NULL" set by initValues, and the PIN itself is masked in
                // the log.
                if(jsonObj.has("pin")){
                    PIN = jsonObj.getString("pin");
	                pDB.set("USERINFO_PIN", PIN);
                    pLog.e("JSON", "PIN         : ****");
                }
                if(jsonObj.has("smsEmail")){
                    smsEmail = jsonObj.getString("smsEmail");
	                pLog.e("JSON", "smsEmail    : " + smsEmail);
                }
                if(jsonObj.has("waitingTime")){
                    waitingTime = jsonObj.getString("waitingTime");
	                pDB.set("USERINFO_WAITINGTIME", waitingTime);
                    pLog.e("JSON", "waitingTime : " + waitingTime);
                }

					// The new phone and gateway go into the temp keys, while the USERINFO account
					// keys stay unchanged. setupData reads these temp keys when 'from' is
					// AccountInfoValidation.
					pDB.set("tempUSERINFO_PHONENUMBER", phoneNum);
					pDB.set("tempUSERINFO_GATEWAYID", selectedGatewayID);
					pDB.set("tempUSERINFO_GATEWAYNAME", selectedGatewayName);
					goNextPage();
				}
				else if (Code.equals("-11005")) {
					String title  = resources.getString(R.string.str_invalidate_phone_num);
					String msg = resources.getString(R.string.msg_n11005);
					// -11005 maps to the invalid-number text, -11006 to its own error text, and
					// any other code to a general error. All three use the dialogMsg overload that
					// also receives the API name and the numeric code.
					dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title, msg);
				}
				else if (Code.equals("-11006")) {
					String title  = resources.getString(R.string.str_error);
					String msg = resources.getString(R.string.msg_n11006);
					dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title, msg);
				}
				else {
					String title  = resources.getString(R.string.str_error);
					String msg = resources.getString(R.string.msg_other);
					dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title, msg);
				}
	        } 
	        catch (JSONException e) {
	        	// A malformed reply is only logged. No dialog appears and the user stays on the
	        	// page.
	        	System.out.println("Json parse error");
		        e.printStackTrace();
		    }
    	}
    }

	//============================================================================
	// Gateway List Function
	//============================================================================
	public void parseGatewayList() {
		
		// When GATEWAYLIST is missing, the default "NULL" is not a JSON array, so the constructor
		// throws and the list stays empty.
		strGatewayList = pDB.get("GATEWAYLIST", "NULL");

	    try {
	        JSONArray jaryGateway = new JSONArray(strGatewayList);
            pLog.i("JSON", "GatewayList size : " + jaryGateway.length());
            
			// Clearing empties the shared list in place, so the adapter that holds it sees the
			// same contents. If an entry lacks id or name, the loop stops there and keeps the
			// entries read before it.
			if(GatewayList != null)
				clearGatewayList(GatewayList);
			
            pLog.i(Cfg.LogTag, "***** [ listGateway ] *****");
	        for(int i = 0; i < jaryGateway.length(); i++){
	            JSONObject Obj = (JSONObject) jaryGateway.get(i);
	            String ID = Obj.getString("id");
	            String Name = Obj.getString("name");
	            ListGatewayRespPack.ListGateway list = new ListGatewayRespPack.ListGateway(ID, Name);
	            GatewayList.add(list);
	            pLog.i(Cfg.LogTag, "--- [ "+ i +" ] ---");
	            pLog.i(Cfg.LogTag, "\tID\t\t: " + ID);
		        pLog.i(Cfg.LogTag, "\tName\t: " + Name);
	        }
	    }
	    catch (JSONException e) {
	    	System.out.println("Json parse error");
			e.printStackTrace();
	    }
	}
   
	/**************************************************************
	 * For Find Index Value
	 *************************************************************/
	public int findIndex(int id) {
		
		// Parses GATEWAYLIST again instead of using GatewayList. It returns the position of the
		// matching entry, or -1 if nothing matches or parsing fails. For example, an array with
		// ids "4" and "9" and an argument of 9 gives 1.
		pLog.i(Cfg.LogTag, "Find Index ...");
		int index = -1;
		
		strGatewayList = pDB.get("GATEWAYLIST", "NULL");

	    try {
	        JSONArray jaryGateway = new JSONArray(strGatewayList);
            pLog.i("JSON", "GatewayList size : " + jaryGateway.length());

	        for(int i = 0; i < jaryGateway.length(); i++){
	            JSONObject Obj = (JSONObject) jaryGateway.get(i);
	            String ID = Obj.getString("id");
	            String Name = Obj.getString("name");
	            
	            // The stored id text is converted to a number for the comparison. The loop does
	            // not stop at the first match, so with duplicate ids the last one wins.
	            if (id == Integer.valueOf(ID)) {
	            	index = i;
	            }
		        
	            pLog.i(Cfg.LogTag, " Find [ "+ i +" ] ---");
	            pLog.i(Cfg.LogTag, "\tID\t\t: " + ID);
		        pLog.i(Cfg.LogTag, "\tName\t: " + Name);	           
	        }
	    }
	    catch (JSONException e) {
	    	System.out.println("Json parse error");
			e.printStackTrace();
	    }
		return index;
	}
	
	public void setupData() {
		/**********************************************************************************************
		 * For AccountInfoValidation PAGE
		 * -> Avoid update the data from APP to AccountInfoValidation when coming from AccountInfoValidation
		 * -> Use temp User Info data
		 **********************************************************************************************/
		String from = pDB.get("from", "");
		// The phone field and the carrier label are each filled from the temp values when
		// returning from AccountInfoValidation, and otherwise from the saved account values.
		if (from.equals("AccountInfoValidation")) {
			if (!tempUSERINFO_PHONENUMBER.equals("NULL"))
				edtPhone.setText(tempUSERINFO_PHONENUMBER);
		}
		else if (!USERINFO_PHONENUMBER.equals("NULL"))
			edtPhone.setText(USERINFO_PHONENUMBER);
	
		if (from.equals("AccountInfoValidation")) {
			if (!tempUSERINFO_GATEWAYNAME.equals("NULL")) {
				txtProviderContent.setText(tempUSERINFO_GATEWAYNAME);
				// A restored carrier is shown in black, while one picked in the dialog is shown in
				// gray57.
				txtProviderContent.setTextColor(resources.getColor(R.color.black));
				
				selectedGatewayName = tempUSERINFO_GATEWAYNAME;
				selectedGatewayID = tempUSERINFO_GATEWAYID;
				// Only positive ids are looked up. The resulting index, including -1 when no entry
				// matches, is passed to adapter.selectItem unchanged.
				if (Integer.valueOf(selectedGatewayID) > 0) {
    	    		int index = findIndex(Integer.valueOf(selectedGatewayID));     	    		
    	    		adapter.selectItem(index);
    	    	}
			} else
	        	pLog.e(Cfg.LogTag, "[1] NO SELECT GatewayID : " + selectedGatewayID);
		}
		else if (!USERINFO_GATEWAYNAME.equals("NULL")) {
			txtProviderContent.setText(USERINFO_GATEWAYNAME);
			txtProviderContent.setTextColor(resources.getColor(R.color.black));
			
			selectedGatewayName = USERINFO_GATEWAYNAME;
			selectedGatewayID = USERINFO_GATEWAYID;
			if (Integer.valueOf(selectedGatewayID) > 0) {
				int index = findIndex(Integer.valueOf(selectedGatewayID));     	    		
	    		adapter.selectItem(index);
	    	}
        } else
	        pLog.e(Cfg.LogTag, "[2] NO SELECT GatewayID : " + selectedGatewayID);
	}
	
	/**
	 * Passing the list itself to removeAll removes every element. An empty list is left untouched.
	 */
	public void clearGatewayList(List<ListGatewayRespPack.ListGateway> list)
	{
		int size = list.size();
		
		if(size > 0)
			list.removeAll(list);
	}
	
	/**********************************************************************
	 * Go to AccountInfoValidation page
	 *********************************************************************/
	public void goNextPage() {
		// finish() closes this screen, so coming back creates a new instance that runs initValues
		// and setupData again.
		Intent nextPage = new Intent();
		nextPage.setClass(this,AccountInfoValidation.class);
		startActivity(nextPage);
    	finish();
	}
	
	/*************************
	 * On Device Start Listen
	 ************************/
	@Override
	public void onStart() {
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
	}

	/*************************
	 * On Device Stop Listen
	 ************************/
	@Override
	protected void onStop(){
		pLog.i(Cfg.LogTag,"[onStop] ");		  
		super.onStop();  
	}   
	   
	/**
	 * One-button notice sized from the display: 8/10 of the width and 3/10 of the height, dividing
	 * first. A 1080x1920 display gives 108*8=864 by 192*3=576. The dialog is not cancelable, so OK
	 * is the only way to close it.
	 */
	private void dialogMsg(String strTitle, String strMsg) {
		String tempTitle = strTitle;
		String tempContent = strMsg;
		
		Display display = getWindowManager().getDefaultDisplay();
    	int width  = display.getWidth();
    	int height = display.getHeight();

    	width  = (width/10) * 8;
    	height = (height/10) * 3;
    	
		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
		newCustomDialog01.setCancelable(false);

    	Window dialogWindow = newCustomDialog01.getWindow();
    	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    	lp.width = width;
    	lp.height = height;
    	
		TextView title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);		
		title_binding.setText(tempTitle);		
		TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		
		LinearLayout layout = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
		LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
		
		TextView view = (TextView)newCustomDialog01.findViewById(R.id.txt_no); 
        TextView txtOK = (TextView)newCustomDialog01.findViewById(R.id.txt_yes);
        
		str_1.setText(tempContent);		
		txtOK.setText(resources.getString(R.string.str_ok));
		btnOK.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			pLog.e(Cfg.LogTag, "    OK");

			FirebBase.logEvent("0", FirebBase.FB_textNumberDiscard_okBTN);

			// Every OK press clears the three temp keys and logs the discard event, whatever
			// notice was shown.
			pDB.set("tempUSERINFO_PHONENUMBER", "NULL");
			pDB.set("tempUSERINFO_GATEWAYID", "NULL");
			pDB.set("tempUSERINFO_GATEWAYNAME", "NULL");
	       
			// Leave to AccountInfo for the discard notice and the already-validated notice
			if (strMsg.equals(resources.getString(R.string.str_setup_phone_num_notice))) {
				Intent nextPage = new Intent();
				nextPage.setClass(AccountInfoTextNotification.this,AccountInfo.class);
				startActivity(nextPage);
		    	finish();
			}
			
			else if (strMsg.equals(resources.getString(R.string.str_validated_content))) {
				Intent nextPage = new Intent();
				nextPage.setClass(AccountInfoTextNotification.this,AccountInfo.class);
				startActivity(nextPage);
		    	finish();
			}
			
			// For any message other than the two notices above, closing the dialog and clearing
			// the temp keys are the only effects.
			newCustomDialog01.cancel();
		}
     	});    	
        newCustomDialog01.show();	
	}

	/**
	 * Carrier picker sized to 9/10 of each display side, so a width of 1080 gives 108*9=972. It is
	 * not cancelable, so the user leaves it through OK or Cancel.
	 */
	private void selectCarriersDialog() {
		pLog.i(Cfg.LogTag,"[Program Dialog]");
		
		Display display = getWindowManager().getDefaultDisplay();
    	int width  = display.getWidth();
    	int height = display.getHeight();

    	width  = (width/10) * 9;
    	height = (height/10) * 9;

		dialogGatewayList = new Dialog(this, R.style.WifiLoginDialog);
		dialogGatewayList.setContentView(R.layout.run_now_dialog_app2);
		dialogGatewayList.setCancelable(false);
		
		Window dialogWindow = dialogGatewayList.getWindow();
    	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    	lp.width = width;
    	lp.height = height;

        TextView Title = (TextView) dialogGatewayList.findViewById(R.id.title1);
        ListView lsProgram = (ListView) dialogGatewayList.findViewById(R.id.lsprogram);
        LinearLayout btnCancel = (LinearLayout)dialogGatewayList.findViewById(R.id.btn_left);
        LinearLayout btnOK = (LinearLayout)dialogGatewayList.findViewById(R.id.btn_right);
        
        TextView txtCancel = (TextView)dialogGatewayList.findViewById(R.id.txt_no); 
        TextView txtOK = (TextView)dialogGatewayList.findViewById(R.id.txt_yes);
        
        Title.setText(resources.getString(R.string.str_choose_carrier2));
        lsProgram.setAdapter(adapter);
        txtOK.setText(resources.getString(R.string.str_ok));
        txtCancel.setText(resources.getString(R.string.str_cancel));

        /******************************************************************************************************
         * Apply the selected carrier to the provider field
         ******************************************************************************************************/
        btnOK.setOnClickListener(new View.OnClickListener() {   
        public void onClick(View v) {
            dialogGatewayList.cancel();
        	
        	// A selectedIndex of -1 means no row is chosen. The dialog still closes and the
        	// previous carrier stays selected.
        	if (adapter.selectedIndex == -1)
	        	pLog.e(Cfg.LogTag, "No Select Gateway ID !! ");
        	else {
	        	// The adapter index lines up with GatewayList positions because the adapter shows
	        	// this same list.
	        	selectedGatewayID = GatewayList.get(adapter.selectedIndex).Id;
	        	selectedGatewayName = GatewayList.get(adapter.selectedIndex).Name;
	        	pLog.i(Cfg.LogTag, "Select Gateway ID   : " + selectedGatewayID);
	        	pLog.i(Cfg.LogTag, "Select Gateway Name : " + selectedGatewayName);
	        	txtProviderContent.setText(selectedGatewayName);
	        	txtProviderContent.setTextColor(resources.getColor(R.color.gray57));
        	}
        }
        });
        
        btnCancel.setOnClickListener(new View.OnClickListener() {    
        public void onClick(View v) {
            dialogGatewayList.cancel();
        	// Cancel keeps selectedGatewayID and selectedGatewayName as they were, and calls
        	// adapter.removeAllItem.
        	adapter.removeAllItem();
        }
        });
        
        dialogGatewayList.show();	
        // After show(), the adapter is pointed back at the static list and refreshed, so its rows
        // match the list's current contents.
        adapter.list = GatewayList;
        adapter.notifyDataSetChanged();  
	}	
}
