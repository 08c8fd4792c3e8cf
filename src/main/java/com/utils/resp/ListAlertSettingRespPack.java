package com.utils.resp;

public class ListAlertSettingRespPack {

    /**
     * One row of the alert settings list: a header row (eventType null), a device row (eventType
     * holds the device MAC) or an event row (eventType holds the event type).
     */
    public static class ListAlertSetting {
        public String tag;
        public String name;
        public String eventType;
        public boolean email;
        public boolean text;
        public boolean push;

        public ListAlertSetting(String tTag, String tName, String tEventType,
                                boolean tEmail, boolean tText, boolean tPush) {
            tag = tTag;
            name = tName;
            eventType = tEventType;
            email = tEmail;
            text = tText;
            push = tPush;
        }
    }
}
