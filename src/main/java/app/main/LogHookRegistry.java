package app.main;

import com.ss.android.common.applog.AppLog;

/**
 * Hooks the SDK adds to the event log's sessions.
 */
public class LogHookRegistry {
    /**
     * Passes the hook straight to AppLog; this class keeps no list of hooks.
     */
    public static void register(AppLog.ILogSessionHook hook) {
        AppLog.addSessionHook(hook);
    }
}
