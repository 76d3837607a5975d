/*
 * Checks three things about LanguageHelper. It applies a chosen language tag to a context, and it
 * keeps that choice for applySavedLanguage even after the JVM default locale changes. For a tag it
 * does not recognise, it falls back to the system locale.
 */
package app.main;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {
    /**
     * Reads the first locale in the context's configuration, the one that resource lookups resolve
     * against.
     */
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void chosenLanguageIsUsedAndSurvivesReapply() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Locale.JAPAN, locale(LanguageHelper.wrapContext(app, "ja")));
        // Changing the default locale first shows that applySavedLanguage uses the saved "ja"
        // rather than Locale.getDefault.
        Locale.setDefault(Locale.US);
        assertEquals(Locale.JAPAN, locale(LanguageHelper.applySavedLanguage(app)));
        assertEquals("ja", LanguageHelper.getCurrentLanguageTag());
    }

    @Test
    public void unknownTagFollowsSystemLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // Saving "ko" first means the unknown tag has to replace a real saved choice rather than
        // starting from nothing.
        LanguageHelper.wrapContext(app, "ko");
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        assertEquals(system, locale(LanguageHelper.wrapContext(app, "xx")));
        assertEquals(system, locale(LanguageHelper.applySavedLanguage(app)));
    }
}
