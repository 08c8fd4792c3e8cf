/*
 * Static input guards: a digits-only test, a scan that flags strings holding any of seven
 * delimiter-like characters, and a timer that reports a second call within 500 ms of the previous
 * one. The click timer keeps its state in one shared static timestamp, so every caller shares the
 * same window.
 */
package com.py.commonlib;

import com.utils.Cfg;

import java.util.regex.Pattern;

public class pLimit extends pObj{
	
	public static boolean isNumeric(String str)  
	{  
	  // matches() needs the whole string to be digits, so an empty string or "-5" gives false; a
	  // null str throws.
	  Pattern pattern = Pattern.compile("[0-9]+");  
	  return pattern.matcher(str).matches();     
	} 
	
	public static boolean checkString(String Sentence){
		boolean res = false;
		
    	// Checks run in this order and stop at the first hit, so only one character is logged even
    	// when several are present; a null Sentence throws.
    	if (Sentence.indexOf(",")!=-1){
    		pLog.e(Cfg.LogTag,"[pLimit] Find , at "+Sentence.indexOf(","));
    		res = true;
    	}else if (Sentence.indexOf(":")!=-1){
    		pLog.e(Cfg.LogTag,"[pLimit] Find : at "+Sentence.indexOf(":"));
    		res = true;
    	}else if (Sentence.indexOf(";")!=-1){
    		pLog.e(Cfg.LogTag,"[pLimit] Find ; at "+Sentence.indexOf(";"));
    		res = true;
    	}else if (Sentence.indexOf("&")!=-1){
    		pLog.e(Cfg.LogTag,"[pLimit] Find & at "+Sentence.indexOf("&"));
    		res = true;
    	}else if (Sentence.indexOf("=")!=-1){
    		pLog.e(Cfg.LogTag,"[pLimit] Find = at "+Sentence.indexOf("="));
    		res = true;
    	}else if (Sentence.indexOf("%")!=-1){
    		pLog.e(Cfg.LogTag,"[pLimit] Find % at "+Sentence.indexOf("%"));
    		res = true;
    	}else if (Sentence.indexOf("\"")!=-1){
    		pLog.e(Cfg.LogTag,"[pLimit] Find \" at "+Sentence.indexOf("\""));
    		res = true;
    	}
		
		return res;
	}
	
	public static final long DOUBLE_CLICK_TIME_DELTA = 500;//milliseconds
	public static long lastClickTime = 0;

	public static boolean isDoubleClick() {
	    long clickTime = System.currentTimeMillis();
	    boolean DoubleClick = false;
	    // Example: calls at 1000 and 1300 ms differ by 300, below 500, so the second is a double
	    // click. The first call ever compares against 0 and so returns false. lastClickTime moves
	    // in both branches, so taps kept under 500 ms apart keep returning true.
	    if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
		pLog.e(Cfg.LogTag,"[pLimit] DOUBLE CLICK !! "+clickTime+" - "+lastClickTime+" = "+(clickTime-lastClickTime));
		lastClickTime = clickTime;
		DoubleClick = true;
	    } else {
		lastClickTime = clickTime;
	    }
	    return DoubleClick;
	}
}
