/*
 * Handles the result of a P2P connection attempt, which arrives as six text fields in msg.obj. It
 * stores the end time and closes the progress dialog, then takes one of three paths. A video
 * result stores its endpoint under the video keys. On the connection path, a numeric local port
 * marks success, saves the endpoint and relay flag, opens the next screen and starts video, while
 * a non-numeric port reports failure. Results go to pDB keys and to p2pCtrl, and success also sets
 * Cfg.isP2PStart.
 */
package com.melnovex.smartgenie.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.py.commonlib.pDB;
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.UICManager;

public class p2pHandler extends Handler {
	
	Context context;

    @Override
    public void handleMessage(Message msg) {

           // Fields: isForRTSP:;stlink:;macAddr:;connectionType:;localPort:;AGDevType
           String data = (String)msg.obj;
           // The negative limit keeps trailing empty fields, so an empty AGDevType is still temp[5].
           String[] temp = data.split(":;", -1);
           String isForRTSP = temp[0];
           String stlink    = temp[1];
           String macAddr   = temp[2];
           String connectionType   = temp[3];
           String localPort   = temp[4];
        		  // A message with fewer than six fields throws here, so every sender must supply
        		  // all six, even when the last one is empty.
        		  String AGDevType = temp[5];
           
          
           
           
           pLog.i("P2P","[p2pHandle] data           : " + data);
           pLog.i("P2P","[p2pHandle] isForRTSP      : " + isForRTSP);
           pLog.i("P2P","[p2pHandle] stlink         : " + stlink);
           pLog.i("P2P","[p2pHandle] macAddr        : " + macAddr);
           pLog.i("P2P","[p2pHandle] connectionType : " + connectionType);
           pLog.i("P2P","[p2pHandle] localPort      : " + localPort);
        		  pLog.i("P2P","[p2pHandle] AGDevType      : " + AGDevType);

		   int[] time = pLib.getPhone_systemTime();

		   // Treats entries 5 to 8 as hour, minute, second and millisecond, which gives
		   // milliseconds since midnight. For 13:05:07.250 that is 46800000 + 300000 + 7000 + 250
		   // = 47107250, and the count restarts at zero after midnight.
		   int msTimeNow = time[5]*60*60*1000+
				   time[6]*60*1000+
				   time[7]*1000+
				   time[8];

		   pDB.set("LOGNUUO_ENDP2P", msTimeNow);
		   pLog.e("P2P", "[p2pCtrl] LOGNUUO_ENDP2P : " + msTimeNow);
			 
           p2pCtrl.dismissProgressDialog();
           // Only the exact string "true" takes the video path; any other value, including "TRUE",
           // takes the connection path.
           if(isForRTSP.equals("true")){
        	   
        	   pLog.i("P2P", "[p2pHandle] ~ P2P SUCCESS For Video ~");
        	   // On this path the port is never checked as a number, and Cfg.isP2PStart is not
        	   // set.
        	   p2pCtrl.fillp2pMacForVideo(macAddr,localPort);
        	   // The stored value is the CalleeP2PIP entry, a colon, then the local port.
        	   pDB.set("AGIPForVideo",UICManager.get(Cfg.CalleeP2PIP)+":"+localPort);
        	   p2pCtrl.ShowMacList();
        	   pDB.set("P2PRESULT","YES");
        	   pDB.set("connectionType_video",connectionType);
        	   p2pCtrl.logUICP2P();
        	   
           }else{
           		try{
        	   // The parse only checks the port: "18080" passes, but "" or "abc" jumps to the
        	   // failure handling below and skips every success step.
        	   Integer.parseInt(localPort);
        	   pLog.i("P2P", "[p2pHandle] ~ P2P SUCCESS ~");

        	   
        	   pDB.set("AGIP",UICManager.get(Cfg.CalleeP2PIP)+":"+localPort);
        	   pDB.set("tempIP_p2p",UICManager.get(Cfg.CalleeP2PIP)+":"+localPort);
        	   Cfg.isP2PStart = true;
        	   p2pCtrl.UpdateNetworkInfo("true");
        	   // Any type other than exactly "relay" is stored with isRelayMode set to NO.
        	   if(connectionType.equals("relay")){
        		   pLog.e("P2P", "[p2pHandle] ~ Relay Mode ~");
        		   pDB.set("isRelayMode", "YES");
        		   pDB.set("connectionType", connectionType);
        		   p2pCtrl.fillp2pMac(macAddr,localPort, true);
        	   }else{
        		   pLog.e("P2P", "[p2pHandle] ~ "+connectionType+" Mode ~");
        		   pDB.set("isRelayMode", "NO"); 
        		   pDB.set("connectionType", connectionType);
        		   p2pCtrl.fillp2pMac(macAddr,localPort, false);
        	   }
        	   
        	   // Both branches call goActivity; stlink only changes what is logged.
        	   if(!stlink.equals("1")){
        		   p2pCtrl.goActivity();
        	   }else{
        		   pLog.i("P2P", "[p2pHandle] ~ ST LINK SUCCESS : " + macAddr);
        		   p2pCtrl.goActivity();
        	   }
        	   pDB.set("P2PRESULT","YES");
        	   p2pCtrl.logNUUOP2P();
        	   
        	   // A non-numeric AGDevType skips the video start and keeps the success values above.
        	   try{
        		   p2pCtrl.StartP2PForVideo(context, 1, macAddr, false, Integer.valueOf(AGDevType));
        	   } catch (NumberFormatException e){
        		   pLog.e("P2P", "[p2pHandle] Invalid AGDevType : " + AGDevType);
        	   }
        	   
        	   
           		} catch (NumberFormatException e){
           			
           			p2pCtrl.Removep2pMac(macAddr);
           			p2pCtrl.UpdateNetworkInfo("false");
           			// When stlink is "1", p2pFail gets null instead of the MAC address.
           			if(!stlink.equals("1")){
        		   		pLog.e("P2P", "[p2pHandle] P2P FAIL | Error to get local port. " + localPort);
        		   		p2pCtrl.p2pFail(macAddr);
           			}else{
           				pLog.e("P2P", "[p2pHandle] P2P FAIL | Error to get local port : " + macAddr);
        		   		p2pCtrl.p2pFail(null);
           			}
           			pDB.set("P2PRESULT","NO");
           			// Stores the text "NULL", not a null value.
           			pDB.set("connectionType", "NULL");
           			p2pCtrl.logNUUOP2P();
           		} 
           }
    }
}
