/*
 * Stand-in for Amazon Device Messaging's client class (com.amazon.device.messaging.ADM), which
 * only Fire OS provides: it answers as the ADM host would, without the Amazon service.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.py.commonlib.pLib;

import java.util.UUID;

public class ADM {
	static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFS = "adm_standin";

	private final Context context;

	public ADM(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * ADM exists only on Amazon devices, decided by the same rule as the app's.
	 */
	public boolean isSupported() {
		return pLib.getPhone_isAmazonDevice();
	}

	/**
	 * The id given by the last startRegister, or null before one.
	 */
	public String getRegistrationId() {
		return prefs().getString(EXTRA_REGISTRATION_ID, null);
	}

	/**
	 * Issues a new id, keeps it, and delivers it to the app's ADM receiver in a registration
	 * broadcast; the receiver hands it to the app's handler service (onRegistered).
	 */
	public void startRegister() {
		String id = "adm-" + UUID.randomUUID();
		prefs().edit().putString(EXTRA_REGISTRATION_ID, id).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, id);
		context.sendBroadcast(intent);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
