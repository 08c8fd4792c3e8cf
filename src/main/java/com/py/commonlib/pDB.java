/*
 * Saves string settings in a SharedPreferences file named at init, and stores int values as their
 * decimal string. Unlike GtSp, every init call replaces the context and the name.
 */
package com.py.commonlib;

import android.content.Context;
import android.content.SharedPreferences;

public class pDB extends pObj
{
	private static Context context = null;

	private static String name 	  = null;

	public static boolean init(Context app_context, String app_name)
	{
		context = app_context;
		name = app_name;
		return true;
	}

	public static boolean set(String key, String value)
	{
		boolean res = false;
		// Without init, set returns false and writes nothing.
		if (context == null)
		{
			res = false;
		} else
		{
			SharedPreferences sp = context.getSharedPreferences(name, 0x00);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
			res = true;
		}
		return res; 
	}

	public static boolean set(String key, int value)
	{
		// For example, 42 is stored as "42", and get later returns it as that string.
		String strvalue = String.valueOf(value);
		return set(key, strvalue);
	}

	public static String get(String key, String defaultValue)
	{
		String value = null;
		if (context == null)
		{
			// The tag is null here, and the caller gets an empty string whatever default it
			// passed.
			pLog.e(null, "************* context == null : " + key + " ************* ");
			value = "";
		} else
		{
			SharedPreferences sp = context.getSharedPreferences(name, 0x00);
			value = sp.getString(key, defaultValue);
			if (value == null)
			{
				pLog.e(null, "************* get null value : " + key + " ************* ");
				value = "";
			}
		}
		return value;
	}
}
