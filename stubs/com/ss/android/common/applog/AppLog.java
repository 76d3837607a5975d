// Stand-in for the event-log SDK (outside code): ids kept in preferences, sessions, and events
// handed to the session hooks; only the members the SDK calls, plus the device listener.
package com.ss.android.common.applog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public interface ILogSessionHook {
        void onLogSessionStart(long sessionStartTime);

        void onLogSessionTerminate(long sessionEndTime, String sessionId, JSONObject sessionLog);

        void onLogSessionBatchEvent(long ts, String sessionId, JSONObject recentRecord);
    }

    public interface ILogEncryptConfig {
        boolean getEncryptSwitch();

        boolean getEventV3Switch();

        boolean getRecoverySwitch();
    }

    /** Told once the install has its device id and install id. */
    public interface OnDeviceRegisterListener {
        void onDeviceRegistered(String did, String iid);
    }

    private static final String PREFS = "applog_stats";
    public static int mLaunchFrom;
    private static volatile TeaConfig config;
    private static volatile String did;
    private static volatile String iid;
    private static volatile String openUdid;
    private static volatile String sessionKey;
    private static volatile long sessionStart;
    private static volatile String fakePackage;
    private static final List<ILogSessionHook> hooks = new CopyOnWriteArrayList<>();
    private static final List<OnDeviceRegisterListener> deviceListeners = new CopyOnWriteArrayList<>();

    public static void addSessionHook(ILogSessionHook hook) {
        hooks.add(hook);
    }

    public static void addOnDeviceRegisterListener(OnDeviceRegisterListener listener) {
        deviceListeners.add(listener);
        if (did != null) {
            listener.onDeviceRegistered(did, iid);
        }
    }

    public static void setFakePackage(String packageName) {
        fakePackage = packageName;
    }

    public static int getAppId() {
        return config == null ? 0 : config.appInfo.getAppIdAsInt();
    }

    public static String getServerDeviceId() {
        return did;
    }

    static String getInstallId() {
        return iid;
    }

    static String getOpenUdid() {
        return openUdid;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static TeaConfig getConfig() {
        return config;
    }

    static String getPackage() {
        return fakePackage != null ? fakePackage : config.context.getPackageName();
    }

    /**
     * Loads this install's ids, or registers the device (made here, kept in preferences) once the
     * network is up, then tells the listeners.
     */
    static void init(TeaConfig teaConfig) {
        synchronized (AppLog.class) {
            config = teaConfig;
            SharedPreferences sp = teaConfig.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!sp.contains("device_id")) {
                if (!isConnected(teaConfig.context)) {
                    registerWhenOnline(teaConfig);
                    return;
                }
                SecureRandom random = new SecureRandom();
                sp.edit().putString("device_id", String.valueOf(random.nextLong() & Long.MAX_VALUE))
                        .putString("install_id", String.valueOf(random.nextLong() & Long.MAX_VALUE))
                        .putString("openudid", UUID.randomUUID().toString().replace("-", ""))
                        .apply();
            }
            did = sp.getString("device_id", null);
            iid = sp.getString("install_id", null);
            openUdid = sp.getString("openudid", null);
        }
        if (teaConfig.autoStart) {
            startSession();
        }
        for (OnDeviceRegisterListener listener : deviceListeners) {
            listener.onDeviceRegistered(did, iid);
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void registerWhenOnline(TeaConfig teaConfig) {
        teaConfig.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isConnected(context)) {
                    context.unregisterReceiver(this);
                    init(teaConfig);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static void startSession() {
        if (sessionKey != null) {
            return;
        }
        sessionKey = UUID.randomUUID().toString();
        sessionStart = System.currentTimeMillis();
        for (ILogSessionHook hook : hooks) {
            hook.onLogSessionStart(sessionStart);
        }
    }

    static void endSession() {
        String sid = sessionKey;
        if (sid == null) {
            return;
        }
        sessionKey = null;
        long now = System.currentTimeMillis();
        JSONObject log = new JSONObject();
        try {
            log.put("session_id", sid).put("duration", now - sessionStart);
        } catch (JSONException ignored) {
        }
        for (ILogSessionHook hook : hooks) {
            hook.onLogSessionTerminate(now, sid, log);
        }
    }

    /** Records one event in the current session and hands the record to the session hooks. */
    public static void onEvent(String event, JSONObject params) {
        startSession();
        long ts = System.currentTimeMillis();
        JSONObject record = new JSONObject();
        try {
            record.put("event", event).put("params", params).put("local_time_ms", ts)
                    .put("session_id", sessionKey).put("device_id", did).put("launch_from", mLaunchFrom);
            if (config != null) {
                record.put("region", config.urlConfig.region);
            }
            String verifyUrl = EventVerify.inst().verifyUrl();
            if (verifyUrl != null) {
                record.put("verify_url", verifyUrl);
            }
        } catch (JSONException ignored) {
        }
        for (ILogSessionHook hook : hooks) {
            hook.onLogSessionBatchEvent(ts, sessionKey, record);
        }
    }
}
