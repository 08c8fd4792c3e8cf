/*
 * Carries a single session id string returned as a response.
 */
package com.utils.resp;

public class SessionRespPack {

    public String sessionId;
}
