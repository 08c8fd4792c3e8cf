package com.utils.resp;

import android.graphics.Bitmap;

public class ListAGInfoRespPack {

    /**
     * One gateway card. Only the fields the cards and ManualBindingSG read are kept; the
     * constructor still takes the cloud's full set, as ManualBindingSG passes it.
     */
    public static class ListAGInfo {
        public String smartGenieName;
        public int userType;
        public String macAddr;
        public int isALive;
        public String photoURL;
        private Bitmap BMP;

        public ListAGInfo(String tSmartGenieId, String tSmartGenieName, int tSmartGenieStatusCode,
                          int tUserType, String tMacAddr, int tIsALive, String tFwVer, String tUDPIP,
                          int tDevType, boolean tIsAtLan, String tSmartGenieInnerIP, String tOwnerId,
                          String tLat, String tLng, String tPhotoURL, int tLogLevel) {
            smartGenieName = tSmartGenieName;
            userType = tUserType;
            macAddr = tMacAddr;
            isALive = tIsALive;
            photoURL = tPhotoURL;
        }

        public Bitmap getBMP() {
            return BMP;
        }

        public void setBMP(Bitmap tBMP) {
            BMP = tBMP;
        }
    }
}
