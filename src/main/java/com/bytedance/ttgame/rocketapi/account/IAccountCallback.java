/*
 * Account result callback; failure receives the same result type as success.
 */
package com.bytedance.ttgame.rocketapi.account;

public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
