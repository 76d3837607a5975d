/*
 * Latest login: the sdk open id, a token and the game-side user info.
 */
package com.bytedance.ttgame.rocketapi.account;

public class LatestUserInfo {
    public String sdkOpenId;
    public String token;
    public GameUserInfo gameUserInfo;
}
