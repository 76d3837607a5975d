/*
 * A plain mutable holder for the game's SDK settings. It covers app identity, the channel and pay
 * channel ops, region, update version code, init timeout and several flags. All are public fields
 * without checks, and only the two channel ops also have getters.
 */
package com.bytedance.ttgame.core;

/**
 * The game's SDK settings, filled in when the SDK is set up.
 */
public class SdkConfig {
    public String appId;
    public String appName;
    public String packageName;
    public String channel;
    public String channel_data;
    public String channelOp;
    public String payChannelOp;
    public String mainActivityName;
    public int serverRegion;
    public int updateVersionCode;
    public long gsdkInitTimeout;
    public boolean mIsBoe;
    public boolean mIsSandBox;
    public boolean mIsDebug;
    public boolean openLaunchTrace;
    public boolean isNeedVisitor;
    public boolean cleanApp;

    public String getChannelOp() {
        return channelOp;
    }

    public String getPayChannelOp() {
        return payChannelOp;
    }
}
