/*
 * Holds one device row type with id, name, liveness, IP and a Select flag; all fields are public
 * and stay writable after the constructor.
 */
package com.utils.resp;

public class ListGDODevicePack {

    public static class ListGDODevices {
        public String id;
        public String Name;
        public boolean Alive;
        public String IP;
        public boolean Select;

        public ListGDODevices(String tId, String tName, boolean tAlive, String tIP, boolean tSelect) {
            id = tId;
            Name = tName;
            Alive = tAlive;
            IP = tIP;
            Select = tSelect;
        }
    }
}
