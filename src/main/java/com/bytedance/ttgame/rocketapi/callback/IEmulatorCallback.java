/*
 * Emulator check callback: a typed result on success, or a code and message on failure.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface IEmulatorCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
