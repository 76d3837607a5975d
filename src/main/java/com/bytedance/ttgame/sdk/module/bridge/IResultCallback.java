package com.bytedance.ttgame.sdk.module.bridge;

/**
 * Where an ICommonBridgeInterface answers a call.
 */
public interface IResultCallback {
}
