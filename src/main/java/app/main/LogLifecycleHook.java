/*
 * Session hook that logs each session start time and each session end, with its id and session
 * record, under one tag. Batch events pass through without any log line.
 */
package app.main;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Writes the event log's session starts and ends to the SDK log.
 */
public class LogLifecycleHook implements AppLog.ILogSessionHook {
    private static final String TAG = "gsdk_session";

    @Override
    public void onLogSessionStart(long sessionStartTime) {
        Timber.tag(TAG).d("session start at %d", sessionStartTime);
    }

    @Override
    public void onLogSessionTerminate(long sessionEndTime, String sessionId, JSONObject sessionLog) {
        Timber.tag(TAG).d("session %s end at %d: %s", sessionId, sessionEndTime, sessionLog);
    }

    @Override
    public void onLogSessionBatchEvent(long ts, String sessionId, JSONObject recentRecord) {
    }
}
