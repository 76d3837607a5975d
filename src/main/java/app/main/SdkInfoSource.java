package app.main;

import java.util.List;
import java.util.Map;

/**
 * User, device and session data the crash client puts into every report.
 */
public interface SdkInfoSource {
    List<String> getBlockedKeys();

    /**
     * Values are boxed Integers; a key not in the map reads back as null.
     */
    Map<String, Integer> getCounters();

    long getUserId();

    String getDeviceId();

    Map<String, Object> getCommonParams();

    String getSessionValue();
}
