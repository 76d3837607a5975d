package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.core.SdkConfig;

public class SdkEnvHelper {
    /** Applies the stored toggles to the config. */
    public static void applyEnv(SdkConfig config, Context context) {
        SharedPreferences prefs = SandboxHelper.prefs(context);
        // A stored toggle overrides the config only when one was saved; otherwise the config's own
        // value stays.
        config.mIsDebug = prefs.getBoolean(SandboxHelper.DEBUG, config.mIsDebug);
        config.mIsBoe = prefs.getBoolean(SandboxHelper.BOE, config.mIsBoe);
        config.mIsSandBox = prefs.getBoolean(SandboxHelper.SANDBOX, config.mIsSandBox);
    }

    /** One environment at a time: BOE wins over sandbox, as in AppLogManager.getEnv. */
    public static void applyEnv(SdkConfig config) {
        if (config.mIsBoe) {
            config.mIsSandBox = false;
        }
    }

    /** Accounts of one environment are not valid in another: true when it changed since last launch. */
    public static boolean shouldClearAccounts(SdkConfig config, Context context) {
        SharedPreferences prefs = SandboxHelper.prefs(context);
        // With no stored previous value the current one is the default, so a first launch never
        // reports a change.
        return prefs.getBoolean("is_boe_last", config.mIsBoe) != config.mIsBoe
                || prefs.getBoolean("is_sandbox_last", config.mIsSandBox) != config.mIsSandBox;
    }
}
