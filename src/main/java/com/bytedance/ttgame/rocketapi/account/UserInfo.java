/*
 * Token plus account details behind getters and setters; UserInfoResult carries one as its data.
 */
package com.bytedance.ttgame.rocketapi.account;

public class UserInfo {
    private String token;
    private ExtraData extraData;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }
}
