/*
 * Listens on a configured UDP port for broadcast packets and reports each newly seen device
 * address, along with a type value, to the app through an Android broadcast. onCreate creates a
 * Wi-Fi multicast lock and starts a daemon thread that runs StartListen. preSetting binds a
 * broadcast-enabled socket, and StartListen hex-encodes each 50-byte packet and keeps those
 * starting with 0x53 0x47. When checkMAC has not seen a packet's address field, an intent goes out
 * carrying the sender IP, that 12-digit hex address and the number getDevType reads from bytes 46
 * to 49. The static SaveMac list belongs to this class alone and is managed through removeMAC,
 * cleanMACbox and isMACboxEmpty.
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

public class RecvBroadcastService8985 extends Service implements Runnable {

    private Intent intent;
    /**
     * Starts true, so the loop runs as soon as the thread starts, without waiting for
     * onStartCommand; onDestroy clears it.
     */
    private Boolean shouldListening=true;

    private int ListenPort_8985= Cfg.findAG_port_listen;
    /**
     * Receive buffer and hex scratch size; longer datagrams are cut to it, and getDevType reads
     * entries 46 to 49, so shrinking this breaks that read.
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
     * Addresses already reported. It is shared by every instance of this class and the static
     * helpers, and is separate from RecvBroadcastService.SaveMac.
     */
    static List<String> SaveMac = new ArrayList();

    @Override
    public void onCreate() {
        pLog.i("RecvAGBroadcast", "RecvBroadcastService8985  onCreate()");
        intent = new Intent();
        this.initWifi(this);
        try {
            pLog.i("RecvAGBroadcast", "(8985) start Thread");
            thread = new Thread(this);
            // A daemon thread, because receive blocks until a packet arrives and the thread should
            // not hold the process open.
            thread.setDaemon(true);
            thread.start();
        } catch (Exception err) {
            pLog.i("RecvAGBroadcast", "(8985) thread.start() err : " + err.toString());
        }
    }
    private void initWifi(Context context) {
        pLog.i("RecvAGBroadcast", "(8985) initWifi");
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Only created here; StartListen acquires and releases it on every pass.
        multicastLock = wm.createMulticastLock("wmLock_AG");
    }

    @Override
    public void run() {
        StartListen();
    }

    /**
     * Creating the socket unbound lets address reuse be set before bind, where it applies. An
     * existing socket is reused, and only a fresh packet is made. On SocketException the socket is
     * closed and set to null, so StartListen returns without looping.
     */
    private void preSetting() {
        byte[] message = new byte[bufSize];

        try {
            pLog.i("RecvAGBroadcast", "(8985) preSetting");
            if (recvSocket == null) {
                recvSocket = new DatagramSocket(null);
                recvSocket.setReuseAddress(true);
                recvSocket.setBroadcast(true);
                recvSocket.bind(new InetSocketAddress(ListenPort_8985));
            }
            datagramPacket = new DatagramPacket(message, message.length);

        } catch (SocketException e) {
            pLog.i("RecvAGBroadcast", "(8985) SocketException");
            e.printStackTrace();
            if (recvSocket != null) {
                recvSocket.close();
                recvSocket = null;
            }
        }
    }
    /**
     * Combines four entries into an int, b[0] lowest, so {0x02, 0x01, 0x00, 0x00} gives 0x0102 =
     * 258. If b[3] is 0x80 or above, the result is negative.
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
     * Returns at once if binding failed. Any IOException from receive, such as the one raised when
     * onDestroy closes the socket, ends the loop and the thread.
     */
    public void StartListen(){
        preSetting();
        if (recvSocket == null) {
            return;
        }
        try{
            while(shouldListening) {
                pLog.d("RecvAGBroadcast", "     Waiting for receive packet (AG)(8985) ");
                multicastLock.acquire();

                // With a closed socket the receive is skipped, and each pass only takes and
                // releases the lock until shouldListening turns false.
                if (recvSocket.isClosed()) {
                    pLog.d("UDPBroadcastRecv", "     recvSocket isClosed");
                } else {
                    recvSocket.receive(datagramPacket);
                    fromThisIP = datagramPacket.getAddress().toString();
                    // getData returns the full 50-byte array, so the hex always covers all 50
                    // bytes, not just getLength().
                    buf = datagramPacket.getData();
                    RecvMSG = bytes2WholeHexString(buf);

                    pLog.i("RecvAGBroadcast", "     >>> [8985][ " + fromThisIP + " ] : " + RecvMSG);
                    // The first four hex characters are the first two bytes; the packet must start
                    // with 0x53 0x47.
                    if (SG.equals(RecvMSG.substring(0, 4))) {    //begin with 5347 , accept broadcast msg
                        //--------------------------------------------------------------
                        boolean res = checkMAC(RecvMSG);    //for Orphan AG
                        if (res) {
                            //already in  Binded AG.
                            pLog.e("RecvAGBroadcast", "     ... Pass the MSG ");
                        } else {
                            pLog.e("RecvAGBroadcast", "     ... Send Binding AG MSG ");

                            // Read from the raw bytes rather than the hex string; this local hides
                            // the type field.
                            String type = getDevType(buf);
                            Intent broadcastIntent = new Intent("UIC.AGMainPage_app2.chkAGisOrphan");
                            broadcastIntent.putExtra("IP", fromThisIP);
                            // Hex characters 12 to 23 are packet bytes 6 to 11, the slice checkMAC
                            // keys on.
                            broadcastIntent.putExtra("MAC", RecvMSG.substring(12, 24));
                            broadcastIntent.putExtra("AGTYPE", type);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                }

                try {
                    // Unbalanced release throws a RuntimeException, for example after onDestroy
                    // already released the lock; it is caught so it is only logged.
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
        // Returns true if the address is already listed. Otherwise it appends the address and
        // returns false, so only the first packet from an address is reported. MSG shorter than 24
        // characters makes substring throw.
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
    public static void chkMACbox() {
        // Logging only; the list is not changed.
        int i=0;
        for (i = 0; i < SaveMac.size(); i++) {
            pLog.e("RecvAGBroadcast", "     - mac [" + i + "] " + SaveMac.get(i));
        }
    }
    public static boolean removeMAC(String MAC){
        // Exact, case-sensitive match against the uppercase hex that checkMAC stored; only the
        // first match is removed. Returns true if found, and the next packet from that address is
        // then reported again.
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
        // Passing the list to its own removeAll clears every entry.
        int size = SaveMac.size();
        if (size>0)
            SaveMac.removeAll(SaveMac);

    }
    public static boolean isMACboxEmpty(){
        // True for an empty list; otherwise it logs the count and returns false, without changing
        // the list.
        boolean res = true;
        int size = SaveMac.size();
        if (size>0) {
            pLog.e("RecvAGBroadcast", "     - MAC box not Empty   : " + size);
            res = false;
        }
        return res;
    }

    /**
     * Masks each byte to 0..255, writes it as hex, pads single digits with a leading zero and
     * uppercases it; for example (byte)0xFF gives "FF" and 0x0A gives "0A". Input longer than
     * strBuf's 50 entries would overrun it.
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
     * Only logs; the flag is set in onStartCommand.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        pLog.e("RecvAGBroadcast", "[onStart]");
    }


    /**
     * START_STICKY lets the system recreate the service after a kill, which runs onCreate and a
     * new thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        shouldListening = true;
        return Service.START_STICKY;
    }

    /**
     * Clears the flag before closing the socket, so when the blocked receive throws, the loop is
     * already set to stop. The lock is released only if held.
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
     * A null binder means clients cannot bind; the service must be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        pLog.e("RecvAGBroadcast", "[onBind]");
        return null;
    }

    // device type is the little-endian int in the last four bytes of the packet
    public  String getDevType(byte[] buf){
        // The bytes are reversed before ByteToInt, whose first entry is lowest, so buf[46] becomes
        // the most significant byte and buf[49] the least. For example, bytes 46 to 49 of 00 00 01
        // 02 give {0x02, 0x01, 0x00, 0x00}, which is 258 and returns "258". buf needs at least 50
        // entries.
        byte[] bufTest = {buf[49], buf[48], buf[47], buf[46]};
        return String.valueOf(ByteToInt(bufTest));
    }

}
