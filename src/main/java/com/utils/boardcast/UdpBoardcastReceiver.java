/*
 * Listens for UDP broadcast datagrams on the configured port and keeps each one as an uppercase
 * hex string. The constructor acquires a Wi-Fi multicast lock, binds the socket and starts a
 * daemon thread. That thread repeatedly sleeps and then reads one datagram. Datagrams whose first
 * two bytes match SG also record their sender address. Callers read the results through the
 * synchronized MAC getters, then getRecvIP. stopFindAG ends the loop and releases the lock and the
 * socket.
 */
package com.utils.boardcast;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.py.commonlib.pLog;
import com.utils.Cfg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class UdpBoardcastReceiver implements Runnable{
	
	private DatagramSocket recvSocket = null;
	private int PORT = Cfg.findAG_port_listen; //廣播的Port號
	
	private Thread thread = null;
	private volatile boolean isRunning =  false;

	//for SYS Function
	private static final int PREFIX_FROM	= 0;
    /**
     * Byte offsets into each datagram are prefix 0-1, IP 2-5, MAC 6-11, netmask 12-15, gateway
     * 16-19 and port 20-24, which together fill the 25-byte buffer.
     */
    private static final int PREFIX_SIZE	= 2;
    private static final int IP_FROM		= PREFIX_FROM + PREFIX_SIZE; 	//2;
    private static final int IP_SIZE		= 4;
    private static final int MAC_FROM		= IP_FROM + IP_SIZE; 	//2 + 4 = 6
    private static final int MAC_SIZE		= 6;
    private static final int NETMASK_FROM	= MAC_FROM + MAC_SIZE; 	//6 + 6 = 12
    private static final int NETMASK_SIZE	= 4;
    private static final int GATEWAY_FROM	= NETMASK_FROM + NETMASK_SIZE; 	//12 + 4 = 16
    private static final int GATEWAY_SIZE	= 4;
    private static final int PORT_FROM		= GATEWAY_FROM + GATEWAY_SIZE; 	//16 + 4 = 20
    private static final int PORT_SIZE		= 5;
    
    /**
     * Compared with the first four hex characters of a datagram, that is its first two bytes, to
     * decide whether its MAC and sender address are kept.
     */
    private static final String SG			= "5347";
    
    WifiManager.MulticastLock multicastLock;
	WifiManager wm;
    private final int bufSize = 25; 
    /**
     * Holds every received datagram as a 50-character hex string, added under the lock on this.
     */
    private List<String> listRetDataTmp = new ArrayList<String>();

    private byte[] buf= new byte[bufSize];
    private String[] strBuf= new String[bufSize];
    private DatagramPacket packet = new DatagramPacket(buf, buf.length);
    /**
     * One sender address per SG-prefixed datagram, in arrival order, so the n-th SG entry of
     * listRetDataTmp and RecvIP.get(n) come from the same datagram.
     */
    List<String> RecvIP = new ArrayList<String>();
    /**
     * Rebuilt by getMacAddressArrayByUdpBoardcast and read by getRecvIP.
     */
    List<String> tempip = new ArrayList<String>();
    String[] pIP;
    
	 /**
	  * If binding fails, isRunning is cleared before the thread starts, so its loop exits at once
	  * without receiving.
	  */
	 public UdpBoardcastReceiver(Context context){
		 isRunning = true;
		 WifiInit(context);
		 try{
				if (recvSocket == null) {
					// Created unbound so that address reuse can be set before bind takes effect.
					recvSocket = new DatagramSocket(null);
					recvSocket.setReuseAddress(true);
					recvSocket.setBroadcast(true);
					recvSocket.bind(new InetSocketAddress(PORT));
				}
			} catch (Exception err) {
	        	pLog.i("UDP","doReceiveUdpBoardcast() Err 0 : " + err.toString());
	        	isRunning = false;
			}
        try{
        		thread = new Thread(this);
    			thread.setDaemon(true);
        		thread.start();
        } catch (Exception err) {
        	pLog.i("UDP","thread.start() err : " + err.toString());
		}
	 }
	private void WifiInit(Context context){
		wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);;
		multicastLock= wm.createMulticastLock("mydebuginfo");
		multicastLock.acquire();
	}
	 @Override
	public void run() {
		 // Each pass waits 500 ms and then blocks until one datagram arrives.
		 while(isRunning){
			 try {
				 thread.sleep(500);
				} catch (Exception err) {
					pLog.e("UDP","... Exception err : " + err.getMessage());
				}
			 doReceiveUdpBoardcast();
		 }
	}
	private void doReceiveUdpBoardcast() {
		try{
			// This blocks with no timeout; stopFindAG closes the socket, which ends the wait.
			recvSocket.receive(packet);
		}catch(IOException e){
			pLog.i("UDP","doReceiveUdpBoardcast() err 2 : " + e.toString());
			return;
		}
        try {
        	// Receive BoardCast Server
        	buf = new byte[bufSize];
        	System.arraycopy(packet.getData(), 0, buf, 0, packet.getLength());
        	// strBuf keeps the latest datagram's per-byte hex for getMacAddressByUdpBoardcast.
        	strBuf = bytes2HexString(buf);
        	String AGIP = packet.getAddress().toString();
        	pLog.i("UDP","IP : " + AGIP + " / " + buf);
        	
        	String strWholeBuf = bytes2WholeHexString(buf);
        	synchronized (this) {
        	listRetDataTmp.add(strWholeBuf);
        	
        	if(SG.equals(listRetDataTmp.get(listRetDataTmp.size()-1).substring(0,4))){
        		RecvIP.add(packet.getAddress().toString());
        	}
        	}
        	
        }catch(Exception e){
        	pLog.i("UDP","doReceiveUdpBoardcast() err 3 : " + e.toString());
        }
    }
    /**
     * 取得 目前RXData中的Mac Address
     * @return MAC_List
     */
	public synchronized String[] getMacAddressArrayByUdpBoardcast(){
    	List<String> listRetData = new ArrayList<String>();
    	String strTmp;
    	String[] strRet;
    	int i;
    	// Keeps only SG-prefixed entries, whose order matches RecvIP.
    	for(i=0; i<listRetDataTmp.size(); i++){
    		strTmp = listRetDataTmp.get(i);
        	if(SG.equals(strTmp.substring(0,4)))
        		listRetData.add(strTmp);
    	}
    	
		pLog.i("UDP","...... getMacAddressArrayByUdpBoardcast "+" listRetData : " + "");
    	strRet = new String[listRetData.size()];
    	for(i=0; i<listRetData.size(); i++){
    		strRet[i] = new String();
    		// Characters 12 to 23 are bytes 6 to 11 (MAC_FROM, MAC_SIZE), at two hex characters
    		// per byte.
    		strRet[i] = listRetData.get(i).substring(12, 24);
    	}
    	if(i == 0)
    		return null;
    	else{
	    	List<String> tempList = new ArrayList<String>();
	    	tempip = new ArrayList<String>();
			tempList.add(strRet[0]);
			tempip.add(RecvIP.get(0));
			// Removes duplicate MACs, keeping the first one and its address: MACs A, B, A from x,
			// y, z give [A, B] and tempip [x, y].
			for(int j =1 ; j < strRet.length ; j++){
				int tempSize;
				for(tempSize = 0 ; tempSize < tempList.size(); tempSize++){
					if(tempList.get(tempSize).equals(strRet[j]))
						break;
				}
				if(tempSize == tempList.size()){
					tempList.add(strRet[j]);
					tempip.add(RecvIP.get(j));
				}
			}
	    	String[] pIP = new String[tempList.size()];
	    	for(int y = 0 ; y< tempList.size(); y++){
	    		pIP[y] = new String();
	    		pIP[y] = tempList.get(y);
	    	}
	    	return pIP;
    	}
    }
    /**
     * 停止接收廣播
     */
	public void stopFindAG(){
		pLog.e("UDP","...... stopFindAG ");
    	isRunning = false;
    	if (multicastLock != null && multicastLock.isHeld())
    		multicastLock.release();
    	if (recvSocket != null)
    		recvSocket.close();
    }
    /**
     * 回傳所有IP
     */
	public String[] getRecvIP(){
		pLog.i("UDP","...... getRecvIP ");
		String[] pIP = new String[tempip.size()];
		for(int x = 0; x < tempip.size(); x++){
			pIP[x] = new String();
			pIP[x] = tempip.get(x);
		}
		return pIP;
	}
    /**
     * 取得Mac Address
     */
	public String getMacAddressByUdpBoardcast() {
    	if(SG.equals(getUdpData(PREFIX_FROM, PREFIX_SIZE))){
        	return getUdpData(MAC_FROM, MAC_SIZE);
    	}
    	return null;
    }
	
	private String getUdpData(int iFrom, int iSize) {
		String strRet = "";
        
		for (int i = iFrom; i < (iFrom + iSize); i++)
			strRet += strBuf[i];

        return strRet;
	}

	private String bytes2WholeHexString(byte[] buf) {
		String strRet = "";
		String strTmp = "";
    	for(int i = 0; i < buf.length; i++){
        	strBuf[i] = new String();
    		// Masking makes bytes unsigned: -1 gives "ff" and 5 gives "5", which is padded to
    		// "05".
    		strBuf[i] = Integer.toHexString(buf[i] & 0xFF);
	    	strTmp = Integer.toHexString(buf[i] & 0xFF);
	    	if(strBuf[i].length() == 1){
	    		strBuf[i] = "0" + strTmp;
	    	}
	    	strBuf[i] = strBuf[i].toUpperCase();
        	strRet += strBuf[i];
    	}
		return strRet;
	}

	private String[] bytes2HexString(byte[] buf) {
		String strTmp = "";
    	String[] strBuf= new String[buf.length];
    	
    	for(int i = 0; i < buf.length; i++){
        	strBuf[i] = new String();
    		strBuf[i] = Integer.toHexString(buf[i] & 0xFF);
	    	strTmp = Integer.toHexString(buf[i] & 0xFF);
	    	if(strBuf[i].length() == 1){
	    		strBuf[i] = "0" + strTmp;
	    	}
	    	strBuf[i] = strBuf[i].toUpperCase();
    	}
    	return strBuf;
	}

}
