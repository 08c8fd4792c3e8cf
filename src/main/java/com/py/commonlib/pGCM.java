/*
 * Reads or requests a registration ID through GCMRegistrar, using the context saved by init, so
 * init must run first. A null SENDER_ID skips everything and returns the last stored RegId.
 */
package com.py.commonlib;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public class pGCM extends pObj
{

	private static String RegId = null;

	private static Context context = null;

	public static boolean init(Context app_context)
	{
		context = app_context;
		return true;
	}

	public static String GetRegID(String SENDER_ID)
	{
		try
		{
			if (SENDER_ID != null)
			{
				GCMRegistrar.checkDevice(context);
				GCMRegistrar.checkManifest(context);
				RegId = GCMRegistrar.getRegistrationId(context);
				pLog.i("pLib", "RegId : " + RegId);
				// An empty ID means the device is not yet registered, so register is started. This
				// call still returns the empty string.
				if (RegId.equals(""))
				{
					GCMRegistrar.register(context, SENDER_ID);
				} else
				{
					pLog.i("pLib", "Already registered : " + RegId);
				}
			}
		} catch (Exception ex)
		{
			pLog.e("pLib", "REGISTER GCM ERROR : " + ex.getMessage());
			RegId = "1234567890";
		}
		return RegId;
	}
}
