/*
 * Reads the environment toggles stored in the shared_prefs_doraemon file. A stored toggle
 * overrides the SDK config's flag, and with no config loaded the default is false.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/**
 * The environment toggles kept in shared_prefs_doraemon; a toggle never set reads as the config.
 */
public class SandboxHelper {
    /**
     * Key names shared with SdkEnvHelper, which reads and applies the same toggles.
     */
    static final String DEBUG = "debug_flag_open";
    static final String BOE = "boe_flag_open";
    static final String BOE_HEADER = "boe_header";
    static final String SANDBOX = "sandbox_flag_open";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
    }

    /**
     * Example: nothing stored and config.mIsBoe true gives true; a stored false gives false
     * whatever the config says.
     */
    public static boolean isBoe(Context context) {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        return prefs(context).getBoolean(BOE, config != null && config.mIsBoe);
    }

    public static boolean isSandbox(Context context) {
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        return prefs(context).getBoolean(SANDBOX, config != null && config.mIsSandBox);
    }
}
