/*
 * Shows the account list for alert notifications and sends a tapped account on to its notification
 * settings. onCreate binds the views and reads the session and test-drive flags from pDB. It then
 * either passes the built-in sample JSON straight to getJsonResult or asks the server for the list
 * through the inherited conn call, whose reply also arrives in getJsonResult. That method rebuilds
 * the static user and gateway lists, saves the gateway JSON in pDB and refreshes the adapter. A
 * tap copies the chosen user's fields into the pDB USERINFO_* keys and opens the settings page, or
 * first shows a notice dialog when the user lacks a gateway or a cell phone.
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
import com.utils.resp.ListGatewayRespPack;
import com.utils.resp.ListUserInfoRespPack;
import com.utils.resp.ListUserInfoV2RespPack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertNotification_UserList_app2  extends UicBaseActivity{

	Resources resources;
	Context context;
	/**
	 * Set to the running screen in initValues, so other code can reach the current activity.
	 */
	public static AlertNotification_UserList_app2 INSTANCE;
	String ScreenLabel = "AlertNotification_UserList_app2";
	boolean TestDriveMode, SubMode;
	String STtitle;
	/**
	 * Session id read from pDB and sent as the sessionId parameter of each list request.
	 */
	static String APPsessionId;
	Bundle bundle;	
	LinearLayout LL, btnBack;
	private String strAccount[], strEmail[], strCellPhone[] ;
	private JSONArray jarray;
	private JSONObject jobj, jinner;
	
	ImageView  imgAdd, imgSub, imgRemove;
	private EditText txtAccountEmail, txtAccountCountryCode, txtAccountCellPhone, txtAccountName ;
	private FloatingActionButton fabButton;
	
	CharSequence[] ListArray_Email, ListArray_CountryCode, ListArray_CellPhone, ListArray_NickName;
	private String removeAccountEmail;
	/**
	 * selectID, not these, holds the tapped row used by setUSERINFO.
	 */
	private int icnt = -1, iSelectItem;
	private  AlertDialog alertDialog;
	private Thread thread = null;

	TextView title1, txtDesc;
	ListView STListView;
	private Dialog dialogNotice;
	
	static int selectID;
	/**
	 * The lists are static, so every instance of this screen shares them; initValues replaces
	 * UserInfoListV2 and GatewayList with new empty lists on each onCreate.
	 */
	private static List<ListUserInfoRespPack.ListUser> UserInfoList;
	private static List<ListUserInfoV2RespPack.ListUserV2> UserInfoListV2;
	private static List<ListGatewayRespPack.ListGateway> GatewayList;
	private static String strGatewayList;
	/**
	 * Bound to UserInfoListV2 in initValues, so changes to that list appear in the ListView once
	 * notifyDataSetChanged is called.
	 */
	private static AlertNotification_UserList_adapter_app2 adapter;
	/**
	 * Sample reply used only in test-drive mode. Its user entries use the key "gatewayID", which
	 * the ListUserInfo branch of getJsonResult accepts as a fallback; onCreate routes this sample
	 * through that branch.
	 */
	private String jsonResult_ListUserInfo_v2 = "{"+
			"\t\"status\": \t{"+
			"\t\t\t\t\"code\": 1,"+
			"\t\"msg\": \"SUCCESS\""+
			"\t},"+
			"\t\t\t\t\"sessionID\":\"260541b2-a7dc-11e2-b4fa-12313914128e\","+
			"\t\"timestamp\": \"2015/12/30 16:03:54.105+0800\","+
			"\t\"listUser\":["+
			"\t     {"+
			"\t\t\t       \"userId\":\"53463674767\","+
			"\t       \"email\":\"alex@mail.example\","+
			"\t       \"nickName\":\"Alex\","+
			"\t\t       \"userType\":1,"+
			"\t\t\t\t       \"countryCode\":\"1\","+
			"\t\t       \"cellPhone\":\"\","+
			"       \"gatewayID\":0"+
			"\t\t\t\t     },"+
			"\t\t     {"+
			"\t\t\t       \"userId\":\"53463674767\","+
			"\t       \"email\":\"sam@mail.example\","+
			"\t       \"nickName\":\"Sam\","+
			"\t\t       \"userType\":1,"+
			"\t\t\t\t       \"countryCode\":\"1\","+
			"\t\t       \"cellPhone\":\"0923456789\","+
			"       \"gatewayID\":3"+
			"\t\t\t\t     },"+
			"\t\t     {"+
			"\t\t\t       \"userId\":\"53463674767\","+
			"\t       \"email\":\"chris@mail.example\","+
			"\t       \"nickName\":\"Chris\","+
			"\t\t       \"userType\":0,"+
			"\t\t\t\t       \"countryCode\":null,"+
			"\t\t       \"cellPhone\":\"0912345678\","+
			"\t       \"gatewayID\":1"+
			"\t\t\t\t     }"+
			"\t\t\t   ],"+
			"          \"listGateway\":["+
			"\t     {"+
			"\t       \"id\":1,"+
			"\t       \"name\":\"AT&T\""+
			"\t     },"+
			"\t     {"+
			"\t\t       \"id\":2,"+
			"\t       \"name\":\"BIG SKY Mobile\""+
			"\t     },"+
			"\t     {"+
			"\t\t       \"id\":3,"+
			"\t       \"name\":\"Sprint\""+
			"\t     },"+
			"\t     {"+
			"\t\t       \"id\":4,"+
			"\t       \"name\":\"TMobile\""+
			"\t     },"+
			"\t     {"+
			"\t\t       \"id\":5,"+
			"\t       \"name\":\"Verizon\""+
			"\t     }"+
			"\t ]"+
			"\t\t}";	
	/**
	 * Static guard that keeps a second notice dialog from opening; only the dialog's buttons clear
	 * it.
	 */
	static boolean isShowDialog;
	@Override 
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// Calling the overridden getResources resets a non-default font scale before the new
		// configuration is applied.
		if( newConfig.fontScale != 1 )
			getResources();
		super.onConfigurationChanged(newConfig);
	}	
	
	@Override
	public Resources getResources()
	{
		Resources res = super.getResources();
		// Any font scale other than 1 is replaced by a default configuration, whose font scale is
		// 1, so text size ignores the system font setting.
		if( res.getConfiguration().fontScale != 1 )
		{
			Configuration newConfig = new Configuration(); 
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}	

	/**
	 * The order matters: findViews must run before initValues, which writes to title1 and
	 * STListView, and both must run before the data request so the adapter exists when results
	 * arrive.
	 */
	@Override public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertnotification_userlist_app2);
		pLog.i(Cfg.LogTag, "Activity onCreate : AlertNotification_UserList");
		SendLog.sendPageLog(ScreenLabel, "onCreate");
		
		findViews();
		initValues();
		
		if( TestDriveMode )
		{
			getJsonResult(jsonResult_ListUserInfo_v2, Cfg.api_ListUserInfo );	
		}
		else
		{
			ListUserInfoV2();
		}

		STListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{				
				// Static, so setUSERINFO, which runs later from goNextPage or the dialog, reads
				// this row.
				selectID = position;
				// A userType of 0 is treated as the owner account throughout this screen; any
				// other value counts as a user.
				int accountType = UserInfoListV2.get(position).userType;
				if(accountType ==0){
					FirebBase.logEvent("0",FirebBase.FB_notification_owner);
				}else{
					FirebBase.logEvent("0",FirebBase.FB_notification_user);
				}
				// Both a non-zero gateway and a non-empty phone are needed to skip the notice. For
				// example, a row with gatewayID 3 and a phone goes straight on with textEnable
				// "true", while a row with gatewayID 0 shows the dialog.
				if(UserInfoListV2.get(position).gatewayID !=0 &&UserInfoListV2.get(position).cellPhone !=null && !UserInfoListV2.get(position).cellPhone.isEmpty())
				{
					pDB.set("textEnable", "true");
					goNextPage();
				}else{
					String title = "";
					// The owner sees the default message; non-owners get the user variant below.
					// The title stays empty.
					String content = resources.getString(R.string.str_no_text_noti_setting);
					if(accountType != 0 ){
						content = resources.getString(R.string.str_no_text_noti_setting_user);
					}
					dialogNotice(title, content,accountType );
				}
			}
		});		

		// The title-bar layout works as a back button and opens the main page in a new activity
		// instead of returning through the back stack.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pLog.i(Cfg.LogTag, " -> Back");
				FirebBase.logEvent("0",FirebBase.FB_notification_back);
				Intent nextPage = new Intent();
				nextPage.setClass(AlertNotification_UserList_app2.this, AGMainPage_app2.class);
				startActivity(nextPage);
				finish(); 				
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event)
	{
		boolean rtnVal = true;

		// Back is consumed (returns true) and opens the main page explicitly, like the title-bar
		// button. Every other key goes to the superclass.
		if( KeyCode==KeyEvent.KEYCODE_BACK )
		{
			pLog.i(Cfg.LogTag, "[AlertNotification_UserList_app2] [onKeyDown] : Back");
			Intent nextPage = new Intent();
			nextPage.setClass(AlertNotification_UserList_app2.this, AGMainPage_app2.class);
			startActivity(nextPage);
			finish(); 
		}
		else
		{
			rtnVal = super.onKeyDown(KeyCode, Event);
		}

		return rtnVal;
	}	
	
	private void findViews(){
		LL = (LinearLayout) findViewById(R.id.llsetting);
		btnBack = (LinearLayout) findViewById(R.id.lltitle1);

		title1 = (TextView) findViewById(R.id.title1);
		title1.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica LT 45 Light.ttf"), 0);

		txtDesc = (TextView) findViewById(R.id.txtdesc);
		STListView  = (ListView) findViewById(R.id.st_lsitview);
	}

	
	/**
	 * Resets the shared pDB handoff keys to the string "NULL" and the row index to 0, so the next
	 * page cannot see a stale selection.
	 */
	public void initUSERINFO()
	{
		selectID = 0;
		pDB.set("USERINFO_ACTION",		"NULL");
		pDB.set("USERINFO_USERID", 		"NULL");
		pDB.set("USERINFO_USERTYPE", 	"NULL");
		pDB.set("USERINFO_NICKNAME", 	"NULL");
		pDB.set("USERINFO_EMAIL",		 	"NULL");
		pDB.set("USERINFO_COUNTRYCODE",	"NULL");
		pDB.set("USERINFO_PHONENUMBER",	"NULL");
		pDB.set("USERINFO_GATEWAYID",		"NULL");
		pDB.set("USERINFO_GATEWAYNAME",	"NULL");
	}
	
	/**
	 * Copies the row at selectID into pDB for the next page. USERINFO_GATEWAYNAME is not written
	 * here, so it keeps the value set by initUSERINFO.
	 */
	public void setUSERINFO()
	{
		pDB.set("USERINFO_ACTION",		"EDIT");
		pDB.set("USERINFO_USERID", 		UserInfoListV2.get(selectID).userId);
		pDB.set("USERINFO_USERTYPE", 	UserInfoListV2.get(selectID).userType);
		pDB.set("USERINFO_NICKNAME", 	UserInfoListV2.get(selectID).nickName);
		pDB.set("USERINFO_EMAIL",		 	UserInfoListV2.get(selectID).email);
		pDB.set("USERINFO_COUNTRYCODE",	UserInfoListV2.get(selectID).countryCode);
		pDB.set("USERINFO_PHONENUMBER",	UserInfoListV2.get(selectID).cellPhone);
		pDB.set("USERINFO_GATEWAYID",		UserInfoListV2.get(selectID).gatewayID);
	}
	
	/**
	 * Reads all saved state from pDB. A missing "isTestDrive" key defaults to "1", which turns
	 * test-drive mode on.
	 */
	public void initValues()
	{
		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init( context );

		TestDriveMode = false;

		String sTemp = pDB.get("isTestDrive","1");
		TestDriveMode = sTemp.equals("1");
		STtitle = pDB.get("STtitle", "1");
		title1.setText(STtitle);

		APPsessionId = null;
		APPsessionId = pDB.get("APPsessionId","1");
		// Records this screen as the origin for whichever page opens next.
		pDB.set("pageFrom",	 "AlertNotification_UserList_app2");
		
		initUSERINFO();			
		// Fresh lists are created before the adapter is built, so the adapter holds this exact
		// list instance that getJsonResult later fills.
		UserInfoListV2 = new ArrayList<ListUserInfoV2RespPack.ListUserV2>();
		GatewayList		= new ArrayList<ListGatewayRespPack.ListGateway>();
		
		adapter = new AlertNotification_UserList_adapter_app2(AlertNotification_UserList_app2.this, UserInfoListV2);
		STListView.setAdapter(adapter);
		
		if( TestDriveMode )
			MsgHandle.showDemoOnlyText(context, LL);
	}

	/***************************************************************************************
	 * @API ListUserInfo(unused)
	 ***************************************************************************************/
	public void ListUserInfo()
	{
		// Builds the request URI and the sessionId parameter. conn then sends the GET, and its
		// result comes back through getJsonResult with this API name.
		String API = Cfg.api_ListUserInfo;

		String URI = HttpParams.setHttpParams( API );
		
		List<NameValuePair> listParams = setParam( API );		
		
		conn(URI, listParams, API, Cfg.GET, true);	
	}

	/***************************************************************************************
	 * @API ListUserInfo_v2
	 ***************************************************************************************/
	public void ListUserInfoV2()
	{
		// Same request flow as ListUserInfo but for the v2 endpoint, which the v2 branch of
		// getJsonResult parses.
		String API = Cfg.api_ListUserInfo_v2;

		String URI = HttpParams.setHttpParams( API );
		
		List<NameValuePair> listParams = setParam( API );		
		
		conn(URI, listParams, API, Cfg.GET, true);	
	}	

	
	/***************************************************************************************
	 * @ListUserList(unused)
	 ***************************************************************************************/
	public void 	clearList( List<ListUserInfoRespPack.ListUser> list  )
	{
		pLog.i(Cfg.LogTag, "[AccountManager] clearList");
		
		int size = list.size();
		if( size > 0 )
		{
			// Removing a list's own contents from itself empties it, and the adapter is told so
			// the view clears.
			list.removeAll(list); // remove all items
		
			adapter.notifyDataSetChanged();
		}
	}
	
	/***************************************************************************************
	 * @ListUserList_v2
	 ***************************************************************************************/
	public void 	clearList2( List<ListUserInfoV2RespPack.ListUserV2> list  )
	{
		pLog.i(Cfg.LogTag, "[AccountManager] clearList");
		
		// An empty list is left alone and the adapter is not notified.
		int size = list.size();
		if( size > 0 )
		{
			list.removeAll(list); // remove all items
		
			adapter.notifyDataSetChanged();
		}
	}
	
	/***************************************************************************************
	 * @GatewayList
	 ***************************************************************************************/
	public void 	clearGatewayList( List<ListGatewayRespPack.ListGateway> list  )
	{
		// Unlike the user lists, this list is not shown by the adapter, yet the adapter is still
		// notified after a non-empty clear.
		int size = list.size();
		if( size > 0 )
		{
			list.removeAll(list);
		
			adapter.notifyDataSetChanged();
		}
	}
	
	/***************************************************************************************
	 *  HTTP Connection Parameter Settings
	 ***************************************************************************************/
	private List<NameValuePair> setParam( String API ){	
		
		// Both list APIs take only the session id. Any other API name gets an empty parameter
		// list.
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();		
		
		if( API.equals( Cfg.api_ListUserInfo ) )
		{
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
		}
		else if( API.equals( Cfg.api_ListUserInfo_v2 ) )
		{
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
		}

		return listParams;
		
	}	
	
	/***************************************************************************************
	 *  Inherited from UicBaseActivity
	 *  Process Results from Server ( also called directly in TestMode ) 
	 *  Implementation for Each API
	 ***************************************************************************************/
	@Override
	public void getJsonResult( String jsonResult , String API )
	{
		
		pLog.i("JSON", "Call Back API    : " + API );
		pLog.i("JSON", "Call Back result : " + jsonResult );		
		
		// A null result means the server call failed; nothing is parsed and the lists keep their
		// contents.
		if( jsonResult == null )
		{
			pLog.i("JSON", "***** SERVER ERROR *****"); 
			runOnUiThread( new Runnable() { public void run()  {
			}});
		}
		/***************************************************************************************
		 * @API ListUserInfo(unused)
		 ***************************************************************************************/
		else if( API.equals( Cfg.api_ListUserInfo ) )
		{
			try    {   
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject  ObjStatus ;
				ObjStatus = jsonObj.getJSONObject("status");
				// The code is read as a string here and compared with "1", while the v2 branch
				// reads it as an int.
				String Code = ObjStatus.getString("code");
				pLog.i( "JSON", "Code : " + Code);          
				
				if (Code.equals("1") )  
				{            
					JSONArray jsonObj_UserListV2 = new JSONObject(jsonResult).getJSONArray("listUser"); 
					pLog.i("JSON", "UserList size : " + jsonObj_UserListV2.length());
					/*
					 * Update Account List
					 */
					if( UserInfoListV2 != null )
					{
						pLog.i(Cfg.LogTag, "[Alert_UserList] --- clearList ---");
						// Clearing first means each reply replaces the list instead of adding to
						// it. If a later entry throws JSONException, the entries added before it
						// stay.
						clearList2( UserInfoListV2 );	// First, clear!
					}
										
					pLog.i(Cfg.LogTag, "[Alert_UserList] ***** [ listUser ] *****");
					// Walks the array from last to first, so the shown order is the reverse of the
					// reply. The sample's three entries appear last-first.
					for(int i = jsonObj_UserListV2.length()-1; i >=0 ; i--){
						String id,nickName, email, countryCode,cellPhone;
						int pType,pGatewayID=0;

						JSONObject Obj = (JSONObject) jsonObj_UserListV2.get(i);  
						id = Obj.getString("userId");
						nickName = Obj.getString("nickName");
						email = Obj.getString("email");
						
						/*****************************
						 * From ISO-8859-1 to UTF-8
						 ****************************/						
						try {
							// Reinterprets the characters as raw bytes and decodes them as UTF-8.
							// For example, "Ã©" (U+00C3, U+00A9) becomes bytes C3 A9, which decode
							// to "é".
							nickName = new String(nickName.getBytes("ISO-8859-1"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
						}
						
						// org.json's getString turns a JSON null into the text "null", so a null
						// country code, as in the sample's third entry, becomes an empty string.
						if(Obj.getString("countryCode").equals("null")){
							countryCode = "";
						}else{
							countryCode = Obj.getString("countryCode");
						}
						
						if(Obj.getString("cellPhone").equals("null")){
							cellPhone = "";
						}else{
							cellPhone = Obj.getString("cellPhone");
						}
						// userType and the gateway id may come as numbers or strings; getString
						// gives their text, which Integer.valueOf parses, so a non-numeric value
						// throws NumberFormatException.
						pType = Integer.valueOf(Obj.getString("userType"));						
						// Accepts either spelling of the gateway key, preferring "gatewayId". When
						// neither key is present, pGatewayID stays 0, which the click handler
						// treats as no gateway.
						String gwKey = Obj.has("gatewayId") ? "gatewayId" : "gatewayID";
						if(Obj.has(gwKey)){
							if(Obj.getString(gwKey).equals("null")){
								pGatewayID = 0;
							}else{
								pGatewayID = Integer.valueOf(Obj.getString(gwKey));
							}
						}

						// The reply carries no PIN state, so every entry is built as not
						// validated.
						boolean pinValidated = false;

						ListUserInfoV2RespPack.ListUserV2 User = new ListUserInfoV2RespPack.ListUserV2( 
								id, nickName, pType, email, countryCode, cellPhone, pGatewayID, pinValidated);
						
						UserInfoListV2.add(User);
						
						pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
						pLog.i(Cfg.LogTag, "\tuserId\t\t : "+ id 	);
						pLog.i(Cfg.LogTag, "\tuserType\t : "+ pType 	);
						pLog.i(Cfg.LogTag, "\tnickName\t : "+ nickName 	);
						pLog.i(Cfg.LogTag, "\temail\t\t : "+ email 	);
						pLog.i(Cfg.LogTag, "\tcountryCode\t : "+ countryCode 	);
						pLog.i(Cfg.LogTag, "\tcellPhone\t : "+ cellPhone 	);
						pLog.i(Cfg.LogTag, "\tGatewayID\t : "+ pGatewayID 	);						
					}
					
					/*
					 * Update Gateway List
					 */
					
					if( jsonObj.has("listGateway"))
					{
						JSONArray jsonObj_listGateway = new JSONObject(jsonResult).getJSONArray("listGateway"); 
						// The raw gateway array is kept as JSON text, both in a static field and
						// in pDB under GATEWAYLIST, for later pages to read.
						strGatewayList = jsonObj_listGateway.toString();
						pDB.set("GATEWAYLIST",strGatewayList);
						pLog.i("JSON", "GatewayList size : " + jsonObj_listGateway.length());
						
						if( GatewayList != null )
						{
							clearGatewayList( GatewayList );	// First, clear!
						}
						
						pLog.i(Cfg.LogTag, "[Alert_UserList] ***** [ listGateway ] *****");

						// Gateway ids and names are kept as strings, in the same order as the
						// reply.
						for(int i = 0; i < jsonObj_listGateway.length(); i++){

							String ID,Name;

							JSONObject Obj = (JSONObject) jsonObj_listGateway.get(i);  
							ID = Obj.getString("id");
							Name = Obj.getString("name");
							
							ListGatewayRespPack.ListGateway list = new ListGatewayRespPack.ListGateway( 
									ID, Name);
							
							GatewayList.add(list);
							
							pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
							pLog.i(Cfg.LogTag, "\tID\t\t: "+ ID 		);
							pLog.i(Cfg.LogTag, "\tName\t: "+ Name 	);
						}

						pLog.i(Cfg.LogTag, "--- refreshList ---");
						// In this branch the adapter is refreshed only when listGateway is
						// present; otherwise only the clear above notified it.
						adapter.notifyDataSetChanged();
					}

				}	
				else  
				{
					String MSG="Error";
					// The error dialog gets the ListUserInfo API name and the numeric code, with a
					// fixed "Error" title and message.
					dialogMsg( Cfg.api_ListUserInfo, Integer.valueOf(Code), "Error", MSG );
				}            
			}                
			catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
			}
		}
		/***************************************************************************************
		 * @Success Result List ( v2 )
		 ***************************************************************************************/
		else if( API.equals( Cfg.api_ListUserInfo_v2 ) )
		{
			try    {   
				JSONObject jsonObj = new JSONObject(jsonResult);
				JSONObject  ObjStatus ;
				ObjStatus = jsonObj.getJSONObject("status");
				// getInt accepts the code as a number or a numeric string; anything else throws
				// JSONException, which the catch below logs.
				int Code = ObjStatus.getInt("code");
				pLog.i( "JSON", "Code : " + Code);          
				
				if (Code==1 )  
				{            
					JSONArray jsonObj_UserListV2 = new JSONObject(jsonResult).getJSONArray("listUser"); 
					pLog.i("JSON", "UserList size : " + jsonObj_UserListV2.length());
					/*
					 * Update Account List
					 */
					if( UserInfoListV2 != null )
					{
						pLog.i(Cfg.LogTag, "[Alert_UserList] --- clearList ---");
						clearList2( UserInfoListV2 );	// First, clear!
					}
										
					pLog.i(Cfg.LogTag, "[Alert_UserList] ***** [ listUser ] *****");
					// Unlike the ListUserInfo branch, this loop keeps the reply's order.
					for(int i = 0; i < jsonObj_UserListV2.length(); i++){
						String id,nickName, email, countryCode,cellPhone;
						int pType,pGatewayID=0;

						JSONObject Obj = (JSONObject) jsonObj_UserListV2.get(i);  
						id = Obj.getString("userId");
						nickName = Obj.getString("nickName");
						email = Obj.getString("email");
						
						/*****************************
						 * From ISO-8859-1 to UTF-8
						 ****************************/						
						try {
							nickName = new String(nickName.getBytes("ISO-8859-1"), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							pLog.e(Cfg.LogTag, "Error : Unsupported Encoding Exception");
						}
						
						if(Obj.getString("countryCode").equals("null")){
							countryCode = "";
						}else{
							countryCode = Obj.getString("countryCode");
						}
						
						if(Obj.getString("cellPhone").equals("null")){
							cellPhone = "";
						}else{
							cellPhone = Obj.getString("cellPhone");
						}
						pType = Integer.valueOf(Obj.getString("userType"));						
						// Only the "gatewayId" spelling is read here. An entry keyed "gatewayID",
						// like those in the sample, keeps pGatewayID at 0.
						if(Obj.has("gatewayId")){
							if(Obj.getString("gatewayId").equals("null")){
								pGatewayID = 0;
							}else{
								pGatewayID = Integer.valueOf(Obj.getString("gatewayId"));
							}
						}

						boolean pinValidated = false;
						
						ListUserInfoV2RespPack.ListUserV2 User = new ListUserInfoV2RespPack.ListUserV2( 
								id, nickName, pType, email, countryCode, cellPhone, pGatewayID, pinValidated);						
						UserInfoListV2.add(User);
						
						pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
						pLog.i(Cfg.LogTag, "\tuserId\t\t : "+ id 	);
						pLog.i(Cfg.LogTag, "\tuserType\t : "+ pType 	);
						pLog.i(Cfg.LogTag, "\tnickName\t : "+ nickName 	);
						pLog.i(Cfg.LogTag, "\temail\t\t : "+ email 	);
						pLog.i(Cfg.LogTag, "\tcountryCode\t : "+ countryCode 	);
						pLog.i(Cfg.LogTag, "\tcellPhone\t : "+ cellPhone 	);
						pLog.i(Cfg.LogTag, "\tGatewayID\t : "+ pGatewayID 	);						
					}
					
					/*
					 * Update Gateway List
					 */					
					if( jsonObj.has("listGateway"))
					{
						JSONArray jsonObj_listGateway = new JSONObject(jsonResult).getJSONArray("listGateway"); 
						strGatewayList = jsonObj_listGateway.toString();
						pDB.set("GATEWAYLIST",strGatewayList);
						pLog.i("JSON", "GatewayList size : " + jsonObj_listGateway.length());
						
						if( GatewayList != null )
						{
							clearGatewayList( GatewayList );	// First, clear!
						}
						
						pLog.i(Cfg.LogTag, "[Alert_UserList] ***** [ listGateway ] *****");

						for(int i = 0; i < jsonObj_listGateway.length(); i++){

							String ID,Name;

							JSONObject Obj = (JSONObject) jsonObj_listGateway.get(i);  
							ID = Obj.getString("id");
							Name = Obj.getString("name");
							
							ListGatewayRespPack.ListGateway list = new ListGatewayRespPack.ListGateway( 
									ID, Name);
							
							GatewayList.add(list);
							
							pLog.i(Cfg.LogTag, "--- [ " + i + " ] ---");
							pLog.i(Cfg.LogTag, "\tID\t\t: "+ ID 		);
							pLog.i(Cfg.LogTag, "\tName\t: "+ Name 	);
						}

						pLog.i(Cfg.LogTag, "--- refreshList ---");
						// This points the adapter at the same list instance initValues already
						// gave it.
						adapter.list = UserInfoListV2;
					}
					// Here the refresh runs whether or not the reply includes listGateway.
					adapter.notifyDataSetChanged();
				}	
				else  
				{
					String MSG="Error";
					// The v2 branch reports errors under the ListUserInfo API name as well.
					dialogMsg( Cfg.api_ListUserInfo, Integer.valueOf(Code), "Error", MSG );
				}            
			}                
			catch (JSONException e) {
				System.out.println("Json parse error");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart()
	{
		pLog.i(Cfg.LogTag, "[onStart]");
		super.onStart();
	}

	@Override
	protected void onStop()
	{		
		pLog.i(Cfg.LogTag, "[onStop] ");
		super.onStop();
	}
	
	/**
	 * Shows a fixed-size, non-cancelable notice with an OK button and, for owners only, a setup
	 * button. Because it cannot be dismissed by Back, the static guard is cleared only by a button
	 * press.
	 */
	private void dialogNotice(String Title, String Message ,int accountType) {
		
		if(isShowDialog){
			return ;
		}else{
			isShowDialog = true;
		}
		
		
		final String tempTitle =Title;
		final String tempContent =Message;
	
		
		
		
		//get screen resolution
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		
		int width = display.getWidth();		//Method deprecated in API 13
		int height = display.getHeight();
		
		// Integer division rounds down before scaling. For example, a 1080 x 1920 display gives
		// 1080/10*9 = 972 wide and 1920/10*5 = 960 high.
		width = width/10*9;		//fill 90% screen
		height = height/10*5;	//fill 50% screen
	
		dialogNotice = new Dialog(this,R.style.WifiLoginDialog);
		
		dialogNotice.setContentView(R.layout.new_custom_dialog_app2);
		dialogNotice.setCancelable(false);
		LinearLayout layout = (LinearLayout) dialogNotice.findViewById(R.id.layout_add_account_dialog);
		WindowManager.LayoutParams lp = dialogNotice.getWindow().getAttributes();
		
		//set dialog size
		lp.width = width;
		lp.height = height;
		
		
		TextView title2 = (TextView) dialogNotice.findViewById(R.id.title1);	//title	
		title2.setText(tempTitle);
		
		TextView str1 = (TextView) dialogNotice.findViewById(R.id.str_1);			//message
		str1.setText(tempContent);
		
		LinearLayout btnCancel = (LinearLayout) dialogNotice.findViewById(R.id.ll_no);
		LinearLayout btnOK = (LinearLayout) dialogNotice.findViewById(R.id.ll_yes);
		
		TextView txtCancel = (TextView) dialogNotice.findViewById(R.id.txt_no);
		TextView txtOK = (TextView) dialogNotice.findViewById(R.id.txt_yes);
		
		// Only owners (userType 0) get a label and handler on the left button; for other accounts
		// it is left as the layout defines it.
		if(accountType == 0 ){
			txtCancel.setText(resources.getString(R.string.str_setup));
			btnCancel.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {		
					isShowDialog = false;
					FirebBase.logEvent("0",FirebBase.FB_textNumberOwnerReminder_setupBTN);
					// Saves the tapped user before opening AccountInfo, so that page can edit this
					// account; pageFrom lets it know where it was opened from.
					setUSERINFO();
					Intent nextPage = new Intent();
					nextPage.setClass(AlertNotification_UserList_app2.this, AccountInfo.class);
					pDB.set("pageFrom",	 "AlertNotification_UserList_app2");
					startActivity(nextPage);
					finish(); 	
					dialogNotice.cancel();	
				}
			});		
		}
		
		txtOK.setText(resources.getString(R.string.str_ok));
		btnOK.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {	
				isShowDialog = false;
				// OK continues to the settings page, with text alerts marked off because no
				// gateway or phone is set.
				pDB.set("textEnable", "false");
				FirebBase.logEvent("0",FirebBase.FB_textNumberOwnerReminder_okBTN);
				goNextPage();
				dialogNotice.cancel();				
			}
		});
		
		dialogNotice.show();
		
	}
	
	/**
	 * Saves the row at selectID to pDB, then replaces this screen with the settings page. Callers
	 * must set selectID first.
	 */
	public void goNextPage(){
		setUSERINFO();
		Intent nextPage = new Intent();
		nextPage.setClass(AlertNotification_UserList_app2.this, AlertNotification_UserSetting_app2.class);
		startActivity(nextPage);
		finish(); 	
	}
}
