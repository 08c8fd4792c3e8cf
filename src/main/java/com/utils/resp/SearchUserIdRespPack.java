/*
 * Pages user records holding ids, email, nickname and creation and update stamps.
 */
package com.utils.resp;

public class SearchUserIdRespPack extends PageRespPack<SearchUserIdRespPack.Elements> {

    public static class Elements {
        public String id;
        public String ownerUserId;
        public String email;
        public String nickname;
        public String createAt;
        public String updateAt;
    }
}
