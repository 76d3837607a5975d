package app.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/** The application context and app id that SdkCoreData holds once the SDK is initialised. */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return getContext();
    }

    /**
     * Reads SdkCoreData on each call instead of caching, so it follows whatever SdkCoreData holds.
     */
    public static Context getContext() {
        return SdkCoreData.getInstance().getAppContext();
    }

    public static String getAppId() {
        // Read from SdkCoreData's config on every call, not stored here.
        return SdkCoreData.getInstance().getConfig().appId;
    }
}
