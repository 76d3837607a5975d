/*
 * Receives the sdk open id as text, or a code and a message.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface QuerySdkOpenIdCallback {
    void onSuccess(String sdkOpenId);

    void onFailed(int code, String message);
}
