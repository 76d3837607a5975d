package com.bytedance.ttgame.sdk.module.account.pojo;

/**
 * Row of fusion_userinfo: the SDK open id and token of a channel user.
 */
public class FusionUserInfoData {
    public String channelUserId;
    public String sdkOpenId;
    public String accessToken;
    /**
     * createTime is kept as text, not as a number.
     */
    public String createTime;
}
