package com.utils.http;

//Call back function use to get result.
public interface HttpCallback {
    /**
     * Receives a response string together with the method string passed alongside it.
     */
    public void getJsonResult(String json_str, String method);
}
