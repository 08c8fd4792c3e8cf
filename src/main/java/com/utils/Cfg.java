/*
 * Holds the app's shared settings as mutable static fields: keys for UICManager.get, port numbers,
 * request method names, request codes, API name strings and service URIs. Most URI strings are
 * looked up through UICManager.get once, when the class is first initialized. They keep those
 * values unless code reassigns these non-final fields. Other classes read and write some fields
 * directly; p2pHandler, for example, sets isP2PStart.
 */
package com.utils;

public class Cfg {

	public static String LogTag  = "Vendor";


	public static String APPFOLDER = "VendorSmartHome";
	public static String sample_app_notification_id = "YOUR_NOTIFICATION_SENDER_ID";
	/**
	 * Neither has an initializer, so both are null until assigned.
	 */
	public static String REG_ID;
	public static String AGIP;


	public static int EmailLengthLimitation = 70;
	public static int LengthLimitation = 50;

	/**
	 * These are lookup keys, not the values themselves. For example, p2pHandler passes CalleeP2PIP
	 * to UICManager.get and uses the result to build the endpoint it stores under AGIP.
	 */
	public static int SENDER_ID = 51;
	public static int GoogleAPIKey = 52;
	public static int TutorialsURL = 53;


	public static int Callee = 61;
	public static int CalleeP2PIP = 62;
	public static int CalleePort = 80;
	public static int CalleePort2 = 8001;
	public static int CalleePort3 = 554;
	public static String CalleePath = "";	
		
	/**
	 * Send and listen ports are separate fields, so changing one leaves the other alone; the PS
	 * pair already differ, 9527 and 9097.
	 */
	public static int findAG_ori_port_send = 4000;
	public static int findAG_ori_port_listen = 4000;
	public static int findAG_port_send = 8985;
	public static int findAG_port_listen = 8985;
	
	public static int findPS_port_send = 9527;
	public static int findPS_port_listen = 9097;

	

	/**
	 * p2pHandler sets this to true when a connection reports a numeric local port; nothing in this
	 * class sets it back.
	 */
	public static boolean isP2PStart = false;
	
	public static int ADM_API_KEY = 71;

    /**
     * Declares three fields at once; HTTP_METHOD has no initializer and stays null until assigned.
     */
    public static String HTTP_METHOD, HTTP = "http:/", SNPASHOT = "/snapshot";


	public static int P2P_LOG_SERVER_STAGE = 63;
	public static int P2P_LOG_SERVER_PRODUCTION = 64;

    public static String PhotoFolderName = "PHOTO";

	public static String DevCategory = "@_@DEVCATEGORY";
	public static String UICDEV = "@_@UICDEV";

	public static String api_LOGP2P = "LOGP2P";
	

	/**
	 * CMD_and and the GDC prefixes below that end in "=" have the form of query-string separators
	 * and keys.
	 */
	public static String CMD_and = "&";
	
	
	
	  
	
	public static String GDC_RelayMode = "relay=";
	public static String GDC_IP = "gdcip=";
	public static String GDC_AUTH = "0";
	public static String GDC_USERNAME = "";
	public static String GDC_PASSWORD = "";

	public static int GDC_VideoCGI =299;
  
	/**
	 * Request codes 201 to 234 run one per API with no repeats, and the api_ strings that follow
	 * list the same operations in the same order. The codes and strings are paired only by field
	 * name; nothing in this class maps one to the other.
	 */
	public static int URI_confirmAddDevice = 201;
	public static int URI_getDeviceInfoList = 202;
	public static int URI_getSelectedDevStatus = 203;
	public static int URI_setSelectedDevStatus = 204;
	public static int URI_setSelectedDevName = 205;
	public static int URI_getFwVerList = 206;
	public static int URI_notifyFwUpgrade = 207;
	public static int URI_RemoveDevices = 208;
	public static int URI_getAPList_Connection = 209;
	public static int URI_setConnection = 210;
	public static int URI_testAG_Devices = 211;
	public static int URI_notifyUserListChanged = 212;
	public static int URI_testAlert = 213;
	public static int URI_getIRCMainStatus = 214;
	public static int URI_setIRCStatus = 215;
	public static int URI_setIRCStatus_v2 = 216;
	public static int URI_getIRCZoneRenamingStatus = 217;
	public static int URI_getIRCWaterSavingStatus = 218;
	public static int URI_getIRCProgramList = 219;
	public static int URI_getIRCProgramContents = 220;
	public static int URI_setLocationTestMode = 221;
	public static int URI_getLocationTestResult = 222;
	/**
	 * Firmware checks have three separate codes, 223, 224 and 229, each with its own api_ string.
	 */
	public static int URI_hasNewFirmware = 223;
	public static int URI_hasNewFirmware_v2 = 224;
	public static int URI_getKeypadInfo = 225; 
    public static int URI_setKeypadStatus = 226;
    public static int URI_setConnection_v2 = 227;
    public static int URI_setLastBatteryChangeDate = 228;
    public static int URI_hasNewFirmware_v3 = 229;
    public static int URI_setAutoUpgrade = 230;
    public static int URI_getIRCMainStatus_v2 = 231;
    public static int URI_setIRCWateringNow = 232;
    
    /**
     * The II pair uses codes 233 and 234, and its api_ strings end in "II" rather than begin with
     * it.
     */
    public static int URI_II_getDeviceInfoList = 233;
    public static int URI_II_setSelectedDevStatus = 234; 
    
	public static String api_confirmAddDevice = "confirmAddDevice";
	public static String api_getDeviceInfoList = "getDeviceInfoList";
	public static String api_getSelectedDevStatus = "getSelectedDevStatus";
	public static String api_setSelectedDevStatus = "setSelectedDevStatus";
	public static String api_setSelectedDevName = "setSelectedDevName";
	public static String api_getFwVerList = "getFwVerList";
	public static String api_notifyFwUpgrade = "notifyFwUpgrade";
	public static String api_removeDevices = "removeDevices";
	public static String api_getAPList_Connection = "getAPList_Connection";
	public static String api_setConnection = "setConnection";
	public static String api_testAG_Devices = "testAG_Devices";
	public static String api_notifyUserListChanged = "notifyUserListChanged";
	public static String api_testAlert = "testAlert";
	public static String api_getIRCMainStatus = "getIRCMainStatus";
	public static String api_setIRCStatus = "setIRCStatus";
	public static String api_setIRCStatus_v2 = "setIRCStatus_v2";
	public static String api_getIRCZoneRenamingStatus = "getIRCZoneRenamingStatus";
	public static String api_getIRCWaterSavingStatus = "getIRCWaterSavingStatus";
	public static String api_getIRCProgramList = "getIRCProgramList";
	public static String api_getIRCProgramContents = "getIRCProgramContents";
	public static String api_setLocationTestMode = "setLocationTestMode";
	public static String api_getLocationTestResult = "getLocationTestResult";
	public static String api_hasNewFirmware = "hasNewFirmware";
	public static String api_hasNewFirmware_v2 = "hasNewFirmware_v2";
	
	public static String api_getKeypadInfo = "getKeypadInfo"; 
    public static String api_setKeypadStatus = "setKeypadStatus";
    public static String api_setConnection_v2 = "setConnection_v2";
    public static String api_setLastBatteryChangeDate = "setLastBatteryChangeDate";
    public static String api_hasNewFirmware_v3 = "hasNewFirmware_v3";
    public static String api_setAutoUpgrade = "setAutoUpgrade";
    public static String api_getIRCMainStatus_v2 = "getIRCMainStatus_v2";
    public static String api_setIRCWateringNow = "setIRCWateringNow";
    
    public static String api_II_getDeviceInfoList = "getDeviceInfoListII";
    public static String api_II_setSelectedDevStatus = "setSelectedDevStatusII";    
    

	
	
	public static String  POST_JSON ="POST_JSON";
	public static String POST = "POST";
	public static String GET = "GET";
	public static String PUT = "PUT";
	public static String DELETE = "DELETE";	
	
	/**
	 * Offsets from URI_staging run from +2 to +36, which is keys 103 to 137. The literal keys 138
	 * to 149 used further down start just after that range, and URI_dev, 150, follows them.
	 */
	public static int URI_staging = 101;
	public static int URI_production = 102;

    public static int URI_dev = 150;

	/**
	 * Each value here is fixed when the class is initialized; for example, URI_RegNewUser reads
	 * key 101 + 2 = 103. URI_staging is read by its simple name, so it must stay declared above
	 * these fields, because Java rejects a forward reference in a static initializer.
	 */
	public static String URI_RegNewUser = UICManager.get(URI_staging + 2);
	public static String URI_ChkAccountAvailable = UICManager.get(URI_staging + 3);
	public static String URI_Login = UICManager.get(URI_staging + 4);
	public static String URI_Logout = UICManager.get(URI_staging + 5);
	/**
	 * Joins three parts: key 107, then PathParams.smartGenieMac, then key 108. The next field uses
	 * the same first two parts and ends with key 109.
	 */
	public static String URI_GetOwnerInfoBySgMac = UICManager.get(URI_staging + 6) + PathParams.smartGenieMac + UICManager.get(URI_staging + 7);
	public static String URI_GetSgOwnershipByMac = UICManager.get(URI_staging + 6) + PathParams.smartGenieMac + UICManager.get(URI_staging + 8);

	public static String URI_Pairing = UICManager.get(URI_staging + 9);
	public static String URI_Unpairing = UICManager.get(URI_staging + 10);

	
	public static String URI_ForgetPwd = UICManager.get(URI_staging + 11);

	public static String URI_ListActiveSession = UICManager.get(URI_staging + 12);
	public static String URI_ListSmartGenie = UICManager.get(URI_staging + 13);
	public static String URI_ListSmartGenieNetworkInfo = UICManager.get(URI_staging + 14);
	/**
	 * Uses key 107 as a prefix and appends only PathParams.smartGenieId.
	 */
	public static String URI_SetSmartGenieInfo = UICManager.get(URI_staging + 6) + PathParams.smartGenieId;
	
	
	public static String URI_SetRegId = UICManager.get(URI_staging + 15);

	public static String URI_GetNotification = UICManager.get(URI_staging + 16);

	public static String URI_SearchUserId = UICManager.get(URI_staging + 17);
	
	/**
	 * All four read key 119, so they hold the same string.
	 */
	public static String URI_ListUserInfo = UICManager.get(URI_staging + 18);
	public static String URI_AddNewUser = UICManager.get(URI_staging + 18);
	public static String URI_RemoveUser = UICManager.get(URI_staging + 18);
	public static String URI_EditUser = UICManager.get(URI_staging + 18);

    /**
     * These use literal keys, not offsets, so they stay put if URI_staging changes.
     */
    public static String URI_ListUserInfo_v2 = UICManager.get(138);
    public static String URI_QueryEmail2TextCarrierList = UICManager.get(139);
    public static String URI_RequestPINForEmail2Text = UICManager.get(140);
	public static String URI_ValidatePINForEmail2Text = UICManager.get(141);

    /**
     * Joins key 107, smartGenieId, key 120 and xGenieId. The four contact-group fields below all
     * hold one string built from key 107, smartGenieId and key 121.
     */
    public static String URI_RemoveDevice = UICManager.get(URI_staging + 6) + PathParams.smartGenieId + UICManager.get(URI_staging + 19) + PathParams.xGenieId;
	public static String URI_ListContactGroup = UICManager.get(URI_staging + 6) + PathParams.smartGenieId + UICManager.get(URI_staging + 20);
	public static String URI_AddContactGroup = UICManager.get(URI_staging + 6) + PathParams.smartGenieId + UICManager.get(URI_staging + 20);
	public static String URI_EditContactGroup = UICManager.get(URI_staging + 6) + PathParams.smartGenieId + UICManager.get(URI_staging + 20);
	public static String URI_RemoveContactGroup = UICManager.get(URI_staging + 6) + PathParams.smartGenieId + UICManager.get(URI_staging + 20);
	
	/**
	 * All four contact-member fields hold key 122 plus contactGroupId; the clone URI instead puts
	 * contactId between keys 123 and 124.
	 */
	public static String URI_ListContactMember = UICManager.get(URI_staging + 21) + PathParams.contactGroupId;
	public static String URI_AddContactMember = UICManager.get(URI_staging + 21) + PathParams.contactGroupId;
	public static String URI_EditContactMember = UICManager.get(URI_staging + 21) + PathParams.contactGroupId;
	public static String URI_RemoveContactMember = UICManager.get(URI_staging + 21) + PathParams.contactGroupId;
	public static String URI_CloneContactMember = UICManager.get(URI_staging + 22) + PathParams.contactId + UICManager.get(URI_staging + 23);


	/**
	 * Set and get MyInfo both read key 125, and the two event-contact fields below both read key
	 * 128.
	 */
	public static String URI_SetMyInfo = UICManager.get(URI_staging + 24);
	public static String URI_GetMyInfo = UICManager.get(URI_staging + 24);
	public static String URI_GetNetworkInfo = UICManager.get(URI_staging + 25);
	public static String URI_UpdateNetworkInfo = UICManager.get(URI_staging + 26);
	public static String URI_addEventContact = UICManager.get(URI_staging + 27);
	public static String URI_getUserEventContact = UICManager.get(URI_staging + 27);
	public static String URI_setSGLocation = UICManager.get(URI_staging + 28);

    /**
     * The v2 app info reads key 133, not the 130 used by the first version; the two Ic log fields
     * take 131 and 132.
     */
    public static String URI_getAppinfo = UICManager.get(URI_staging + 29);
	public static String URI_GetIcAlertLog = UICManager.get(URI_staging + 30);
	public static String URI_GetIcUsageLog= UICManager.get(URI_staging + 31);

    public static String URI_getAppinfo_v2 = UICManager.get(URI_staging + 32);
    public static String URI_LisHEInfo = UICManager.get(URI_staging + 33);


	/**
	 * The three event-history fields read keys 135, 136 and 137, the highest offsets in use.
	 */
	public static String URI_getGDOEventLog = UICManager.get(URI_staging + 34);
	public static String URI_getICWateringHistory = UICManager.get(URI_staging + 35);
	public static String URI_getSDEventLog = UICManager.get(URI_staging + 36);

	/**
	 * Alert setting and HE info use the literal keys 142, 143 and 144.
	 */
	public static String URI_GetAlertSetting = UICManager.get(142);
	public static String URI_SetAlertSetting = UICManager.get(143);
	public static String URI_GetHEInfo = UICManager.get(144);

	/**
	 * Each snapshot URI comes in two parts, key 107 and then a literal key, 145 or 146; this class
	 * stores the parts separately and never joins them.
	 */
	public static String URI_SetHESnapshot01 = UICManager.get(URI_staging +6);
	public static String URI_SetHESnapshot02 = UICManager.get(145);

	public static String URI_DelHESnapshot01 = UICManager.get(URI_staging +6);
	public static String URI_DelHESnapshot02 = UICManager.get(146);

	/**
	 * IFTTT status and log sending take the last literal keys, 147 to 149.
	 */
	public static String URI_GetIFTTTStatus = UICManager.get(147);
	public static String URI_SetIFTTTStatus = UICManager.get(148);
	public static String URI_SendLog = UICManager.get(149);
	
	/**
	 * These operation names are plain strings, separate from the request codes and URIs above.
	 */
	public static String api_RegNewUser = "RegNewUser";
	public static String api_ChkAccountAvailable = "ChkAccountAvailable";
	public static String api_Login = "Login";
	public static String api_Logout = "Logout";
	public static String api_GetOwnerInfoBySgMac = "GetOwnerInfoBySgMac";
	public static String api_GetSgOwnershipByMac = "GetSgOwnershipByMac";

	public static String api_Pairing = "Pairing";
	public static String api_Unpairing = "Unpairing";

	public static String api_ForgetPwd = "ForgetPwd";
	

	public static String api_ListActiveSession = "ListActiveSession";
	public static String api_ListSmartGenie = "ListSmartGenie";
	public static String api_ListSmartGenieNetworkInfo = "ListSmartGenieNetworkInfo";
	public static String api_LisHEInfo = "ListHEInfo";
	public static String api_SetSmartGenieInfo = "SetSmartGenieInfo";
	public static String api_SetRegId = "SetRegId";

	public static String api_GetNotification = "GetNotification";

	public static String api_SearchUserId = "SearchUserId";

	public static String api_ListUserInfo = "ListUserInfo";
	public static String api_AddNewUser = "AddNewUser";
	public static String api_RemoveUser = "RemoveUser";
	public static String api_EditUser = "EditUser";

	public static String api_RemoveDevice = "RemoveDevice";

	public static String api_ListContactGroup = "ListContactGroup";
	public static String api_AddContactGroup = "AddContactGroup";
	public static String api_EditContactGroup = "EditContactGroup";
	public static String api_RemoveContactGroup = "RemoveContactGroup";

	public static String api_ListContactMember = "ListContactMember";
	public static String api_AddContactMember = "AddContactMember";
	public static String api_EditContactMember = "EditContactMember";
	public static String api_RemoveContactMember = "RemoveContactMember";
	public static String api_CloneContactMember = "CloneContactMember";


	public static String api_SetMyInfo = "SetMyInfo";
	public static String api_GetMyInfo = "GetMyInfo";
	public static String api_GetNetworkInfo  = "GetNetworkInfo";
	public static String api_UpdateNetworkInfo = "UpdateNetworkInfo";

    public static String api_ListUserInfo_v2 = "ListUserInfo_v2";
    public static String api_QueryEmail2TextCarrierList = "QueryEmail2TextCarrierList";
    public static String api_RequestPINForEmail2Text = "RequestPINForEmail2Text";
	public static String api_ValidatePINForEmail2Text = "ValidatePINForEmail2Text";

	public static String api_getAddEventContact = "getAddEventContact";
	public static String api_getUserEventContact = "getUserEventContact";

	public static String api_getListUserInfo = "getListUserInfo";
	public static String api_setSGLocation = "setSGLocation";
    public static String api_getAppinfo = "getAppinfo";
    public static String api_getAppinfo_v2 = "getAppinfo_v2";
	public static String api_GetIcAlertLog = "GetIcAlertLog";
	public static String api_GetIcUsageLog = "GetIcUsageLog";

	public static String api_autoLogin = "autoLogin";

	public static String api_getGDOEventLog = "getGDOEventLog";
	public static String api_getICWateringHistory = "getICWateringHistory";
	public static String api_getSDEventLog = "getSDEventLog";

	public static String api_getAlertSetting = "getAlertSetting";
	public static String api_setAlertSetting = "setAlertSetting";
	public static String api_getHEInfo = "getHEInfo";

	public static String api_setHESnapshot = "setHESnapshot";
	public static String api_delHESnapshot = "delHESnapshot";

	public static String api_getIFTTTStatus = "getIFTTTStatus";
	public static String api_setIFTTTStatus = "setIFTTTStatus";
	public static String api_sendLog = "sendLog";

	/**
	 * Each log server value is read from a JVM system property when the class loads, and the
	 * built-in default applies when that property is unset. Setting the property after loading
	 * does not change the stored value.
	 */
	public static String LOG_SERVER_DEV = System.getProperty("smarthome.log.dev", "https://log-dev.vendor.example");
	public static String LOG_SERVER_STAGE = System.getProperty("smarthome.log.stage", "https://log-stage.vendor.example");
	public static String LOG_SERVER_PRODUCTION = System.getProperty("smarthome.log.production", "https://log.vendor.example");

	/**
	 * These hold host names without a scheme, unlike the log server values above, and no system
	 * property can override them.
	 */
	public static String P2P_SERVER_DEV = "p2p-dev.vendor.example";
	public static String P2P_SERVER_STAGE = "p2p-stage.vendor.example";
	public static String P2P_SERVER_PRODUCTION = "p2p.vendor.example";
}
