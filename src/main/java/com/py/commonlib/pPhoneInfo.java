/*
 * Static getters read time, build, telephony, cell and location values from platform services and
 * return them as strings, ints or arrays. Telephony calls go through getTM, which also stores the
 * manager in tm. The four cell getters take no context and read that stored tm, so they return
 * null until some context-taking telephony call, such as getPhone_CellInfo, has run once. Errors
 * are logged through pLog.i before the fallback value is returned.
 */
package com.py.commonlib;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Calendar;
import java.util.TimeZone;

//Permission : READ_PHONE_STATE, ACCESS_COARSE_LOCATION / ACCESS_FINE_LOCATION

/**
 * Phone, time and location facts for pLib. Each lookup catches its own failure (missing
 * permission or service) and gives a default instead: null for identifiers and cell data, "" for
 * other texts, 0 or false for numbers.
 */
public class pPhoneInfo extends pObj{
	/**
	 * Kept from the last call that had a context; the lac and cellId getters, which take none,
	 * read the cell location through it.
	 */
	static TelephonyManager tm;

	private static TelephonyManager getTM(Context context){
		// Replaces tm on every call, so the cell getters always use the manager from the most
		// recent context given.
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm;
	}

	/* Time */
	public static String getPhone_timeZone_DisplayName(){
		return TimeZone.getDefault().getDisplayName();
	}

	public static String getPhone_timeZone_ID(){
		return TimeZone.getDefault().getID();
	}

	// Milliseconds east of UTC, without daylight saving.
	public static int getPhone_timeZone_rawOffset(){
		return TimeZone.getDefault().getRawOffset();
	}

	/**
	 * Local time as 0 year, 1 month (1-12), 2 day, 3 weekday (0 for Sunday), 4 AM/PM (0 AM, 1 PM),
	 * 5 hour (0-23), 6 minute, 7 second, 8 millisecond.
	 */
	public static int[] getPhone_systemTime(){
		Calendar c = Calendar.getInstance();
		// Calendar months count from 0 and weekdays from 1 (Sunday), so March becomes 3 and Sunday
		// becomes 0.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK) - 1,
				c.get(Calendar.AM_PM), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) };
	}

	// Whole seconds since 1970.
	public static String getPhone_unixTimestamp(){
		// Integer division drops the milliseconds: 1234567890999 ms gives "1234567890".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static int getScreenOrientaion(Context context){
		// Returns a Configuration.ORIENTATION_* constant.
		return context.getResources().getConfiguration().orientation;
	}

	/* Device */
	public static String getPhone_deviceManufacturer(){
		return android.os.Build.MANUFACTURER;
	}

	public static int getPhone_SDKVersion(){
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getPhone_type(Context context){
		return android.os.Build.MODEL;
	}

	/* Telephony */
	public static String getPhone_lineNumber(Context context){
		try {
			return getTM(context).getLine1Number();
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			// Identifier lookups return null on failure, while the text lookups below return "".
			return null;
		}
	}

	public static String getPhone_IMEI(Context context){
		try {
			return getTM(context).getDeviceId();
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return null;
		}
	}

	public static String getPhone_DeviceID(Context context){
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return null;
		}
	}

	public static String getPhone_IMSI(Context context){
		try {
			return getTM(context).getSubscriberId();
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return null;
		}
	}

	// "true" while roaming, else "false".
	public static String getPhone_roamingStatus(Context context){
		try {
			return String.valueOf(getTM(context).isNetworkRoaming());
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return "";
		}
	}

	public static String getPhone_country(Context context){
		try {
			return getTM(context).getNetworkCountryIso();
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return "";
		}
	}

	// MCC and MNC digits of the network, e.g. "310260".
	public static String getPhone_operator(Context context){
		try {
			return getTM(context).getNetworkOperator();
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return "";
		}
	}

	public static String getPhone_operatorName(Context context){
		try {
			return getTM(context).getNetworkOperatorName();
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return "";
		}
	}

	// The TelephonyManager.NETWORK_TYPE_* number as text.
	public static String getPhone_networkType(Context context){
		try {
			return String.valueOf(getTM(context).getNetworkType());
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return "";
		}
	}

	// "GSM", "CDMA", "SIP" or "NONE"; never null.
	public static String getPhone_phoneType(Context context){
		try {
			// Any other phone type, including none, maps to "NONE", the same as a failure.
			switch (getTM(context).getPhoneType()) {
			case TelephonyManager.PHONE_TYPE_GSM:
				return "GSM";
			case TelephonyManager.PHONE_TYPE_CDMA:
				return "CDMA";
			case TelephonyManager.PHONE_TYPE_SIP:
				return "SIP";
			default:
				return "NONE";
			}
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return "NONE";
		}
	}

	public static String getPhone_mcc(Context context){
		String operator = getPhone_operator(context);
		// Takes the first three digits of the operator code: "310260" gives "310"; a shorter or
		// empty code gives "".
		return (operator != null && operator.length() >= 3) ? operator.substring(0, 3) : "";
	}

	public static String getPhone_mnc(Context context){
		String operator = getPhone_operator(context);
		// Takes everything after the first three digits: "310260" gives "260"; exactly three
		// digits gives "".
		return (operator != null && operator.length() > 3) ? operator.substring(3) : "";
	}

	/* Cell */
	private static CellLocation getCellLocation(){
		try {
			// Is null when no context-taking telephony getter has run yet.
			return tm == null ? null : tm.getCellLocation();
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return null;
		}
	}

	public static String getGSMPhone_lac(){
		CellLocation cell = getCellLocation();
		// instanceof is false for null and for a CDMA location, so either case gives null; the
		// CDMA getters mirror this.
		return cell instanceof GsmCellLocation ? String.valueOf(((GsmCellLocation) cell).getLac()) : null;
	}

	public static String getGSMPhone_cellId(){
		CellLocation cell = getCellLocation();
		return cell instanceof GsmCellLocation ? String.valueOf(((GsmCellLocation) cell).getCid()) : null;
	}

	// For CDMA the network id stands for the area code.
	public static String getCDMAPhone_lac(){
		CellLocation cell = getCellLocation();
		return cell instanceof CdmaCellLocation ? String.valueOf(((CdmaCellLocation) cell).getNetworkId()) : null;
	}

	public static String getCDMAPhone_cellId(){
		CellLocation cell = getCellLocation();
		return cell instanceof CdmaCellLocation ? String.valueOf(((CdmaCellLocation) cell).getBaseStationId()) : null;
	}

	// Reads the current cell through this context and logs it.
	public static void getPhone_CellInfo(Context context){
		try {
			// Called only to refresh tm; a failure is swallowed, so the log below still runs with
			// whatever tm held before.
			getTM(context);
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
		}
		// String concatenation prints "null" when no cell location is available.
		pLog.i("pPhoneInfo", "CellInfo : " + getCellLocation());
	}

	/* Location */
	// { latitude, longitude } of the last fix from the provider, or { 0.0, 0.0 } without one.
	private static Double[] getCoordinates(Context context, String provider){
		// Starts at zeros, so a missing fix or a failure cannot be told apart from a real position
		// at 0, 0.
		Double[] coordinates = new Double[] { 0.0d, 0.0d };
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Returns only the cached last fix and requests no new one, so the result may be old
			// or absent.
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				coordinates[0] = location.getLatitude();
				coordinates[1] = location.getLongitude();
			}
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
		}
		return coordinates;
	}

	public static Double[] getPhone_coordinates_byGPS(Context context){
		return getCoordinates(context, LocationManager.GPS_PROVIDER);
	}

	public static Double[] getPhone_coordinates_byWIFI(Context context){
		return getCoordinates(context, LocationManager.NETWORK_PROVIDER);
	}

	private static boolean isProviderEnabled(Context context, String provider){
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return lm.isProviderEnabled(provider);
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
			return false;
		}
	}

	public static boolean isLocationServiceEnable(Context context){
		// Short-circuits, so the network provider is queried only when GPS reports disabled.
		return isProviderEnabled(context, LocationManager.GPS_PROVIDER)
				|| isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
	}

	// 1 when enabled, else 0.
	public static int isLocationServiceEnable_WIFI(Context context){
		return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER) ? 1 : 0;
	}

	public static int isLocationServiceEnable_GPS(Context context){
		return isProviderEnabled(context, LocationManager.GPS_PROVIDER) ? 1 : 0;
	}

	// Apps cannot switch GPS on themselves, so this opens the location settings for the user.
	public static void openGPS(Context context){
		try {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Needed when the context is not an Activity, since starting an activity from such a
			// context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
		}
	}

	public static void openWIFI(Context context){
		try {
			// Gets the WifiManager from the application context; any failure, such as a missing
			// permission, is only logged.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wm.setWifiEnabled(true);
		} catch (Exception e) {
			pLog.i("pPhoneInfo", "Exception : " + e.getMessage());
		}
	}
}
