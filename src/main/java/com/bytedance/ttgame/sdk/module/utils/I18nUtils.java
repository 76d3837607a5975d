/*
 * Static region check against the SDK's current config.
 */
package com.bytedance.ttgame.sdk.module.utils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.ParamKeys;

public class I18nUtils {
    /** True when the game's server region is America. */
    public static boolean isAmerica() {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        // When no config is set yet this yields false instead of throwing.
        return config != null && config.serverRegion == ParamKeys.AMERICA_HOST_TAG;
    }
}
