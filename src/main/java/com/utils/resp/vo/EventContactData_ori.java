/*
 * Holds an event type with three alert channel flags, set once in the constructor in email, SMS,
 * notification order.
 */
package com.utils.resp.vo;

public class EventContactData_ori {
    public int eventType;
    public boolean checkEmail;
    public boolean checkSMS;
    public boolean checkNotification;

    public EventContactData_ori(int tEventType, boolean tCheckEmail, boolean tCheckSMS, boolean tCheckNotification) {
        eventType = tEventType;
        checkEmail = tCheckEmail;
        checkSMS = tCheckSMS;
        checkNotification = tCheckNotification;
    }
}
