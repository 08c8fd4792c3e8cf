/*
 * Row type for one device, built from nineteen constructor arguments that match its fields in
 * order. All data fields are public and may be changed later; only the bitmap is private, reached
 * through getBMP and setBMP.
 */
package com.utils.resp;

import android.graphics.Bitmap;

public class ListPassiveDeviceRespPack {

    /**
     * One device behind the gateway. iStatus01..05 are Door1Status, Door2Status, Door1DSStatus,
     * Door2DSStatus and IRStatus; 06..08 are spare.
     */
    public static class ListPassiveDevice {
        public String id;
        public String Name;
        public int Type;
        public boolean Alive;
        public boolean New;
        public String IP;
        /**
         * Kept as text apart from the iStatus codes; the constructor sets both from separate
         * arguments.
         */
        public String Status;
        public String LiveProxy;
        public boolean Update;
        public String SnapshotURL;
        /**
         * Stored as the string given, not parsed as a date.
         */
        public String LastBatteryChangeDate;
        public int iStatus01;
        public int iStatus02;
        public int iStatus03;
        public int iStatus04;
        public int iStatus05;
        public int iStatus06;
        public int iStatus07;
        public int iStatus08;
        /**
         * Not a constructor argument, so it is null until setBMP is called.
         */
        private Bitmap BMP;

        /**
         * Plain assignment with no checks: null strings stay null, and tStatus01..08 land in
         * iStatus01..08 in order.
         */
        public ListPassiveDevice(String tId, String tName, int tType, boolean tAlive, boolean tNew,
                                 String tIP, String tStatus, String tLiveProxy, boolean tUpdate,
                                 String tSnapshotURL, String tLastBatteryChangeDate,
                                 int tStatus01, int tStatus02, int tStatus03, int tStatus04,
                                 int tStatus05, int tStatus06, int tStatus07, int tStatus08) {
            id = tId;
            Name = tName;
            Type = tType;
            Alive = tAlive;
            New = tNew;
            IP = tIP;
            Status = tStatus;
            LiveProxy = tLiveProxy;
            Update = tUpdate;
            SnapshotURL = tSnapshotURL;
            LastBatteryChangeDate = tLastBatteryChangeDate;
            iStatus01 = tStatus01;
            iStatus02 = tStatus02;
            iStatus03 = tStatus03;
            iStatus04 = tStatus04;
            iStatus05 = tStatus05;
            iStatus06 = tStatus06;
            iStatus07 = tStatus07;
            iStatus08 = tStatus08;
        }

        public Bitmap getBMP() {
            return BMP;
        }

        /**
         * Replaces any earlier bitmap; passing null clears it.
         */
        public void setBMP(Bitmap tBMP) {
            BMP = tBMP;
        }
    }
}
