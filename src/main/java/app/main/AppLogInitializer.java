/*
 * Sets up debug output for the event log. In debug mode it adds a session hook that writes each
 * batch event through Timber. In any other mode init adds nothing.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Readies the event log before SdkCoreData starts it: in debug mode each event is also logged.
 */
public class AppLogInitializer {
    private final Context context;

    public AppLogInitializer(Context context) {
        this.context = context;
    }

    public void init(SdkConfigBuilder.SdkConfigHolder config) {
        // Outside debug mode, init returns before adding any hook.
        if (!SdkCoreData.getInstance().isDebug()) {
            return;
        }
        // Only batch events are used; the session start and terminate callbacks are left empty.
        AppLog.addSessionHook(new AppLog.ILogSessionHook() {
            @Override
            public void onLogSessionStart(long sessionStartTime) {
            }

            @Override
            public void onLogSessionTerminate(long sessionEndTime, String sessionId, JSONObject sessionLog) {
            }

            @Override
            public void onLogSessionBatchEvent(long ts, String sessionId, JSONObject recentRecord) {
                // Logged under the tag AppLog, with the package name and the JSON record.
                Timber.tag("AppLog").d("event of %s: %s", context.getPackageName(), recentRecord);
            }
        });
    }
}
