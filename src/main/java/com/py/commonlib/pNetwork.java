/*
 * Reads connectivity and Wi-Fi details from Android system services: a coarse network-type code,
 * whether the active network is connected, and the Wi-Fi MAC, SSID, BSSID and DHCP fields. Each
 * call fetches the service again from the given Context, but results pass through shared static
 * fields (connMgr, the NetworkInfo slots, DHCPInfo) that the next call overwrites. DHCP addresses
 * arrive as packed ints and are rendered as dotted quads, lowest byte first.
 */
package com.py.commonlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.utils.Cfg;

//Permission : ACCESS_NETWORK_STATE

public class pNetwork extends pObj{
	/**
	 * Static slots written by chkNetworkStatus and read back in its catch block; concurrent
	 * callers share them.
	 */
	static ConnectivityManager connMgr ;
	static NetworkInfo wifi;
	static NetworkInfo mobile;
	static NetworkInfo wimax;
	static NetworkInfo netInfo;
	
	
	/* Network Status */
	public static int chkNetworkStatus(Context context){
	try{
		connMgr = (ConnectivityManager)
		context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        wimax= connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        // Priority is Wi-Fi (1), then mobile (2), then WiMAX (3), else 0; isAvailable is tested
        // rather than isConnected, so the code reports a usable interface type, not a live
        // connection.
        if(wifi.isAvailable()){
        	return 1;
        }else if(mobile.isAvailable()){
        	return 2;
        }else if(wimax.isAvailable()){
        	return 3;
        }else{
        	return 0;
        }
	}
	catch (Exception e){
		pLog.i(Cfg.LogTag, "Exception : "+e.getMessage());
        // Fallback when any lookup above throws: it can return only 1 (active network connected or
        // connecting) or 0, never 2 or 3, and reuses the connMgr set in the try block.
        netInfo = connMgr.getActiveNetworkInfo();
        if( (netInfo != null) && (netInfo.isConnectedOrConnecting())){
        	return 1;
		}else{
        	return 0;
		}
    }
    }
    
	public static boolean isInternetAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
 
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Only the active network's connected state is checked; there is no reachability probe of
        // any host.
        if (netInfo == null)
        {
            return false;
        } else {
            if (netInfo.isConnected())
                return true;
 
            else
                return false ;
        }
    } 
    
	/* WiFi Mac Address  */
	 public static String getWiFiMacAddr(Context context){
		 WifiManager wifiMan = (WifiManager) context.getSystemService(
		            Context.WIFI_SERVICE);
		    WifiInfo wifiInf = wifiMan.getConnectionInfo();
		    String macAddr =wifiInf.getMacAddress();
		    
		    // A null or empty MAC becomes the literal text "null", so callers always get a
		    // non-null string.
		    if(macAddr == null || macAddr.equals("") ) macAddr="null";
		    
		    return macAddr;
		 }
	 /* WiFi SSID */
	 public static String getSSID(Context context){
		 WifiManager wifiMan = (WifiManager) context.getSystemService(
		            Context.WIFI_SERVICE);
		    WifiInfo wifiInf = wifiMan.getConnectionInfo();
		    return wifiInf.getSSID();
	 }
		 
	 public static String getBSSID(Context context){
		 WifiManager wifiMan = (WifiManager) context.getSystemService(
		            Context.WIFI_SERVICE);
		    WifiInfo wifiInf = wifiMan.getConnectionInfo();
		    return wifiInf.getBSSID();
	 }
		 
	/* DHCP IP || Mask ......*/
	static  DhcpInfo DHCPInfo ;
	
	public static String getDNS1(Context context){
		WifiManager wifi = (WifiManager) context
		 .getSystemService(Context.WIFI_SERVICE);
		 DHCPInfo = wifi.getDhcpInfo();
		// Concatenation evaluates left to right: the first term masks the low byte, then each >>>=
		// shifts the field itself 8 bits before masking, so bytes come out low to high. Example:
		// dns1 = 0x0101A8C0 gives 192.168.1.1. The field is left shifted by 24 bits afterwards.
		String  dns1 = ((DHCPInfo.dns1 & 0xFF) + "." + ((DHCPInfo.dns1 >>>= 8) & 0xFF) + "."
		 + ((DHCPInfo.dns1 >>>= 8) & 0xFF) + "." + ((DHCPInfo.dns1 >>>= 8) & 0xFF));
		 return dns1;
	}
	
	public static String getDNS2(Context context){
		WifiManager wifi = (WifiManager) context
		 .getSystemService(Context.WIFI_SERVICE);
		 DHCPInfo = wifi.getDhcpInfo();
		// Same byte-by-byte decoding as getDNS1, applied to dns2.
		String  dns2 = ((DHCPInfo.dns2 & 0xFF) + "." + ((DHCPInfo.dns2 >>>= 8) & 0xFF) + "."
		 + ((DHCPInfo.dns2 >>>= 8) & 0xFF) + "." + ((DHCPInfo.dns2 >>>= 8) & 0xFF));
		 return dns2;
	}


	public static String getGateway(Context context){
		WifiManager wifi = (WifiManager) context
		 .getSystemService(Context.WIFI_SERVICE);
		 DHCPInfo = wifi.getDhcpInfo();
		// Same low-to-high byte decoding, applied to the gateway field.
		String 	gateway = ((DHCPInfo.gateway & 0xFF) + "." + ((DHCPInfo.gateway >>>= 8) & 0xFF) + "."
		 + ((DHCPInfo.gateway >>>= 8) & 0xFF) + "." + ((DHCPInfo.gateway >>>= 8) & 0xFF));
		 return gateway;
	}

	public static String getLeaseDuration(Context context){
		WifiManager wifi = (WifiManager) context
		 .getSystemService(Context.WIFI_SERVICE);
		 DHCPInfo = wifi.getDhcpInfo();
		// leaseDuration is returned as its raw int in decimal text, with no unit conversion.
		return String.valueOf(DHCPInfo.leaseDuration);
	}

	public static String getServerAddress(Context context){
		WifiManager wifi = (WifiManager) context
		 .getSystemService(Context.WIFI_SERVICE);
		 DHCPInfo = wifi.getDhcpInfo();
		String	serverAddress = ((DHCPInfo.serverAddress & 0xFF) + "." + ((DHCPInfo.serverAddress >>>= 8) & 0xFF) + "."
		 + ((DHCPInfo.serverAddress >>>= 8) & 0xFF) + "." + ((DHCPInfo.serverAddress >>>= 8) & 0xFF));
		 return serverAddress;
	}


	public static String getIPAddress(Context context){
		WifiManager wifi = (WifiManager) context
		 .getSystemService(Context.WIFI_SERVICE);
		 DHCPInfo = wifi.getDhcpInfo();
		// Same dotted-quad decoding; the shifts rewrite ipAddress in the shared DhcpInfo.
		String			ipAddress = ((DHCPInfo.ipAddress & 0xFF) + "." + ((DHCPInfo.ipAddress >>>= 8) & 0xFF) + "."
		 + ((DHCPInfo.ipAddress >>>= 8) & 0xFF) + "." + ((DHCPInfo.ipAddress >>>= 8) & 0xFF));
		 return ipAddress;
	}


	public static String getNetMask(Context context){
		WifiManager wifi = (WifiManager) context
		 .getSystemService(Context.WIFI_SERVICE);
		 DHCPInfo = wifi.getDhcpInfo();
		String			netmask = ((DHCPInfo.netmask & 0xFF) + "." + ((DHCPInfo.netmask >>>= 8) & 0xFF) + "."
		 + ((DHCPInfo.netmask >>>= 8) & 0xFF) + "." + ((DHCPInfo.netmask >>>= 8) & 0xFF));
		 return netmask;
	}
	
}
