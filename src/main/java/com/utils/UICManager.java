/*
 * Wraps the native library uic: the static block loads it once when the class is first used, and
 * the static methods forward to its JNI entry points. A load failure is only logged, so later
 * native calls then throw UnsatisfiedLinkError.
 */
package com.utils;

import com.py.commonlib.pLog;

public class UICManager {
	static {
		try { 
			 System.loadLibrary("uic");  
			pLog.e(Cfg.LogTag, "[INFO] load library success : uic") ;
		} catch (UnsatisfiedLinkError ex) {
			pLog.e(Cfg.LogTag, "[WARNING] Could not load library \"uicParameters\" : " + ex) ;
		} catch (SecurityException ex) {
			pLog.e(Cfg.LogTag, "[WARNING] SecurityException when load library \"uicParameters\" : " + ex) ;
		}
	};
	
	
	public static int test(){
	
		return testUICLibJNI() ;
	} 
	public  static int init(){
		return initLibJNI() ;
	};
	
	public static String get(int ID){
		
		return getUICParameters(ID) ;
	}
	

	/**
	 * Gives the same result as the static get, but needs an instance.
	 */
	public String get2(int ID){
		return getUICParameters(ID) ;
	}



	 
	
	
	public            int testCallJava(int test) { 
		pLog.e(Cfg.LogTag, "test C call Java Success !! "+test) ; 
		return 123  ;
	};
	 
	 

	public static native int    testUICLibJNI(    );

	public static native int 	initLibJNI(); 
	public static native String getUICParameters(int ID );
}
