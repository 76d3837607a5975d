/*
 * Stores and refreshes the SDK settings. updateSettings writes the app-settings JSON text into
 * storage under gsdk_settings, and getValue reads that text back. When no data is passed, it
 * reloads the stored settings only if the build version stored for this settings class differs
 * from VERSION, or if the asr_cluster state reports a change. The token for the settings is
 * recorded alongside.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import app.main.ServiceLocator;
import app.main.SettingsStorage;
import app.main.ExposedSettingsManager;
import app.main.AppContextHolder;
import app.main.InstanceCreator;
import app.main.SettingsDataProvider;
import app.main.SettingsStateStore;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SDKSettings$$Impl implements SDKSettings {
    private static final Gson GSON = new Gson();
    /**
     * Compared with the version saved in SettingsStateStore; any mismatch forces one reload, after
     * which the saved version equals this value.
     */
    private static final int VERSION = -704114513;
    private SettingsStorage mStorage;
    private IEnsure iEnsure;
    private ExposedSettingsManager mExposedManager;
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> cls) {
            return null;
        }
    };

    public SDKSettings$$Impl(SettingsStorage storage) {
        this.mStorage = storage;
        this.mExposedManager = ExposedSettingsManager.getInstance(AppContextHolder.getContext());
        this.iEnsure = ServiceLocator.getService(IEnsure.class);
    }

    @Override
    public String getValue() {
        // Returns an empty string when there is no storage or nothing has been saved yet.
        return (this.mStorage == null || !this.mStorage.contains("gsdk_settings")) ? "" : this.mStorage.getString("gsdk_settings");
    }

    @Override
    public void updateSettings(SettingsData data) {
        SettingsStateStore settingsClientInfoStore = SettingsStateStore.getInstance(AppContextHolder.getContext());
        // Without new data, reload the stored settings when the version or the cluster changed.
        if (data == null) {
            // The new version is saved before loading, so the reload happens only once per version
            // change even if no data is found.
            if (VERSION != settingsClientInfoStore.getVersion("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings")) {
                settingsClientInfoStore.setVersion("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings", VERSION);
                data = SettingsDataProvider.getInstance(AppContextHolder.getContext()).getSettings("gsdk_settings");
            } else if (settingsClientInfoStore.hasChanged("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings", "asr_cluster")) {
                data = SettingsDataProvider.getInstance(AppContextHolder.getContext()).getSettings("gsdk_settings");
            }
        }
        // If neither reload condition holds, data stays null and nothing is written.
        if (data != null && this.mStorage != null) {
            JSONObject appSettings = data.getAppSettings();
            // When the app settings are missing the old stored string is kept, but apply and the
            // token write still happen.
            if (appSettings != null) {
                this.mStorage.putString("gsdk_settings", appSettings.toString());
            }
            this.mStorage.apply();
            settingsClientInfoStore.putToken("Gsdk_settings_com.bytedance.ttgame.framework.module.settings.SDKSettings", data.getToken());
        }
    }
}
