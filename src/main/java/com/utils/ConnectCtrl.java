/*
 * Asks a server whether the phone shares a local network with the device recorded in the local
 * store. SetConnection first loads the stored session id and device MAC into static fields, then
 * sends a GET network-info request. setParam reads those fields together with the phone's IP,
 * netmask and Wi-Fi MAC. The reply arrives in getJsonResult, which parses it with Gson. On a
 * success code that reports the phone as on the LAN, it clears Cfg.AGIP.
 */
package com.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.http.UicActivity;
import com.utils.resp.GetNetworkInfoRespPack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds its request state in static fields, so all callers share the values loaded by the most
 * recent initValues.
 */
public class ConnectCtrl extends UicActivity {

	/**
	 * Context used by setParam to read the phone's network addresses; set only by initValues.
	 */
	static Context mcontext;
	private static PageTask task = null;
	/**
	 * Device MAC and session id read from pDB in initValues and sent as sgMac and sessionId.
	 */
	static String AGMAC;
	static String APPsessionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pLog.w("P2P", "Activity onCreate : ConnectCtrl");
	}

//	 =======================================================
	/**
	 * 初始化數值後，檢查是否在同一區域網路
	 * @param context
	 */
	public static void SetConnection(Context context) {
		pLog.i("P2P", "[ConnectCtrl] SetConnection");
		// Must run before chkIsSameLAN, because setParam reads mcontext, APPsessionId and AGMAC
		// from the static fields it fills.
		initValues(context);
		chkIsSameLAN();
	}
	// =======================================================
	/**
	 * 檢查現在是否在區域網路下 .
	 */
	public static void chkIsSameLAN() {
		pLog.i(Cfg.LogTag, "[SGList] chkIsSameLAN");
		String API = Cfg.api_GetNetworkInfo;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		// The request is issued as a GET to the URI built from the network-info API; its response
		// is delivered to getJsonResult with the same API string.
		conn(URI, listParams, API, Cfg.GET, false);
	}

	// =======================================================
	private static List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		String innIp, netMask, wifiMacAddress;

		// Only the network-info API gets parameters; any other API name yields an empty list.
		if (API.equals(Cfg.api_GetNetworkInfo)) {
			// APPsessionId, AGMAC, innIp, netMask, wifiMacAddress
			innIp = pLib.getIPAddress(mcontext);
			netMask = pLib.getNetMask(mcontext);
			wifiMacAddress = pLib.getWiFiMacAddr(mcontext);
			// The session id and device MAC go out as loaded, so a value missing from pDB is sent
			// as whatever pDB.get returned.
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("innIp", innIp));
			listParams.add(new BasicNameValuePair("netMask", netMask));
			listParams.add(new BasicNameValuePair("wifiMacAddress",
					wifiMacAddress));
			listParams.add(new BasicNameValuePair("sgMac", AGMAC));
			pLog.i("setParam", "setParam : set AGMAC       = " + AGMAC);
			pLog.i("setParam", "setParam : set innIp       = " + innIp);
			pLog.i("setParam", "setParam : set netMask     = " + netMask);
			pLog.i("setParam", "setParam : set WiFiMacAddr = " + wifiMacAddress);
		}

		return listParams;
	}

	// =======================================================
	public static void agetJsonResult(String jsonResult, String API) {
		pLog.i(Cfg.LogTag, "****** [agetJsonResult] ******");
	}

	// =======================================================
	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);
		pLog.i("JSON", "Call Back result : " + jsonResult);

		// Replies for any other API are logged above and otherwise ignored.
		if (API.equals(Cfg.api_GetNetworkInfo)) {
			GetNetworkInfoRespPack jsonReturnRespPack = new Gson().fromJson(
					jsonResult, GetNetworkInfoRespPack.class);

			// do not write the session id itself to the log
			pLog.i("JSON", "sessionId : "
					+ (jsonReturnRespPack.sessionId != null ? "***" : null));
			pLog.i("JSON", "code      : " + jsonReturnRespPack.status.code);
			pLog.i("JSON", "message   : " + jsonReturnRespPack.status.message);
			// A status code of 1 is treated as success; any other code only logs a failure.
			if (jsonReturnRespPack.status.code == 1) {
				pLog.i(Cfg.LogTag, "****** "
						+ jsonReturnRespPack.networkInfo.sgMac + " ******");
				pLog.i(Cfg.LogTag, " isAtLan           : "
						+ jsonReturnRespPack.networkInfo.isAtLan);
				pLog.i(Cfg.LogTag, " smartGenieInnerIP : "
						+ jsonReturnRespPack.networkInfo.smartGenieInnerIP);
				pLog.i(Cfg.LogTag, " smartGenieNetmask : "
						+ jsonReturnRespPack.networkInfo.smartGenieNetmask);
				pLog.i(Cfg.LogTag, " wifiMacAddress    : "
						+ jsonReturnRespPack.networkInfo.wifiMacAddress);

				// Being on the same LAN clears the stored device IP in Cfg; a false isAtLan leaves
				// it unchanged.
				if (jsonReturnRespPack.networkInfo.isAtLan) {
					Cfg.AGIP = null;
				}
			} else {
				pLog.i(Cfg.LogTag, "****** GetNetworkInfo Fail ****** ");
			}
		}
	}

	// =======================================================
	public static void initValues(Context context) {
		pLib.init(context);
		// The session id is reset before reloading, so nothing from an earlier call survives if
		// the read misbehaves.
		APPsessionId = null;
		mcontext = context;
		APPsessionId = pDB.get("APPsessionId", "1");
		AGMAC = pDB.get("AGmac", "1");
	}

}
