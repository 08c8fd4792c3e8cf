/*
 * Result code plus a list of access points, each with SSID, security, signal strength, auth type
 * and Set flag.
 */
package com.utils.resp;

import java.util.List;

public class ListAPInfoRespPack {
    public int code;
    public List<ListAPInfo> APList;

    public static class ListAPInfo {
        public String SSID;
        public boolean isSecurity;
        public int signalStrength;
        public String authType;
        public boolean Set;
    }
}
