package com.bytedance.ttgame.sdk.module.account.pojo;

/**
 * One device in a device list.
 */
public class DeviceInfoData {
}
