/*
 * Mutable holder of one account's profile, login state and bindings, read and written field by
 * field with no checks. Primitives stay 0 or false and strings null until set, and connect_infos
 * carries the bound third-party accounts.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import java.util.List;

/**
 * Row of user_info: one account that logged in on this device.
 */
public class UserInfoData {
    public long userId;
    public String nickname;
    public String avatarUrl;
    public String token;
    public boolean isVerified;
    public int userType;
    public boolean isPay;
    public boolean isBound;
    public long loginTime;
    public boolean hasPwd;
    public String mobile;
    public String sdkOpenId;
    public long ttUserId;
    public String email;
    public String awemeName;
    public boolean isAwemeNew;
    public String toutiaoName;
    public boolean isToutiaoNew;
    public boolean canBindVisitor;
    public int loginWay;
    public List<ConnectInfoData> connect_infos;
    public String awemeSecPlatformUid;
    public String uuid;
    public boolean multiBindStatus;
    public long conflictUserId;
}
