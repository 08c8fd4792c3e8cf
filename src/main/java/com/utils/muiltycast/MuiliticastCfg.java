package com.utils.muiltycast;

/**
 * Multicast group and port that MuilticastService joins to hear new devices and to answer them.
 * The group is in the site-local 239.255.0.0/16 range; the port is used by nothing else in Cfg.
 */
public class MuiliticastCfg {
	public static final String IP = "239.255.77.1";
	public static final int PORT = 9876;
}
