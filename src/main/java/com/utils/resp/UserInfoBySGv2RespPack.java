/*
 * Extends the same device-and-users response with a per-user country code, gateway id and PIN
 * validation flag.
 */
package com.utils.resp;

import java.util.List;

public class UserInfoBySGv2RespPack extends BaseRespPack {
    private static final long serialVersionUID = 7717824748741071137L;

    public String smartGenieId;
    public String smartGenieName;
    public String sessionId;

    public List<pSmartGenieUserVOv2> listUser;

    public static class pSmartGenieUserVOv2 {

        /**
         * Copies each argument as given, except gatewayID, which is unboxed into an int field, so
         * a null argument throws NullPointerException and the caller must pass a value.
         */
        public pSmartGenieUserVOv2(String userId, String nickName,
                                   Integer userType, String email, String countryCode, String cellPhone,
                                   Integer gatewayID, Boolean pinValidated) {
            this.userId = userId;
            this.nickName = nickName;
            this.userType = userType;
            this.email = email;
            this.countryCode = countryCode;
            this.cellPhone = cellPhone;
            this.gatewayID = gatewayID;
            this.pinValidated = pinValidated;
        }

        public String userId;
        public String nickName;
        public Integer userType;
        public String email;
        public String countryCode;
        public String cellPhone;
        /**
         * Primitive, unlike the other boxed fields, so it never holds null.
         */
        public int gatewayID;
        public Boolean pinValidated;
    }

}
