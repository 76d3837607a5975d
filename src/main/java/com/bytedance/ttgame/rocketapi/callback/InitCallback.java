/*
 * Init outcome: an InitResult on success, or a code and message on failure.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface InitCallback {
    void onSuccess(InitResult result);

    void onFailed(int code, String message);
}
