/*
 * Wraps one preferences file per storage name and a single editor made with it; putString only
 * stages a value in that editor, and neither getString nor contains sees it until apply() runs.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

/** Key-value storage of one settings class, kept in shared preferences; writes wait for apply(). */
public class SettingsStorage {
    private final SharedPreferences prefs;
    /**
     * Shared by every putString, so several puts are applied together in one batch.
     */
    private final SharedPreferences.Editor editor;

    public SettingsStorage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void apply() {
        editor.apply();
    }
}
