/*
 * Runs HTTP requests for the screens that extend this activity and turns each reply into either a
 * dialog or a call to the overridable getJsonResult. conn checks connectivity, records the action
 * in the static connAPIList, starts a daemon Timer with a timeout chosen per action, and runs a
 * PageTask. PageTask shows a spinner, sends the request through HttpRestful on a worker thread,
 * and in onPostExecute cancels the timer, maps cloud or firmware error codes to resource strings
 * and hands accepted bodies to getJsonResult. If the timer fires first, timerTask sets isTimeOut,
 * so the late reply is dropped. The message and spinner dialogs all share the one
 * newCustomDialog01 field, and three message helpers share the static isShowDialog flag.
 */
package com.utils.http;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.AGMainPage_app2;
import com.melnovex.smartgenie.AccountManager;
import com.melnovex.smartgenie.CreateAccount;
import com.melnovex.smartgenie.ForgotPassword;
import com.melnovex.smartgenie.GDCbyMJPG;
import com.melnovex.smartgenie.GDCbyRTSP;
import com.melnovex.smartgenie.LocationTest;
import com.melnovex.smartgenie.MainActivity;
import com.melnovex.smartgenie.ManualBindingSG;
import com.melnovex.smartgenie.ParseHTMLActivity;
import com.melnovex.smartgenie.R;
import com.melnovex.smartgenie.Tutorials;
import com.melnovex.smartgenie.TutorialsYoutube;
import com.melnovex.smartgenie.TutorialsYoutube2;
import com.melnovex.smartgenie.WifiManagment;
import com.melnovex.smartgenie.p2p.p2pCtrl;
import com.utils.Cfg;
import com.utils.SendLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses override getJsonResult to receive reply bodies on the UI thread. Per-request state
 * (pdoAction, timer, isTimeOut, isFeedBack, errorCode, errorMsg, jsonResult) lives in instance
 * fields, so a second conn on the same activity overwrites the first request's values.
 */
public class UicBaseActivity extends Activity implements HttpCallback {
	public static View cview;
	TextView title_binding;
	TextView str_1;
	TextView str_3;
	TextView strMAC;
	TextView txtOK;
	TextView txtCancel;
	LinearLayout btnOK;
	LinearLayout btnCancel;
	/**
	 * The only dialog slot. Each dialog helper and the spinner assign a new Dialog here, replacing
	 * the previous reference, so dimissSPINNER01 and the OK handlers act on whichever dialog was
	 * built last.
	 */
	private Dialog newCustomDialog01;
	/**
	 * The last reply body, written on the worker thread by sendPostDataToInternet and
	 * sendDataToInternet. The cloud and firmware dialog OK handlers pass this field, not a
	 * captured copy, to getJsonResult.
	 */
	private String jsonResult;
	/**
	 * Reset to 0 at the start of each request and copied from HttpRestful's static error fields
	 * only when the body is null. onPostExecute branches on whether this and errorMsg are set.
	 */
	private int errorCode;
	private String errorMsg;
	Resources resources;
	/**
	 * Static, so it is shared by every instance. While true, dialogMsg_forCloud, dialogMsg_forFW
	 * and app2DialogMsg skip their dialog without showing anything. Only their OK buttons set it
	 * back to false.
	 */
	static boolean isShowDialog;
	/**
	 * The action, URI and method of the latest conn call on this instance. timerTask and the
	 * response logs read them, and onPostExecute sets pdoAction to null after a successful
	 * delivery.
	 */
	String pdoAction;
	String pURI;
	String pMETHOD;
	/**
	 * Set by each PageTask constructor from the caller's DialogSwitch. It decides whether that
	 * task shows a spinner.
	 */
	private boolean iDialogSwitch = false;
	ProgressDialog pdialog = null;
	/**
	 * Static count of spinners requested minus spinners dismissed by onPostExecute or timerTask.
	 * Shown code only logs it.
	 */
	static int pDialogNum = 0;
	/**
	 * Default request timeout in milliseconds: 30000 gives the timer 30 seconds before timerTask
	 * runs.
	 */
	private static int TimeOut = 30000;
	/**
	 * Timeout in milliseconds used for both setConnection actions instead of the 30-second
	 * default.
	 */
	private static int TimeOut_setConnection = 60000;
	/**
	 * Timeout in milliseconds for api_removeDevices. setTimeOut changes it for every later
	 * request, since the field is static.
	 */
	public static int TimeOut_removeDevices = 60000;
	private static int ConnectMethod = 2;
	/**
	 * Reset by each conn. timerTask sets it when it declares a timeout, and onPostExecute then
	 * ignores the reply.
	 */
	private boolean isTimeOut = false;
	/**
	 * Reset by each conn and set by onPostExecute once a reply, or a null result, is back.
	 * timerTask reads it to decide whether the request is still outstanding.
	 */
	private boolean isFeedBack = false;
	/**
	 * A new daemon Timer per request. The field keeps only the latest, and onPostExecute cancels
	 * whatever Timer it holds at that moment.
	 */
	Timer timer;
	/**
	 * Thread pool sizes for the per-request ThreadPoolExecutor built in conn; keepAliveTime is in
	 * seconds.
	 */
	int corePoolSize = 60;
	int maximumPoolSize = 100;
	int keepAliveTime = 10;
    /**
     * Static count of main-page relaunches caused by the disconnect dialog. It is reset to 0 by
     * any non-null reply. With DisconnectQuota 2, the count goes 0→1→2 over two relaunches, and
     * the third disconnect resets it to 0 and shows the "too much" message instead.
     */
    static int Flag_DisconnectNum = 0;
    private int DisconnectQuota = 2;
    
	/**
	 * Static list of actions that have been sent but not yet answered, shared by all instances.
	 * The initial capacity of 10 is not a limit. add appends, so the same action can appear more
	 * than once.
	 */
	static List<String> connAPIList = new ArrayList<String>(10);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// resources must be set here before any request or dialog, because every helper reads
		// strings through it.
		super.onCreate(savedInstanceState);
		resources = getResources();
	}
	
	/**
	 * Appends the action, logs the whole list and returns the result of List.add.
	 */
	public static boolean addAPIItem(String api) {
		pLog.i("conn", "[o_o][addAPIItem] Add " + api);
		boolean res = false;
		res = connAPIList.add(api);
		for (int i = 0; i < connAPIList.size(); i++) {
			pLog.i("conn", "[o_o][addAPIItem]     >>> [" + i + "]" + " : " + connAPIList.get(i));
		}
		return res;
	}

	/**
	 * Returns -1 when the list is empty, 0 when it has entries but none equals api, and 1 on a
	 * match. For example, with ["a","b"] a search for "c" returns 0. api must be non-null when the
	 * list has entries, because equals is called on it.
	 */
	public static int findAPIItem(String api) 
	{
		pLog.i("conn", "[o_o][findAPIItem] Find " + api);
		int res = -1;
		if (connAPIList != null) {
			for (int i = 0; i < connAPIList.size(); i++) {
				res = 0;
				if (api.equals(connAPIList.get(i))) 
				{
					pLog.i("conn", "[o_o][findAPIItem] Find [" + i + "] " + connAPIList.get(i));
					res = 1;
					return res;
				}
			}
		}
		// The log tag here reads removeAPIItem, but this line runs only from findAPIItem when no
		// match is found.
		pLog.i("conn", "[o_o][removeAPIItem] ----------------");
		return res;
	}

	/**
	 * Same return codes as findAPIItem: -1 for an empty list, 0 for not found, 1 for removed. Only
	 * the first equal entry is removed, so an action added twice still leaves one entry behind.
	 */
	public static int removeAPIItem(String api) {
		pLog.i("conn", "[o_o][removeAPIItem] ----------------");
		pLog.i("conn", "[o_o][removeAPIItem] Remove " + api);
		int res = -1;
		if (connAPIList != null) {
			for (int i = 0; i < connAPIList.size(); i++) {
				pLog.i("conn", "[o_o][removeAPIItem]     >>> [" + i + "]" + " : " + connAPIList.get(i));
			}
			
			// Removing inside the loop is fine, because the method returns right after the single
			// removal.
			for (int i = 0; i < connAPIList.size(); i++) {
				res = 0;
				if (api.equals(connAPIList.get(i))) {
					pLog.i("conn", "[o_o][removeAPIItem] Find [" + i + "] " + connAPIList.get(i));
					connAPIList.remove(i);
					pLog.i("conn", "[o_o][removeAPIItem] Removep Success ");
					res = 1;
					return res;
				}
			}
		}
		pLog.i("conn", "[o_o][removeAPIItem] ----------------");
		return res;
	}

	/**
	 * Empties the shared list by removing all of its own elements. Calls made while requests are
	 * in flight make their timers find 0 instead of 1.
	 */
	public static void clearAPIlist() {
		pLog.i("conn", "[o_o][clearAPIlist] clearAPIlist");
		if (connAPIList != null) {
			int size = connAPIList.size();
			pLog.i("conn", "[o_o][clearAPIlist] connAPIList size : " + size);
			if (size > 0)
				connAPIList.removeAll(connAPIList);
		}
	}

	/**
	 * Starts one request. With no network it only shows the no-ethernet dialog: no list entry, no
	 * timer and no task. Otherwise it registers the action, starts the timeout timer and launches
	 * a PageTask, whose constructor shows the spinner when DialogSwitch is true. Exceptions during
	 * launch show a timeout dialog and, in the outer catch, also broadcast a re-login.
	 */
	protected void conn(String URI, List<NameValuePair> params, String doAction, String method, boolean DialogSwitch) {
		if (!pLib.isInternetAvailable(getApplicationContext())) {
			pLog.e("UicBaseActivity", "~~~~~~~~ No Internet Connection ~~~~~~~~~~");
			dialogMsg("", 0, "", resources.getString(R.string.msg_no_ethernet));
			if (doAction.equals(Cfg.api_ListSmartGenieNetworkInfo)) {
			}
		} else {
			pLog.e("UicBaseActivity", "--- Action - " + doAction + " ---");
			pLog.i("UicBaseActivity", "URI      : " + URI);
			pLog.i("UicBaseActivity", "METHOD   : " + method);
			pLog.i("UicBaseActivity", "PARAMS   : " + (params == null ? 0 : params.size()) + " item(s)");
			// Registered before the timer is scheduled, so timerTask's findAPIItem can see the
			// action as pending.
			addAPIItem(doAction);
			
			// Request logs are sent only for device actions. The matching success log in
			// onPostExecute uses the same isCloudAPI test.
			if (!isCloudAPI(doAction))
				SendLog.sendRequestLog(doAction, URI, method);

			pdoAction = doAction;
			pURI = URI;
			pMETHOD = method;
			// Both flags are reset before the timer starts, because timerTask and onPostExecute
			// read them to decide which of the two handles the request.
			isTimeOut = false;
			isFeedBack = false;
			pLog.e("UicBaseActivity", "[o_o] conn [isFeedBack] : " + isFeedBack);
			// The daemon flag lets the timer thread exit with the process instead of keeping it
			// alive.
			timer = new Timer(true);
			int sTime;
			// Picks the delay: both setConnection actions wait TimeOut_setConnection (60000 ms),
			// api_removeDevices waits TimeOut_removeDevices, and every other action waits 30000
			// ms. sTime is kept only for the log line below.
			if (doAction.equals(Cfg.api_setConnection)) {
				sTime = UicBaseActivity.TimeOut_setConnection;
				timer.schedule(new timerTask(), UicBaseActivity.TimeOut_setConnection);
			} else if (doAction.equals(Cfg.api_setConnection_v2)) {
				sTime = UicBaseActivity.TimeOut_setConnection;
				timer.schedule(new timerTask(), UicBaseActivity.TimeOut_setConnection);
			} else if(doAction.equals(Cfg.api_removeDevices)) {
				sTime = UicBaseActivity.TimeOut_removeDevices;
				timer.schedule(new timerTask(), UicBaseActivity.TimeOut_removeDevices);
				pLog.i("UicBaseActivity", "~~~~~~~~ timer TimeOut_removeDevices : " + UicBaseActivity.TimeOut_removeDevices);
			} else {
				sTime = UicBaseActivity.TimeOut;
				timer.schedule(new timerTask(), UicBaseActivity.TimeOut);
			}
			pLog.i("UicBaseActivity", "[o_o] ~~~~~~~~ startTimer : " + sTime + " (" + timer.hashCode() + ")" + " ~~~~~~~~~~");
			try {
				// AsyncTask.executeOnExecutor does not exist before API level 11, so older phones
				// use plain execute. Newer ones get a dedicated executor, so a request does not
				// wait behind others on AsyncTask's default serial executor.
				if (pLib.getPhone_SDKVersion() <= 10) {
					pLog.i("UicBaseActivity", "[ConnectMethod 1]");
					PageTask task = new PageTask(UicBaseActivity.this, params, doAction, method, DialogSwitch);
					task.execute(URI);
				} else {
					try {
						pLog.i("UicBaseActivity", "[ConnectMethod 2]");
						// Each request gets a new pool, shut down once its task is in, so its
						// thread ends with the task. Its queue holds up to maximumPoolSize
						// waiting tasks before further submissions are rejected.
						BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
						// With 60 core threads and a fresh pool, the single submitted task starts
						// on a new thread at once instead of waiting in the queue.
						ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
						PageTask task = new PageTask(UicBaseActivity.this, params, doAction, method, DialogSwitch);
						task.executeOnExecutor(threadPoolExecutor, new String[] {URI});
						// shutdown lets the already-submitted task run to completion and refuses
						// any further submissions to this pool.
						threadPoolExecutor.shutdown();
					} catch (Exception e) {
						pLog.e("UicBaseActivity", "[Exception] : " + e.getMessage());
						// A failure to start the task shows the timeout text under an
						// out-of-memory title. The timer started above is still scheduled.
						dialogMsg(doAction, 0, "ERROR OUTOFMEMORY", resources.getString(R.string.msg_timeout));
					}
				}
			} catch (Exception e) {
				pLog.e("UicBaseActivity", "[Exception] : " + e.getMessage());
				// Launch failures are reported as a timeout, trigger the re-login broadcast and
				// are logged with response code -1001.
				dialogMsg(doAction, 0, "", resources.getString(R.string.msg_timeout));
				
				SendBroadcast("UIC.Main.reLogin");
				SendLog.sendResponseLog(doAction, pURI, pMETHOD, "999", "F", e.getMessage(), "-1001");
			}
		}

	}

	/**
	 * Sends a request on the calling thread, with no spinner, timer or list entry, and returns the
	 * body or null. It fills errorCode and errorMsg the same way PageTask does. It handles POST,
	 * GET, PUT and DELETE but not POST_JSON. With an unmatched method nothing is sent, and the
	 * error fields stay at 0 and null.
	 */
	protected String sendDataToInternet(Context context, String URI, List<NameValuePair> params, String doAction, String method, boolean DialogSwitch) {
		pLog.e("UicBaseActivity", " sendDataToInternet  ~ ");
		HttpRestful httprestful = new HttpRestful(doAction);
		// Cfg.HTTP_METHOD is global and is reassigned two lines below, so this log prints the
		// method left by the previous request.
		pLog.i("UicBaseActivity", "    " + doAction + " : " + Cfg.HTTP_METHOD);
		pLog.i("UicBaseActivity", "    URI    : " + URI);
		pLog.i("UicBaseActivity", "    params : " + (params == null ? 0 : params.size()) + " item(s)");
		Cfg.HTTP_METHOD = method;
		// Cleared first so that an error left from an earlier request is not reported for this
		// one.
		errorCode = 0;
		errorMsg = null;
		if (Cfg.POST.equals(Cfg.HTTP_METHOD)) {
			jsonResult = httprestful.Post(URI, params);
			if (jsonResult == null) {
				errorCode = HttpRestful.errorCode_POST;
				errorMsg = HttpRestful.errorMsg_POST;
			}
		} else if (Cfg.GET.equals(Cfg.HTTP_METHOD)) {
			jsonResult = httprestful.Get(URI, params);
			if (jsonResult == null) {
				errorCode = HttpRestful.errorCode_GET;
				errorMsg = HttpRestful.errorMsg_GET;
			}
		} else if (Cfg.PUT.equals(Cfg.HTTP_METHOD)) {
			jsonResult = httprestful.Put(URI, params);
			if (jsonResult == null) {
				errorCode = HttpRestful.errorCode_PUT;
				errorMsg = HttpRestful.errorMsg_PUT;
			}
		} else if (Cfg.DELETE.equals(Cfg.HTTP_METHOD)) {
			jsonResult = httprestful.Delete(URI, params);
			if (jsonResult == null) {
				errorCode = HttpRestful.errorCode_DELETE;
				errorMsg = HttpRestful.errorMsg_DELETE;
			}
		}
		pLog.i("UicBaseActivity", "    sendDataToInternet : [ " + errorCode + " ][ " + errorMsg);
		return jsonResult;
	}
	
	/**
	 * Maps an HTTP status to a localized message. 0 and any status not listed fall back to
	 * msg_other, so 404 gives msg_404 while 401 gives msg_other.
	 */
	public String HttpErrorCodeHandle(int errorCode) {
		// Check Error Status Codes
		String MSG;
		switch (errorCode) {
		case 0:
			MSG = resources.getString(R.string.msg_other);
			break;
		case 400:
			MSG = resources.getString(R.string.msg_400);
			break;
		case 404:
			MSG = resources.getString(R.string.msg_404);
			break;
		case 500:
			MSG = resources.getString(R.string.msg_500);
			break;
		case 502:
			MSG = resources.getString(R.string.msg_502);
			break;
		case 503:
			MSG = resources.getString(R.string.msg_503);
			break;
		case 504:
			MSG = resources.getString(R.string.msg_504);
			break;
		case 505:
			MSG = resources.getString(R.string.msg_505);
			break;
		default:
			MSG = resources.getString(R.string.msg_other);
			break;
		}
		return MSG;
	}

	/**
	 * Parses a cloud reply of the form {"status":{"code":...}}. Code "1" is returned as the string
	 * "1", and callers test for that. Other codes map to localized messages, with msg_other for
	 * unknown ones. A body that is not JSON, or lacks status or code, returns "Json parse error"
	 * plus a newline and the raw body. A code that is not an integer raises NumberFormatException,
	 * which the JSONException catch does not handle.
	 */
	public String CloudserverErrorCodeHandle(String result) {
		// Error Code from Cloud Server
		String MSG = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			JSONObject jsonObject_status = jsonObj.getJSONObject("status");
			String Code = jsonObject_status.getString("code");
			pLog.i("UicBaseActivity", "Code : " + Code);
			if (Code.equals("1")) {
				return Code;
			}
			switch (Integer.valueOf(Code)) {
			case -10001:
				MSG = resources.getString(R.string.msg_n10001);
				break;
			case -10002:
				MSG = resources.getString(R.string.msg_n10002);
				break;
			case -10003:
				MSG = resources.getString(R.string.msg_n10003);
				break;
			case -10004:
				MSG = resources.getString(R.string.msg_n10004);
				break;
			case -10005:
				MSG = resources.getString(R.string.msg_n10005);
				break;
			case -10006:
				MSG = resources.getString(R.string.msg_n10006);
				break;
			case -10007:
				MSG = resources.getString(R.string.msg_n10007);
				break;
			case -10008:
				MSG = resources.getString(R.string.msg_n10008);
				break;
			case -10009:
				MSG = resources.getString(R.string.msg_n10009);
				break;
			case -10010:
				MSG = resources.getString(R.string.msg_n10010);
				break;
			case -10011:
				MSG = resources.getString(R.string.msg_n10011);
				break;
			case -10012:
				MSG = resources.getString(R.string.msg_n10012);
				break;
			case -11001:
				MSG = resources.getString(R.string.msg_n11001);
				break;
			case -11003:
				MSG = resources.getString(R.string.msg_n11003);
				break;
			case -11004:
				MSG = resources.getString(R.string.msg_n11004);
				break;
			case -11005:
				MSG = resources.getString(R.string.msg_n11005);
				break;
			case -11006:
				MSG = resources.getString(R.string.msg_n11006);
				break;
			case -12001:
				MSG = resources.getString(R.string.msg_n12001);
				break;
			case -12002:
				MSG = resources.getString(R.string.msg_n12002);
				break;
			case -12003:
				MSG = resources.getString(R.string.msg_n12003);
				break;
			case -12004:
				MSG = resources.getString(R.string.msg_n12004);
				break;
			case -12005:
				MSG = resources.getString(R.string.msg_n12005);
				break;
			case -12006:
				MSG = resources.getString(R.string.msg_n12006);
				break;
			case -12007:
				MSG = resources.getString(R.string.msg_n12007);
				break;
			case -12008:
				MSG = resources.getString(R.string.msg_n12008);
				break;
			case -14001:
				MSG = resources.getString(R.string.msg_n14001);
				break;
			case -14002:
				MSG = resources.getString(R.string.msg_n14002);
				break;
			case -14003:
				MSG = resources.getString(R.string.msg_n14003);
				break;
			case -14004:
				MSG = resources.getString(R.string.msg_n14004);
				break;
			case -16001:
				MSG = resources.getString(R.string.msg_n16001);
				break;
			case -16002:
				MSG = resources.getString(R.string.msg_n16002);
				break;
			case -16003:
				MSG = resources.getString(R.string.msg_n16003);
				break;
			case -16004:
				MSG = resources.getString(R.string.msg_n16004);
				break;
			case -16005:
				MSG = resources.getString(R.string.msg_n16005);
				break;
			case -16006:
				MSG = resources.getString(R.string.msg_n16006);
				break;
			case -16007:
				MSG = resources.getString(R.string.msg_n16007);
				break;
			case -16008:
				MSG = resources.getString(R.string.msg_n16008);
				break;
			case -16009:
				MSG = resources.getString(R.string.msg_n16009);
				break;
			case -16010:
				MSG = resources.getString(R.string.msg_n16010);
				break;
			case -16011:
				MSG = resources.getString(R.string.msg_n16011);
				break;
			case -16012:
				MSG = resources.getString(R.string.msg_n16012);
				break;
			case -92005:
				MSG = resources.getString(R.string.msg_n92005);
				break;
			default:
				MSG = resources.getString(R.string.msg_other);
				break;
			}
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
			MSG = "Json parse error" + "\n" + result;
		}

		return MSG;
	}
	
	/**
	 * Parses a firmware reply with a top-level "code". "1" is returned as is, and "-1" returns
	 * msg_n1 without reading anything else. Other codes require a "msg" key and map to localized
	 * text. Unparsable JSON or a missing key returns "Json parse error" plus a newline and the raw
	 * body. The same NumberFormatException caveat as the cloud handler applies.
	 */
	public String FWErrorCodeHandle(String result) {
		// Error Code from firmware
		String MSG = null;
		try {
			JSONObject jsonObj = new JSONObject(result);
			String Code = jsonObj.getString("code");
			pLog.e("FWErrorCodeHandle", "Code  : " + Code);
			if (Code.equals("1")) {
				return Code;
			} else if (Code.equals("-1")) {
				MSG = resources.getString(R.string.msg_n1);
				return MSG;
			}
			// The message is read only for the log, but its absence still sends the method into
			// the parse-error result.
			String Msg = jsonObj.getString("msg");

			pLog.e("FWErrorCodeHandle", "  Msg : " + Msg);
			int errCode = Integer.valueOf(Code);
			switch (errCode) {
			case -7000:
				MSG = resources.getString(R.string.msg_n7000);
				break;
			case -8000:
				MSG = resources.getString(R.string.msg_n8000);
				break;
			case -8001:
				MSG = resources.getString(R.string.msg_n8001);
				break;
			case -9000:
				MSG = resources.getString(R.string.msg_n9000);
				break;
			case -9001:
				MSG = resources.getString(R.string.msg_n9001);
				break;
			case -10001:
				MSG = resources.getString(R.string.msg_n10001);
				break;
			case -10002:
				MSG = resources.getString(R.string.msg_n10002);
				break;
			case -10003:
				MSG = resources.getString(R.string.msg_n10003);
				break;
			case -10004:
				MSG = resources.getString(R.string.msg_n10004);
				break;
			case -10005:
				MSG = resources.getString(R.string.msg_n10005);
				break;
			case -10006:
				MSG = resources.getString(R.string.msg_n10006);
				break;
			case -10007:
				MSG = resources.getString(R.string.msg_n10007);
				break;
			case -10008:
				MSG = resources.getString(R.string.msg_n10008);
				break;
			case -10009:
				MSG = resources.getString(R.string.msg_n10009);
				break;
			case -10010:
				MSG = resources.getString(R.string.msg_n10010);
				break;
			case -10011:
				MSG = resources.getString(R.string.msg_n10011);
				break;
			case -10012:
				MSG = resources.getString(R.string.msg_n10012);
				break;
			case -11001:
				MSG = resources.getString(R.string.msg_n11001);
				break;
			case -12001:
				MSG = resources.getString(R.string.msg_n12001);
				break;
			case -12002:
				MSG = resources.getString(R.string.msg_n12002);
				break;
			case -12003:
				MSG = resources.getString(R.string.msg_n12003);
				break;
			case -12004:
				MSG = resources.getString(R.string.msg_n12004);
				break;
			case -12005:
				MSG = resources.getString(R.string.msg_n12005);
				break;
			case -12006:
				MSG = resources.getString(R.string.msg_n12006);
				break;
			case -12007:
				MSG = resources.getString(R.string.msg_n12007);
				break;
			case -12008:
				MSG = resources.getString(R.string.msg_n12008);
				break;
			case -14001:
				MSG = resources.getString(R.string.msg_n14001);
				break;
			case -14002:
				MSG = resources.getString(R.string.msg_n14002);
				break;
			case -14003:
				MSG = resources.getString(R.string.msg_n14003);
				break;
			case -14004:
				MSG = resources.getString(R.string.msg_n14004);
				break;
			case -16001:
				MSG = resources.getString(R.string.msg_n16001);
				break;
			case -16002:
				MSG = resources.getString(R.string.msg_n16002);
				break;
			case -16003:
				MSG = resources.getString(R.string.msg_n16003);
				break;
			case -16004:
				MSG = resources.getString(R.string.msg_n16004);
				break;
			case -16005:
				MSG = resources.getString(R.string.msg_n16005);
				break;
			case -16006:
				MSG = resources.getString(R.string.msg_n16006);
				break;
			case -16007:
				MSG = resources.getString(R.string.msg_n16007);
				break;
			case -16008:
				MSG = resources.getString(R.string.msg_n16008);
				break;
			case -16009:
				MSG = resources.getString(R.string.msg_n16009);
				break;
			case -16010:
				MSG = resources.getString(R.string.msg_n16010);
				break;
			case -16011:
				MSG = resources.getString(R.string.msg_n16011);
				break;
			case -16012:
				MSG = resources.getString(R.string.msg_n16012);
				break;
			case -92005:
				MSG = resources.getString(R.string.msg_n92005);
				break;
			default:
				MSG = resources.getString(R.string.msg_other);
				break;
			}
			pLog.e("FWErrorCodeHandle", "  errCode : [ " + errCode + " ] ");
			// For every code except -8001 and -9001, the reply must also carry a "devinfo" array.
			// Each entry adds a line to the message: code -7000 with two devices gives msg_n7000,
			// then "[Mac : A]" and "[Mac : B]" on new lines. A missing array turns even a known
			// code into the parse-error text.
			if (errCode != -8001 && errCode != -9001) {
				JSONObject jsonObj_devinfo = new JSONObject(result);
				JSONArray jsonAry_devinfo = jsonObj_devinfo.getJSONArray("devinfo");
				for (int i = 0; i < jsonAry_devinfo.length(); i++) {
					JSONObject Obj = (JSONObject) jsonAry_devinfo.get(i);
					String macID = Obj.getString("macId");
					String type = Obj.getString("type");
					pLog.e("FWErrorCodeHandle", "  Dev : [ " + type + " ] " + macID);
					MSG = MSG + "\n" + "[Mac : " + macID + "]";
				}
			}
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
			MSG = "Json parse error" + "\n" + result;
		}

		return MSG;
	}
	
	/**
	 * Returns true for cloud-account actions. The result decides whether onPostExecute uses the
	 * cloud or the firmware error handler and whether request and success logs go through SendLog.
	 * API must be non-null.
	 */
	public boolean isCloudAPI(String API) {
		boolean res = false;
		if (API.equals(Cfg.api_RegNewUser) || 
			API.equals(Cfg.api_ChkAccountAvailable) || 
			API.equals(Cfg.api_Login) || 
			API.equals(Cfg.api_autoLogin) ||
			API.equals("reLogin") || 
			API.equals(Cfg.api_Logout) || 
			API.equals(Cfg.api_GetOwnerInfoBySgMac) || 
			API.equals(Cfg.api_GetSgOwnershipByMac) || 
			API.equals(Cfg.api_Pairing) || 
			API.equals(Cfg.api_Unpairing) || 
			API.equals(Cfg.api_ForgetPwd) || 
			API.equals(Cfg.api_ListActiveSession) || 
			API.equals(Cfg.api_ListSmartGenie) || 
			API.equals(Cfg.api_ListSmartGenieNetworkInfo) || 
			API.equals(Cfg.api_SetSmartGenieInfo) || 
			API.equals(Cfg.api_GetSgOwnershipByMac) || 
			API.equals(Cfg.api_SetRegId) || 
			API.equals(Cfg.api_GetNotification) || 
			API.equals(Cfg.api_SearchUserId) || 
			// user CTL
			API.equals(Cfg.api_ListUserInfo) || 
			API.equals(Cfg.api_ListUserInfo_v2) || 
			API.equals(Cfg.api_AddNewUser) || 
			API.equals(Cfg.api_RemoveUser) || 
			API.equals(Cfg.api_EditUser) || 
			API.equals(Cfg.api_RemoveDevice) || 
			// contact CTL
			API.equals(Cfg.api_ListContactGroup) || 
			API.equals(Cfg.api_AddContactGroup) || 
			API.equals(Cfg.api_EditContactGroup) || 
			API.equals(Cfg.api_RemoveContactGroup) || 
			API.equals(Cfg.api_ListContactMember) || 
			API.equals(Cfg.api_AddContactMember) || 
			API.equals(Cfg.api_EditContactMember) || 
			API.equals(Cfg.api_RemoveContactMember) || 
			API.equals(Cfg.api_CloneContactMember) || 
			// Base CTL
			API.equals(Cfg.api_SetMyInfo) || 
			API.equals(Cfg.api_GetMyInfo) || 
			API.equals(Cfg.api_GetNetworkInfo) || 
			API.equals(Cfg.api_UpdateNetworkInfo) || 
			// Alert Control
			API.equals(Cfg.api_getAddEventContact) || 
			API.equals(Cfg.api_getUserEventContact) || 

			API.equals(Cfg.api_getListUserInfo) || 
			API.equals(Cfg.api_setSGLocation) ||
			API.equals(Cfg.api_getAppinfo) ||
			API.equals(Cfg.api_getAppinfo_v2) ||
			API.equals(Cfg.api_GetIcAlertLog) ||
			API.equals(Cfg.api_GetIcUsageLog) ||
			API.equals(Cfg.api_QueryEmail2TextCarrierList) ||
			API.equals(Cfg.api_RequestPINForEmail2Text) ||
			API.equals(Cfg.api_ValidatePINForEmail2Text) ||
			API.equals(Cfg.api_getGDOEventLog) || 
			API.equals(Cfg.api_getICWateringHistory) || 
			API.equals(Cfg.api_getSDEventLog) ||
			API.equals(Cfg.api_getAlertSetting) || 
			API.equals(Cfg.api_setAlertSetting) || 
			API.equals(Cfg.api_getHEInfo) || 
			API.equals(Cfg.api_setHESnapshot) || 
			API.equals(Cfg.api_delHESnapshot) ||
			API.equals(Cfg.api_getIFTTTStatus) ||
			API.equals(Cfg.api_setIFTTTStatus) ||
			API.equals(Cfg.api_sendLog)
			)
			res = true;
		return res;
	}
	
	/**
	 * Calls finish on each listed screen whose static INSTANCE is non-null. It neither clears
	 * those fields nor finishes the calling activity, so callers also call finish() themselves.
	 */
	public void closeAllActivity() {
		if (AccountManager.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish AccountManager");
			AccountManager.INSTANCE.finish();
		}
		if (CreateAccount.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish CreateAccount");
			CreateAccount.INSTANCE.finish();
		}
		if (ForgotPassword.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish ForgotPassword");
			ForgotPassword.INSTANCE.finish();
		}
		if (GDCbyMJPG.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish GDCbyMJPG");
			GDCbyMJPG.INSTANCE.finish();
		}
		if (GDCbyRTSP.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish GDCbyRTSP");
			GDCbyRTSP.INSTANCE.finish();
		}
		if (MainActivity.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish MainActivity");
			MainActivity.INSTANCE.finish();
		}
		if (ManualBindingSG.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish ManualBindingSG");
			ManualBindingSG.INSTANCE.finish();
		}
		if (ParseHTMLActivity.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish ParseHTMLActivity");
			ParseHTMLActivity.INSTANCE.finish();
		}
		if (Tutorials.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish Tutorials");
			Tutorials.INSTANCE.finish();
		}
		if (TutorialsYoutube.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish TutorialsYoutube");
			TutorialsYoutube.INSTANCE.finish();
		}
		if (TutorialsYoutube2.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish TutorialsYoutube2");
			TutorialsYoutube2.INSTANCE.finish();
		}
		if (WifiManagment.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish WifiManagment");
			WifiManagment.INSTANCE.finish();
		}
		if (LocationTest.INSTANCE != null) {
			pLog.e("UicBaseActivity", "        .... finish LocationTest");
			LocationTest.INSTANCE.finish();
		}
		
	}
	
	@Override
	public void getJsonResult(String jsonResult, String doAction) {}

	/**
	 * Opens destActivity with the body under extra "JSON" and the action under "ACTION".
	 * startActivity is called on this activity, not on oriActivity.
	 */
	public void goNextActivity(Activity oriActivity, Class destActivity, String jsonResult, String API) {
		Intent intent = new Intent();
		intent.setClass(oriActivity, destActivity);
		Bundle b = new Bundle();
		b.putString("JSON", jsonResult);
		b.putString("ACTION", API);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Requires newCustomDialog01 to be non-null; after dimissSPINNER01 has cleared it, this call
	 * throws.
	 */
	protected void dialogMsgCancel() {
		newCustomDialog01.dismiss();
	}

	/**
	 * Shows a one-button message dialog that isShowDialog does not guard, so it replaces
	 * newCustomDialog01 even while another dialog is up. The OK button's effect depends on which
	 * message was shown. Any exception while building or showing the dialog is only logged.
	 */
	protected void dialogMsg(final String API, int statuscode, String strTitle, String strMsg) {
		pLog.i("UicBaseActivity", "show dialog Msg [" + API + "][" + statuscode + "][" + strTitle + "][" + strMsg + "]");
		final String tempMsg = strMsg;
		try {
			if (!isFinishing()) {
				final String tempTitle = strTitle;
				final String tempContent = strMsg;
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();

				// Divides before multiplying, so the result is truncated: a 1085×1920 display
				// gives 108×8 = 864 px wide and 192×3 = 576 px high.
				width = width / 10 * 8;
				height = height / 10 * 3;

				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
				newCustomDialog01.setCancelable(false);

				Window dialogWindow = newCustomDialog01.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = width;
				lp.height = height;

				title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
				title_binding.setText(tempTitle);

				str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				str_1.setText(tempContent);
				str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);

				btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				txtOK = (TextView) (newCustomDialog01.findViewById(R.id.txt_yes));

				txtOK.setText(resources.getString(R.string.str_ok));

				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.e(Cfg.LogTag, "    OK");
						if (newCustomDialog01 != null && newCustomDialog01.isShowing()) 
							newCustomDialog01.cancel();

						// The no-network message only closes the dialog. Every other message first
						// clears the p2p MAC list and stops P2P if it was running.
						if (tempMsg.equals(resources.getString(R.string.msg_no_ethernet))) {
							pLog.e("UicBaseActivity", "    .... No Ethernet");
						} else {
							p2pCtrl.clearp2pMaclist();
							if (Cfg.isP2PStart) {
								pLog.i(Cfg.LogTag, "[stop P2P]");
								p2pCtrl.StopP2P(null);
							}
							Cfg.isP2PStart = false;
							
							if (tempMsg.equals(resources.getString(R.string.msg_disconnect))) {
								if (API == Cfg.api_Login || 
									API == Cfg.api_Logout || 
									API == Cfg.api_RegNewUser || 
									API == Cfg.api_ChkAccountAvailable || 
									API == Cfg.api_ForgetPwd || 
									API == Cfg.api_getAppinfo || 
									API == Cfg.api_getAppinfo_v2 || 
									API == "reLogin" || 
									API == Cfg.api_autoLogin
									) {
									newCustomDialog01.cancel();
								} else {
									// After DisconnectQuota relaunches in a row, the counter
									// resets and the "too much" message is shown instead of
									// relaunching. That dialog's OK only cancels it.
									if (Flag_DisconnectNum >= DisconnectQuota) {
										Flag_DisconnectNum = 0;
										dialogMsg(null, 0, "Error", resources.getString(R.string.msg_disconnect_too_much));
									} else {
										Flag_DisconnectNum++;
										// Starts the main page, finishes this screen and then
										// every tracked screen. The counter is cleared only when a
										// later reply succeeds.
										Intent nextPage = new Intent();
										nextPage.setClass(UicBaseActivity.this, AGMainPage_app2.class);
										startActivity(nextPage);
										finish();
										closeAllActivity();
									}
									pLog.e("UicBaseActivity", "Flag_DisconnectNum = " + Flag_DisconnectNum);
								}
							} else if (tempMsg.equals(resources.getString(R.string.msg_disconnect_too_much))) {
								newCustomDialog01.cancel();
							} else if (API != Cfg.api_Login && 
										API != Cfg.api_autoLogin && 
										API != "reLogin" && 
										API != Cfg.api_Logout && 
										API != Cfg.api_RegNewUser && 
										API != Cfg.api_ChkAccountAvailable && 
										API != Cfg.api_ForgetPwd && 
										API == Cfg.api_getAppinfo && 
										API == Cfg.api_getAppinfo_v2) {
								Intent nextPage = new Intent();
								nextPage.setClass(UicBaseActivity.this, AGMainPage_app2.class);
								startActivity(nextPage);
								finish();
								closeAllActivity();
							} else {
								pLog.e("UicBaseActivity", "    .... do nothing");
								newCustomDialog01.cancel();
							}
						}
					}
				});
				newCustomDialog01.show();
			} else {
				pLog.e("UicBaseActivity", "UicBaseActivity isFinishing !!");
			}
		} catch (Exception e) {
			pLog.e(Cfg.LogTag, "[ Exception ] " + e.toString());
		}
	}

	/**
	 * Shows a cloud error message unless another isShowDialog-guarded dialog is already up, in
	 * which case the call is dropped without notice. Pressing OK clears the flag. For
	 * api_confirmAddDevice, OK also passes the current jsonResult field to getJsonResult, so the
	 * subclass still receives that reply.
	 */
	protected void dialogMsg_forCloud(final String API, int statuscode, String strTitle, String strMsg) {
		pLog.i("UicBaseActivity", "show dialog Msg [Cloud] [" + API + "][" + statuscode + "][" + strTitle + "][" + strMsg + "]");
		if (!isFinishing()) 
		{
			if (!isShowDialog) {
				isShowDialog = true;
				final String tempTitle = strTitle;
				final String tempContent = strMsg;
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
	
				width = width / 10 * 8;
				height = height / 10 * 3;
	
				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
				newCustomDialog01.setCancelable(false);
	
				Window dialogWindow = newCustomDialog01.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = width;
				lp.height = height;
	
				title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
				title_binding.setText(tempTitle);
	
				str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	
				btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				txtOK = (TextView) (newCustomDialog01.findViewById(R.id.txt_yes));
	
				str_1.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_ok));
	
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.e(Cfg.LogTag, "    OK");
						isShowDialog = false;
						if (API.equals(Cfg.api_confirmAddDevice)) {
							getJsonResult(jsonResult, API);
						}
						newCustomDialog01.cancel();
					}
				});
				newCustomDialog01.show();
			}
		} else {
			pLog.e("UicBaseActivity", "UicBaseActivity isFinishing !!");
		}
	}

	/**
	 * Same behavior as dialogMsg_forCloud, including the isShowDialog guard and the
	 * confirmAddDevice re-delivery on OK; only the log label differs.
	 */
	protected void dialogMsg_forFW(final String API, int statuscode, String strTitle, String strMsg) {
		pLog.i("UicBaseActivity", "show dialog Msg [FW] [" + API + "][" + statuscode + "][" + strTitle + "][" + strMsg + "]");
		if (!isFinishing()) 
		{
			if (!isShowDialog) {
				isShowDialog = true;
				final String tempTitle = strTitle;
				final String tempContent = strMsg;
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
	
				width = width / 10 * 8;
				height = height / 10 * 3;
	
				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
				newCustomDialog01.setCancelable(false);
	
				Window dialogWindow = newCustomDialog01.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = width;
				lp.height = height;
	
				title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
				title_binding.setText(tempTitle);
	
				str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	
				btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				txtOK = (TextView) (newCustomDialog01.findViewById(R.id.txt_yes));
	
				str_1.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_ok));
	
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.e(Cfg.LogTag, "    OK");
						isShowDialog = false;
						if (API.equals(Cfg.api_confirmAddDevice)) {
							getJsonResult(jsonResult, API);
						}
						newCustomDialog01.cancel();
					}
				});
				newCustomDialog01.show();
			}
		} else {
			pLog.e("UicBaseActivity", "UicBaseActivity isFinishing !!");
		}
	}
	
	/**
	 * Public variant under the same isShowDialog guard. Its OK only clears the flag and closes the
	 * dialog.
	 */
	public void app2DialogMsg(final String API, int statuscode, String strTitle, String strMsg) {
		pLog.i("UicBaseActivity", "show dialog Msg [" + API + "][" + statuscode + "][" + strTitle + "][" + strMsg + "]");
		if (!isFinishing()) 
		{
			if (!isShowDialog) {
				isShowDialog = true;
				final String tempTitle = strTitle;
				final String tempContent = strMsg;
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
	
				width = width / 10 * 8;
				height = height / 10 * 3;
	
				newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
				newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
				newCustomDialog01.setCancelable(false);
	
				Window dialogWindow = newCustomDialog01.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = width;
				lp.height = height;
	
				title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
				title_binding.setText(tempTitle);
	
				str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
				str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);
	
				btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
				btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
				txtOK = (TextView) (newCustomDialog01.findViewById(R.id.txt_yes));
	
				str_1.setText(tempContent);
				txtOK.setText(resources.getString(R.string.str_ok));
	
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pLog.e(Cfg.LogTag, "    OK");
						isShowDialog = false;
						newCustomDialog01.cancel();
					}
				});
				newCustomDialog01.show();
			}
		} else {
			pLog.e("UicBaseActivity", "UicBaseActivity isFinishing !!");
		}
	}
	
	/**
	 * Shows a non-cancelable spinner that is 80% of the display width and 20% of its height. The
	 * dialog is built even while the activity is finishing but shown only when it is not. It
	 * replaces newCustomDialog01, so a message dialog held there is no longer reachable through
	 * that field.
	 */
	public void SPINNER01(String Title, String Message) {
		final String tempTitle = Title;
		final String tempContent = Message;
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		width = width / 10 * 8;
		height = height / 10 * 2;

		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.spinner01);
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		TextView title = (TextView) newCustomDialog01.findViewById(R.id.title1);
		title.setText(tempTitle);
		title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);

		ProgressBar bar = (ProgressBar) newCustomDialog01.findViewById(R.id.pbar1);

		TextView msg = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		msg.setText(tempContent);
		msg.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);

		if (!isFinishing()) {
			pLog.i("UicBaseActivity", "SPINNER01 show ... " + Title + " | " + pdoAction);
			newCustomDialog01.show();
		}
	}
	
	/**
	 * Dismisses whatever dialog newCustomDialog01 holds, not only a spinner, and then sets the
	 * field to null. A dialog that is not showing keeps its reference.
	 */
	public void dimissSPINNER01() {
		if (newCustomDialog01 != null) {
			if (newCustomDialog01.isShowing()) {
				pLog.i("UicBaseActivity", "SPINNER01 dimiss ...");
				newCustomDialog01.dismiss();
				newCustomDialog01 = null;
			}
		}
	}


	/**
	 * Shows a one-button notice with no isShowDialog guard and no isFinishing check. OK only
	 * cancels it.
	 */
	private void ShowNoticeDialog_app2(String Title, String Message) {
		final String tempTitle = Title;
		final String tempContent = Message;
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		width = width / 10 * 8;
		height = height / 10 * 3;

		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		title_binding = (TextView) newCustomDialog01.findViewById(R.id.title1);
		title_binding.setText(tempTitle);

		str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		str_1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf"), 0);

		btnCancel = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_no);
		btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
		txtOK = (TextView) (newCustomDialog01.findViewById(R.id.txt_yes));

		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_ok));

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLog.e(Cfg.LogTag, "    OK");
				newCustomDialog01.cancel();
			}
		});
		newCustomDialog01.show();
	}

	/**
	 * Carries one request. The constructor runs on the thread that called conn and may show the
	 * spinner. doInBackground runs on a worker and fills the outer jsonResult, errorCode and
	 * errorMsg. onPostExecute runs on the UI thread and reads those same outer fields along with
	 * the timer flags.
	 */
	class PageTask extends AsyncTask<String, Integer, String> {
		private List<NameValuePair> params;
		private String doAction;
		private String pMethod;

		public PageTask(Context context, List<NameValuePair> params, String doAction, String method, boolean DialogSwitch) {
			pLog.i("UicBaseActivity", "PageTask ...");
			this.params = params;
			this.doAction = doAction;
			pMethod = method;
			// Writes the outer activity field, so the most recently built task's switch is the one
			// stored.
			iDialogSwitch = DialogSwitch;
			
			String MSG = null;
			// Picks the spinner text by action; for example, api_Login shows msg_login, and any
			// unlisted action shows msg_no_msg. The app-info actions leave MSG null, so their
			// spinner has no message text.
			if (iDialogSwitch) 
			{
				pDialogNum++;
				pLog.e("UicBaseActivity", "[PageTask][" + pdoAction + "]pDialogNum : " + pDialogNum);
				if (doAction.equals(Cfg.api_Login)) {
					MSG = resources.getString(R.string.msg_login);
				} else if (doAction.equals(Cfg.api_ForgetPwd)) {
					MSG = resources.getString(R.string.msg_send_email);
				} else if (doAction.equals(Cfg.api_RegNewUser)) {
					MSG = resources.getString(R.string.msg_create_account);
				} else if (doAction.equals(Cfg.api_Pairing)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getDeviceInfoList)) {
					MSG = resources.getString(R.string.msg_connect_dev);
				} else if (doAction.equals(Cfg.api_SetSmartGenieInfo)) {
					MSG = resources.getString(R.string.msg_save_setting);
				} else if (doAction.equals(Cfg.api_setSelectedDevName)) {
					MSG = resources.getString(R.string.msg_save_setting);
				} else if (doAction.equals(Cfg.api_setSelectedDevStatus)) {
					MSG = resources.getString(R.string.msg_save_setting);
				} else if (doAction.equals(Cfg.api_getFwVerList)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_notifyFwUpgrade)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_removeDevices)) {
					MSG = resources.getString(R.string.msg_uninstalling);
				} else if (doAction.equals(Cfg.api_getAPList_Connection)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_setConnection)) {
			    	MSG = resources.getString(R.string.msg_set_connection);
				} else if (doAction.equals(Cfg.api_setConnection_v2)) {
					MSG = resources.getString(R.string.msg_set_connection);
				} else if (doAction.equals(Cfg.api_ListUserInfo)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_confirmAddDevice)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getSelectedDevStatus)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals("removeDevices_pleasewait")) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getIRCMainStatus)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getIRCMainStatus)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getIRCZoneRenamingStatus)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_setIRCStatus)) {
					MSG = resources.getString(R.string.msg_save_setting);
				} else if (doAction.equals(Cfg.api_setIRCStatus_v2)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getIRCWaterSavingStatus)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getIRCProgramList)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getIRCProgramContents)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_setLocationTestMode)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getAppinfo) ||
							doAction.equals(Cfg.api_getAppinfo_v2)) {
					// no message for app info
				} else if (doAction.equals(Cfg.api_getUserEventContact)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_testAlert)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getAddEventContact)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_GetIcAlertLog)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_GetIcUsageLog)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_autoLogin)) {
					MSG = resources.getString(R.string.msg_no_msg);
				} else if (doAction.equals(Cfg.api_getKeypadInfo)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_setKeypadStatus)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_ListSmartGenieNetworkInfo)) {
					MSG = resources.getString(R.string.msg_find_he);
				} else if (doAction.equals(Cfg.api_getGDOEventLog)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getSDEventLog)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_setAutoUpgrade)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_RequestPINForEmail2Text)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_ValidatePINForEmail2Text)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_AddNewUser)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_EditUser)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_hasNewFirmware)) {
					MSG = resources.getString(R.string.msg_check_fw);
				} else if (doAction.equals(Cfg.api_hasNewFirmware_v2)) {
					MSG = resources.getString(R.string.msg_check_fw);
				} else if (doAction.equals(Cfg.api_hasNewFirmware_v3)) {
					MSG = resources.getString(R.string.msg_check_fw);
				} else if (doAction.equals(Cfg.api_getAlertSetting)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_setAlertSetting)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_getHEInfo)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else if (doAction.equals(Cfg.api_II_getDeviceInfoList)) {
					MSG = resources.getString(R.string.msg_connect_dev);
				} else if (doAction.equals(Cfg.api_Logout)) {
					MSG = resources.getString(R.string.msg_please_wait);
				} else {
					MSG = resources.getString(R.string.msg_no_msg);
				}
				
				if (!isFinishing()) {
					SPINNER01("",MSG);
				} else {
					pLog.e("UicBaseActivity", "UicBaseActivity isFinishing !!");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			pLog.i("UicBaseActivity", "    onPreExecute()");
		}

		@Override
		protected String doInBackground(String... params) {
			pLog.i("UicBaseActivity", "    doInBackground(String... params) : " + params[0]);
			// params[0] is the URI that conn passed to execute or executeOnExecutor.
			return sendPostDataToInternet(params[0], pMethod);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			pLog.i("UicBaseActivity", "    onProgressUpdate()");
		}

		@Override
		protected void onPostExecute(String jsonResult) {
			pLog.i("UicBaseActivity", "    onPostExecute()");
			// When a dialog is showing, it is dismissed and the spinner counter decremented. The
			// firmware-check actions go through their own branches, and any exception from these
			// steps is only logged.
			try {
				if (newCustomDialog01 != null) {
					if (doAction.equals(Cfg.api_hasNewFirmware)) {
						if (newCustomDialog01.isShowing()) {
							pDialogNum--;
							pLog.e("UicBaseActivity", "[onPostExecute][" + doAction + "]pDialogNum : " + pDialogNum);
							if (newCustomDialog01.isShowing()) 
								dimissSPINNER01();
						}
					}
					if (doAction.equals(Cfg.api_hasNewFirmware_v2) || 
							doAction.equals(Cfg.api_hasNewFirmware_v3)) {
							if (newCustomDialog01.isShowing()) {
								pDialogNum--;
								pLog.e("UicBaseActivity", "[onPostExecute][" + doAction + "]pDialogNum : " + pDialogNum);
								dimissSPINNER01();
							}
					} else {
						if (newCustomDialog01.isShowing()) {
							pDialogNum--;
							pLog.e("UicBaseActivity", "[onPostExecute][" + doAction + "]pDialogNum : " + pDialogNum);
							dimissSPINNER01();
						}
					}
				}
			} catch (Exception e) {
				pLog.e("ERROR", "[Exception] : " + e.getMessage());
			}
			// Set even for null results, so timerTask treats the request as answered.
			isFeedBack = true;
			pLog.e("UicBaseActivity", "[o_o] onPostExecute [isFeedBack] : " + isFeedBack);
			// If timerTask already declared a timeout, the reply is discarded: no dialog, no
			// getJsonResult, and the action stays in connAPIList.
			if (!isTimeOut) {
				pLog.i("UicBaseActivity", "[o_o]~~~~~~~~ cancelTimer (" + timer.hashCode() + ")" + " ~~~~~~~~~~");
				timer.cancel();
				// Removed before any dialog or delivery, so a timer still firing for this action
				// finds it gone.
				removeAPIItem(doAction);
				dimissSPINNER01();
				
				if (jsonResult == null) {
					// getJsonResult is not called here, so the device list's in-progress flag is
					// released for the next tunnel-up broadcast.
					if (doAction.equals(Cfg.api_getDeviceInfoList) || doAction.equals(Cfg.api_II_getDeviceInfoList)) {
						AGMainPage_app2.apiCALLING_getDeviceInfoList = false;
					}
					if (errorMsg != null) {
						if (!errorMsg.matches("refused")) {
							pLog.e("UicBaseActivity", "[onPostExecute] connect refused !!!!! ");
							try {
								// Failures of the app-info actions stay silent. Other failures
								// show the disconnect dialog, whose OK may relaunch the main page,
								// and are logged with code -1004.
								if (pdoAction.equals(Cfg.api_getAppinfo) ||
									pdoAction.equals(Cfg.api_getAppinfo_v2)) {
									// do nothing
								} else {
									dialogMsg(pdoAction, 0, "", resources.getString(R.string.msg_disconnect));  
									SendLog.sendResponseLog(doAction, pURI, pMETHOD, "999", "F", "", "-1004");
								}
							} catch (Exception e) {
								pLog.e(Cfg.LogTag, "[Exception] !? : " + pdoAction);
								dialogMsg(null, 0, "", resources.getString(R.string.msg_disconnect));  
								SendLog.sendResponseLog(doAction, pURI, pMETHOD, "999", "F", "", "-1004");
							}
						}
					} else {
						// For setConnection_v2, a 404 without error text is delivered to the
						// subclass as the "Json parse error" marker instead of being shown as a
						// dialog.
						if (doAction.equals(Cfg.api_setConnection_v2) && 
								errorCode == 404 &&
								errorMsg == null) {
							jsonResult = "Json parse error";
							getJsonResult(jsonResult, doAction);
						} else if (errorCode == 0 && errorMsg != null) {
							pLog.e("UicBaseActivity", "* [errorMsg] : " + errorMsg);
							dialogMsg(doAction, 0, "Error", errorMsg);
						} else if (errorCode != 0 && errorMsg == null) {
							pLog.e("UicBaseActivity", "** [" + errorCode + "] : " + errorMsg);
							errorMsg = HttpErrorCodeHandle(errorCode);
							dialogMsg(doAction, 0, "Error", errorMsg);
						} else if (errorCode != 0 && errorMsg != null) { 
							// With both a code and text, the dialog shows the code in parentheses
							// followed by the mapped message, for example " ( 500 ) " plus
							// msg_500.
							pLog.e("UicBaseActivity", "*** [" + errorCode + "][" + errorMsg + "]");
							errorMsg = HttpErrorCodeHandle(errorCode);
							dialogMsg(doAction, 0, "Error", " ( " + String.valueOf(errorCode) + " ) " + errorMsg);
						}
					}
				} else {
					// reset flag
					Flag_DisconnectNum = 0;
					pLog.e("UicBaseActivity", "Flag_DisconnectNum = " + Flag_DisconnectNum);
					// Cloud replies: code "1" is delivered. A -10003 message is logged and still
					// delivered. A -10006 message shows the disconnect dialog and broadcasts a
					// re-login without delivering. Any other result, including the parse-error
					// text, shows a cloud error dialog and stops.
					if (isCloudAPI(doAction)) {
						errorMsg = CloudserverErrorCodeHandle(jsonResult);
						if (errorMsg.equals("-1")) {
							String MSG = resources.getString(R.string.msg_network_unusual);
							dialogMsg_forCloud(doAction, 0, "Error", MSG);
							SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, "-1");
							return;
						} else if (errorMsg.equals(resources.getString(R.string.msg_n10003))) {
							SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, "-10003");
						} else if (errorMsg.equals(resources.getString(R.string.msg_n10006))) {
							dialogMsg(doAction, 0, "", resources.getString(R.string.msg_disconnect));  
							SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, "-10006");
							SendBroadcast("UIC.Main.reLogin");
							return;
						} else if (errorMsg.equals("1")) {
							// pass
						} else {
							dialogMsg_forCloud(doAction, 0, "Error", errorMsg);
							SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, errorMsg);
							return;
						}
					} else {
						// Firmware-check replies: success and the -8001 and -9001 messages are
						// delivered unchanged. Parse errors are delivered as the marker. Any other
						// code shows a firmware error dialog and is not delivered.
						if ((doAction.equals(Cfg.api_hasNewFirmware_v2)) || 
								doAction.equals(Cfg.api_hasNewFirmware_v3)) {
							pLog.e("FWErrorCodeHandle", "jsonResult  : " + jsonResult);
							errorMsg = FWErrorCodeHandle(jsonResult);
							// On a parse error (the helper's text starts with the marker) the body
							// is replaced with the marker string and still delivered, so
							// subclasses must check for "Json parse error".
							if (errorMsg.startsWith("Json parse error")) {
								jsonResult = "Json parse error";
								SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, "Json parse error");
							} else if (errorMsg.equals("1")) {
								// pass
							} else if (errorMsg.equals(resources.getString(R.string.msg_n8001))) {
								// pass
							} else if (errorMsg.equals(resources.getString(R.string.msg_n9001))) {
								// pass
							} else {
								dialogMsg_forFW(doAction, 0, "Error - " + doAction, errorMsg);
								SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, errorMsg);
								return;
							}
						} else if (doAction.equals(Cfg.api_II_getDeviceInfoList)) {
							pLog.e("FWErrorCodeHandle", "jsonResult  : " + jsonResult);
							errorMsg = FWErrorCodeHandle(jsonResult);
							if (errorMsg.equals(resources.getString(R.string.msg_n1))) {
								dialogMsg_forFW(doAction, 0, "Error - " + doAction, errorMsg);
								AGMainPage_app2.apiCALLING_getDeviceInfoList = false;
								SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, "-1");
								return;
							}
						} else {
							// All other device actions are delivered only for "1", -8001 or -9001.
							// Other results show a dialog titled with the action name and are
							// logged as failures.
							pLog.e("FWErrorCodeHandle", "jsonResult  : " + jsonResult);
							errorMsg = FWErrorCodeHandle(jsonResult);
							if (errorMsg.equals("1")) {
								// pass
							} else if (errorMsg.equals(resources.getString(R.string.msg_n8001))) {
								// pass
							} else if (errorMsg.equals(resources.getString(R.string.msg_n9001))) {
								// pass
							} else {
								dialogMsg_forFW(doAction, 0, "Error - " + doAction, errorMsg);
								SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "F", jsonResult, errorMsg);
								return;
							}
						}
					}
	
					// Send Response Log
					if (!isCloudAPI(doAction)) {
						SendLog.sendResponseLog(doAction, pURI, pMETHOD, "200", "S", jsonResult, "");
					}
	
					getJsonResult(jsonResult, doAction);
					// Cleared after delivery; the timer for this request was already cancelled
					// above.
					pdoAction = null;
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the worker thread. It sets the global Cfg.HTTP_METHOD and the outer error fields
		 * before dispatching, and unlike sendDataToInternet it also handles POST_JSON. When the
		 * body is null, the error comes from HttpRestful's static fields for that method. With an
		 * unmatched method nothing is sent, and the errors stay at 0 and null.
		 */
		private String sendPostDataToInternet(String URI, String HTTP_METHOD) {
			HttpRestful httprestful = new HttpRestful(doAction);
			pLog.i("UicBaseActivity", "    " + doAction + " : " + Cfg.HTTP_METHOD);

			Cfg.HTTP_METHOD = HTTP_METHOD;
			errorCode = 0;
			errorMsg = null;
			if (Cfg.POST_JSON.equals(Cfg.HTTP_METHOD)) {
				jsonResult = httprestful.Post_JSON(URI, params);
				if (jsonResult == null) {
					errorCode = HttpRestful.errorCode_POST;
					errorMsg = HttpRestful.errorMsg_POST;
				}
			} else if (Cfg.POST.equals(Cfg.HTTP_METHOD)) {
				jsonResult = httprestful.Post(URI, params);
				if (jsonResult == null) {
					errorCode = HttpRestful.errorCode_POST;
					errorMsg = HttpRestful.errorMsg_POST;
				}
			} else if (Cfg.GET.equals(Cfg.HTTP_METHOD)) {
				jsonResult = httprestful.Get(URI, params);
				if (jsonResult == null) {
					errorCode = HttpRestful.errorCode_GET;
					errorMsg = HttpRestful.errorMsg_GET;
				}
			} else if (Cfg.PUT.equals(Cfg.HTTP_METHOD)) {
				jsonResult = httprestful.Put(URI, params);
				if (jsonResult == null) {
					errorCode = HttpRestful.errorCode_PUT;
					errorMsg = HttpRestful.errorMsg_PUT;
				}
			} else if (Cfg.DELETE.equals(Cfg.HTTP_METHOD)) {
				jsonResult = httprestful.Delete(URI, params);
				if (jsonResult == null) {
					errorCode = HttpRestful.errorCode_DELETE;
					errorMsg = HttpRestful.errorMsg_DELETE;
				}
			}
			return jsonResult;
		}
	}
	
	/**
	 * Runs on the Timer's thread once the per-action delay expires. It counts the request as timed
	 * out when no reply has arrived or the action is still listed. After dismissing the showing
	 * dialog and setting isTimeOut, it either broadcasts a timeout intent for the screens listed,
	 * only logs for others, or falls through to a generic timeout dialog.
	 */
	public class timerTask extends TimerTask {
		@Override
		public void run() {
			try {
				int res = UicBaseActivity.findAPIItem(pdoAction);
				pLog.e("UicBaseActivity", "[o_o] timerTask [isFeedBack] : " + isFeedBack + " | [find res] : " + res);
				if (!isFeedBack || res == 1) {
					pLog.i("UicBaseActivity", "[o_o]~~~~~~~~ TIMEOUT ~~~~~~~~~ : " + pdoAction);
					if (newCustomDialog01 != null) {
						if (newCustomDialog01.isShowing()) {
							pDialogNum--;
							pLog.e("UicBaseActivity", "[timerTask][" + pdoAction + "]pDialogNum : " + pDialogNum);
							dimissSPINNER01();
						}
					}
					// Set before the broadcasts, so a reply arriving after this point is dropped
					// by onPostExecute.
					isTimeOut = true;
					if(pdoAction.equals(Cfg.api_setConnection)) {
						SendBroadcast("UIC.WifiManagment.TimeOut_setConnection");
					} else if(pdoAction.equals(Cfg.api_setConnection_v2)) {
						SendBroadcast("UIC.WifiManagment.TimeOut_setConnection");
					} else if(pdoAction.equals(Cfg.api_setSelectedDevStatus)) {
						SendBroadcast("UIC.GDCbyMJPG.reviseUI");
					} else if(pdoAction.equals(Cfg.api_getSelectedDevStatus)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
						SendBroadcast("UIC.GDCbyMJPG.TimeOut_GetSelectedDevStatus");
					} else if(pdoAction.equals(Cfg.api_GetSgOwnershipByMac)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_getIRCMainStatus)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
						SendBroadcast("UIC.IRCmain_app2.TimeOut_getIRCMainStatus");
					} else if(pdoAction.equals(Cfg.api_getLocationTestResult)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_getAppinfo)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_getAppinfo_v2)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_getKeypadInfo)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
						SendBroadcast("UIC.KeypadSetting.TimeOut_getKeypadInfo");
					} else if(pdoAction.equals(Cfg.api_getFwVerList)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_hasNewFirmware)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_hasNewFirmware_v2)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_hasNewFirmware_v3)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_setAutoUpgrade)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
					} else if(pdoAction.equals(Cfg.api_setIRCStatus)) {
						pLog.i("UicBaseActivity", "PASS Msg : " + pdoAction);
						SendBroadcast("UIC.IRCmain_app2.TimeOut_setIRCStatus");
					} else {
						// A Dialog needs a Looper on the thread that creates it, so one is
						// prepared on this Timer thread. Each request has its own Timer, so
						// prepare runs once per thread.
						Looper.prepare();
						dialogMsg(pdoAction, 0, "", resources.getString(R.string.msg_timeout));
						// The device-list in-progress flag is released so that a later request for
						// the list is not blocked.
						if (pdoAction.equals(Cfg.api_II_getDeviceInfoList) || pdoAction.equals(Cfg.api_getDeviceInfoList)) {
							AGMainPage_app2.apiCALLING_getDeviceInfoList = false;
						}
						
						p2pCtrl.clearp2pMaclist();
						if (Cfg.isP2PStart) {
							pLog.i(Cfg.LogTag, "[stop P2P]");
							p2pCtrl.StopP2P(null);
						}
						Cfg.isP2PStart = false;
						
						// Runs this thread's message queue for the dialog. The call does not
						// return unless the Looper is quit, so this Timer thread stays busy from
						// then on.
						Looper.loop();
					}
				}
			} catch (Exception e) {
				// Covers, for example, a null pdoAction after a delivered reply, which makes the
				// equals calls above throw.
				pLib.e(Cfg.LogTag, e.toString());
			}
		}
	}
	
	/**
	 * Sends an intent with Tag as its action and no extras.
	 */
	protected void SendBroadcast(String Tag) {
		pLog.e("SendBroadcast", "UicBaseActivity SendBroadcast !!");
		Intent broadcastIntent = new Intent(Tag);
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Changes only TimeOut_removeDevices, in milliseconds, for every later api_removeDevices
	 * request; the other timeouts stay fixed.
	 */
	public static void setTimeOut(int time) {
		pLog.e("UicBaseActivity", "setTimeOut");
		TimeOut_removeDevices = time;
	}
}
