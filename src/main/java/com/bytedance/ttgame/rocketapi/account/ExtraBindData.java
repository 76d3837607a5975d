/*
 * One linked account: user id, type, avatar url and nickname.
 */
package com.bytedance.ttgame.rocketapi.account;

public class ExtraBindData {
    public long userId;
    public int user_type;
    public String avatar_url;
    public String nickname;
}
