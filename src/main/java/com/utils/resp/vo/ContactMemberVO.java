/*
 * Holds one contact's id, name, contact type, data and relationship as strings.
 */
package com.utils.resp.vo;

public class ContactMemberVO {
    public String contactId;
    public String name;
    public String contactType;
    public String contactData;
    public String relationship;
}
