/*
 * Handles push messages delivered through the ADM messaging library. For each incoming intent it
 * first checks the checksum against the other extras and logs the message fields. It then
 * initialises a sound pool, vibrates, and starts AlertInService with the sender and text, then
 * asks the system to stop that service. The registration callbacks keep the new registration id
 * both in Cfg and in pDB. postNotification and the two static getters share static fields that
 * keep the last missed message and a count of unviewed ones, and reading the message resets the
 * count.
 */
package com.melnovex.smartgenie;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ADMMessageHandler extends ADMMessageHandlerBase {

	public ADMMessageHandler() {
		// The base class takes a name string; this class's fully qualified name is passed.
		super(ADMMessageHandler.class.getName());
	}

	/**
	 * The service itself serves as the Context for pLib, the AlertInService intents and
	 * stopService.
	 */
	Context pcontext = this;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Static, so the saved message and the count are shared by every instance of the handler and
	 * by the static getters below.
	 */
	private static String savedMessage = null;
	private static int numberOfMissedMessages = 0;

	public static boolean inBackground = false;

	@Override
	protected void onMessage(final Intent intent) {
		Log.e("onMessage", "ADM : Received a message");
		final String adm_intent_msg_action = getString(R.string.adm_intent_msg_action);
		final String adm_intent_msg_category = getString(R.string.adm_intent_msg_category);
		// Use the Intent to get the extras that were delivered with it
		final Bundle extras = intent.getExtras();
		// A mismatch only logs a warning; the message is still logged, alerted and processed below
		// either way.
		verifyMD5Checksum(extras);

		// ======== Content ======== //
		String cntFrom = intent.getStringExtra("from");
		// Missing extras come back as null and are logged and passed on as null.
		String cntTime = intent.getStringExtra("time");
		String cntMSG = intent.getStringExtra("message");
		String cntMD5 = intent.getStringExtra("adm_message_md5");

		// ======== STEP 1 :  Log Message ======== //
		pLog.e("ADM", "    Time  :  " + cntTime);
		pLog.e("ADM", "    From  :  " + cntFrom);
		pLog.e("ADM", "    MSG   :  " + cntMSG);		
		pLog.e("ADM", "    MD5   :  " + cntMD5);
		
		
		
		// ======== STEP 2 : Play Sound ======== //
		pLib.initSoundPool(pcontext);

		// ======== STEP 2 : Vibrate ======== //
		vibrate();

		// ======== STEP 3 : Alert In Service ======== //
		AlertInService(pcontext, cntFrom ,cntMSG);

		// ======== STEP 4 : Stop Service ======== //		
		stopService();

	}

	/**
	 * Vibrates for 300 milliseconds.
	 */
	private void vibrate() {
		((Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
	}

	private void AlertInService(Context appContext, String title ,String message) {
		Intent trIntent = new Intent(Intent.ACTION_MAIN);

		// The explicit class decides which component runs; the ACTION_MAIN action does not.
		trIntent.setClass(appContext, com.utils.service.AlertInService.class);
		Bundle mExtra = new Bundle();
		  mExtra.putString("title",title);
		  mExtra.putString("message",message);
		  trIntent.putExtras(mExtra);
		
		
		startService(trIntent);	
		pLog.d("AlertInService", "startService ......" );
	}

	private void stopService() {		
        pLog.i("AlertInService", "[stop Service] : AlertInService" );
        Intent intent = new Intent(pcontext, com.utils.service.AlertInService.class);
        pcontext.stopService(intent);
	}
	
	/**
	 * Posts the provided message into the Android notification bar
	 * 
	 * @param message the message to remember as the most recent missed one
	 */
	private void postNotification(final String message) {
		Context context = getApplicationContext();

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder notificationBuilder = new Notification.Builder(context);
		Intent notificationIntent = new Intent(context, AGMainPage_app2.class);

		// Tapping the notification opens AGMainPage_app2.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 20);

		Notification notification = notificationBuilder.setSmallIcon(R.drawable.android_applogo_144)
				.setContentTitle("Message(s) Received!").setContentIntent(contentIntent).setAutoCancel(true)
				.getNotification();

		// The id is parsed from a string in Cfg, so a non-numeric value throws
		// NumberFormatException. The same id is used on every call, so each post replaces the
		// previous notification instead of adding one.
		int notificationId = Integer.valueOf(Cfg.sample_app_notification_id);
		mNotificationManager.notify(notificationId, notification);

		// Only the latest message is kept while the count keeps growing. For example, three posts
		// leave the count at 3 and savedMessage holding the third message.
		savedMessage = message;
		numberOfMissedMessages++;
	}

	/**
	 * Get the most recently received message
	 */
	public static String getMostRecentMissedMessage() {
		// Reading resets the count but keeps savedMessage, so a second call returns the same
		// message while the count is already 0.
		numberOfMissedMessages = 0;

		return savedMessage;
	}

	/**
	 * Get the number of missed messages that haven't been viewed yet.
	 */
	public static int getNumberOfMissedMessages() {
		return numberOfMissedMessages;
	}

	public static class MessageAlertReceiver extends ADMMessageReceiver {

		public MessageAlertReceiver() {
			// Passing the handler class tells the library which service receives the intents this
			// receiver gets.
			super(ADMMessageHandler.class);
		}
	}

	private void verifyMD5Checksum(final Bundle extras) {
		final String consolidationKey = getString(R.string.adm_json_data_consolidation_key);

		// MD5 checksum should be calculated using the key-value pair of
		// all extras in the message bundle
		// except 'adm_message_md5' and 'consolidationKey'
		final Set<String> extrasKeySet = extras.keySet();

		final Map<String, String> extrasHashMap = new HashMap<String, String>();
		for (final String key : extrasKeySet) {
			// We should exclude the checksum itself and the consolidation key
			if (!key.equals("adm_message_md5") && !key.equals(consolidationKey)) {
				// Values are read with getString, so a non-String extra contributes null to the
				// map.
				extrasHashMap.put(key, extras.getString(key));
			}
		}

		final ADMSampleMD5ChecksumCalculator checksumCalculator = new ADMSampleMD5ChecksumCalculator();
		final String md5Data = checksumCalculator.calculateChecksum(extrasHashMap);
		final String adm_message_md5 = extras.getString("adm_message_md5");

		// The two values are compared after trimming, so surrounding whitespace on either side
		// does not cause a mismatch.
		if (!adm_message_md5.trim().equals(md5Data.trim())) {
			Log.w("verifyMD5Checksum",
					"SampleADMMessageHandler:onMessage MD5 checksum verification failure. Message received with errors");
		}
	}

	@Override
	protected void onRegistrationError(String error) {
		Log.e("onRegistrationError", error);
	}

	@Override
	protected void onRegistered(final String newRegistrationId) {
		Log.i("onRegistered", newRegistrationId);

		// Kept in memory for the current process and persisted under "REG_ID" so it survives a
		// restart.
		Cfg.REG_ID = newRegistrationId;
		pDB.set("REG_ID", newRegistrationId);
	}

	@Override
	protected void onUnregistered(final String oldRegistrationId) {
		Log.i("onUnregistered", oldRegistrationId);
	}
}
