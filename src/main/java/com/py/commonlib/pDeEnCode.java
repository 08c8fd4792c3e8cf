package com.py.commonlib;

/**
 * Behind pLib.encode and pLib.decode, which nothing in the app calls. Both return the text
 * unchanged: no hidden text is decoded here.
 */
public class pDeEnCode extends pObj{

	public static String decode(String str){
		return str;
	}

	public static String encode(String str){
		return str;
	}
}
