/*
 * Extends the cloud reply envelope with one nested networkInfo object holding the device's MAC,
 * LAN flag and inner address.
 */
package com.utils.resp;

public class GetNetworkInfoRespPack extends JsonReturnRespPack {
    public NetworkInfo networkInfo;

    public static class NetworkInfo {
        public String sgMac;
        public boolean isAtLan;
        public String smartGenieInnerIP;
        public String smartGenieNetmask;
        public String wifiMacAddress;
    }
}
