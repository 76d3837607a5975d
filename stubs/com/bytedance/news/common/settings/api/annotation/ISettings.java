// Stand-in for the settings library's ISettings: a settings class that takes fresh data.
package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.SettingsData;

public interface ISettings {
    void updateSettings(SettingsData data);
}
