/*
 * Saves and reads string values in one named SharedPreferences file. init must run first, and only
 * its first call counts. Until init runs, set returns false and get returns an empty string.
 */
package com.jalbevel.gtlib.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbevel.gtlib.GtObj;

public class GtSp extends GtObj
{  
 		private static Context context     = null;
 		private static String  name		   = null;
 		
 		public static void init ( Context app_context, String app_name )
 		{
 			// Later init calls are ignored, so the context and file name cannot be switched once
 			// set.
 			if (context==null)
 			{	 
 				context = app_context;
 				name	= app_name;
 			}
 		}
 		
 		public static boolean set ( String key, String value )
 		{
 			 boolean res = false;
 			 if (context==null)
 			 {
 				 res = false;
 			 }
 			 else
 			 {	
    			 // Mode 0 is Context.MODE_PRIVATE, and commit writes the change synchronously.
    			 SharedPreferences  sp = context.getSharedPreferences( name, 0x00 );
    			 SharedPreferences.Editor editor = sp.edit();
    			 editor.putString( key, value );
    			 editor.commit();
    			 res = true;
 			 }
    	     return res;				//正常退出
 		}
 		
 		public static String get ( String key, String defaultValue )
 		{
 			 String value = null;
 			 if (context==null)
 			 {
 				 value = "";
 			 }
 			 else
 			 {	 
 			     SharedPreferences  sp = context.getSharedPreferences( name, 0x00 );
    			 value = sp.getString( key, defaultValue );
    			 // A missing key with a null default yields an empty string, so callers never
    			 // receive null.
    			 if (value==null)
    			 {
    				 value="";
    			 }  
 			 }
    	     return value;				//正常退出
 		}
 		
}
