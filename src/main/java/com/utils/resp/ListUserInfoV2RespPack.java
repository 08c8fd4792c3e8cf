/*
 * ListUserV2 forwards its eight arguments in order to pSmartGenieUserVOv2; unlike ListUser it
 * takes int and boolean, so callers cannot pass null for them.
 */
package com.utils.resp;

public class ListUserInfoV2RespPack {

    public static class ListUserV2 extends UserInfoBySGv2RespPack.pSmartGenieUserVOv2 {

        public ListUserV2(String userId, String nickName, int userType, String email,
                          String countryCode, String cellPhone, int gatewayID, boolean pinValidated) {
            super(userId, nickName, userType, email, countryCode, cellPhone, gatewayID, pinValidated);
        }
    }
}
