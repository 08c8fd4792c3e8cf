/*
 * Runs the PIN-entry screen that confirms a pending phone number and gateway, and controls how
 * soon another PIN may be requested. The buttons build name-value parameters in setParam and pass
 * them to conn, or in test-drive mode feed canned JSON straight into getJsonResult, which reads
 * status.code and either shows a dialog or restarts the countdown. The countdown is a worker
 * thread that lowers countNum once a second and routes each tick through a broadcast back to
 * setUI, which enables Resend once the count reaches zero. onStop saves the remaining seconds and
 * a timestamp through pDB, and onStart subtracts the elapsed time so the wait resumes or ends.
 */
package com.melnovex.smartgenie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.HttpParams;
import com.utils.SendLog;
import com.utils.firebase.FirebBase;
import com.utils.http.UicBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoValidation extends UicBaseActivity {

	/**
	 * Page name passed to SendLog.sendPageLog in onCreate.
	 */
	String ScreenLabel = "AccountInfoValidation";

	// 是否手動控制 test process 過程
	private boolean testProcess = false;

	/**
	 * Set in initValues from pDB; when true, Validate uses the canned success JSON and no receiver
	 * is created.
	 */
	boolean TestDriveMode;
	Bundle bundle;
	String STtitle;

	/**
	 * Static handle to the most recent instance, assigned in initValues.
	 */
	public static AccountInfoValidation INSTANCE;

	TextView title1;
	LinearLayout LL;
	TextView txtDesc, txtPIN, txtResendDesc;
	EditText edtPIN;
	Button btnValidate, btResendPIN;
	LinearLayout llBack;

	private Dialog newCustomDialog01, dialogGatewayList;

	Context context;
	Resources resources;

	private String smsEmail;
	private AlertDialog alertDialog;

	// 測試用 Json
	private String jsonResult_ValidatePINForE2T_validate = "{"
			+ "	\"status\": {"
			+ "			\"code\": 1,"
			+ "	\"msg\": \"SUCCESS\""
			+ "	},"
			+ "			\"timestamp\": \"2015/12/30 16:03:54.105+0800\","
			+ "	\"smsEmail\": \"user@mail.example\""
			+ "	}";

	private String jsonResult_ValidatePINForE2T_invalidate = "{"
			+ "	\"status\": {"
			+ "			\"code\": -11003,"
			+ "	\"msg\": \"FAIL\""
			+ "	}"
			+ "			}";

	/**
	 * Session id read in initValues and sent as "sessionId" with both APIs.
	 */
	static String APPsessionId;

	/**
	 * Pending user details read in initValues; they are copied to the USERINFO_* keys only after a
	 * successful validate.
	 */
	private String tempUSERINFO_PHONENUMBER;
	private String tempUSERINFO_GATEWAYID;
	private String tempUSERINFO_GATEWAYNAME;
	private String tempUSERINFO_PIN;
	private String tempUSERINFO_WAITINGTIME;
	private String PIN;
	private String waitingTime;
	/**
	 * Seconds left before Resend is allowed; the countdown thread decrements it and setUI reads
	 * it.
	 */
	private int countNum;

	private volatile Thread thrdCountDown = null; // Thread 物件
	private volatile boolean stopCount = false;
	/**
	 * Broadcast action that links the countdown thread to setUI through mBroadcastReceiver.
	 */
	private String recvSetUI = "UIC.AccountInfoValidation.setUI";
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Sent as the "isResend" parameter; it stays null until the Resend button sets it to "1".
	 */
	private String isResend = null;

	/**
	 * A non-default font scale triggers the getResources override below, which resets the
	 * configuration before the superclass handles the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.fontScale != 1)// non-default
			getResources();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != (float) 1) {// non-default
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();// set font size to default
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_validate_app2);
		pLog.i(Cfg.LogTag, "Activity onCreate : " + "AccountInfoValidation");

		SendLog.sendPageLog(ScreenLabel, "onCreate");

		findViews();
		initValues();

		// The receiver exists only outside test-drive mode, and onStop unregisters it only under
		// the same condition.
		if (!TestDriveMode) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					pLib.e(Cfg.LogTag, "[AccountInfoValidation] : @ onReceive !!!! ");
					// The finishing check keeps a late tick from touching views while the activity
					// is closing.
					if (intent.getAction().equals(recvSetUI))
					{
						pLib.i(Cfg.LogTag, "[onReceive] : reviseUI");
						if ( !AccountInfoValidation.this.isFinishing() )
						{
							setUI();
						}
						else
							pLib.e(Cfg.LogTag, "AccountInfoValidation isFinishing !");
					}
					
				}
			};
		}

		btnValidate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, " -> Validate");
				// Input is checked in order: empty shows the no-PIN warning, any length other than
				// 4 shows the wrong-PIN warning, and only a 4-character entry reaches the server
				// or the canned reply.
				int pinLen = edtPIN.getText().toString().length();
				if ("".equals(edtPIN.getText().toString())) {
					dialogMsg(resources.getString(R.string.str_warning),
							resources.getString(R.string.str_no_pin_num));
				} else if (pinLen != 4) {
					dialogMsg(resources.getString(R.string.str_warning),
							resources.getString(R.string.str_wrong_pin_num));
				} else {
					FirebBase.logEvent("0",
							FirebBase.FB_validation_validateBTN);

					// 測試用
					if (TestDriveMode) {
						getJsonResult(
								jsonResult_ValidatePINForE2T_validate,
								Cfg.api_ValidatePINForEmail2Text);
					} else {
						if (testProcess)
							getJsonResult(
									jsonResult_ValidatePINForE2T_validate,
									Cfg.api_ValidatePINForEmail2Text);
						else
							validatePIN();
					}
				}
			}
		});

		btResendPIN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, " -> Resend PIN");
				
				FirebBase.logEvent("0", FirebBase.FB_validation_resendBTN);
				
				// Marks the request as a resend before setParam copies isResend into the parameter
				// list.
				isResend = "1";
				validateAndRequestPIN();
			}
		});

		llBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.i(Cfg.LogTag, " -> Back");
				
				FirebBase.logEvent("0", FirebBase.FB_validation_back);

				// Back in the title bar returns to AccountInfoTextNotification and closes this
				// screen.
				Intent nextPage = new Intent();
				nextPage.setClass(AccountInfoValidation.this,
						AccountInfoTextNotification.class);
				
				startActivity(nextPage);
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent Event) {
		boolean handled = false;
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			pLog.i(Cfg.LogTag, "[AccountInfoValidation] [onKeyDown] : Back");

			// Unlike the title-bar back, the hardware back key also records this screen under
			// "from" in pDB.
			pDB.set("from", "AccountInfoValidation");
			
			Intent nextPage = new Intent();
			nextPage.setClass(this, AccountInfoTextNotification.class);
			startActivity(nextPage);
			finish();

			handled = true;
		} else {
			handled = super.onKeyDown(KeyCode, Event);
		}
		return handled;
	}

	private void findViews() {

		title1 = (TextView) findViewById(R.id.title1);
		// Each text widget gets the same asset font.
		title1.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		txtDesc = (TextView) findViewById(R.id.txtdesc);
		txtDesc.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);
		txtDesc.setFocusable(true);
		txtDesc.setFocusableInTouchMode(true);

		edtPIN = (EditText) findViewById(R.id.edtpin);
		edtPIN.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		txtPIN = (TextView) findViewById(R.id.txtpin);
		txtPIN.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		if ("0".equals("0")) {
			txtPIN.setVisibility(View.INVISIBLE);
		}

		btnValidate = (Button) findViewById(R.id.btnvalidate);
		btnValidate.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		txtResendDesc = (TextView) findViewById(R.id.txtresenddesc);
		txtResendDesc.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		btResendPIN = (Button) findViewById(R.id.btnresendpin);
		btResendPIN.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		llBack = (LinearLayout) findViewById(R.id.lltitle1);
	}

	public void initValues() {
		INSTANCE = this;
		resources = getResources();
		context = this;
		pLib.init(context);

		TestDriveMode = false;
		// TestDriveMode is true only when pDB.get("isTestDrive", "1") returns "1".
		TestDriveMode = pDB.get("isTestDrive", "1").equals("1");

		APPsessionId = null;
		APPsessionId = pDB.get("APPsessionId", "1");
		countNum = 0;

		tempUSERINFO_PHONENUMBER = pDB.get("tempUSERINFO_PHONENUMBER", "NULL");
		tempUSERINFO_GATEWAYID = pDB.get("tempUSERINFO_GATEWAYID", "NULL");
		tempUSERINFO_GATEWAYNAME = pDB.get("tempUSERINFO_GATEWAYNAME", "NULL");
		tempUSERINFO_PIN = pDB.get("USERINFO_PIN", "NULL");

		if (!"0".equals("0")) {
			txtPIN.setText(tempUSERINFO_PIN);
		}

		// The hint starts at 0 seconds and Resend starts disabled until onStart or a countdown
		// tick calls setUI.
		String resendDesc = resources.getString(R.string.str_resend_dsc)
				+ " "
				+ 0 + " "
				+ resources.getString(R.string.str_resend_dsc2);
		txtResendDesc.setText(resendDesc);

		btResendPIN.setEnabled(false);
	}

	/**
	 * Sends the typed PIN with the session id to the validate API; the reply arrives in
	 * getJsonResult under the same API name.
	 */
	public void validatePIN() {

		String API = Cfg.api_ValidatePINForEmail2Text;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, true);
	}

	/**
	 * Asks the server for a PIN for the pending phone number and gateway; a code 1 reply restarts
	 * the countdown.
	 */
	public void validateAndRequestPIN() {

		String API = Cfg.api_RequestPINForEmail2Text;
		String URI = HttpParams.setHttpParams(API);
		List<NameValuePair> listParams = setParam(API);
		conn(URI, listParams, API, Cfg.POST, true);
	}

	/**
	 * Builds the POST body for the given API: validate takes sessionId and pin, request takes
	 * sessionId, gatewayId, phoneNumber and isResend. Any other API name gets an empty list.
	 */
	private List<NameValuePair> setParam(String API) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		if (API.equals(Cfg.api_ValidatePINForEmail2Text)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("pin", edtPIN.getText()
					.toString()));
		} else if (API.equals(Cfg.api_RequestPINForEmail2Text)) {
			listParams.add(new BasicNameValuePair("sessionId", APPsessionId));
			listParams.add(new BasicNameValuePair("gatewayId",
					tempUSERINFO_GATEWAYID));
			listParams.add(new BasicNameValuePair("phoneNumber",
					tempUSERINFO_PHONENUMBER));
			listParams.add(new BasicNameValuePair("isResend", isResend));
		}

		return listParams;
	}

	@Override
	public void getJsonResult(String jsonResult, String API) {
		pLog.i("JSON", "Call Back API    : " + API);

		if (jsonResult == null) {
			pLog.i("JSON", "***** SERVER ERROR *****");
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		} else {
			// Handling depends on which API produced the reply; each branch reads status.code as a
			// string, for example "1" or "-11003".
			if (API.equals(Cfg.api_ValidatePINForEmail2Text)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					String Code = jsonObj.getJSONObject("status").getString(
							"code");

					pLog.i("JSON", "Code : " + Code);

					if (Code.equals("1")) {

						pLog.e("JSON", "--- Validate Success ---");

						// On success the pending details become the stored account details, and
						// USERINFO_CHANGED flags that they were replaced.
						pDB.set("USERINFO_PHONENUMBER",
								tempUSERINFO_PHONENUMBER);
						pDB.set("USERINFO_GATEWAYID",
								tempUSERINFO_GATEWAYID);
						pDB.set("USERINFO_GATEWAYNAME",
								tempUSERINFO_GATEWAYNAME);
						pDB.set("USERINFO_CHANGED", "TRUE");

						String title1 = resources
								.getString(R.string.str_validated);
						String content1 = resources
								.getString(R.string.str_validated_content);

						// The OK handler in dialogMsg matches this exact content string to move on
						// to AccountInfo.
						dialogMsg(title1, content1);

					} else if (Code.equals("-11003")) {

						String title1 = resources
								.getString(R.string.str_pin_expired);
						String content1 = resources.getString(R.string.msg_n11003);

						// Expired and invalid PIN codes use the four-argument dialogMsg, which
						// takes the request API name and numeric code; the two-argument version in
						// this class is not used here.
						dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title1, content1);

					} else if (Code.equals("-11004")) {

						String title1 = resources
								.getString(R.string.str_invalidate_pin);
						String content1 = resources
								.getString(R.string.str_invalidate_pin_content);

						dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title1, content1);

					} else {

						// Any other code shows a generic error whose OK button only closes the
						// dialog.
						String title1 = resources.getString(R.string.str_error);
						String content1 = resources.getString(R.string.msg_other);

						dialogMsg(title1, content1);
					}

				} catch (JSONException e) {
					System.out.println("Json parse error");
					e.printStackTrace();
				}

			} else if (API.equals(Cfg.api_RequestPINForEmail2Text)) {
				try {

					JSONObject jsonObj = new JSONObject(jsonResult);
					String Code = jsonObj.getJSONObject("status").getString(
							"code");

					pLog.i("JSON", "Code : " + Code);

					if (Code.equals("1")) {

						// read PIN and smsEmail and WaitingTime
						if (jsonObj.has("pin")) {
							PIN = jsonObj.getString("pin");
							pLog.e("JSON", "PIN : ****");

						}

						if (jsonObj.has("smsEmail")) {
							smsEmail = jsonObj.getString("smsEmail");
							pLog.e("JSON", "smsEmail : " + smsEmail);
						}

						if (jsonObj.has("waitingTime")) {
							waitingTime = jsonObj.getString("waitingTime");
							pDB.set("USERINFO_WAITINGTIME", waitingTime);
							pLog.e("JSON", "waitingTime : " + waitingTime);

						}

						if (!"0".equals("0")) {
							txtPIN.setText(PIN);
						}

						// Clearing stopCount first matters because setUI sets it to true at zero,
						// and a true flag would end the new thread's loop before its first tick.
						stopCount = false;
						// Starting a new thread replaces thrdCountDown, so any older countdown
						// thread sees it is no longer current and exits.
						threadCountDown(Integer.valueOf(waitingTime));

					} else if (Code.equals("-11005")) {

						String title1 = resources.getString(R.string.str_invalidate_phone_num);
						String content1 = resources.getString(R.string.msg_n11005);

						dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title1, content1);

					} else if (Code.equals("-11006")) {

						String title1 = resources
								.getString(R.string.str_error);
						String content1 = resources.getString(R.string.msg_n11006);

						dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title1, content1);

					} else {

						String title1 = resources
								.getString(R.string.str_error);
						String content1 = resources.getString(R.string.msg_other);

						dialogMsg(Cfg.api_RequestPINForEmail2Text, Integer.valueOf(Code), title1, content1);

					}

				} catch (JSONException e) {
					System.out.println("Json parse error");
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Opens AccountInfo and finishes this screen; it is reached from the validated dialog's OK
	 * button.
	 */
	public void goNextPage() {

		Intent nextPage = new Intent();
		nextPage.setClass(this, AccountInfo.class);
		startActivity(nextPage);
		finish();
	}

	@Override
    public void onStart() 
	{
        pLog.i(Cfg.LogTag, "[onStart]");

    	IntentFilter filterSend = new IntentFilter();
    	filterSend.addAction(recvSetUI);
    	// Registering in onStart pairs with unregistering in onStop, so ticks reach setUI only
    	// while the screen is started.
    	registerReceiver(mBroadcastReceiver,filterSend);
    	
		tempUSERINFO_WAITINGTIME = pDB.get("USERINFO_WAITINGTIME", "NULL");
		int waitingTime = Integer.valueOf(tempUSERINFO_WAITINGTIME);
		int nowTimeStamp = Integer.valueOf(pLib.getPhone_unixTimestamp());
		int prevTimeStamp = Integer.valueOf(pDB.get("PREV_TIMESTAMP", String.valueOf(nowTimeStamp)));
		// Resumes from the saved state: for example, saved waitingTime 60 with timestamps 1000 and
		// 1025 gives interval 25 and count 35, so a thread starts at 35.
		int interval = nowTimeStamp - prevTimeStamp;
		int count = waitingTime - interval;

		pLog.i(Cfg.LogTag, "[TIME] [waitingTime] : " + waitingTime + " - [interval] : " + interval + " (" + nowTimeStamp + " - " + prevTimeStamp + ")");
		
		// A gap at least as long as the remaining wait leaves the countdown stopped, so no thread
		// is started and resend is enabled.
		if (count <= 0)
		{
			stopCount = true;
			thrdCountDown = null;
			countNum = 0;
			setUI();
		}
		else 
		{
			stopCount = false;
			threadCountDown(count);
		}

        super.onStart();

    }
  
    @Override
    protected void onStop() 
    {
        pLog.i(Cfg.LogTag, "[onStop] ");

        // Setting stopCount ends the countdown loop; the remaining seconds and the current
        // timestamp are then saved for onStart to compute the elapsed time.
        stopCount = true;
        pLog.i(Cfg.LogTag, "   ... save WAITINGTIME : " + countNum);
        pDB.set("USERINFO_WAITINGTIME", countNum);
        pDB.set("PREV_TIMESTAMP", pLib.getPhone_unixTimestamp());

        if (!TestDriveMode && mBroadcastReceiver != null)
        {
        	unregisterReceiver(mBroadcastReceiver);
        }
        super.onStop();
    }

	private void dialogMsg(String strTitle, String strMsg) {
		final String tempTitle = strTitle;
		final String tempContent = strMsg;

		Display display = getWindowManager().getDefaultDisplay();
		// Sizes the dialog at 80% of the display width and 30% of its height; for 1080x1920 that
		// is 1080/10*8 = 864 by 1920/10*3 = 576, with integer division done first.
		int width = display.getWidth();
		int height = display.getHeight();
		width = width / 10 * 8;
		height = height / 10 * 3;

		newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
		newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
		// Not cancelable, so the OK button is the only way to close it.
		newCustomDialog01.setCancelable(false);

		Window dialogWindow = newCustomDialog01.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;

		TextView title_binding = (TextView) newCustomDialog01
				.findViewById(R.id.title1);
		title_binding.setText(tempTitle);

		TextView str_1 = (TextView) newCustomDialog01.findViewById(R.id.str_1);
		str_1.setTypeface(
				Typeface.createFromAsset(getAssets(),
						"fonts/Helvetica LT 45 Light.ttf"), Typeface.NORMAL);

		LinearLayout layout = (LinearLayout) newCustomDialog01
				.findViewById(R.id.ll_no);
		LinearLayout btnOK = (LinearLayout) newCustomDialog01
				.findViewById(R.id.ll_yes);
		TextView view = (TextView) newCustomDialog01.findViewById(R.id.txt_no);
		TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);

		str_1.setText(tempContent);
		txtOK.setText(resources.getString(R.string.str_ok));

		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pLog.e(Cfg.LogTag, "    OK");
				
				FirebBase.logEvent("0", FirebBase.FB_validated_okBTN);
				
				// Only the validated-content message moves on to the next page; every other
				// message just closes the dialog.
				if (strMsg.equals(resources
						.getString(R.string.str_validated_content))) {
					goNextPage();
				}
				newCustomDialog01.cancel();
			}
		});

		newCustomDialog01.show();
	}

	// 依倒數狀態控制 UI 變化
	public void setUI()
	{
		pLog.w(Cfg.LogTag, "setUI ... ");
		// Any non-zero count keeps Resend disabled and gray. At zero, setUI sets stopCount to end
		// the countdown thread and enables Resend with its normal drawable.
		if(countNum!=0)
		{
			btResendPIN.setEnabled(false);
			btResendPIN.setTextColor(resources.getColor(R.color.white));
			btResendPIN.setBackgroundColor(resources.getColor(R.color.gray229));
		}
		else
		{
			stopCount = true;
			btResendPIN.setEnabled(true);
			btResendPIN.setTextColor(resources.getColor(R.color.white));
			btResendPIN.setBackgroundDrawable(resources.getDrawable(R.drawable.btn_normal));
		}

		// Refreshes the hint with the current countNum on every tick.
		String resendDesc = resources.getString(R.string.str_resend_dsc)
				+ " "
				+ countNum + " "
				+ resources.getString(R.string.str_resend_dsc2);
		txtResendDesc.setText(resendDesc);
	}
	
	// --- CountDown --- 
	public void threadCountDown(final int num)
	{
		// The count is set before the thread starts, so the first tick reports num.
		countNum = num;
		thrdCountDown=new Thread(new Runnable(){
		    @Override
		    public void run()
		    {
	            // The identity check lets a newer thread take over, because the older loop stops
	            // as soon as thrdCountDown points elsewhere.
	            while (!stopCount && thrdCountDown == Thread.currentThread())
	            {
	                 if(countNum>=0)
	                 {
	                	 pLog.w(Cfg.LogTag, "CountDown ... " + countNum);
	                	 // The worker thread does not touch views itself; it passes the recvSetUI
	                	 // action to SendBroadcast, and the registered receiver calls setUI.
	                	 SendBroadcast(recvSetUI);
	                 }
	                 try 
	                 {
	                       Thread.sleep(1000);
	                       // Checking again after the sleep stops a replaced thread from
	                       // decrementing the count that the new thread now owns.
	                       if (thrdCountDown != Thread.currentThread())
	                    	   break;
	                       countNum--;
	                 }
	                 catch(InterruptedException e)
	                 {
	                       pLib.e(Cfg.LogTag, e.toString());
	                 }
	            }
	            pLog.i(Cfg.LogTag, "Stop CountDown thread ...");
		    }  
		});
		thrdCountDown.start();
		
	}

}
