/*
 * Receives push messages and registration callbacks through the GCM client library. The
 * constructor hands GCMBaseIntentService the value that UICManager.get returns for Cfg.SENDER_ID.
 * onMessage stores the push content under "UICPUSH" in pDB, vibrates for 300 ms, starts
 * AlertInService with the title and message, and then calls stopService on that same service
 * class. onRegistered keeps the registration id in Cfg.REG_ID and marks the app as registered on
 * the server; onUnregistered clears that mark.
 */
package com.melnovex.smartgenie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.UICManager;
import com.utils.service.AlertInService;

 public class GCMIntentService extends GCMBaseIntentService {   
	    public GCMIntentService(){
	    	super(UICManager.get(Cfg.SENDER_ID));   
	    }
	    /**Called on registration error. This is called in the worker
	     * thread context and gives you the last known error code to
	     * investigate or log
	     * @param context application's context.
	     * @param errorId error id as defined by GCMBaseIntentService#ERROR_*.   */
	    @Override
	    protected void onError(Context arg0, String errorId) {
	    }
	    // Handles an incoming push message: stores it, vibrates and hands it to AlertInService
	    @Override
	    protected void onMessage(Context context, Intent intent) {
	    	// Saved so that stopService, which takes no parameters, can reach the context.
	    	pcontext = context;
	    	String title = intent.getStringExtra("title");
	    	String msg = intent.getStringExtra("content");
	    	pLib.e ( "AlertInService", "[PUSH] " );
	    	pLib.e ( "AlertInService", "[PUSH] =====   Receive PUSH  =====" );
	        pLib.e ( "AlertInService", "[PUSH] Title : " + title );
	        pLib.e ( "AlertInService", "[PUSH] M S G : " + msg );
	        pLib.e ( "AlertInService", "[PUSH] " );	    	
	    	
	        // The raw "content" extra is stored as is, even when it is null.
	        pDB.set ( "UICPUSH", msg );
	    	
	    	pLib.initSoundPool(context);
	    	vibrate();
	    	// Starts AlertInService and then asks it to stop, in that order.
	    	AlertInService(context, title, msg);
	    	stopService();
	    }
	    
	    @Override
	    protected void onRegistered(Context context, String regId) {
	    	pLog.i("GCM","GCMIntentService->onRegistered() regId :" + regId);  
	    	// Held only in the static Cfg field here; nothing in this class saves it to pDB.
	    	Cfg.REG_ID = regId;
        	pLog.d ( "GCM", "Cfg.REG_ID : " +regId );
        	GCMRegistrar.setRegisteredOnServer(context, true);
	    }
	    
	    @Override
	    protected void onUnregistered(Context context, String regId) {
	    	pLog.d ( "GCM", "unReg: " + regId );
	        GCMRegistrar.setRegisteredOnServer(context, false);
	    }
	    
	    Context pcontext = null;
	    @SuppressWarnings("deprecation")
		private static void generateNotification(Context context, String title, String message) {
	    }
	    
	   private void vibrate (){
		   
	         Vibrator myVibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	         // Vibrates once for 300 ms.
	         myVibrator.vibrate(300); 
	   }
	   
	   private void AlertInService( Context c, String sTitle, String sMsg ) {
			// The extras are renamed: the incoming "content" is passed on as "message".
			Intent trIntent = new Intent(Intent.ACTION_MAIN);
			trIntent.setClass(c, AlertInService.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", sTitle);
			bundle.putString("message", sMsg);
			trIntent.putExtras(bundle);
			startService(trIntent);
			pLog.d("AlertInService", "startService ......");
		}
	   
	   // 停止 Service
		private void stopService() {
			pLog.i("AlertInService", "[stop Service] : " + "AlertInService");
			// Uses the context saved in onMessage; stopping needs only the component class.
			Intent intent = new Intent( pcontext, AlertInService.class);
			pcontext.stopService(intent);
		}
	}
