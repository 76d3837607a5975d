/*
 * Receives a single boolean each time a watched state is reported.
 */
package com.bytedance.ttgame.rocketapi.callback;

public interface StateChangedCallback {
    void onStateChanged(boolean state);
}
