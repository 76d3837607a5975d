/*
 * Payment outcome passed to IPayCallback, with private fields behind getters and setters. It holds
 * an int SDK code and message, the channel's own code and message as Strings, and the order id.
 */
package com.bytedance.ttgame.rocketapi.pay;

public class RocketPayResult {
    /**
     * sdkCode is an int but channelCode is a String, so the two codes must be compared separately.
     */
    private int sdkCode;
    private String sdkMessage;
    private String channelCode;
    private String channelMsg;
    private String orderId;

    public int getSdkCode() { return sdkCode; }

    public void setSdkCode(int sdkCode) { this.sdkCode = sdkCode; }

    public String getSdkMessage() { return sdkMessage; }

    public void setSdkMessage(String sdkMessage) { this.sdkMessage = sdkMessage; }

    public String getChannelCode() { return channelCode; }

    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }

    public String getChannelMsg() { return channelMsg; }

    public void setChannelMsg(String channelMsg) { this.channelMsg = channelMsg; }

    public String getOrderId() { return orderId; }

    public void setOrderId(String orderId) { this.orderId = orderId; }
}
