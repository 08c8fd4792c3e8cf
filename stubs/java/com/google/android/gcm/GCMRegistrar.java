/*
 * Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar: registration
 * answered as the GCM host would, with ids kept in the app's own SharedPreferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFS = "gcm_standin";

	private GCMRegistrar() {
	}

	/**
	 * GCM needs API level 8 or later.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * The app must declare a receiver for GCM messages in its own package.
	 */
	public static void checkManifest(Context context) {
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for " + ACTION_RECEIVE + " in " + context.getPackageName());
		}
	}

	/**
	 * The stored id, or "" before registration.
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(EXTRA_REGISTRATION_ID, "");
	}

	/**
	 * Issues a new id, keeps it, and delivers it in a registration broadcast; GCMBroadcastReceiver
	 * hands it to the app's GCMIntentService (onRegistered).
	 */
	public static void register(Context context, String senderId) {
		String id = "gcm-" + UUID.randomUUID();
		prefs(context).edit().putString(EXTRA_REGISTRATION_ID, id).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, id);
		context.sendBroadcast(intent);
	}

	/**
	 * Nothing asks whether the app is registered on its server, so the flag is not kept.
	 */
	public static void setRegisteredOnServer(Context context, boolean flag) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
