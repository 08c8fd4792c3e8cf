/*
 * Holds one event type with its text and whether email, SMS and notification alerts are on.
 */
package com.utils.resp.vo;

public class EventContactData {

    private static final long serialVersionUID = -5506964679889016619L;

    public int eventType;
    public String eventText;
    public boolean checkEmail;
    public boolean checkSMS;
    public boolean checkNotification;
}
