/*
 * Listens on a multicast group for device announcements and, when one names the logged-in user's
 * email, vibrates and opens a new-device dialog activity. onCreate acquires a Wi-Fi multicast
 * lock, joins the group and sizes the receive buffer before starting the listener thread. run
 * drops empty packets and ones from this phone, records the sender in Cfg.AGIP and passes the text
 * to chkData. chkData parses it, filters duplicates through tempRecvMSG and calls getReceiver.
 * onDestroy closes the socket, which ends the loop, and starts the service again.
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
import com.py.commonlib.pLib;
import com.py.commonlib.pLog;
import com.utils.Cfg;
import com.utils.DialogNewDevActivity2;
import com.utils.Type;
import com.utils.boardcast.UdpBoardcastSender;
import com.utils.muiltycast.MuiliticastCfg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.List;

public class MuilticastService extends Service implements Runnable {

    private Thread thread = null;

    private DatagramPacket datagramPacket;
    private InetAddress group;
    private MulticastSocket multicastSocket;
    private WifiManager.MulticastLock multicastLock;

    private UdpBoardcastSender udpSender;
    /**
     * One intent reused for every dialog launch; it is created with the broadcast action, then
     * retargeted to the activity in getReceiver, so extras from earlier launches are overwritten.
     */
    private Intent intent;
    private String mac;
    private String email;
    private String type;
    /**
     * Last accepted NEWDEV message, static so it outlives a service restart within the process;
     * only an exact repeat of the latest one is dropped.
     */
    public static String tempRecvMSG = "";
    public static final String ACTION = "com.utils.service.MuilticastService";
    public static final String BROADCAST_ACTION = "com.utils.service.displayevent";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        pLog.e("multicast", "Service onCreate : MuilticastService");
        intent = new Intent(BROADCAST_ACTION);
        initWifi(MuilticastService.this);
        // The thread is created before preSetting but started after it, so the shared packet
        // exists before run first calls receive.
        thread = new Thread(this);
        preSetting();
        try {
            thread.start();
        } catch (Exception err) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Replaces the incoming flags with 1 before delegating and returns the superclass result.
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onDestroy() {
        pLog.i("multicast", "service2  onDestroy()");
        if (multicastSocket != null) {
            multicastSocket.close();
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        super.onDestroy();
        // restart itself so the multicast listener keeps running
        Intent localIntent = new Intent();
        // The new instance runs onCreate again, so it acquires a fresh lock and socket after the
        // ones above were released.
        localIntent.setClass(this, MuilticastService.class);
        this.startService(localIntent);
    }

    //传送参数到Activity，并启动Activity
    public void getReceiver(String strType, String strMAC,
                            String strMail) {
        pLog.i("multicast", "-----------------------------------------");
        pLog.i("multicast", "service2 MuilticastService->getReceiver()");

        // Any null argument makes this a no-op apart from logging; chkData calls getReceiver(null,
        // null, null) for each rejected message.
        if (strType != null && strMAC != null && strMail != null) {
            ((Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE))
                    .vibrate(250);
            //判断 APP 进入的页面
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ComponentName componentInfo = tasks.isEmpty() ? null : tasks.get(0).topActivity;

            intent.putExtra("Mac", strMAC);
            intent.putExtra("Email", strMail);
            intent.putExtra("DeviceType", strType);
            intent.putExtra("FromThisIP", Cfg.AGIP);
            intent.putExtra("isFromBroadcast", "1");
            // Needed because the activity is started from a service context, which has no task of
            // its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(MuilticastService.this, DialogNewDevActivity2.class);
            startActivity(intent);
        }
    }

    //初始设置
    private void initWifi(Context context) {

        WifiManager manager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The lock must be held for Wi-Fi to deliver multicast packets to the app; onDestroy
        // releases it.
        multicastLock = manager.createMulticastLock("mylock");
        multicastLock.acquire();
        // If this fails before the socket is built, multicastSocket stays null and run exits at
        // once.
        try {
            group = InetAddress.getByName(MuiliticastCfg.IP);
            //建立socket
            multicastSocket = new MulticastSocket(MuiliticastCfg.PORT);
            //加入 group
            multicastSocket.joinGroup(group);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void preSetting() {
        // Packets longer than 64 bytes are cut to this size, which bounds the email part parsed
        // later.
        final byte[] buf = new byte[64];
        datagramPacket = new DatagramPacket(buf, buf.length);
    }

    @Override
    public void run() {
        // Loops until onDestroy closes the socket; receive then throws, the catch logs it and the
        // closed check ends the loop.
        while (multicastSocket != null && !multicastSocket.isClosed()) {
            pLog.i("multicast", "MuilticastService2->run()");
            try {
                multicastSocket.receive(datagramPacket);
                String strRecv = new String(datagramPacket.getData(), 0,
                        datagramPacket.getLength());

                if ("".equals(strRecv)) {
                    // ignore empty packets
                } else {
                    String whoComing = datagramPacket.getAddress().toString();

                    // InetAddress.toString of a bare address starts with a slash, so the stored
                    // phone IP gets the same prefix before the string comparison.
                    String MyPhoneIP = "/" + pDB.get("MyPhoneIP", "1");

                    if (whoComing.equals(MyPhoneIP)) {
                        // ignore packets sent by this phone
                    } else {
                        pLog.i("multicast", "multicast AG IP : " + whoComing);
                        pLog.i("multicast", "Receive data    : " + strRecv);

                        Cfg.AGIP = whoComing;
                        chkData(strRecv);
                    }
                }

                // Waits one second after each packet, including ignored or failed ones, so at most
                // about one message per second is handled.
                Thread.sleep(1000);
            } catch (Exception err) {
                pLog.i("multicast", "MuilticastService2->run() Exception : " + err.toString());
            }
        }
    }

    //判断接收内容是否有 NEWDEV ID EMAIL
    private void chkData(String strResult) {
        String user = "";
        // Messages must exceed 22 characters: NEWDEV at 0-5, one type digit at 6, a 12-character
        // MAC at 7-18 and the email from 19 on. For example, NEWDEV plus the digit 3, a
        // 12-character MAC and a 4-character email gives length 23, which passes.
        if (strResult.length() > 22) {

            //判断有无NEWDEV
            char[] strResultbuf = strResult.toCharArray();
            if ("NEWDEV".equals(strResult.substring(0, 6))) {
                user = pDB.get("APPLoginMail", "1");
                // Everything after index 18 is compared with the stored login email as an exact,
                // case-sensitive match.
                email = strResult.substring(19);
                pLog.i("multicast", "email : " + email);
                pLog.i("multicast", "user  : " + user);

                //查找自己的登入信箱是否有在启动API的名单中
                if (user.equals(email)) {
                    pLog.i("multicast", "BINGO!!!");

                    // The empty string means nothing has been accepted yet, so the first matching
                    // message passes.
                    if (!tempRecvMSG.equals("")) {

                        if (tempRecvMSG.equals(strResult)) {
                            pLog.e("multicast", " Recv Duplicate MSG");
                            return;
                        }
                    }
                    // Stored before the type is checked, so a repeat of an unknown-type message is
                    // also reported as a duplicate.
                    tempRecvMSG = strResult;

                    mac = strResult.substring(7, 19);
                    type = strResult.substring(6, 7);
                    pLog.i("multicast", "MAC  : " + mac);
                    pLog.i("multicast", "TYPE : " + type);

                    String strPassiveGenieType = null;
                    // Integer.valueOf throws NumberFormatException on a non-digit here, which
                    // propagates to the catch in run.
                    if (Integer.valueOf(type).intValue() == Type.iGarage_Door_Camera) {
                        pLog.i("multicast", "[Found Garage Door Camera]");
                        strPassiveGenieType = Type.Garage_Door_Camera;
                    } else if (Integer.valueOf(type).intValue() == Type.iGardenGenie) {
                        pLog.i("multicast", "[Found GardenGenie]");
                        strPassiveGenieType = Type.GardenGenie;
                    } else if (Integer.valueOf(type).intValue() == Type.iAlertGenie) {
                        pLog.i("multicast", "[Found AlertGenie]");
                        strPassiveGenieType = Type.AlertGenie;
                    } else if (Integer.valueOf(type).intValue() == Type.iGarage_Door_Sensor) {
                        pLog.i("multicast", "[Found Garage Door Sensor]");
                        strPassiveGenieType = Type.Garage_Door_Sensor;
                    } else {
                        String strUnknowDevieType = Type.UnknowDevice;
                        pLog.i("multicast", "[Found Unknow Device]");
                        // Unknown types stop here without vibrating or opening the dialog.
                        return;
                    }
                    pLog.i("multicast", strPassiveGenieType + "[ " + mac
                            + " ]");

                    // Creates a new UdpBoardcastSender and keeps it in udpSender, replacing any
                    // earlier one.
                    ReturnData(2);
                    getReceiver(strPassiveGenieType, mac, email);
                } else {
                    pLog.i("multicast", "not owner email");
                    getReceiver(null, null, null);
                }
            } else {
                pLog.i("multicast", "no NEWDEV");
                getReceiver(null, null, null);
            }
        } else {
            pLog.i("multicast", "strResult.length() <= 22");
            getReceiver(null, null, null);
        }
    }

    /**
     * Chooses a reply by ID: 1 sends the text APP to the multicast group from a new thread after
     * an 1100 ms delay, and 2 creates a UdpBoardcastSender; other values do nothing.
     */
    private void ReturnData(final int ID) {
        pLog.e("multicast", "ReturnData APP ...");

        if (ID == 1) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(1100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    String sendMessage = "APP";
                    DatagramPacket datagramPacket = new DatagramPacket(
                            sendMessage.getBytes(), sendMessage.length(),
                            group, MuiliticastCfg.PORT);

                    try {
                        multicastSocket.send(datagramPacket);
                        pLib.showToast("--- Send APP ---", 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else if (ID == 2) {
            udpSender = new UdpBoardcastSender(MuilticastService.this, 2);
        }
    }
}
