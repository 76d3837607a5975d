/*
 * Callback with a single method that hands back a status code together with a typed result.
 */
package com.bytedance.ttgame.channelapi;

public interface IChannelCallback<T> {
    void onResult(int code, T result);
}
