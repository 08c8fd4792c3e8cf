/*
 * Builds JSON log records for page views, outgoing requests and their responses, and posts each
 * one to Cfg.api_sendLog through connSendRAW inherited from UicActivity. Each send method reads
 * the number stored under AGLogLevel in pDB and compares it with its own threshold. It only builds
 * and posts a record when the stored number is at or below that threshold, labelling the record
 * through getLogLevel. All three records share session, user, app version and device fields read
 * from pDB plus Cfg.REG_ID, and every exception is caught and logged.
 */
package com.utils;

import android.content.Context;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.http.UicActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLog extends UicActivity{

	static String 	AGMAC ;
	static Context mcontext;
	static String TAG="SendLog";
	/**
	 * Thresholds for the stored level: 1 for pages and requests means only a stored 1 or less
	 * sends, 4 for responses lets 1 to 4 through, and the default of 9 sends nothing.
	 */
	static int logLevel_Page=1;
	static int logLevel_Request=1;
	static int logLevel_Response=4;
	static String APPsessionId ;




	/**
	 * Maps 1 to 4 onto the label written into each record; any other number, such as 0 or 9, falls
	 * to the default and becomes DEBUG.
	 */
	public static String getLogLevel(int logLevel){
		String LogLevel="DEBUG";

		switch(logLevel){
			case 1:
				LogLevel="DEBUG";
				break;
			case 2:
				LogLevel="INFO";
				break;
			case 3:
				LogLevel="WARM";
				break;
			case 4:
				LogLevel="ERROR";
				break;
			default:
				LogLevel="DEBUG";
				break;
		};

		return LogLevel;
	}
	
	
	
	
	public static void sendPageLog( String PageName,  String Action ){

		
		try{
			pLog.i(TAG,"** (1)") ;
			
			
			// A missing key gives 9, above every threshold, so nothing is sent until a lower level
			// is stored.
			String logLevel = pDB.get("AGLogLevel", "9") ;
			// 1: DEBUG 2: INFO, 3: WARM, 4:ERROR
			if("".equals(logLevel)) logLevel="9";
			int AGLogLevel = Integer.valueOf(logLevel);
			
			pLog.i(TAG,"** (2)") ;
			
			if( AGLogLevel <= logLevel_Page ){
				pLog.e(TAG,"Send Kibana Log [Page]") ;

				String sLogLevel = getLogLevel(AGLogLevel) ;
					
				JSONObject Content = new JSONObject();
				try {
					pLog.i(TAG,"** (3)") ;
					// sessionId is put twice, and the later put on the same key replaces this one,
					// so a missing session is recorded as NosessionId.
					Content.put("sessionId", pDB.get("APPsessionId", "NoSessionId"));
					Content.put("logLevel", sLogLevel);
					Content.put("type", "APP" );
					Content.put("os", "Android" );
					Content.put("appVer", pLib.getAppVersion() );
					Content.put("userEmail", pDB.get("APPLoginMail", "NoEmail") );
					Content.put("sessionId", pDB.get("APPsessionId", "NosessionId"));

					
					Content.put("appVC", PageName );
					Content.put("appAction", Action );

					Content.put("deviceManufacturer", pDB.get("piDeviceManufacturer", "null"));
					Content.put("deviceModule", pDB.get("piMtype", "null") );
					Content.put("deviceName", pDB.get("piMtype", "null") );
					Content.put("deviceOsVersion", pDB.get("piSDKVersion", "null"));
					Content.put("imei", pDB.get("piIMEI", "null"));
					Content.put("pnId", Cfg.REG_ID);
					
					
				} catch (JSONException e) {
					// A failed put leaves the record partly filled, and it is still posted below.
					e.printStackTrace();
				}
				
				
				pLog.i(TAG, "** Log [Page] ="+ Content.toString());


				// HttpParams.setHttpParams turns the endpoint name into the full URI, and the
				// record's string form is sent as bytes in the platform default charset with
				// Cfg.POST.
				String API = Cfg.api_sendLog;	String URI = HttpParams.setHttpParams(API);
				connSendRAW(URI, Content.toString().getBytes(), API ,  Cfg.POST, false , false );

				
				
				
			}else{
				pLog.e(TAG,"[PASS] "+AGLogLevel+" <= "+ logLevel_Page);
			}


		}catch(Exception Ex){
			pLog.e(TAG,"[Exception] "+Ex.getMessage()) ;
		}
	


	}

	
	
	
	public static void sendRequestLog( String logAPI, String logURI, String logMETHOD ){
		

		try{
			// No empty-string guard here: an empty stored value makes Integer.valueOf throw, and
			// the outer catch logs it without sending.
			int AGLogLevel = Integer.valueOf(pDB.get("AGLogLevel", "9")) ; // 1: DEBUG 2: INFO, 3: WARM, 4:ERROR

			if( AGLogLevel <= logLevel_Request ){
				pLog.e(TAG,"Send Kibana Log [Request]") ;

				String sLogLevel = getLogLevel(AGLogLevel) ;
					
				JSONObject Content = new JSONObject();
				try {
					Content.put("sessionId", pDB.get("APPsessionId", "NoSessionId"));
					Content.put("logLevel", sLogLevel);
					Content.put("type", "APPToHE");
					Content.put("os", "Android" );
					Content.put("appVer", pLib.getAppVersion() );
					Content.put("userEmail", pDB.get("APPLoginMail", "NoEmail"));

					Content.put("heMac", pDB.get("AGmac", "NoMAC")); 
					// heIp and path both take logURI, so the two fields always carry the same
					// value.
					Content.put("heIp", logURI ); 
					Content.put("fwVer", pDB.get("AGFwVer", "NoAGFwVer")); 

					Content.put("path", logURI );
					Content.put("method", logMETHOD);
					
					Content.put("deviceManufacturer", pDB.get("piDeviceManufacturer", "null"));
					Content.put("deviceModule", pDB.get("piMtype", "null") );
					Content.put("deviceName", pDB.get("piMtype", "null") );
					Content.put("deviceOsVersion", pDB.get("piSDKVersion", "null"));
					Content.put("imei", pDB.get("piIMEI", "null"));
					Content.put("pnId", Cfg.REG_ID);

				} catch (JSONException e) {
					pLog.e(TAG,"[JSONException] "+e.getMessage()) ;
				}
				
				
				pLog.i(TAG, "** Log [Request] ="+ Content.toString());


				
				String API = Cfg.api_sendLog;	String URI = HttpParams.setHttpParams(API);
				connSendRAW(URI, Content.toString().getBytes(), API ,  Cfg.POST, false , false );


			}else{
				pLog.e(TAG,"[PASS] "+AGLogLevel+" <= "+logLevel_Request);
			}

		}catch(Exception Ex){
			pLog.e(TAG,"[Exception] "+Ex.getMessage()) ;
		}

	

	}
	
	public static void sendResponseLog( String logAPI, String logURI, String logMETHOD
			, String logHTTPStatus , String logReqResult, String logRespBody, String errorCode  ){
		
		

		try{
			int AGLogLevel = Integer.valueOf(pDB.get("AGLogLevel", "9")); // 1: DEBUG 2: INFO, 3: WARM, 4:ERROR

			// With a threshold of 4, responses are sent at levels where pages and requests are
			// skipped; for example, a stored 2 sends here, labelled INFO, but is skipped by the
			// other two methods.
			if( AGLogLevel <= logLevel_Response ){
				pLog.e(TAG,"Send Kibana Log [Response]") ;

				String sLogLevel = getLogLevel(AGLogLevel) ;
				
				JSONObject Content = new JSONObject();
				try {
					Content.put("sessionId", pDB.get("APPsessionId", "NoSessionId"));
					Content.put("logLevel", sLogLevel);
					Content.put("type", "APPToHE"); 
					Content.put("os", "Android" );
					Content.put("appVer", pLib.getAppVersion() );
					Content.put("userEmail", pDB.get("APPLoginMail", "NoEmail"));
				
					Content.put("heMac", pDB.get("AGmac", "NoMAC")); 
					Content.put("heIp", logURI ); 
					Content.put("fwVer", pDB.get("AGFwVer", "NoAGFwVer"));

					Content.put("path", logURI ); 
					Content.put("method", logMETHOD);
					// These four values are copied as given, and a null argument makes
					// JSONObject.put drop the key rather than throw.
					Content.put("httpStatus", logHTTPStatus); 
					Content.put("reqResult", logReqResult);  
					Content.put("respBody", logRespBody);  
					Content.put("code", errorCode);  
					
					// Android Info
					Content.put("deviceManufacturer", pDB.get("piDeviceManufacturer", "null"));
					Content.put("deviceModule", pDB.get("piMtype", "null") );
					Content.put("deviceName", pDB.get("piMtype", "null") );
					Content.put("deviceOsVersion", pDB.get("piSDKVersion", "null"));
					Content.put("imei", pDB.get("piIMEI", "null"));
					Content.put("pnId", Cfg.REG_ID);

					
				} catch (JSONException e) {
					pLog.e(TAG,"[JSONException] "+e.getMessage()) ;
				}

				
				
				pLog.i(TAG, "** Log [Response] ="+ Content.toString());

				String API = Cfg.api_sendLog;	String URI = HttpParams.setHttpParams(API);
				connSendRAW(URI, Content.toString().getBytes(), API ,  Cfg.POST, false , false );


				
			}else{
				pLog.e(TAG,"[PASS] "+AGLogLevel+"/"+logLevel_Response);
			}

		}catch(Exception Ex){
			pLog.e(TAG,"[Exception] "+Ex.getMessage()) ;
		}
	
	




	}

	
	
}
