/*
 * Wraps a user_info reply whose data is a UserInfo.
 */
package com.ixbelia.gazhi.bean;

/**
 * 用户信息（user_info format=json）：data 为用户。
 */
public class UserAuthorBean extends BaseResponse {

    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
