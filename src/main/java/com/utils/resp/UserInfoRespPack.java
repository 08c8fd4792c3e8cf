/*
 * Returns the caller's own email and nickname nested in a JSON return response.
 */
package com.utils.resp;

public class UserInfoRespPack extends JsonReturnRespPack {

    public MyInfo myInfo;

    public static class MyInfo {
        public String email;
        public String nickname;
    }
}
