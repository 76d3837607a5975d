/*
 * Same two-method shape as IAccountCallback, but a separate type.
 */
package com.bytedance.ttgame.rocketapi.account;

public interface IExtraAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
