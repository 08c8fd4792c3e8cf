/*
 * Returns a device's id, name and session id together with the list of its users, on top of the
 * base response fields.
 */
package com.utils.resp;

import java.util.List;

public class UserInfoBySGRespPack extends BaseRespPack {
    private static final long serialVersionUID = 7717824748741071137L;

    public String smartGenieId;
    public String smartGenieName;
    public String sessionId;

    public List<pSmartGenieUserVO> listUser;

    public static class pSmartGenieUserVO {

        /**
         * Copies the five values as given; userType is a boxed Integer, so a null is kept rather
         * than turned into zero.
         */
        public pSmartGenieUserVO(String userId, String nickName,
                                 Integer userType, String email, String cellPhone) {
            this.userId = userId;
            this.nickName = nickName;
            this.userType = userType;
            this.email = email;
            this.cellPhone = cellPhone;
        }

        public String userId;
        public String nickName;
        public Integer userType;
        public String email;
        public String cellPhone;
    }

}
