/*
 * Stand-in for Amazon Device Messaging's handler base (com.amazon.device.messaging.
 * ADMMessageHandlerBase): an IntentService that turns the ADM intents its receiver forwards into
 * onRegistered and onMessage (registrations never fail or end here, so onRegistrationError and
 * onUnregistered stay unused).
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

	public ADMMessageHandlerBase(String name) {
		super(name);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistrationError(String error);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (ADM.ACTION_REGISTRATION.equals(intent.getAction())) {
			onRegistered(intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID));
		} else if (ADM.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(intent);
		}
	}
}
