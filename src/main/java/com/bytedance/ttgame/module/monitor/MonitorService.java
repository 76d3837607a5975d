package com.bytedance.ttgame.module.monitor;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch trace: the time from the SDK's start to the main thread's first idle moment, when the
 * game's first screen is up, reported as an SDK event.
 */
public class MonitorService implements IMonitorService {
    @Override
    public void startTrace() {
        // Taken before posting, so the wait for the main thread is counted too.
        final long start = SystemClock.elapsedRealtime();
        // Posted first so that Looper.myQueue() is the main queue even when startTrace is called
        // from another thread.
        new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(() -> {
            JSONObject params = new JSONObject();
            try {
                params.put("duration", SystemClock.elapsedRealtime() - start);
            } catch (JSONException ignored) {
            }
            SdkCoreData.getInstance().sendLog("launch_trace", params);
            // Returning false removes the idle handler, so the event is sent only once.
            return false;
        }));
    }
}
