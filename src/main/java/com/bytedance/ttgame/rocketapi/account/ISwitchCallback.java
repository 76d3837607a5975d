/*
 * Adds no methods to IAccountCallback, so implementers write onSuccess and onFailed.
 */
package com.bytedance.ttgame.rocketapi.account;

public interface ISwitchCallback<T> extends IAccountCallback<T> {
}
