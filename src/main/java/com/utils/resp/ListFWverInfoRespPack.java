/*
 * Row types for a firmware list; ListFWverInfo carries each device's type, name, liveness, current
 * and new version, and upgrade status, percent and message.
 */
package com.utils.resp;

public class ListFWverInfoRespPack {

    public static class AGstate {
    }

    /**
     * One row of the firmware or device list; id "TAG" marks a section header row.
     */
    public static class ListFWverInfo {
        public int Type;
        public String id;
        public String Name;
        public boolean Alive;
        public String Current;
        public String New;
        public int FwUpgStatus;
        public int FwUpgPercent;
        public String FwUpgMsg;

        /**
         * Assigns each argument to its field unchecked; header rows still pass all nine values.
         */
        public ListFWverInfo(int tType, String tId, String tName, boolean tAlive, String tCurrent,
                             String tNew, int tFwUpgStatus, int tFwUpgPercent, String tFwUpgMsg) {
            Type = tType;
            id = tId;
            Name = tName;
            Alive = tAlive;
            Current = tCurrent;
            New = tNew;
            FwUpgStatus = tFwUpgStatus;
            // Stored as given; no range such as 0 to 100 is enforced.
            FwUpgPercent = tFwUpgPercent;
            FwUpgMsg = tFwUpgMsg;
        }
    }
}
