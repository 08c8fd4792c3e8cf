/*
 * Pairs a device MAC with its peer-to-peer port and relay flag.
 */
package com.utils.resp;

public class p2pMAClist {

    /**
     * Both port fields start from the one port argument.
     */
    public p2pMAClist(String tAGMac, String tP2Port, boolean tisRelayMode) {
        AGMac = tAGMac;
        p2pPort = tP2Port;
        p2pPortForVideo = tP2Port;
        isRelayMode = tisRelayMode;
    }

    public String AGMac;
    public String p2pPort;
    public String p2pPortForVideo;
    public boolean isRelayMode;
}
