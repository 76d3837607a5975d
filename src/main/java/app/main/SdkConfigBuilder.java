/*
 * Loads SdkConfig from the asset gsdk_config.json with Gson, then fills package name, app label,
 * channel and pay channel from the app wherever the file left them null. A missing or unreadable
 * file is logged and treated like an empty one.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

import timber.log.Timber;

/**
 * Reads the game's settings from its asset file gsdk_config.json (SdkConfig's field names as
 * keys); whatever the file leaves out falls back to the app's own package, label and channel.
 */
public class SdkConfigBuilder {
    static final String CONFIG_FILE = "gsdk_config.json";

    public static class SdkConfigHolder {
        public SdkConfig sdkConfig;
    }

    public SdkConfigHolder build(Context context) {
        SdkConfig config = null;
        // try-with-resources closes the asset stream even when parsing fails.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8")) {
            config = new Gson().fromJson(reader, SdkConfig.class);
        } catch (Exception e) {
            Timber.tag("gsdk_init").w("no readable %s: %s", CONFIG_FILE, e.getMessage());
        }
        // Gson returns null for an empty file, and the catch leaves config null, so both cases
        // start from a fresh SdkConfig.
        if (config == null) {
            config = new SdkConfig();
        }
        if (config.packageName == null) {
            config.packageName = context.getPackageName();
        }
        if (config.appName == null) {
            config.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        if (config.channelOp == null) {
            config.channelOp = ChannelConstants.CHANNEL_ID;
        }
        // Must follow the channelOp default, so that with neither set both end up as
        // ChannelConstants.CHANNEL_ID.
        if (config.payChannelOp == null) {
            config.payChannelOp = config.channelOp;
        }
        SdkConfigHolder holder = new SdkConfigHolder();
        holder.sdkConfig = config;
        return holder;
    }
}
