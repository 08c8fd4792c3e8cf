/*
 * Sends one UDP broadcast announcing this device's Wi-Fi IPv4 address. The constructor builds a
 * 7-byte payload and starts a daemon thread, whose run method performs exactly one send. The ID
 * given to the constructor picks which configured port is bound locally and targeted.
 */
package com.utils.boardcast;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.py.commonlib.pLog;
import com.utils.Cfg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpBoardcastSender implements Runnable{
	private static int SEND_SIZE = 7;
	private String sendMsg;
	private int PORT1_1 = Cfg.findAG_ori_port_send;
	private int PORT1_2 = Cfg.findAG_port_send;
	private int PORT2 = Cfg.findPS_port_send;
	/**
	 * Read from a system property, falling back to the limited broadcast address.
	 */
	private final String SERVER_IP = System.getProperty("smarthome.broadcast", "255.255.255.255"); //伺服器端的IP
	
	private Thread thread = null;
	
	/**
	 * The payload is the letters A, P, P followed by the four IP octets.
	 */
	private int[] iSerdMsg = new int[SEND_SIZE];
	private byte[] bSerdMsg = new byte[SEND_SIZE];
	
	private int PortNum;
	
	public UdpBoardcastSender(Context context, int ID){
		int[] iMyIp = getIPAddress(context);
		// Values 1, 2 and 3 select PORT1_1, PORT2 and PORT1_2 respectively.
		PortNum = ID;
		iSerdMsg[0] = (int) 'A'; //41
		iSerdMsg[1] = (int) 'P'; //50
		iSerdMsg[2] = (int) 'P'; //50
		// iMyIp always has four entries, filling indices 3 to 6.
		for(int i =0; i< iMyIp.length; i++){
			iSerdMsg[i+3] = iMyIp[i];
		}
		
    	for(int i = 0; i < iSerdMsg.length; i++){
			// The result is the low 8 bits of each value, so octet 192 is stored as byte -64 and
			// sent as 0xC0.
			bSerdMsg[i] = (byte) (((byte) iSerdMsg[i] >= 0) ? (byte) iSerdMsg[i] : (byte) iSerdMsg[i]+256);
    	}

        try{
    		thread = new Thread(this);
			thread.setDaemon(true);
    		thread.start();
        } catch (Exception err) {
        	pLog.i("UDP","thread.start() err : " + err.toString());
		}
	}
	
	private void doSendUdpBoardcast(){
		 DatagramSocket sendSoctet = null; 
		 DatagramPacket m_DataPack = null;
		 InetAddress address = null;
		 
		// Always true here, because the socket is a local variable.
		if (sendSoctet == null) {
		try{
			 sendSoctet = new DatagramSocket(null);
			 sendSoctet.setReuseAddress(true);
			 sendSoctet.setBroadcast(true);
			 // The local port bound is the same one the datagram is sent to.
			 if(PortNum == 1)
				 sendSoctet.bind(new InetSocketAddress(PORT1_1));
			 else if(PortNum == 2)
				 sendSoctet.bind(new InetSocketAddress(PORT2));
			 else if(PortNum == 3)
				 sendSoctet.bind(new InetSocketAddress(PORT1_2));
		} catch (Exception err) {
        	pLog.i("UDP","doSendUdpBoardcast() Err 0 : " + err.toString());
		}
		}
        try {      
        	address = InetAddress.getByName(SERVER_IP);
            
        } catch (UnknownHostException err) {
        	pLog.i("UDP","doSendUdpBoardcast() Err 1 : " + err.toString());
        }
        if(PortNum == 1){
        	m_DataPack = new DatagramPacket(bSerdMsg, bSerdMsg.length, address, PORT1_1);
        }else if(PortNum == 2){
        	m_DataPack = new DatagramPacket(bSerdMsg, bSerdMsg.length, address, PORT2);
        }else if(PortNum ==3){
        	m_DataPack = new DatagramPacket(bSerdMsg, bSerdMsg.length, address, PORT1_2);
        }
        try {
			sendSoctet.setBroadcast(true);
		}catch (SocketException err) {
			pLog.i("UDP","doSendUdpBoardcast() Err 2 : " + err.toString());
		}
        if(PortNum == 1){
        	// Restricts the socket to the chosen address and port before sending.
        	sendSoctet.connect(address, PORT1_1);
        }else if(PortNum == 2){
        	sendSoctet.connect(address, PORT2);
        }else if(PortNum == 3){
        	sendSoctet.connect(address, PORT1_2);
        }
		try {
		    sendSoctet.send(m_DataPack);
		    pLog.i("UDP","     -- S E N D   A P P --");
		} catch (IOException err) {
			pLog.i("UDP","doSendUdpBoardcast() Err 3 : " + err.toString());
		}
		// The socket lives for a single send, so each sender object emits one datagram.
		try {
            sendSoctet.close();
		} catch (Exception err) {
        	pLog.i("UDP","doSendUdpBoardcast() Err 4 : " + err.toString());
		}
    }
	
	@Override
	public void run() {
		doSendUdpBoardcast();
	}


	/**
	 * The Wi-Fi address stores its first octet in the low byte: 0x0101A8C0 gives {192, 168, 1, 1}.
	 */
	private int[] getIPAddress(Context context){
		WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo(); 
		long ip = wifiInf.getIpAddress(); 
		
		int[] iIp= new int[4];
		
		if( ip !=0 ) 
		{
			
			short ip0 = (short)((ip >>  0) & 0xFF);
			short ip1 = (short)((ip >>  8) & 0xFF);
			short ip2 = (short)((ip >> 16) & 0xFF);
			short ip3 = (short)((ip >> 24) & 0xFF);
			
			iIp[0] = ip0;
			iIp[1] = ip1;
			iIp[2] = ip2;
			iIp[3] = ip3;
			
		}
		else{
			
			iIp[0] = 0;
			iIp[1] = 0;
			iIp[2] = 0;
			iIp[3] = 0;
		}
		return iIp;
	}
	
	/**
	 * Pads and uppercases only one-digit values: 10 gives "0A", while 171 stays "ab".
	 */
	private String int2HexString(int iValue) {
		String hex = Integer.toHexString(iValue);
		if(hex.length() == 1)
			hex = ("0" + hex).toUpperCase();
		
		return hex;
	}

}
