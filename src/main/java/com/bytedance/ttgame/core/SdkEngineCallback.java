package com.bytedance.ttgame.core;

/**
 * Result of the SDK core start: the device id on success, or an error code and message.
 */
public class SdkEngineCallback {
    /**
     * Error code and message when the start failed; did holds the device id otherwise.
     */
    public int code;
    public String message;
    public String did;
}
