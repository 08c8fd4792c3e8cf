/*
 * Runs an Android service that listens for UDP broadcasts on a configured port and reacts to
 * "NEWDEV" announcements addressed to the email the app is logged in with. onCreate prepares the
 * multicast lock and starts a daemon thread running StartListen. Each datagram goes through
 * isNeedReceive, which drops empty text and packets from the phone's own stored IP, and then
 * through chkData, which cuts type, MAC and email out of fixed offsets. For a new MAC,
 * popupBindingMSG opens a dialog activity. The socket, packet, lock and parsed fields are shared
 * by the thread and the lifecycle callbacks, and onDestroy clears shouldListening and closes the
 * socket to end the loop.
 */
package com.utils.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Vibrator;

import com.py.commonlib.pDB;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.DialogNewDevActivity2;
import com.utils.Type;
import com.utils.boardcast.UdpBoardcastSender;
import com.utils.unbindDevCtrl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.List;

public class UDPBroadcastService extends Service implements Runnable{
	/**
	 * Prefix matched against the first six characters of a message to recognise a new-device
	 * announcement.
	 */
	private static final String PS = "NEWDEV"; 
	/**
	 * Messages that start with this four-character prefix but are not NEWDEV are ignored without
	 * the "NOT UIC DEV" log.
	 */
	private static final String SG = "5347";
	/**
	 * Written by chkData for each accepted message, so every later message overwrites the values
	 * of the one before.
	 */
	private String type,new_type,mac,email;
    /**
     * True from creation (onCreate starts the listener), set again in onStartCommand and false in
     * onDestroy. The receive loop in StartListen runs only while it is true.
     */
    private Boolean shouldListening = true;
    private int ListenPort = Cfg.findPS_port_listen;
    /**
     * A datagram longer than this buffer is truncated on receive. That leaves room for an email of
     * at most 45 characters in the old format (64-19) and 39 in the new one (64-25).
     */
    private int bufSize = 64;
    private String whoComing = null;
    private Thread thread = null;
    private DatagramPacket datagramPacket=null;
    private DatagramSocket recvSocket = null;
    /**
     * Cleared to empty after each popup, and nothing else in this class writes it.
     */
    public static String tempRecvMSG = "";
    /**
     * A single Intent is reused for every popup, and its extras are overwritten each time.
     */
    private Intent intent;
    private UdpBoardcastSender udpSender;
    WifiManager wm;
    //multicast lock
    WifiManager.MulticastLock multicastLock;

    public UDPBroadcastService(){
    }
    
	@Override
	public void onCreate() { 
		            
        //create the Intent used to start the Activity when a new device is heard
        intent = new Intent();
        
        // Must run before the thread starts, because StartListen acquires multicastLock on every
        // loop pass.
        initWifi(this);
	    
        try {
            pLog.i("UDPBroadcastRecv","start Thread");
            thread = new Thread(this);
            // As a daemon, the listener thread does not keep the process alive on its own.
            thread.setDaemon(true);
            thread.start();
        } catch (Exception err) {
        	pLog.i("UDPBroadcastRecv", "thread.start() err : "+err.toString());
        }
	}
    /**
    * Using UDP require use of a wifiManager.MultiCastLock
    */
    private void initWifi(Context cntxt){
        pLog.i("UDPBroadcastRecv", "initWifi");
        wm = (WifiManager) cntxt.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wm.createMulticastLock("wmLock");
        // Without reference counting, one release undoes any number of acquires, so the per-packet
        // acquire and the release in onDestroy stay balanced.
        multicastLock.setReferenceCounted(false);
    }
    
    @Override
    public void run()
    {
        StartListen();
    }
    
    private void preSetting()
    {
        byte[] message = new byte[bufSize];
        try {
        	pLog.i("UDPBroadcastRecv", "preSetting");
            // If binding fails, recvSocket stays null and StartListen returns without listening.
            // There is no retry.
            recvSocket = new DatagramSocket(ListenPort);
            recvSocket.setReuseAddress(true);
            recvSocket.setBroadcast(true);
            // One packet object over one buffer is reused for every receive.
            datagramPacket = new DatagramPacket(message, message.length);
        } catch (SocketException e) {
        	pLog.i("UDPBroadcastRecv", "SocketException");
            e.printStackTrace();
        }
    }
    
    public void StartListen() {
        preSetting();
        if (recvSocket == null) {
            return;
        }
        try {
            // The flag is checked only between packets. While receive blocks, it is closing the
            // socket in onDestroy that makes receive throw and ends the loop.
            while (shouldListening) {
            	pLog.d("UDPBroadcastRecv", "     Waiting for receive packet");
                // The lock is held while waiting for and handling a packet, and released after
                // each one.
                multicastLock.acquire();
                
                if(recvSocket.isClosed()) {
                	pLog.d("UDPBroadcastRecv", "     recvSocket isClosed");
                } else {
                    //waiting for receive packet
                    recvSocket.receive(datagramPacket);
                	
                	// getData returns the whole buffer, so only the first getLength bytes are
                	// read. Bytes left from an earlier, longer message are not included, and
                	// trim strips surrounding whitespace.
                	String strMsg= new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
                    pLog.e("UDPBroadcastRecv", "     [ " + datagramPacket.getAddress().getHostAddress().toString() + " ] : " + strMsg);
                    isNeedReceive(strMsg);
                }
                multicastLock.release();
           }
           pLog.e("UDPBroadcastRecv", "     Stop Listen !!");  
            
        } catch (IOException e) {
            // Reached when the socket is closed during receive, which ends the listener thread.
            e.printStackTrace();
        }
    }
    
    public void isNeedReceive(String strRecv) {
        if(!"".equals(strRecv)) {
            whoComing = datagramPacket.getAddress().toString();
            String MyPhoneIP= "/" + pDB.get("MyPhoneIP", "1");
            
            //not receive data when sender is me
            if(whoComing.equals(MyPhoneIP)) {
            	// nothing to do
            } else {
                pLog.i("UDPBroadcastRecv", "From this AG IP\t: " + whoComing);            
                pLog.i("UDPBroadcastRecv", "Receive data\t\t: " + strRecv);
                chkData(whoComing, strRecv);
            }
        }
    }
                    
    private void chkData(String FromThisIP, String strResult) {
    	String strPassiveGenieType = " ", user=" ";
 
    	if(strResult.length() > 20) {
            //receive NEWDEV message if String.length > 20
        	if(PS.equals(strResult.substring(0, 6))) {
	            //get APP own email from local storage
	        	user = pDB.get("APPLoginMail", "1");
	        	// The type is the single character right after the prefix.
	        	type = strResult.substring(6, 7);
                // A non-digit type would make the Integer.valueOf calls below throw, so it is
                // rejected here.
                if(!isNumber(type)) {
                    pLog.i("UDPBroadcastRecv", "invalid device type : "+type);
                    return;
                }
                // The new format puts a six-character type code at 19–24, so the email starts at
                // 25 and the message must be at least 25 long.
                if(Integer.valueOf(type)==Type.iNewDevFormat){
                    //new format carries a 6-character type code before the email
                   if(strResult.length() < 25) {
                       pLog.i("UDPBroadcastRecv", "strResult.length() < 25");
                       return;
                   }
	        	   email = strResult.substring(25); //(19+6)
                } else {
    	           // Old format: everything from index 19 to the end is the email.
    	           email = strResult.substring(19);
                }
    			pLog.i("UDPBroadcastRecv", "email : "+email);
    			pLog.i("UDPBroadcastRecv", "user  : "+user);

                //check for can i deal with this UDP Broadcast?
                if(user.equals(email)) { 
                    pLog.i("UDPBroadcastRecv", "BINGO!!!");

                    //answer the device
                    ReturnData(FromThisIP);
                    
                    //Parser data
		        	mac = strResult.substring(7, 19);
		        	
		            // ReturnData has already run, so every matching broadcast is answered. Only a
		            // MAC not yet in the unbind list is added and triggers a popup, which keeps
		            // repeated broadcasts from the same device from reopening the dialog.
		            if(unbindDevCtrl.chkDevHasInList(mac)) {
		            	pLog.e("UDPBroadcastRecv", "[unbind Dev] - Has in list : "+mac);
		            	// nothing to do
		            } else {
			            pLog.e("UDPBroadcastRecv", "[unbind Dev] - Add unbind Dev : "+mac);
			            unbindDevCtrl.AddUnbindDev(mac);
			            
		        		//check device type
		        		if(Integer.valueOf(type)==Type.iGarage_Door_Camera) {
	                		pLog.i("UDPBroadcastRecv", "[ Found GDO ] : "+mac);
	                		strPassiveGenieType = Type.Garage_Door_Camera;
	                		
		        		} else if(Integer.valueOf(type)==Type.iGardenGenie) {
	                		pLog.i("UDPBroadcastRecv", "[ Found IRC ] : "+mac);
		        			strPassiveGenieType = Type.GardenGenie;

		        		} else if(Integer.valueOf(type)==Type.iAlertGenie) {
	                		pLog.i("UDPBroadcastRecv", "[ Found SD ] : "+mac);
		        			strPassiveGenieType = Type.AlertGenie;
		        			
		        		} else if(Integer.valueOf(type)==Type.iGarage_Door_Sensor) {
	                		pLog.i("UDPBroadcastRecv", "[ Found Gds ] : "+mac);
		        			strPassiveGenieType = Type.Garage_Door_Sensor;

                        } else if(Integer.valueOf(type)==Type.iNewDevFormat) {
                            // Only a code that parses and equals the camera-II value is
                            // recognised. Any other six-character code falls back to the unknown
                            // type.
                            new_type = strResult.substring(19,25);
                            if(isNumber(new_type) && Integer.valueOf(new_type)==Type.iGarage_Door_Camera2) {
                                pLog.i("UDPBroadcastRecv", "[ Found GDO II ] : "+mac);
                                strPassiveGenieType = Type.Garage_Door_Camera2;
                            }else {
		        			    pLog.e("UDPBroadcastRecv", "[ Found Unknow Device ] : "+mac);
		        			    strPassiveGenieType = Type.UnknowDevice;
                            }
                        }else {
		        			pLog.e("UDPBroadcastRecv", "[ Found Unknow Device ] : "+mac);
		        			strPassiveGenieType = Type.UnknowDevice;
		        		}
		        		
		        		// 1.SecureGenie Type	2.FromThisIP	3.MAC		4.email(APP)
		        		popupBindingMSG(strPassiveGenieType, FromThisIP, mac, email);
		        		pLog.e("UDPBroadcastRecv", "[ Clear tempRecvMSG ]");
		        		// The shared static is reset once a popup has been requested.
		        		tempRecvMSG="";
		            }
                } else {
                	pLog.i("UDPBroadcastRecv", "not owner email");
                }
        	} else if(!SG.equals(strResult.substring(0, 4))) {
                pLog.i("UDPBroadcastRecv", "NOT UIC DEV");
            }
    	} else {
            pLog.i("UDPBroadcastRecv", "strResult.length() <= 20");
        }
    }
    
	public void popupBindingMSG(String strPassiveGenieType,String FromThisIP, String mac,String email) {
		pLog.i("UDPBroadcastRecv", "------------------ popupBindingMSG ------------------");
        // The popup is shown only when all four values are non-null, and otherwise only logged.
        if(!(strPassiveGenieType == null) && !(FromThisIP == null) && !(mac == null) && !(email == null)) {
			//VIBRATOR SERVICE
			Vibrator myVib =  (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);      
			// Vibrates for 250 ms to signal the new device.
			myVib.vibrate(250);
			
			//CHECK TOP ACTIVITY
			ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);          
			// Asks for just the single most recent running task.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
            // 1.SecureGenie Type   2.FromThisIP 3.MAC      4.email(APP)
		    intent.putExtra("Mac",mac);
		    intent.putExtra("Email",email);
			intent.putExtra("DeviceType",strPassiveGenieType);
		    intent.putExtra("FromThisIP",FromThisIP);
            intent.putExtra("isFromBroadcast","1");
			// A Service is not an Activity context, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setClass(this, DialogNewDevActivity2.class);
			
			startActivity(intent);
		} else {
			pLog.i("UDPBroadcastRecv"," input error : "+strPassiveGenieType+" | "+mac+" | "+email);
		}
    }
	
	/**
	 * True when Integer.valueOf parses the text. "7" and "-7" pass, while "A", an empty string or
	 * a value beyond int range return false.
	 */
	private static boolean isNumber(String s) {
		try {
			Integer.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void ReturnData(String FromThisIP) {
		pLog.e("UDPBroadcastRecv", "ReturnData APP ...");
		// A new sender with argument 2 is created on each call, replacing the one held in
		// udpSender.
		udpSender = new UdpBoardcastSender(this,2);
	}
	
    @Override
    @Deprecated 
    public void onStart(Intent intent, int startId) {  
    	pLog.e("UDPBroadcastRecv", "[onStart]");    
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only onCreate starts the listener thread, so setting the flag here starts nothing new.
        shouldListening=true;
        //START_STICKY
        return 1;
    }
    
    @Override
    public void onDestroy() {
    	pLog.e("UDPBroadcastRecv", "[onDestroy]"); 
    	shouldListening = false;
        // The lock may already be released if the loop is between packets.
        if(multicastLock.isHeld()) {
                 multicastLock.release();
            } else {
                 pLog.e("UDPBroadcastRecv", "ignoring , probably wakeLock was already released");
        }
        //close socket
        if(recvSocket != null && !recvSocket.isClosed()){
                 recvSocket.close();
        } else {
                 pLog.e("UDPBroadcastRecv", "ignoring , probably Socket was already close");
        }
        super.onDestroy();
    }  
    
    @Override
    public boolean onUnbind(Intent intent) {
    	pLog.e("UDPBroadcastRecv", "[onUnbind]");    			                          
    	return super.onUnbind(intent);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
    	pLog.e("UDPBroadcastRecv", "[onBind]"); 
    	// Returning null means binding yields no interface, so the service is used only by
    	// starting it.
    	return null;
    }
}
