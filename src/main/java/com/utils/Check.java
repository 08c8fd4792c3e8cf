/*
 * Checks whether one dotted version string is at least another by comparing them part by part. The
 * parts are folded into three slots for major, minor and the rest. Any parse failure yields false.
 */
package com.utils;

import android.content.Context;

import com.py.commonlib.pLog;

public class Check {

	static Context mcontext;
	static String AGMAC;
	static String APPsessionId;

	// =======================================================

	/**
	 * 比較版號後，回傳是否支援
	 * 
	 * @param nowVer
	 *            目前 Genie APP 的版號 , 如 2.2.0
	 * @param supportVer
	 *            要比較的支援版號 , 如 2.0.1
	 * @return true 支援 , false 不支援
	 */
	public static boolean isSupportThisFunc(String nowVer, String supportVer) {
		pLog.e(Cfg.LogTag, "*** [SUPPORT] isSupportThisFunc : " + nowVer
				+ " vs " + supportVer + " ***");
		boolean result = false;
		// Per-slot comparison results, each -1, 0 or 1; slot 2 collects index 2 and every later
		// part.
		Integer[] iRes = { 0, 0, 0 };
		try {
			String[] nowVersion = nowVer.split("\\.");
			String[] supportVersion = supportVer.split("\\.");
			int partCount = Math.max(nowVersion.length, supportVersion.length);
			for (int i = 0; i < partCount; i++) {
				// A shorter version is padded with 0, so "2.2" against "2.2.0" compares 0 with 0
				// at index 2 and counts as equal.
				int res = compare(i < nowVersion.length ? Integer.valueOf(nowVersion[i]) : 0,
						i < supportVersion.length ? Integer.valueOf(supportVersion[i]) : 0);
				int k = Math.min(i, 2);
				if (iRes[k] == 0)
					iRes[k] = res;
			}
			pLog.e(Cfg.LogTag, "*** [SUPPORT] " + iRes[0] + " , " + iRes[1]
					+ " , " + iRes[2] + " *** ");
			// True when the first non-zero slot is positive or all slots are 0. For "2.2.0" vs
			// "2.10", slot 1 is -1, so the result is false.
			if (iRes[0] > 0)
				result = true;
			else if (iRes[0] == 0) {
				if (iRes[1] > 0)
					result = true;
				else if (iRes[1] == 0) {
					if (iRes[2] > 0)
						result = true;
					else if (iRes[2] == 0)
						result = true;
					else
						result = false;
				} else
					result = false;
			} else
				result = false;

		} catch (Exception e) {
			// A non-numeric part such as "2.x" or a null argument lands here, and result stays
			// false.
			pLog.e(Cfg.LogTag, "[Exception] " + e.getMessage());
		}
		return result;
	}

	/**
	 * 將比較的結果回傳出去
	 * 
	 * @return -1 小於 , 0 相等 , 1 大於
	 */
	private static int compare(int nowNum, int supportNum) {
		int res = 0;
		if (nowNum < supportNum)
			res = -1;
		else if (nowNum == supportNum)
			res = 0;
		else
			res = 1;
		return res;
	}
}
