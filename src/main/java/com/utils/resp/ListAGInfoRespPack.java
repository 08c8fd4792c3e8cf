package com.utils.resp;

import android.graphics.Bitmap;

public class ListAGInfoRespPack {

    public static class ListAGInfo {
        public String smartGenieId;
        public String smartGenieName;
        public int smartGenieStatusCode;
        public int userType;
        public String macAddr;
        public int isALive;
        public String fwVer;
        public String UDPIP;
        public int devType;
        public boolean isAtLan;
        public String smartGenieInnerIP;
        public String ownerId;
        public String lat;
        public String lng;
        public String photoURL;
        public int logLevel;
        private Bitmap BMP;

        public ListAGInfo(String tSmartGenieId, String tSmartGenieName, int tSmartGenieStatusCode,
                          int tUserType, String tMacAddr, int tIsALive, String tFwVer, String tUDPIP,
                          int tDevType, boolean tIsAtLan, String tSmartGenieInnerIP, String tOwnerId,
                          String tLat, String tLng, String tPhotoURL, int tLogLevel) {
            smartGenieId = tSmartGenieId;
            smartGenieName = tSmartGenieName;
            smartGenieStatusCode = tSmartGenieStatusCode;
            userType = tUserType;
            macAddr = tMacAddr;
            isALive = tIsALive;
            fwVer = tFwVer;
            UDPIP = tUDPIP;
            devType = tDevType;
            isAtLan = tIsAtLan;
            smartGenieInnerIP = tSmartGenieInnerIP;
            ownerId = tOwnerId;
            lat = tLat;
            lng = tLng;
            photoURL = tPhotoURL;
            logLevel = tLogLevel;
        }

        public Bitmap getBMP() {
            return BMP;
        }

        public void setBMP(Bitmap tBMP) {
            BMP = tBMP;
        }
    }
}
