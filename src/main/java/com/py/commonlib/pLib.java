/*
 * Static facade over the library's helper classes. Storage goes to pDB, sounds to pSound, device
 * details to pPhoneInfo, network details to pNetwork, toasts to pToast and logging to pLog, which
 * gets pConfig.AppName as the default tag. init must run first: it keeps the context that the
 * toast methods use, opens the settings file named after pConfig.AppName and loads the sound pool.
 * It marks itself initialised only when both of those steps succeed. Most other methods pass their
 * arguments straight to one helper and return its result.
 */
package com.py.commonlib;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class pLib extends pObj
{

	/**
	 * This is set only when initDB and initSoundPool both succeed. A failed init can therefore be
	 * retried, and later calls after a success return true without doing anything.
	 */
	private static boolean isInit		= false;
	/**
	 * Every showToast method uses this context, and it stays null until init runs.
	 */
	private static Context AppContext  	= null;

	private static boolean isNeedTrack 	= false;

	public static boolean isInit()
	{
		return isInit;
	}

	public static boolean init(Context AppContext)
	{
		boolean res = true;
		// After one successful init, further calls skip everything and return true, even when
		// given a different context.
		if (!isInit)
		{
			// The context is stored before the later steps, so it is kept even when they fail.
			pLib.AppContext = AppContext;

			// 初始化数据库
			res = initDB(AppContext);
			if (!res)
			{
				pLog.i("pLib", "initDB fail");
			} else
			{
				// The sound pool is tried only after the store is ready. A failure here leaves
				// isInit false so the next init repeats both steps.
				res = initSoundPool(AppContext);
				if (!res)
				{
					pLog.i("pLib", "initSoundPool fail");
				} else
				{
					res = true;
					isInit = true;
				}
			}// else
		}// if
			// 返回是否初始化成功
		return res;
	}

	public static boolean initDB(Context context)
	{
		// pDB.init always returns true, so in practice only the sound pool step decides whether
		// init succeeds.
		return pDB.init(context, pConfig.AppName);
	}

	public static boolean set(String key, String value)
	{
		return pDB.set(key, value);
	}

	/**
	 * pDB stores the int as its decimal string, so reading it back with get returns text.
	 */
	public static boolean set(String key, int value)
	{
		return pDB.set(key, value);
	}

	public static String get(String key, String defaultValue)
	{
		// The result is never null: pDB.get gives "" when init has not run, or when the key is
		// missing and defaultValue is null.
		return pDB.get(key, defaultValue);
	}

	public static double[] getIntRandom(int num, int min, int max)
	{
		return pRandom.getIntRandom(num, min, max);
	}

	public static double[] getIntRandomNoRepeat(int num, int min, int max)
	{
		return pRandom.getIntRandom(num, min, max);
	}

	// ///////Sound 方法
	public static boolean initSoundPool(Context context)
	{
		return pSound.initSoundPool(context);
	}

	// //////////////////////////////////////////////////////////
	public static void play_btnSound(int soundID)
	{
		// IDs 1, 2 and 3 each play their own button sound, and any other ID plays nothing.
		switch (soundID)
		{
		case 1:
			pSound.play_btnSound_1();
			break;
		case 2:
			pSound.play_btnSound_2();
			break;
		case 3:
			pSound.play_btnSound_3();
			break;
		default:
			;
		}
	}

	// 获取应用基本信息
	public static String getAppName()
	{
		return pConfig.AppName;
	}

	public static String getAppVersion()
	{
		// Major, minor and build are joined with dots, but the cloud-server part is appended with
		// no separator. With the current config this gives "3.02.20".
		String version = pConfig.AppVersion_major + "." + pConfig.AppVersion_minor + "."
				+ pConfig.AppVersion_build + pConfig.AppVersion_cloudserver;
		return version;
	}

	public static int getAppVersionNum()
	{
		return pConfig.AppVersionNum;
	}

	public static int AppMinSDKVersion()
	{
		return pConfig.AppMinSDKVersion;
	}

	public static int AppTargetSDKVersion()
	{
		return pConfig.AppTargetSDKVersion;
	}

	public static String getCopyRight()
	{
		return pConfig.CopyRight;
	}

	
	// 公共界面错误信息
	public static int ToastDuration()
	{
		return pConfig.ToastDuration;
	}

	/**
	 * All three toast methods pass the context saved by init, so before init they hand pToast a
	 * null context.
	 */
	public static void showToast(String text, int duration)
	{
		pToast.showToast(AppContext, text, duration);
	}

	public static void showToast2(String text)
	{
		pToast.showToast2(AppContext, text);
	}

	public static void showToast(int resId, int duration)
	{
		pToast.showToast(AppContext, resId, duration);
	}

	public void lock()
	{

	}

	public void unlock()
	{

	}

	public static void setTimer()
	{
	}

	public static int getAPPVersionCode(Context context)
	{
		return pVersion.getAPPVersionCode(context);
	}

	public static String getAPPVersionName(Context context)
	{
		return pVersion.getAPPVersionName(context);
	}

	public static String getPhone_timeZone_DisplayName()
	{
		return pPhoneInfo.getPhone_timeZone_DisplayName();
	}

	public static String getPhone_timeZone_ID()
	{
		return pPhoneInfo.getPhone_timeZone_ID();

	}

	public static int getPhone_timeZone_rawOffset()
	{
		return pPhoneInfo.getPhone_timeZone_rawOffset();

	}

	public static int getScreenOrientaion(Context context)
	{
		return pPhoneInfo.getScreenOrientaion(context);
	}

	public static int[] getPhone_systemTime()
	{
		return pPhoneInfo.getPhone_systemTime();
	}

	public static String getPhone_unixTimestamp()
	{
		return pPhoneInfo.getPhone_unixTimestamp();
	}

	public static String getPhone_deviceManufacturer()
	{
		return pPhoneInfo.getPhone_deviceManufacturer();

	}

	public static int getPhone_SDKVersion()
	{
		return pPhoneInfo.getPhone_SDKVersion();
	}

	public static String getPhone_type(Context context)
	{
		return pPhoneInfo.getPhone_type(context);
	}

	public static String getPhone_lineNumber(Context context)
	{
		return pPhoneInfo.getPhone_lineNumber(context);
	}

	public static String getPhone_IMEI(Context context)
	{
		return pPhoneInfo.getPhone_IMEI(context);
	}

	public static String getPhone_DeviceID(Context context)
	{
		return pPhoneInfo.getPhone_DeviceID(context);
	}

	public static String getPhone_IMSI(Context context)
	{
		return pPhoneInfo.getPhone_IMSI(context);
	}

	public static String getPhone_roamingStatus(Context context)
	{
		return pPhoneInfo.getPhone_roamingStatus(context);
	}

	public static String getPhone_country(Context context)
	{
		return pPhoneInfo.getPhone_country(context);
	}

	public static String getPhone_operator(Context context)
	{
		return pPhoneInfo.getPhone_operator(context);
	}

	public static String getPhone_operatorName(Context context)
	{
		return pPhoneInfo.getPhone_operatorName(context);
	}

	public static String getPhone_networkType(Context context)
	{
		return pPhoneInfo.getPhone_networkType(context);
	}

	public static String getPhone_phoneType(Context context)
	{
		return pPhoneInfo.getPhone_phoneType(context);
	}

	public static String getPhone_mcc(Context context)
	{
		return pPhoneInfo.getPhone_mcc(context);
	}

	public static String getPhone_mnc(Context context)
	{
		return pPhoneInfo.getPhone_mnc(context);
	}

	public static String getGSMPhone_lac()
	{
		return pPhoneInfo.getGSMPhone_lac();
	}

	public static String getGSMPhone_cellId()
	{
		return pPhoneInfo.getGSMPhone_cellId();
	}

	public static String getCDMAPhone_lac()
	{
		return pPhoneInfo.getCDMAPhone_lac();
	}

	public static String getCDMAPhone_cellId()
	{
		return pPhoneInfo.getCDMAPhone_cellId();
	}

	public static Double[] getPhone_coordinates_byGPS(Context context)
	{
		return pPhoneInfo.getPhone_coordinates_byGPS(context);
	}

	public static Double[] getPhone_coordinates_byWIFI(Context context)
	{
		return pPhoneInfo.getPhone_coordinates_byWIFI(context);
	}

	public static void openGPS(Context context)
	{
		pPhoneInfo.openGPS(context);
	}

	public static void openWIFI(Context context)
	{
		pPhoneInfo.openWIFI(context);
	}

	public static boolean getPhone_isAmazonDevice()
	{
		boolean res = false;
		// The result is true only when the maker is exactly "Amazon" and the model is "Kindle
		// Fire" or starts with "KF". A "KF" model from any other maker returns false.
		if (android.os.Build.MANUFACTURER.equals("Amazon")
				&& (android.os.Build.MODEL.equals("Kindle Fire") || android.os.Build.MODEL
						.startsWith("KF")))
		{
			res = true;
		}
		return res;
	}

	public static boolean isLocationServiceEnable(Context context)
	{
		return pPhoneInfo.isLocationServiceEnable(context);
	}

	public static int isLocationServiceEnable_WIFI(Context context)
	{
		return pPhoneInfo.isLocationServiceEnable_WIFI(context);
	}

	public static int isLocationServiceEnable_GPS(Context context)
	{
		return pPhoneInfo.isLocationServiceEnable_GPS(context);
	}

	public static void getPhoneCellInfo(Context context)
	{
		pPhoneInfo.getPhone_CellInfo(context);
	}

	// //////////////////////////////////////////////////////////

	// PHONE NETWORK 辅助工具类

	public static int chkNetworkStatus(Context context)
	{
		return pNetwork.chkNetworkStatus(context);
	}

	public static boolean isInternetAvailable(Context context)
	{
		return pNetwork.isInternetAvailable(context);
	}

	public static String getWiFiMacAddr(Context context)
	{
		return pNetwork.getWiFiMacAddr(context);
	}

	public static String getSSID(Context context)
	{
		return pNetwork.getSSID(context);
	}

	public static String getbBSSID(Context context)
	{
		return pNetwork.getBSSID(context);
	}

	public static String getDNS1(Context context)
	{
		return pNetwork.getDNS1(context);
	}

	public static String getDNS2(Context context)
	{
		return pNetwork.getDNS2(context);
	}

	public static String getGateway(Context context)
	{
		return pNetwork.getGateway(context);
	}

	public static String getLeaseDuration(Context context)
	{
		return pNetwork.getLeaseDuration(context);
	}

	public static String getServerAddress(Context context)
	{
		return pNetwork.getServerAddress(context);
	}

	public static String getIPAddress(Context context)
	{
		return pNetwork.getIPAddress(context);
	}

	public static String getNetMask(Context context)
	{
		return pNetwork.getNetMask(context);
	}

	// 加密解密
	public static String decode(String str)
	{
		return pDeEnCode.decode(str);
	}

	public static String encode(String str)
	{
		return pDeEnCode.encode(str);
	}

	public static boolean validateEmail(String strmail)
	{
		String strPattern = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strmail);
		return m.matches();
	}

	public static boolean isNumeric(String Sentence)
	{
		return pLimit.isNumeric(Sentence);
	}

	public static boolean checkString(String Sentence)
	{
		return pLimit.checkString(Sentence);
	}

	public static boolean isDoubleClick()
	{
		return pLimit.isDoubleClick();
	}

	public static boolean startUploadMusic(Context mContext, String APPSessionID, String serverURL,
			String musicName, String mMusicPath, String actCallback)
	{
		// Returns true whenever pUpload.startUploadMusic returns without throwing. The upload's
		// own outcome is not passed back.
		pUpload.startUploadMusic(mContext, APPSessionID, serverURL, musicName,
				mMusicPath, actCallback);
		return true;
	}

	// /////////////////////日志

	public static void e(String message)
	{
		// The one-argument log methods use pConfig.AppName as the tag, while GtLog uses its own
		// fixed tag. The two-argument forms take the caller's module tag.
		pLog.e(pConfig.AppName, message);
	}

	public static void e(String module, String message)
	{
		pLog.e(module, message);
	}

	public static void i(String message)
	{
		pLog.i(pConfig.AppName, message);
	}

	public static void i(String module, String message)
	{
		pLog.i(module, message);
	}

	public static void v(String message)
	{
		pLog.v(pConfig.AppName, message);
	}

	public static void v(String module, String message)
	{
		pLog.v(module, message);
	}

	public static void d(String message)
	{
		pLog.d(pConfig.AppName, message);
	}

	public static void d(String module, String message)
	{
		pLog.d(module, message);
	}

	public static void w(String message)
	{
		pLog.w(pConfig.AppName, message);
	}

	public static void w(String module, String message)
	{
		pLog.w(module, message);
	}
}
