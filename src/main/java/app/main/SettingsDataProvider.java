/*
 * Keeps, for each storage key, the app-settings part of the last fetched SettingsData as JSON text
 * in the private "settings_data" preferences file, and rebuilds a SettingsData from that text when
 * asked. One shared instance is created lazily.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONException;
import org.json.JSONObject;

/** Local copy of the last app settings fetched for each storage, read back without the network. */
public class SettingsDataProvider {
    private static volatile SettingsDataProvider instance;
    private final SharedPreferences prefs;

    private SettingsDataProvider(Context context) {
        prefs = context.getSharedPreferences("settings_data", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance; it keeps the
     * application context, so no activity passed in is held.
     */
    public static SettingsDataProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsDataProvider.class) {
                if (instance == null) {
                    instance = new SettingsDataProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void saveSettings(String key, SettingsData data) {
        // Only getAppSettings is stored, as its string form; apply() updates memory at once and
        // writes to disk in the background.
        prefs.edit().putString(key, String.valueOf(data.getAppSettings())).apply();
    }

    /** Null when nothing was saved for key. */
    public SettingsData getSettings(String key) {
        String value = prefs.getString(key, null);
        try {
            // The rebuilt object holds only the stored app settings, with its second constructor
            // argument null.
            return value == null ? null : new SettingsData(new JSONObject(value), null);
        } catch (JSONException e) {
            // Text that is not a JSON object gives null, the same as nothing saved.
            return null;
        }
    }
}
