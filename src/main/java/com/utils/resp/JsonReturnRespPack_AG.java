package com.utils.resp;

/**
 * Result of a gateway command: {"code":..}.
 */
public class JsonReturnRespPack_AG {
    public int code;
}
