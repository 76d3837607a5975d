/*
 * Applies the language saved by LanguageHelper again on every configuration change reported to it,
 * using the context it was built with. Low-memory callbacks are ignored.
 */
package app.main;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

public class LocaleChangeListener implements ComponentCallbacks {

    private Context context;

    public LocaleChangeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LanguageHelper.applySavedLanguage(context);
    }

    @Override
    public void onLowMemory() {

    }
}
