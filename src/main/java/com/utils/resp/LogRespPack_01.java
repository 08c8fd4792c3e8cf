/*
 * Carries a list of log entries, each built in one call from twelve values and exposed as public
 * fields.
 */
package com.utils.resp;

import java.util.List;

public class LogRespPack_01 {
    public List<ListLogInfo> List;

    public static class ListLogInfo {
        public int type;
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public String ampm;
        public String user;
        public int door;
        public int action;
        public int source;
        public boolean isByKP;

        /**
         * Copies each argument into the field at the same position with no checks, so null ampm or
         * user strings are stored as given and each int is kept unvalidated.
         */
        public ListLogInfo(int tType, int tYear, int tMonth, int tDay,
                           int tHour, int tMin, String tAmPm, String tUser,
                           int tDoor, int tAction, int tSource, boolean tByKP) {
            type = tType;
            year = tYear;
            month = tMonth;
            day = tDay;
            hour = tHour;
            min = tMin;
            ampm = tAmPm;
            user = tUser;
            door = tDoor;
            action = tAction;
            source = tSource;
            isByKP = tByKP;
        }
    }
}
