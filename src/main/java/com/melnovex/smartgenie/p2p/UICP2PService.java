/*
 * Loads the uicp2p_wrapper native library and declares the calls into it for tunnels, server
 * address, login, debug level and device details. onBind returns null, so the service cannot be
 * bound. The natives are instance methods, so they are called through an instance of this class.
 */
package com.melnovex.smartgenie.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UICP2PService extends Service {

	private String mSession= null;
	private String mLogSrv = null;
	private String mP2PSrv = null;
	private String mRemote = null;
	private short mPortNo;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	static { System.loadLibrary("uicp2p_wrapper"); }
	/**
	 * The static block above loads the library when the class is initialized; without it, the
	 * first call to any of these methods fails to link.
	 */
	public native String uicp2p_getVersion();
	public native void   uicp2p_init();
	public native void   uicp2p_unInit();
	public native int    uicp2p_getErrorCode();
	public native String uicp2p_getErrorMessage();
	public native int    uicp2p_getNatType();
	public native int    uicp2p_startTunnel(String target_ip, int target_port);
	public native boolean uicp2p_stopTunnels();
	public native void   uicp2p_setDebugLevel(int level);
	public native void   uicp2p_setTimezoneOffset(int offset);
	public native void   uicp2p_setNetworkInterface(String pathname);
	/**
	 * The nine strings are passed by position, so their order here must match the native side.
	 */
	public native void   uicp2p_setDeviceInfo(String unit_name
										     ,String model_name
										     ,String firmware_ver
										     ,String cpu_info
										     ,String cpu_type
										     ,String system_uuid
										     ,String mac_address
										     ,String hw_version
										     ,String files_path);
	public native void   uicp2p_setP2PServerAddress(String register_url);
	public native boolean uicp2p_login(String session_key);
}
