/*
 * Payload of a token exchange: the sdk open id and an access token.
 */
package com.bytedance.ttgame.rocketapi.account;

public class ExchangeData {
    public String sdkOpenId;
    public String accessToken;
}
