/*
 * Holds request path values in public static String fields, shared across all callers, which stay
 * null until some code assigns them.
 */
package com.utils;

public class PathParams {
    
    public static String sessionId;
    public static String userId;
    public static String smartGenieId;
    public static String contactGroupId;
    public static String contactId;
    public static String reqJoinId;
    public static String smartGenieMac;
    public static String chkAGMachasOwner;
    public static String xGenieId;
}
