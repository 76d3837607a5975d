package app.main;

import timber.log.Timber;

/**
 * Notes each move of the app between foreground and background in the SDK log.
 */
public class DefaultAppStateListener implements AppStateMonitor.AppStateListener {
    /**
     * All app-state lines share this tag, so they can be filtered out of the SDK log.
     */
    private static final String TAG = "gsdk_app_state";

    @Override
    public void onForeground() {
        Timber.tag(TAG).i("app enters foreground");
    }

    @Override
    public void onBackground() {
        Timber.tag(TAG).i("app enters background");
    }
}
