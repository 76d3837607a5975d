/*
 * Settings contract whose getValue returns the app-settings JSON text kept under the storage name
 * given in the annotation.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.main.SettingsAnnotation;

@SettingsAnnotation(name = "Gsdk_settings", storageName = "gsdk_settings")
public interface SDKSettings extends ISettings {
    String getValue();
}
