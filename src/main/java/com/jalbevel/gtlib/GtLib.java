package com.jalbevel.gtlib;

import android.content.Context;

import com.jalbevel.gtlib.android.GtLog;
import com.jalbevel.gtlib.android.GtSp;

/**
 * Loads the native "gtlib" library behind GtMediaPlayer and opens the GtSp settings store.
 * Returns 1 on success and 0 when the library cannot be loaded.
 */
public class GtLib extends GtObj {
	private static boolean isLoaded = false;

	public static int init(Context context) {
		GtSp.init(context, "GtLib");
		if (!isLoaded) {
			try {
				System.loadLibrary("gtlib");
				isLoaded = true;
				GtLog.i("GtLib", "gtlib loaded");
			} catch (Throwable t) {
				GtLog.e("GtLib", "gtlib load fail : " + t);
			}
		}
		return isLoaded ? 1 : 0;
	}
}
