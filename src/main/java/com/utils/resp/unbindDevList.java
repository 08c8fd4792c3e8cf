/*
 * Wraps a single MAC string set once through the constructor.
 */
package com.utils.resp;

public class unbindDevList {

    public unbindDevList(String tPSMAc) {
        PSMac = tPSMAc;
    }

    public String PSMac;
}
