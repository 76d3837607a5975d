package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/**
 * Stores the game's debug, BOE and sandbox toggles. Debug takes effect at once; BOE and sandbox
 * choose the hosts, so they take effect at the next init.
 */
public class DebugModeHelper {
    private static final DebugModeHelper INSTANCE = new DebugModeHelper();

    public static DebugModeHelper getInstance() {
        return INSTANCE;
    }

    public void enableDebug(Context context) {
        setDebug(context, true);
    }

    public void disableDebug(Context context) {
        setDebug(context, false);
    }

    /**
     * The flag is saved for later inits. It is also set on the live config, if init already made
     * one, so it takes effect now.
     */
    private void setDebug(Context context, boolean on) {
        SandboxHelper.prefs(context).edit().putBoolean(SandboxHelper.DEBUG, on).apply();
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        if (config != null) {
            config.mIsDebug = on;
        }
    }

    /**
     * The header is saved with the flag, even when BOE is turned off.
     */
    public void setBoe(Context context, boolean on, String header) {
        SandboxHelper.prefs(context).edit().putBoolean(SandboxHelper.BOE, on).putString(SandboxHelper.BOE_HEADER, header).apply();
    }

    /**
     * Only saved here; nothing reads it until the next init.
     */
    public void enableSandbox(Context context) {
        SandboxHelper.prefs(context).edit().putBoolean(SandboxHelper.SANDBOX, true).apply();
    }

    public void disableSandbox(Context context) {
        SandboxHelper.prefs(context).edit().putBoolean(SandboxHelper.SANDBOX, false).apply();
    }
}
