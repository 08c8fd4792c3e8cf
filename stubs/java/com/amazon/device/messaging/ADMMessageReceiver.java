/*
 * Stand-in for Amazon Device Messaging's receiver base (com.amazon.device.messaging.
 * ADMMessageReceiver): passes each ADM broadcast on to the handler service named in its
 * constructor.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {
	private final Class<? extends ADMMessageHandlerBase> handlerClass;

	public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handlerClass) {
		this.handlerClass = handlerClass;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClass(context, handlerClass);
		context.startService(service);
	}
}
