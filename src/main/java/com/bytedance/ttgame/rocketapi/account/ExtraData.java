/*
 * Account details held in public fields, each of which can also be written through a setter. There
 * are no getters, so readers use the fields directly.
 */
package com.bytedance.ttgame.rocketapi.account;

import java.util.List;

public class ExtraData {
    /**
     * The boolean setters drop the is prefix: setGuest writes isGuest, setVerified writes
     * isVerified and setBound writes isBound. Search by field name when tracing a write.
     */
    public boolean isGuest;
    public int userType;
    public boolean isVerified;
    public int identityType;
    public String channel;
    public boolean guestEntrance;
    /**
     * userId is a long here, whereas GameUserInfo keeps its userId as a String.
     */
    public long userId;
    public String nickname;
    public String avatarUrl;
    public String token;
    public boolean isBound;
    public long loginTime;
    public boolean hasPwd;
    public String mobile;
    /**
     * Null until set, since nothing in this class initializes it.
     */
    public List<ExtraBindData> i18nBindData;
    public int bindType;
    public int bindStatus;
    public String channelId;

    /**
     * The setters return void, so calls cannot be chained.
     */
    public void setGuest(boolean guest) { isGuest = guest; }

    public void setUserType(int userType) { this.userType = userType; }

    public void setVerified(boolean verified) { isVerified = verified; }

    public void setIdentityType(int identityType) { this.identityType = identityType; }

    public void setChannel(String channel) { this.channel = channel; }

    public void setGuestEntrance(boolean guestEntrance) { this.guestEntrance = guestEntrance; }

    public void setUserId(long userId) { this.userId = userId; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }

    public void setToken(String token) { this.token = token; }

    public void setBound(boolean bound) { isBound = bound; }

    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }

    public void setHasPwd(boolean hasPwd) { this.hasPwd = hasPwd; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public void setI18nBindData(List<ExtraBindData> i18nBindData) { this.i18nBindData = i18nBindData; }

    public void setBindType(int bindType) { this.bindType = bindType; }

    public void setBindStatus(int bindStatus) { this.bindStatus = bindStatus; }

    public void setChannelId(String channelId) { this.channelId = channelId; }
}
