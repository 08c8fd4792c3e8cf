/*
 * Thin static wrappers over android.util.Log. Each one-argument level method logs under the fixed
 * tag "Ip Cam", and each two-argument overload uses the caller's module string as the tag instead.
 */
package com.jalbevel.gtlib.android;

import android.util.Log;

import com.jalbevel.gtlib.GtObj;

	public class GtLog extends GtObj {   
		/**
		 * The fixed tag keeps every one-argument call under a single logcat tag for filtering.
		 */
		public static void 	e( String message){   Log.e(  "Ip Cam",  message);  }
		public static void	e( String module, String message){  Log.e(module,  message);  }
		public static void	i( String message){   Log.i(  "Ip Cam",  message);  }
		public static void	i( String module, String message){   Log.i(module,  message);  }
		public static void	v( String message){   Log.v(  "Ip Cam",  message);  }    
		public static void	v( String module, String message){	  Log.v(module,  message);  }    
		public static void	d( String message){   Log.d(  "Ip Cam",  message);  }    
		public static void	d( String module, String message){	  Log.d(module,  message);  }    
		public static void	w( String message){   Log.w(  "Ip Cam",  message);  }    
		public static void	w( String module, String message){	  Log.w(module,  message);  }    
		  
	}
