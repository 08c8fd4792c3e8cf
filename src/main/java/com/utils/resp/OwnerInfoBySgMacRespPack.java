/*
 * Adds an owner's user id, email and nickname to the JSON return response fields.
 */
package com.utils.resp;

public class OwnerInfoBySgMacRespPack extends JsonReturnRespPack {

    public String userId;
    public String email;
    public String nickname;
}
