package com.bytedance.ttgame.rocketapi.account;

public class PeerNetworkUserInfoResult {
}
