/*
 * Holds the user agreement and privacy policy addresses as strings.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

public class ProtocolAddressData {
    public String userAgreementUrl;
    public String privacyPolicy;
}
