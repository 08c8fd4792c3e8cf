/*
 * Listens on a configured UDP port for broadcast packets and reports each newly seen device
 * address to the app through an Android broadcast. onCreate creates a Wi-Fi multicast lock and
 * starts a daemon thread whose run calls StartListen. StartListen binds the socket through
 * preSetting, then loops: it receives 50-byte packets, turns them into hex and keeps only those
 * with a fixed two-byte prefix. checkMAC records the hex address field in the static SaveMac list,
 * so an address sends the "UIC.AGMainPage_app2.chkAGisOrphan" intent only once until removeMAC or
 * cleanMACbox drops it. onDestroy clears the loop flag and closes the socket, which ends the
 * pending receive and the thread.
 */
package com.utils.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.boardcast.UdpBoardcastSender;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class RecvBroadcastService extends Service implements Runnable {

    private Intent intent;
    /**
     * Loop condition for StartListen; onCreate and onStartCommand set it, and onDestroy clears it.
     */
    private Boolean shouldListening=false;

    private int ListenPort_4000= Cfg.findAG_ori_port_listen;
    /**
     * Size of the receive buffer and the hex scratch array; longer datagrams are cut to this
     * length, so the hex string is always 100 characters.
     */
    private int bufSize = 50;

    private byte[] buf = new byte[bufSize];
    private String[] strBuf = new String[bufSize];
    private static final String SG = "5347";
    private static final String PS = "NEWDEV";

    private String RecvMSG;
    private String fromThisIP;
    private String email;
    private String mac;
    private String type;
    public static String tempRecvMSG = "";
    private Thread thread=null;
    private DatagramPacket datagramPacket = null;
    private DatagramSocket recvSocket = null;
    private UdpBoardcastSender udpSender;
    WifiManager.MulticastLock multicastLock;
    WifiManager wm;

    static List<String> listRetDataTmp = new ArrayList();
    static List<String> RecvIP = new ArrayList();
    static List<String> tempip = new ArrayList();

    /**
     * Static, so every instance of this class and every caller of the static helpers share it; it
     * holds each 12-character hex address already reported.
     */
    static List<String> SaveMac = new ArrayList();

    @Override
    public void onCreate() {
        intent = new Intent();
        shouldListening = true;
        this.initWifi(this);
        try {
            pLog.i("RecvAGBroadcast", "(4000) start Thread");
            // Listening runs on its own thread because receive blocks; as a daemon it does not
            // keep the process alive by itself.
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        } catch (Exception err) {
            pLog.i("RecvAGBroadcast", "(4000) thread.start() err : " + err.toString());
        }
    }
    /**
     * Only creates the lock; StartListen acquires and releases it around each receive so multicast
     * traffic reaches the socket while it waits.
     */
    private void initWifi(Context context) {


        pLog.i("RecvAGBroadcast", "(4000) initWifi");
        // 取得WifiManager對象
        wm = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);

        //"wmLock_AG"是MulticastLock對象的標誌名稱
        multicastLock = wm.createMulticastLock("wmLock_AG");
    }

    @Override
    public void run() {
        StartListen();
    }

    /**
     * The socket is created unbound so that address reuse can be set before bind, where it takes
     * effect; it is then bound to the wildcard address on the configured port. A socket left from
     * an earlier call is kept and only the packet is replaced. On SocketException the socket is
     * closed and set to null, which StartListen takes as the signal to stop.
     */
    private void preSetting() {
        byte[] message = new byte[bufSize];

        try {
            pLog.i("RecvAGBroadcast", "(4000) preSetting");
            if (recvSocket == null) {
                recvSocket = new DatagramSocket(null);
                recvSocket.setReuseAddress(true);
                recvSocket.setBroadcast(true);
                recvSocket.bind(new InetSocketAddress(ListenPort_4000));
            }
            datagramPacket = new DatagramPacket(message, message.length);

        } catch (SocketException e) {
            pLog.i("RecvAGBroadcast", "(4000) SocketException");
            e.printStackTrace();
            if (recvSocket != null) {
                recvSocket.close();
                recvSocket = null;
            }
        }
    }
    /**
     * Builds an int from the first four entries with b[0] as the least significant byte; for
     * example {0x05, 0x01, 0x00, 0x00} gives 0x0105 = 261. A b[3] of 0x80 or more gives a negative
     * result.
     */
    public int ByteToInt(byte[] b){ //b是Byte陣列
        final int MASK = 0xFF;
        int result = b[0] & MASK;
        result = result + ((b[1] & MASK) << 8);
        result = result + ((b[2] & MASK) << 16);
        result = result + ((b[3] & MASK) << 24);
        return result;
    }

    /**
     * Returns at once if preSetting could not bind. Each pass holds the multicast lock across the
     * blocking receive. Any IOException ends the loop and the thread, including the one raised
     * when onDestroy closes the socket.
     */
    public void StartListen(){
        preSetting();
        if (recvSocket == null) {
            return;
        }
        try{
            while(shouldListening) {
                pLog.d("RecvAGBroadcast", "     Waiting for receive packet (AG)(4000) ");
                multicastLock.acquire();
                recvSocket.receive(datagramPacket);
                // InetAddress.toString form, with a slash before the address text, passed on
                // unchanged as the IP extra.
                fromThisIP = datagramPacket.getAddress().toString();
                buf = datagramPacket.getData();
                // getData returns the whole 50-byte backing array, so the hex covers all of it
                // rather than just getLength() bytes.
                RecvMSG = bytes2WholeHexString(buf);

                pLog.i("RecvAGBroadcast", "     >>>  [4000][ " + fromThisIP + " ] : " + RecvMSG);
                // Four hex characters are the first two bytes, so only packets starting with 0x53
                // 0x47 go on.
                if (SG.equals(RecvMSG.substring(0, 4))) {    //begin with 5347 , accept broadcast msg
                    //--------------------------------------------------------------
                    boolean res = checkMAC(RecvMSG);    //for Orphan AG
                    if (res) {
                        //already in  Binded AG.
                        pLog.e("RecvAGBroadcast", "     ... Pass the MSG ");
                    } else {
                        pLog.e("RecvAGBroadcast", "     ... Send Binding AG MSG ");
                        Intent broadcastIntent = new Intent("UIC.AGMainPage_app2.chkAGisOrphan");
                        broadcastIntent.putExtra("IP", fromThisIP);
                        // Hex characters 12 to 23 are packet bytes 6 to 11, the same slice
                        // checkMAC stores.
                        broadcastIntent.putExtra("MAC", RecvMSG.substring(12, 24));
                        sendBroadcast(broadcastIntent);
                    }

                }

                // release throws a RuntimeException when the lock is no longer held, for example
                // after onDestroy released it; catching it keeps the loop from dying here.
                try {
                    multicastLock.release();
                }
                catch (Throwable e){
                    pLog.e("RecvAGBroadcast", "     >>> RuntimeException : MulticastLock under-locked wmLock_AG");
                }
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }
//-----------------------------------------------------------------------------------------
    public static boolean checkMAC(String MSG) {
        // the MAC is hex characters 12..24 of the message
        boolean res = false;
        int i=0;
        // Searches SaveMac in a straight line: a known address returns true; a new one is appended
        // and returns false. So only the first sighting returns false. MSG needs at least 24
        // characters, or substring throws.
        String mac = MSG.substring(12, 24);
        for (i = 0; i < SaveMac.size(); i++) {
            if ( SaveMac.get(i).equals(mac)  ) {
                res = true;
                break;
            }
        }
        if ( res == false){
            SaveMac.add(mac);
            pLog.e("RecvAGBroadcast", "     - save mac : " + mac);
        }
        return res;
    }
    /**
     * Only logs each stored address with its index; the list is unchanged.
     */
    public static void chkMACbox() {
        int i=0;
        for (i = 0; i < SaveMac.size(); i++) {
            pLog.e("RecvAGBroadcast", "     - mac [" + i + "] " + SaveMac.get(i));
        }
    }
    /**
     * Drops the first exact, case-sensitive match, so MAC must be the 12 uppercase hex characters
     * checkMAC stored. It returns whether one was removed; after that, the next packet from that
     * address is reported again.
     */
    public static boolean removeMAC(String MAC){
        boolean res = false;
        int i=0;
        String mac =  MAC;
        for (i = 0; i < SaveMac.size(); i++) {
            if ( SaveMac.get(i).equals(mac)  ) {
                pLog.e("RecvAGBroadcast", "     - remove mac : " + mac);
                SaveMac.remove(i);
                res=true;
                break;
            }
        }
        return res;
    }

    //-----------------------------------------------------------------------------------------

    public static void cleanMACbox(){
        // removeAll with the list itself empties it; the size check just skips the call on an
        // empty list.
        int size = SaveMac.size();
        if (size>0)
            SaveMac.removeAll(SaveMac);

    }

    /**
     * Two uppercase hex digits per byte: masking with 0xFF maps negative bytes to 0..255, and
     * single digits get a leading zero. For example {0x53, 0x0A, (byte)0xFF} becomes "530AFF".
     * Input longer than strBuf's 50 entries would overrun it.
     */
    private  String bytes2WholeHexString(byte[] buf){
        String strRet="";

        for (int i = 0; i < buf.length; i++) {      // buf.length=50
            strBuf[i] = new String();
            strBuf[i] = Integer.toHexString(buf[i]&0xff);
            String hex = Integer.toHexString(buf[i]&0xff);
            if ( strBuf[i].length()==1 )
                strBuf[i] = "0" + hex;
            strBuf[i] = strBuf[i].toUpperCase();
            // 字串串接
            strRet += strBuf[i];
        }
        return strRet;
    }

    /**
     * Only logs; the listening flag is handled in onStartCommand.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        pLog.e("RecvAGBroadcast", "[onStart]");
    }


    /**
     * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
     * and starts a new listener thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        shouldListening = true;
        return Service.START_STICKY;
    }

    /**
     * The flag is cleared first so the loop will not go round again. The lock is released only if
     * held. Closing the socket then makes the blocked receive throw, which ends the thread.
     */
    @Override
    public void onDestroy() {
        pLog.e("RecvAGBroadcast", "[onDestroy]");
        shouldListening = false;
        // 檢查 Multicast 鎖定狀態
        if (multicastLock.isHeld()) {
            multicastLock.release(); //關閉組播鎖定
        } else {
            pLog.e("RecvAGBroadcast", "ignoring , probably wakeLock was already released");
        }

        // 檢查 Socket 狀態
        if (recvSocket != null && !recvSocket.isClosed()) {
            recvSocket.close(); //關閉socket
        } else {
            pLog.e("RecvAGBroadcast", "ignoring , probably Socket was already close");
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        pLog.e("RecvAGBroadcast", "[onUnbind]");
        return super.onUnbind(intent);
    }

    /**
     * Returning null means no client can bind; the service only works when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        pLog.e("RecvAGBroadcast", "[onBind]");
        return null;
    }

}
