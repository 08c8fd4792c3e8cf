/*
 * Reacts to connectivity broadcasts by re-registering with the P2P server when an active network
 * is connected or connecting. It logs every broadcast and ignores those without extras. On a
 * usable network it calls logout, the address reset and setP2PServer on p2pCtrl, in that order.
 */
package com.melnovex.smartgenie.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.py.commonlib.pLog;

public class NetworkStateReceiver extends BroadcastReceiver {

    final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

    	pLog.i(TAG, "[p2p] Network connectivity change");
        if (intent.getExtras() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            // A disconnect, or no active network at all, leaves the P2P state as it was; the
            // broadcast is only logged.
            if (ni != null && ni.isConnectedOrConnecting()) {
            	pLog.i(TAG, "[@~@##] [p2p] Network " + ni.getTypeName() + " connected");
            	// Re-register with the P2P server on the new network
            	p2pCtrl.logoutP2PServer();
            	p2pCtrl.uicp2p_setP2PServerAddress("0.0.0.0");
            	p2pCtrl.setP2PServer();
                
            }
        }
    }
}
