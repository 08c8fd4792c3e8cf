package com.utils.resp;

/**
 * Envelope of the cloud replies: {"sessionId":..,"status":{"code":..,"message":..}}.
 */
public class JsonReturnRespPack {
    public String sessionId;
    public Status status;

    public static class Status {
        public int code;
        public String message;
    }
}
