package app.main;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/**
 * Deep links to the SDK use the game's own scheme: "gsdk" followed by its app id.
 */
public class UrlSchemeChecker {
    public static boolean isSupported(String scheme) {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        // Case is ignored, so "GSDK123" matches app id 123; a null scheme or config gives false.
        return scheme != null && config != null && scheme.equalsIgnoreCase("gsdk" + config.appId);
    }
}
