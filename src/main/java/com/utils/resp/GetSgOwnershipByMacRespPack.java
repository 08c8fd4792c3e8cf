package com.utils.resp;

/**
 * ownership and usership are only logged, so any JSON value is accepted for them.
 */
public class GetSgOwnershipByMacRespPack extends JsonReturnRespPack {
    public String macAddr;
    public boolean hasOwner;
    public Object ownership;
    public Object usership;
}
