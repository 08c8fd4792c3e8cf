/*
 * Exposes logging calls at five levels, each with and without a tag; every body is empty, so calls
 * only evaluate their arguments and output nothing.
 */
package com.py.commonlib;

public class pLog extends pObj{
	public static void e(String Name){}
	public static void e(String TAG,String Name){}
	
	public static void i(String Name){}
	public static void i(String TAG,String Name){}
	
	public static void v(String Name){}
	public static void v(String TAG,String Name){}
	
	public static void d(String Name){}
	public static void d(String TAG,String Name){}
	
	public static void w(String Name){}
	public static void w(String TAG,String Name){}
}
