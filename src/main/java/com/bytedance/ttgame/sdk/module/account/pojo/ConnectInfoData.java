package com.bytedance.ttgame.sdk.module.account.pojo;

/**
 * One third-party account bound to a user; stored as JSON inside user_info.connect_infos.
 */
public class ConnectInfoData {
    /**
     * There is no SerializedName here, so the JSON keys equal these field names.
     */
    public long puid;
    public int user_type;
    public String avatar_url;
    public String nickname;
}
