/*
 * Singleton extending the app-log base that starts the SDK core. init wires device-registration
 * and remote-config listeners, registers app-state monitoring and the core service, and starts app
 * logging against a regional host. It then launches SdkInitHelper and registers activity lifecycle
 * listeners. ChannelConstants and GameSdkConfig read the config and context held here through
 * getInstance, so init must run before those reads.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.UrlConfig;

import app.main.ICoreService;
import app.main.ServiceManager;
import app.main.SdkInitHelper;
import app.main.AppLogManager;
import app.main.ActivityTracker;
import app.main.ActivityReleaseListener;
import app.main.CoreServiceImpl;
import app.main.AppStateMonitor;
import app.main.DefaultAppStateListener;
import app.main.DeviceRegisterManager;

public class SdkCoreData extends AppLogManager {

    /**
     * Created eagerly at class load, so getInstance never returns null, even though config and
     * context are unset until init.
     */
    private static SdkCoreData INSTANCE = new SdkCoreData();

    /**
     * Static; each init builds a new listener that captures that call's initCallback and stores it
     * here.
     */
    private static DeviceRegisterManager.OnDeviceConfigUpdateListener deviceConfigCallback;

    private SdkCoreData() {
    }

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void init(Context context, SdkConfig config, ICallback<SdkEngineCallback> initCallback) {
        super.init(context, config);

        // 设备注册信息或远程配置就绪后，在主线程回调初始化结果
        deviceConfigCallback = new DeviceRegisterManager.OnDeviceConfigUpdateListener() {
            @Override
            public void onDeviceRegistrationInfoChanged(final String did, final String iid) {
                // Each of the three events moves to the main thread and forwards the init callback
                // only on a positive signal: a non-empty device id, a successful remote config, or
                // a locally loaded device id. Several can fire, and the listener itself has no
                // guard against calling initCallback more than once.
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (!TextUtils.isEmpty(did)) {
                        SdkCoreData.this.initCallback(initCallback);
                    }
                });
            }

            @Override
            public void onRemoteConfigUpdate(final boolean status, final boolean local) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (status) {
                        SdkCoreData.this.initCallback(initCallback);
                    }
                });
            }

            @Override
            public void onDidLoadLocally(final boolean did) {
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (did) {
                        SdkCoreData.this.initCallback(initCallback);
                    }
                });
            }
        };

        DeviceRegisterManager.addOnDeviceConfigUpdateListener(deviceConfigCallback);

        AppStateMonitor.register((Application) context.getApplicationContext(), new DefaultAppStateListener());
        ServiceManager.getInstance().registerService(ICoreService.class, new CoreServiceImpl());

        // The app-log host is picked from I18nUtils.isAmerica, separately from the serverRegion
        // switch in ChannelConstants.setApiHosts.
        UrlConfig appLogHost = I18nUtils.isAmerica() ?
                UrlConfig.AMERICA :
                UrlConfig.SIG_ALIYUN;

        initAppLog(context, config, appLogHost);
        SdkInitHelper.Companion.start(config, initCallback, false);

        Application app = (Application) context.getApplicationContext();
        // The trackers are registered at the end of init, so they see only lifecycle events that
        // occur after this point.
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        app.registerActivityLifecycleCallbacks(new ActivityReleaseListener());
    }

    public SdkConfig getConfig() {
        return sdkConfig;
    }

    public void setConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public String getDeviceId() {
        // Read from TeaAgent on every call rather than cached here, so it reflects the latest
        // registration.
        return TeaAgent.getServerDeviceId();
    }
}
