package app.main;

import java.util.Map;

/**
 * What a monitor asks its host for on each report.
 */
public interface MonitorCallbacks {
    /**
     * Asked again on each report, so returned values may change between reports.
     */
    interface ExtraParams {
        Map<String, String> getExtraParams();
    }

    interface SessionKey {
        String getSessionKey();
    }
}
