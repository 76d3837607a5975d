/*
 * Receives the latest user info; there is no separate failure method.
 */
package com.bytedance.ttgame.rocketapi.account;

public interface ILoginInfoCallback {
    void onResult(LatestUserInfo info);
}
