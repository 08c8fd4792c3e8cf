/*
 * Carries the email address a password reset targets, as one public field.
 */
package com.utils.resp;

public class ResetPwdRespPack {

    public String targetEmail;
}
