/*
 * Account result holding a code, a message and UserInfo data, used for both success and failure.
 */
package com.bytedance.ttgame.rocketapi.account;

public class UserInfoResult {
    public int code;
    public String message;
    public UserInfo data;
}
