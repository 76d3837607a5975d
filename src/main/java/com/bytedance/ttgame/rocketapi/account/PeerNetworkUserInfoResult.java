package com.bytedance.ttgame.rocketapi.account;

/** A login made on a poor network, with the stored session. */
public class PeerNetworkUserInfoResult extends UserInfoResult {
}
