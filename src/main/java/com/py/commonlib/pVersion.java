/*
 * Looks up the running app's own package through the package manager; both getters share that
 * lookup and catch any exception, including the NullPointerException a null context causes.
 */
package com.py.commonlib;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version of the installed package. A failed lookup logs and gives 0 or "".
 */
public class pVersion extends pObj{

	public static int getAPPVersionCode(Context context){
		try {
			return getPackageInfo(context).versionCode;
		} catch (Exception e) {
			pLog.e("pVersion", "Exception : " + e.getMessage());
			return 0;
		}
	}

	public static String getAPPVersionName(Context context){
		try {
			return getPackageInfo(context).versionName;
		} catch (Exception e) {
			pLog.e("pVersion", "Exception : " + e.getMessage());
			return "";
		}
	}

	/**
	 * Flags 0 ask for the basic package fields only.
	 */
	private static PackageInfo getPackageInfo(Context context) throws Exception{
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}
}
