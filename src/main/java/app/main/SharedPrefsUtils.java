/*
 * Static helpers over private SharedPreferences files. Each call fetches the file from the given
 * context, using "gsdk_shared_prefs" unless the putBoolean overload names another file. Writes use
 * apply(), so they reach memory at once and disk in the background. A value of any type can be
 * stored as Gson JSON text with save and read back as that same text with read.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's own preferences file, plus named files where a caller gives one.
 */
public class SharedPrefsUtils {
    private static final String FILE = "gsdk_shared_prefs";

    private static SharedPreferences prefs(Context context) {
        return prefs(FILE, context);
    }

    private static SharedPreferences prefs(String file, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String key, Context context) {
        return getString(key, context, null);
    }

    /**
     * Getters return defValue when the key is missing; a key holding another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(String key, Context context, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        // Goes to the SDK file through the overload that takes a file name.
        putBoolean(FILE, key, value, context);
    }

    public static void putBoolean(String file, String key, boolean value, Context context) {
        prefs(file, context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, Context context, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Doubles are kept as their raw long bits. */
    public static double getDouble(String key, Context context, double defValue) {
        // A missing key returns the raw bits of defValue, and these convert back to exactly
        // defValue, e.g. 1.5 stays 1.5.
        return Double.longBitsToDouble(prefs(context).getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    /** Saves any value as JSON text; read gives that text back, or null. */
    public static void save(String key, Object value, Context context) {
        // A new Gson is made for each call; a null value is saved as the text null.
        putString(key, new Gson().toJson(value), context);
    }

    public static String read(String key, Context context) {
        return getString(key, context);
    }
}
