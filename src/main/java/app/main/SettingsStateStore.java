package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** Per-settings-class state kept across runs: stored class version, token and seen values. */
public class SettingsStateStore {
    private static volatile SettingsStateStore instance;
    private final SharedPreferences prefs;

    private SettingsStateStore(Context context) {
        prefs = context.getSharedPreferences("settings_state", Context.MODE_PRIVATE);
    }

    public static SettingsStateStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsStateStore.class) {
                if (instance == null) {
                    instance = new SettingsStateStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getVersion(String key) {
        // 0 when no version was stored for key yet.
        return prefs.getInt(key + ":version", 0);
    }

    public void setVersion(String key, int version) {
        prefs.edit().putInt(key + ":version", version).apply();
    }

    public void putToken(String key, String token) {
        // Stored as key:token, which hasChanged reads under name:token.
        prefs.edit().putString(key + ":token", token).apply();
    }

    /** True when the token saved under name differs from the one key saw last; records it as seen. */
    public boolean hasChanged(String key, String name) {
        // Example: name's token is "b" and key last saw "a": returns true and stores "b", so the
        // next call returns false. Two nulls count as equal.
        String now = prefs.getString(name + ":token", null);
        String seen = prefs.getString(key + ":" + name, null);
        if (TextUtils.equals(now, seen)) {
            return false;
        }
        prefs.edit().putString(key + ":" + name, now).apply();
        return true;
    }
}
