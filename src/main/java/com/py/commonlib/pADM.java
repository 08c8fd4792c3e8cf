/*
 * Checks whether the ADM messaging library is present and reads this device's ADM registration ID.
 * init only confirms that the ADM class loads and keeps the context. GetRegID uses its own context
 * argument and either returns an existing ID or starts registration and returns null.
 */
package com.py.commonlib;

import android.content.Context;

import com.amazon.device.messaging.ADM;

public class pADM extends pObj
{

	private static String RegId = null;

	private static Context context = null;

	public static boolean init(Context app_context)
	{
		boolean res = false;
		try
		{
			// This reflection probe turns a missing ADM class into a caught
			// ClassNotFoundException, so init returns false instead of failing later.
			Class.forName("com.amazon.device.messaging.ADM");
			pLog.e("pLib", "ADM Available !!");
			context = app_context;
			res = true;
		} catch (ClassNotFoundException e)
		{
			pLog.e("pLib", "ADM unAvailable");
		}
		return res;
	}

	public static String GetRegID(Context app_context)
	{
		try
		{
			// The reset makes an unsupported device, or a registration that has just started,
			// return null rather than an earlier ID.
			RegId = null;
			ADM adm = new ADM(app_context);
			if (adm.isSupported())
			{
				pLog.e("pLib", "ADM isSupported ");
				final String RegistrationID = adm.getRegistrationId();
				pLog.e("pLib", "ADM Registration ID : " + RegistrationID);
				// Checks that an ID does not already exist
				if (RegistrationID == null)
				{
					pLog.e("pLib", "ADM startRegister ...");
					adm.startRegister();
				} else
				{
					RegId = RegistrationID;
					pLog.e("pLib", "ADM RegId = " + RegId);
				}
			}
		} catch (Exception ex)
		{
			pLog.e("pLib", "REGISTER ADM ERROR : " + ex.getMessage());
			// Any exception yields this fixed non-null string instead of null.
			RegId = "1234567890";
		}
		return RegId;
	}
}
