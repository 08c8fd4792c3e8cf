/*
 * ListUser only renames pSmartGenieUserVOv2, forwarding all eight constructor arguments in order;
 * it takes boxed types where ListUserV2 takes primitives.
 */
package com.utils.resp;

public class ListUserInfoRespPack {

    public static class ListUser extends UserInfoBySGv2RespPack.pSmartGenieUserVOv2 {

        public ListUser(String userId, String nickName, Integer userType, String email,
                        String countryCode, String cellPhone, Integer gatewayID, Boolean pinValidated) {
            super(userId, nickName, userType, email, countryCode, cellPhone, gatewayID, pinValidated);
        }
    }
}
