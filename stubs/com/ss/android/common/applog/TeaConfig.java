// Stand-in for the event-log SDK's settings (outside code); only the members the SDK calls.
package com.ss.android.common.applog;

import android.content.Context;

import app.main.AppInfoSource;

public class TeaConfig {
    final Context context;
    final boolean autoStart;
    final UrlConfig urlConfig;
    final AppInfoSource appInfo;
    final AppLog.ILogEncryptConfig encryptConfig;
    final String releaseBuild;
    final boolean anonymous;

    TeaConfig(TeaConfigBuilder b) {
        context = b.context.getApplicationContext();
        autoStart = b.autoStart;
        urlConfig = b.urlConfig;
        appInfo = b.appInfo;
        encryptConfig = b.encryptConfig;
        releaseBuild = b.releaseBuild;
        anonymous = b.anonymous;
    }
}
