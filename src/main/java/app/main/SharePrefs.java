/*
 * Instance wrapper over SharedPrefsUtils' int methods on the SDK preferences file; it takes the
 * application context from AppContextHolder, so callers need no context.
 */
package app.main;

public class SharePrefs {
    private static final SharePrefs INSTANCE = new SharePrefs();

    public static SharePrefs getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        return SharedPrefsUtils.getInt(key, AppContextHolder.getInstance().getAppContext(), defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPrefsUtils.putInt(key, value, AppContextHolder.getInstance().getAppContext());
    }
}
