package com.py.commonlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Durations are milliseconds: up to 2000 ms shows a short toast, longer a long one. The toast is
 * posted to the main thread, so callers on any thread may use it; a null context only logs.
 */
public class pToast extends pObj{

	public static void showToast(Context context, String text, int duration){
		show(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, int duration){
		if (context == null) {
			pLog.e("pToast", "context == null : " + resId);
			return;
		}
		showToast(context, context.getString(resId), duration);
	}

	public static void showToast2(Context context, String text){
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(final Context context, final String text, final int length){
		if (context == null) {
			pLog.e("pToast", "context == null : " + text);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, length).show();
			}
		});
	}
}
