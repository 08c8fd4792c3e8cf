/*
 * Holds a user's id, nickname, type and email, plus a list of further users of the same kind.
 */
package com.utils.resp.vo;

import java.util.List;

public class SmartGenieUserVO {

    public SmartGenieUserVO(String userId, String nickName, Integer userType, String email) {
        this.userId = userId;
        this.nickName = nickName;
        this.userType = userType;
        this.email = email;
    }

    public String userId;
    public String nickName;
    public Integer userType;
    public String email;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public List<SmartGenieUserVO> UserVO;
}
