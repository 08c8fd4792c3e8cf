package com.utils;

import com.py.commonlib.pDB;
import com.py.commonlib.pLog;

/**
 * Maps action names to request URIs. The HTTP method is passed back through the static
 * Cfg.HTTP_METHOD, not through the return value.
 */
public class HttpParams {
    
	/**
	 * Returns the base cloud URL for the server name stored under "CloudServerURL". The result is
	 * a configured URL, the literal "Error", or an empty string for any other stored name.
	 */
	public static String getServerURL(){
    
    String CloudServerURL ="";
    // "Error" is the default, so a missing entry and a stored "Error" are handled the same way.
    String ServerURL = pDB.get("CloudServerURL", "Error");
    
      // equals is case-sensitive, so "staging" matches no branch and the method returns an empty
      // string.
      if(ServerURL.equals("Staging") ){
          CloudServerURL = UICManager.get(Cfg.URI_staging);
      }
      else if(ServerURL.equals("Production")){
          CloudServerURL = UICManager.get(Cfg.URI_production);
      }
      else if(ServerURL.equals("Dev")){
          CloudServerURL = UICManager.get(Cfg.URI_dev);
      }
      else if(ServerURL.equals("Error"))
      {
          // Returns the marker itself rather than an empty string, so callers can tell a missing
          // setting from an unrecognised one.
          CloudServerURL = ServerURL;
          pLog.e(Cfg.LogTag,"Get Cloud Server URL ERROR !!!");
      }
    
    return CloudServerURL;
    
  }
  
	
  /**
   * Returns the URI for doAction and overwrites Cfg.HTTP_METHOD as a side effect. Read the method
   * right after this call, because the next call replaces it. A null doAction throws
   * NullPointerException at the first equals. An unmatched action returns "" and leaves
   * Cfg.HTTP_METHOD as the previous call set it.
   */
  public static String setHttpParams(String doAction){
      
      String URI          = "";
      String CloudServerURL ="";
      // This repeats the lookup in getServerURL, so a new server name must be added in both
      // places. Unlike getServerURL, the "Error" case here leaves CloudServerURL empty, so cloud
      // URIs become the bare path, e.g. "" + Cfg.URI_Login.
      String Server = pDB.get("CloudServerURL", "Error");
      
        if(Server.equals("Staging") ){
          CloudServerURL = UICManager.get(Cfg.URI_staging);
        }
        else if(Server.equals("Production")){
          CloudServerURL = UICManager.get(Cfg.URI_production);
        }
        else if(Server.equals("Dev")){
          CloudServerURL = UICManager.get(Cfg.URI_dev);
        }
        else if(Server.equals("Error")){
          pLog.e(Cfg.LogTag,"Get Cloud Server URL ERROR !!!");
        }

     /* Check for P2P Server Log */
      if(doAction.equals(Cfg.api_LOGP2P)){
         if(Server.equals("Production"))
            {URI = Cfg.LOG_SERVER_PRODUCTION;}
        else if(Server.equals("Staging"))
            {URI = Cfg.LOG_SERVER_STAGE;}
        else if(Server.equals("Dev"))
            {URI = Cfg.LOG_SERVER_DEV;}
        Cfg.HTTP_METHOD = Cfg.POST;
      }
    
      /* Check for Login */
      if (doAction.equals(Cfg.api_Login)){
          // URI is built by plain string concatenation, so the base and the path constant together
          // must supply exactly one separator between them.
          URI = CloudServerURL + Cfg.URI_Login;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
      
      /* Check for AutoLogin/ReLogin */
      if (doAction.equals(Cfg.api_autoLogin)){
          URI = CloudServerURL + Cfg.URI_Login;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
      else if (doAction.equals("reLogin")){
          URI = CloudServerURL + Cfg.URI_Login;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    
      /* Check for GetMyInfo */
      else if(doAction.equals(Cfg.api_GetMyInfo)){
          URI = CloudServerURL + Cfg.URI_GetMyInfo;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Logout */
      else if(doAction.equals(Cfg.api_Logout)){
          URI = CloudServerURL + Cfg.URI_Logout;
          Cfg.HTTP_METHOD = Cfg.DELETE;
      }
    
    /* Check for User Registration */
      else if(doAction.equals(Cfg.api_RegNewUser)){
          URI = CloudServerURL + Cfg.URI_RegNewUser;
          Cfg.HTTP_METHOD = Cfg.PUT;
      }
    
    /* Check for User ID Availability */
      else if(doAction.equals(Cfg.api_ChkAccountAvailable)){
          URI = CloudServerURL + Cfg.URI_ChkAccountAvailable;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Forget Password */
      else if(doAction.equals(Cfg.api_ForgetPwd)){
          URI = CloudServerURL + Cfg.URI_ForgetPwd;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Smart Genie List */
      else if(doAction.equals(Cfg.api_ListSmartGenie)){
          URI = CloudServerURL + Cfg.URI_ListSmartGenie;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Smart Genie List Network Info */
      else if(doAction.equals(Cfg.api_ListSmartGenieNetworkInfo)){
          URI = CloudServerURL + Cfg.URI_ListSmartGenieNetworkInfo;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Get Smart Genie Ownership By MAC */
      else if(doAction.equals(Cfg.api_GetSgOwnershipByMac)){
          URI = CloudServerURL + Cfg.URI_GetSgOwnershipByMac;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Get Owner Info By Smart Genie MAC */
      else if(doAction.equals(Cfg.api_GetOwnerInfoBySgMac)){
          URI = CloudServerURL + Cfg.URI_GetOwnerInfoBySgMac;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Pairing */
      else if(doAction.equals(Cfg.api_Pairing)){
          URI = CloudServerURL + Cfg.URI_Pairing;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Unpairing */
      else if(doAction.equals(Cfg.api_Unpairing)){
          URI = CloudServerURL + Cfg.URI_Unpairing;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for List Active Session */
      else if(doAction.equals(Cfg.api_ListActiveSession)){
          URI = CloudServerURL + Cfg.URI_ListActiveSession;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Set Smart Genie Info */
      else if(doAction.equals(Cfg.api_SetSmartGenieInfo)){
          URI = CloudServerURL + Cfg.URI_SetSmartGenieInfo;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Query Notification List */
      else if(doAction.equals(Cfg.api_GetNotification)){
          URI = CloudServerURL + Cfg.URI_GetNotification;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Search UserID */
      else if(doAction.equals(Cfg.api_SearchUserId)){
          URI = CloudServerURL + Cfg.URI_SearchUserId;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for List User Info */
      else if(doAction.equals(Cfg.api_ListUserInfo)){
          URI = CloudServerURL + Cfg.URI_ListUserInfo;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for List User Info V2 */
      else if(doAction.equals(Cfg.api_ListUserInfo_v2)){
          URI = CloudServerURL + Cfg.URI_ListUserInfo_v2;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for AddNewUser */
      else if(doAction.equals(Cfg.api_AddNewUser)){
          URI = CloudServerURL + Cfg.URI_AddNewUser;
          Cfg.HTTP_METHOD = Cfg.PUT;
      }
    
    /* Check for Remove User */
      else if(doAction.equals(Cfg.api_RemoveUser)){
          URI = CloudServerURL + Cfg.URI_RemoveUser;
          Cfg.HTTP_METHOD = Cfg.DELETE;
      }
    
    /* Check for Edit User */
      else if(doAction.equals(Cfg.api_EditUser)){
          URI = CloudServerURL + Cfg.URI_EditUser;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Remove Device */
    else if(doAction.equals(Cfg.api_RemoveDevice)){
    	URI = CloudServerURL + Cfg.URI_RemoveDevice;
    	Cfg.HTTP_METHOD = Cfg.DELETE;
    }
	
    /* Check for List Contact Group */
    else if(doAction.equals(Cfg.api_ListContactGroup)){
          URI = CloudServerURL + Cfg.URI_ListContactGroup;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Add Contact Group */
    else if(doAction.equals(Cfg.api_AddContactGroup)){
          URI = CloudServerURL + Cfg.URI_AddContactGroup;
          Cfg.HTTP_METHOD = Cfg.PUT;
      }
    
    /* Check for Edit Contact Group */
    else if(doAction.equals(Cfg.api_EditContactGroup)){
          URI = CloudServerURL + Cfg.URI_EditContactGroup;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Remove Contact Group */
    else if(doAction.equals(Cfg.api_RemoveContactGroup)){
          URI = CloudServerURL + Cfg.URI_RemoveContactGroup;
          Cfg.HTTP_METHOD = Cfg.DELETE;
      }
    
    /* Check for List Contact Member */
    else if(doAction.equals(Cfg.api_ListContactMember)){
          URI = CloudServerURL + Cfg.URI_ListContactMember;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Add Contact Member */
    else if(doAction.equals(Cfg.api_AddContactMember)){
          URI = CloudServerURL + Cfg.URI_AddContactMember;
          Cfg.HTTP_METHOD = Cfg.PUT;
      }
    
    /* Check for Edit Contact Member */
    else if(doAction.equals(Cfg.api_EditContactMember)){
          URI = CloudServerURL + Cfg.URI_EditContactMember;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Remove Contact Member */
    else if(doAction.equals(Cfg.api_RemoveContactMember)){
          URI = CloudServerURL + Cfg.URI_RemoveContactMember;
          Cfg.HTTP_METHOD = Cfg.DELETE;
      }
    
    /* Check for Clone Contact Member */
    else if(doAction.equals(Cfg.api_CloneContactMember)){
          URI = CloudServerURL + Cfg.URI_CloneContactMember;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Set My Info */
    else if(doAction.equals(Cfg.api_SetMyInfo)){
          URI = CloudServerURL + Cfg.URI_SetMyInfo;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Get SmartGenie Network Information */
    else if(doAction.equals(Cfg.api_GetNetworkInfo)){
          URI = CloudServerURL + Cfg.URI_GetNetworkInfo;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Update SmartGenie Network Information */
    else if(doAction.equals(Cfg.api_UpdateNetworkInfo)){
          URI = CloudServerURL + Cfg.URI_UpdateNetworkInfo;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Event Contact Information */
    else if(doAction.equals(Cfg.api_getUserEventContact)){
          URI = CloudServerURL + Cfg.URI_getUserEventContact;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Add Event Contact Information */
    else if(doAction.equals(Cfg.api_getAddEventContact)){
          URI = CloudServerURL + Cfg.URI_addEventContact;
        Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Set Smart Genie Location */
    else if(doAction.equals(Cfg.api_setSGLocation)){
          URI = CloudServerURL + Cfg.URI_setSGLocation;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Get App Info */
    else if(doAction.equals(Cfg.api_getAppinfo)){
          URI = CloudServerURL + Cfg.URI_getAppinfo;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Get IC Alert Log*/
    else if(doAction.equals(Cfg.api_GetIcAlertLog)){
          URI = CloudServerURL + Cfg.URI_GetIcAlertLog;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Get IC Usage Log*/
    else if(doAction.equals(Cfg.api_GetIcUsageLog)){
          URI = CloudServerURL + Cfg.URI_GetIcUsageLog;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Get App Info V2 */
    else if(doAction.equals(Cfg.api_getAppinfo_v2)){
          URI = CloudServerURL + Cfg.URI_getAppinfo_v2;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Get GDO Event Log */
    else if(doAction.equals(Cfg.api_getGDOEventLog)){
          URI = CloudServerURL + Cfg.URI_getGDOEventLog;
        Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Get S&D Event Log */
    else if(doAction.equals(Cfg.api_getSDEventLog)){
          URI = CloudServerURL + Cfg.URI_getSDEventLog;
        Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Query Email2Text Carrier List*/
    else if(doAction.equals(Cfg.api_QueryEmail2TextCarrierList)){
          URI = CloudServerURL + Cfg.URI_QueryEmail2TextCarrierList;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Request PIN For Email2Text*/
    else if(doAction.equals(Cfg.api_RequestPINForEmail2Text)){
          URI = CloudServerURL + Cfg.URI_RequestPINForEmail2Text;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Validate PIN For Email2Text */
    else if(doAction.equals(Cfg.api_ValidatePINForEmail2Text)){
          URI = CloudServerURL + Cfg.URI_ValidatePINForEmail2Text;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Get AlertSetting */
    else if(doAction.equals(Cfg.api_getAlertSetting)){
          URI = CloudServerURL + Cfg.URI_GetAlertSetting;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Set AlertSetting */
    else if(doAction.equals(Cfg.api_setAlertSetting)){
          URI = CloudServerURL + Cfg.URI_SetAlertSetting;
          Cfg.HTTP_METHOD = Cfg.PUT;
      }
    
    /* Check for Get HE Info */
    else if(doAction.equals(Cfg.api_getHEInfo)){
          URI = CloudServerURL + Cfg.URI_GetHEInfo;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Set HE Snap Shot */
    else if(doAction.equals(Cfg.api_setHESnapshot)){
          URI = CloudServerURL + Cfg.URI_SetHESnapshot01;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check for Delete HE Snap Shot */
    else if(doAction.equals(Cfg.api_delHESnapshot)){
          URI = CloudServerURL + Cfg.URI_DelHESnapshot01;
          Cfg.HTTP_METHOD = Cfg.DELETE;
      }
    
    /* Check for Get IFTTT Status */
    else if(doAction.equals(Cfg.api_getIFTTTStatus)){
          URI = CloudServerURL + Cfg.URI_GetIFTTTStatus;
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check for Set IFTTT Status */
    else if(doAction.equals(Cfg.api_setIFTTTStatus)){
          URI = CloudServerURL + Cfg.URI_SetIFTTTStatus;
          Cfg.HTTP_METHOD = Cfg.PUT;
      }
    
    /* Check for Send Log */
    else if(doAction.equals(Cfg.api_sendLog)){
          URI = CloudServerURL + Cfg.URI_SendLog;
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Cheack for Confirmation to AddDevice */
    else if(doAction.equals(Cfg.api_confirmAddDevice)){
          // From here on the target is the local AG at Cfg.AGIP, not the cloud. These URIs do not
          // depend on the stored server name, and the path is looked up in UICManager by numeric
          // key.
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_confirmAddDevice);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Cheack for Get Device Information List on AG */
    else if(doAction.equals(Cfg.api_getDeviceInfoList)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getDeviceInfoList);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Cheack for Get Selected Device Information on AG */
    else if(doAction.equals(Cfg.api_getSelectedDevStatus)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getSelectedDevStatus);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Cheack for Set Selected Device Information on AG */
    else if(doAction.equals(Cfg.api_setSelectedDevStatus)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setSelectedDevStatus);
          Cfg.HTTP_METHOD = Cfg.POST;
      }  
    
    /* Cheack for Set Selected Device Name on AG */
    else if(doAction.equals(Cfg.api_setSelectedDevName)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setSelectedDevName);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Cheack for Get Firmware Version List on AG */
    else if(doAction.equals(Cfg.api_getFwVerList)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getFwVerList);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Cheack for Notify AG Upgrade Firmware on Device */
    else if(doAction.equals(Cfg.api_notifyFwUpgrade)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_notifyFwUpgrade);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Cheack for Remove Devices */
    else if(doAction.equals(Cfg.api_removeDevices)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_RemoveDevices);
          Cfg.HTTP_METHOD = Cfg.DELETE;
      }
    
    /* Cheack for Please Wait Remove Devices */
    else if(doAction.equals("removeDevices_pleasewait")){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_RemoveDevices);
          Cfg.HTTP_METHOD = Cfg.DELETE;
      }
    
    /* Cheack for Get Available AP List*/
    else if(doAction.equals(Cfg.api_getAPList_Connection)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getAPList_Connection);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Cheack for Send Connection API */
    else if(doAction.equals(Cfg.api_setConnection)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setConnection);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Notify User List Changed */
    else if(doAction.equals(Cfg.api_notifyUserListChanged)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_notifyUserListChanged);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Test Alert to AG */
    else if(doAction.equals(Cfg.api_testAlert)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_testAlert);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Get IRC Main Status*/
    else if(doAction.equals(Cfg.api_getIRCMainStatus)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getIRCMainStatus);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Set IRC Status*/
    else if(doAction.equals(Cfg.api_setIRCStatus)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setIRCStatus);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Set IRC Status V2*/
    else if(doAction.equals(Cfg.api_setIRCStatus_v2)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setIRCStatus_v2);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Get IRC Zone Renaming Status*/
    else if(doAction.equals(Cfg.api_getIRCZoneRenamingStatus)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getIRCZoneRenamingStatus);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Get IRC Water Saving Status*/
    else if(doAction.equals(Cfg.api_getIRCWaterSavingStatus)){
        URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getIRCWaterSavingStatus);
        Cfg.HTTP_METHOD = Cfg.GET;
    }
    
    /* Get IRC Program List*/
    else if(doAction.equals(Cfg.api_getIRCProgramList)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getIRCProgramList);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Get IRC Program Contents*/
    else if(doAction.equals(Cfg.api_getIRCProgramContents)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getIRCProgramContents);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Set Location Test Mode*/
    else if(doAction.equals(Cfg.api_setLocationTestMode)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setLocationTestMode);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Get Location Test Result*/
    else if(doAction.equals(Cfg.api_getLocationTestResult)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getLocationTestResult);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check New Firmware*/
    else if(doAction.equals(Cfg.api_hasNewFirmware)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_hasNewFirmware);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Check New Firmware V2*/
    else if(doAction.equals(Cfg.api_hasNewFirmware_v2)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_hasNewFirmware_v2);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Get Keypad Info*/
    else if(doAction.equals(Cfg.api_getKeypadInfo)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getKeypadInfo);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
    
    /* Set Keypad Status*/
    else if(doAction.equals(Cfg.api_setKeypadStatus)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setKeypadStatus);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Set Connection 2nd Version*/
    else if(doAction.equals(Cfg.api_setConnection_v2)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setConnection_v2);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
      /* Set Last Battery Change Date */
      else if(doAction.equals(Cfg.api_setLastBatteryChangeDate)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setLastBatteryChangeDate);
          Cfg.HTTP_METHOD = Cfg.POST;
      }
    
    /* Check New Firmware V3*/
    else if(doAction.equals(Cfg.api_hasNewFirmware_v3)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_hasNewFirmware_v3);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
        /* Set Auto Upgrade */
    else if(doAction.equals(Cfg.api_setAutoUpgrade)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setAutoUpgrade);
          // POST_JSON is a separate value from POST, so any code that switches on Cfg.HTTP_METHOD
          // must handle it as well.
          Cfg.HTTP_METHOD = Cfg.POST_JSON;
    }
      
      
               /* Get IRC Main Status V2*/
    else if(doAction.equals(Cfg.api_getIRCMainStatus_v2)){
          URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_getIRCMainStatus_v2);
          Cfg.HTTP_METHOD = Cfg.GET;
      }
               /* Set IRC Watering Now JSON*/
     else if(doAction.equals(Cfg.api_setIRCWateringNow)){
         URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_setIRCWateringNow);
         Cfg.HTTP_METHOD = Cfg.POST_JSON;
    }
              /* I & I Get Device Info List */
     else if(doAction.equals(Cfg.api_II_getDeviceInfoList)){
         URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_II_getDeviceInfoList);
         Cfg.HTTP_METHOD = Cfg.GET;
     }
               /* I & I Set Selected Device Status */
     else if(doAction.equals(Cfg.api_II_setSelectedDevStatus)){
         URI = Cfg.HTTP + Cfg.AGIP +UICManager.get(Cfg.URI_II_setSelectedDevStatus);
         Cfg.HTTP_METHOD = Cfg.POST_JSON;
     }
      
    // This is "" when no branch matched, or when a P2P log server could not be chosen.
    return URI;
      
  }

}
