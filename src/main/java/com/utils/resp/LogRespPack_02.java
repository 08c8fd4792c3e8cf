/*
 * Holds one log row type, ListLogInfo_SD, with an event type code and the date and time kept as
 * separate strings.
 */
package com.utils.resp;

/**
 * Smoke detector log rows; sibling of LogRespPack_01.
 */
public class LogRespPack_02 {

    public static class ListLogInfo_SD {
        public int type;
        public String date;
        public String time;

        public ListLogInfo_SD(int tType, String tDate, String tTime) {
            type = tType;
            date = tDate;
            time = tTime;
        }
    }
}
