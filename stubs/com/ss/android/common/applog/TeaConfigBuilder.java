// Stand-in for the event-log SDK's settings builder (outside code); only the members the SDK calls.
package com.ss.android.common.applog;

import android.content.Context;

import app.main.AppInfoSource;

public class TeaConfigBuilder {
    final Context context;
    final boolean autoStart;
    final UrlConfig urlConfig;
    final AppInfoSource appInfo;
    AppLog.ILogEncryptConfig encryptConfig;
    String releaseBuild;
    boolean anonymous;

    private TeaConfigBuilder(Context context, boolean autoStart, UrlConfig urlConfig, AppInfoSource appInfo) {
        this.context = context;
        this.autoStart = autoStart;
        this.urlConfig = urlConfig;
        this.appInfo = appInfo;
    }

    public static TeaConfigBuilder create(Context context, boolean autoStart, UrlConfig urlConfig, AppInfoSource appInfo) {
        return new TeaConfigBuilder(context, autoStart, urlConfig, appInfo);
    }

    public TeaConfigBuilder setEncryptConfig(AppLog.ILogEncryptConfig encryptConfig) {
        this.encryptConfig = encryptConfig;
        return this;
    }

    public TeaConfigBuilder setReleaseBuild(String releaseBuild) {
        this.releaseBuild = releaseBuild;
        return this;
    }

    public TeaConfigBuilder setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public TeaConfig build() {
        return new TeaConfig(this);
    }
}
