/*
 * Activity that exists to show one non-cancelable custom dialog asking the user to enable location
 * service. onCreate loads resources and the "MAC" extra, then builds the dialog sized to the
 * screen. While the dialog is up, AGMainPage_app2.isShowingSetLocationDialog is true. Tapping OK
 * clears that flag, cancels the dialog and finishes the activity. The dialog lives in a static
 * field, so onDestroy dismisses it only when this instance owns it.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.melnovex.smartgenie.AGMainPage_app2;
import com.melnovex.smartgenie.R;

public class DialogSetLocationNotice extends Activity {
	
	//=======================================================
	// Initialize values
	private Resources resources;
	/**
	 * Platform SDK level from pLib, used to decide whether setFinishOnTouchOutside can be called.
	 */
	private int SDKversion;
	/**
	 * Held only between acquireWakeLock and releaseWakeLock; null means no lock is held.
	 */
	PowerManager.WakeLock wakeLock = null;
	private Intent intent;
	private AlertDialog alertDialog;
	Context context;
	/**
	 * Static, so a later instance's "MAC" extra overwrites the value seen by every instance.
	 */
	private static String mac;
	// =======================================================

	public static Dialog newCustomDialog01;

	// =======================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pLog.w(Cfg.LogTag, "Activity onCreate : DialogSetLocationNotice");
		// Must precede the dialog call because it fills resources, which supplies the title and
		// message strings.
		initValues();

		// Skips the dialog when the activity is already closing, so no window is attached to a
		// dying activity.
		if (!this.isFinishing())
			dialogMsgToEnableService(resources.getString(R.string.str_warning), resources.getString(R.string.msg_need_enable_location_service));
	} // onCreate
	
	
	//=======================================================
    public void initValues(){
		resources = getResources();
		context = this;
		mac = getIntent().getStringExtra("MAC");
		
		
		pLib.init(context);
		//get phone SDK version 
		SDKversion = pLib.getPhone_SDKVersion();

		//set is can touch other point to close 
		if(SDKversion >= 11)
		{
			DialogSetLocationNotice.this.setFinishOnTouchOutside(false);
		}
		
		
	}
	
	//=======================================================
	@Override
	protected void onStop() {
		pLog.i(Cfg.LogTag,"[onStop] .");
		super.onStop();
	}//onStop
	
	
	
	//=======================================================
	/**
	 * Unlock Keygaurd
	 */
	private void unLockKeyguard() {
		pLog.d(Cfg.LogTag,"[ unLock Keyguard ]");
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Uses the keyguard lock API. A SecurityException from disabling it is logged rather than
		// thrown, so the caller continues.
		KeyguardManager.KeyguardLock kl = keyguardManager.newKeyguardLock("unLock");
		try{
			kl.disableKeyguard();
		}catch(SecurityException se){
			pLog.e(Cfg.LogTag,"[ disableKeyguard() ] : " + se.getMessage());
		}
	}//unLockKeyguard

	
	//=======================================================
	/**
	 * Acquire a wake lock that turns the screen on
	 */
	private void acquireWakeLock() {
		// Guarded by null so repeated calls create and acquire only one lock.
		if (wakeLock == null) {
			pLog.d(Cfg.LogTag,"[ Acquiring wake lock ]");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and the dim
			// lock keeps it on at low brightness.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
			wakeLock.acquire();
		}
	}//acquireWakeLock

	
	//=======================================================
	/**
	 * Release the wake lock
	 */
	private void releaseWakeLock() {
		// Releases only a lock that is still held. Nulling it lets a later acquireWakeLock create
		// a fresh one.
		if (wakeLock != null && wakeLock.isHeld()) {
			pLog.d(Cfg.LogTag,"[ Release Wake Lock ]");
			wakeLock.release();
			wakeLock = null;
		}
	}//releaseWakeLock

	
	//=======================================================
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	//=======================================================
	@Override
	protected void onDestroy() {
		// The static dialog may belong to a newer instance, so only a dialog owned by this
		// activity is dismissed and cleared.
		if (newCustomDialog01 != null && newCustomDialog01.getOwnerActivity() == this) {
			newCustomDialog01.dismiss();
			newCustomDialog01 = null;
		}
		super.onDestroy();
	}

	
	//=======================================================
	/**
	 * show alert dialog
	 * @param strTitle
	 * @param strMsg
	 */
	private void ShowAlertDialog(String strTitle, String strMsg) {
		if (!this.isFinishing()) {
			// Sets the shared flag before showing; the OK handler resets it before finishing.
			AGMainPage_app2.isShowingSetLocationDialog = true;
			// true is show dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(strTitle);
			builder.setMessage(strMsg);
			builder.setCancelable(false);
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AGMainPage_app2.isShowingSetLocationDialog = false;
					// Dismisses through the alertDialog field, which builder.create() has assigned
					// by the time the button can be pressed.
					alertDialog.dismiss();
					DialogSetLocationNotice.this.finish();
				}
			});
			alertDialog = builder.create();
			alertDialog.show();
		}
	}//ShowAlertDialog
    
	//=======================================================
	/**
	 * Show dialogMsg
	 * @param strTitle
	 * @param strContent
	 */
	public void dialogMsgToEnableService(String strTitle,
			String strContent) {

		pLib.i("UicBaseActivity", "show dialog Msg [" + strTitle + "][" + strContent + "]");
		if ( !this.isFinishing()) {
			// true is show dialog
			AGMainPage_app2.isShowingSetLocationDialog = true;
			String tempTitle = strTitle;
			String tempContent = strContent;
			
		    Display display = getWindowManager().getDefaultDisplay();  
		    int width = display.getWidth();  
		    int height = display.getHeight();

			// Integer division truncates before scaling: a 1085 by 1920 display gives 1085/10*8 =
			// 864 wide and 1920/10*3 = 576 high.
			width = width  / 10 * 8;
			height = height / 10 * 3;
			newCustomDialog01 = new Dialog(this, R.style.CustomAlertDialog);
			// Recording the owner lets onDestroy tell this activity's dialog apart from one
			// created by another instance.
			newCustomDialog01.setOwnerActivity(this);
			newCustomDialog01.setContentView(R.layout.new_custom_dialog_app2);
			// Back cannot close it, so OK is the only way out, and that path resets the shown
			// flag.
			newCustomDialog01.setCancelable(false);

			Window dialogWindow = newCustomDialog01.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			lp.width = width;
			lp.height = height;
			
			TextView Title =(TextView) newCustomDialog01.findViewById(R.id.title1);
			Title.setText(tempTitle);
			
			TextView str_1 =(TextView) newCustomDialog01.findViewById(R.id.str_1);
			Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Helvetica LT 45 Light.ttf");
			// Style 0 is Typeface.NORMAL, so only the message text uses the asset font; the title
			// keeps the layout's font.
			str_1.setTypeface(typeface, 0);
			str_1.setText(tempContent);

			
			LinearLayout btnOK = (LinearLayout) newCustomDialog01.findViewById(R.id.ll_yes);
			TextView txtOK = (TextView) newCustomDialog01.findViewById(R.id.txt_yes);
			txtOK.setText(resources.getString(R.string.str_ok));
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pLib.e(Cfg.LogTag, "    OK");
					AGMainPage_app2.isShowingSetLocationDialog = false;
					// Cancels rather than dismisses; the field stays set until onDestroy clears
					// it.
					newCustomDialog01.cancel();
					DialogSetLocationNotice.this.finish();

				}
			});
			newCustomDialog01.show();
		} else {
			// No dialog is shown, so the shown flag is left unchanged on this path.
			pLib.e("DialogSetLocationNotice", "DialogSetLocationNotice isFinishing !!");
		}

	} // dialogMsgToEnableService

}//DialogSetLocationNotice
