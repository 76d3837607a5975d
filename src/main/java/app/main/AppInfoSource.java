/*
 * Getters the event log reads for app name, version codes, channel, device id and AB data. The
 * interface only declares them; implementations decide each value.
 */
package app.main;

import android.content.Context;

/**
 * What the event log needs to know about the app.
 */
public interface AppInfoSource {
    Context getContext();

    String getAppDisplayName();

    String getAppName();

    String getVersion();

    String getReservedField();

    String getChannel();

    String getChannelOrNull();

    int getVersionCode();

    String getDeviceId();

    int getUpdateVersionCode();

    int getBuildVersionCode();

    String getVersionName();

    int getAppIdAsInt();

    String getAbClient();

    long getReservedLong();

    String getAbVersion();

    String getReservedString();

    String getAbFeature();
}
