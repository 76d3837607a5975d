/*
 * Game-side account view; its ids are Strings, unlike the long userId in ExtraData.
 */
package com.bytedance.ttgame.rocketapi.account;

import java.util.List;

public class GameUserInfo {
    public boolean isGuest;
    public boolean isVerified;
    public String userId;
    public String channelId;
    public String channel;
    public List<ExtraBindData> connect_infos;
    public String conflictUserId;
}
