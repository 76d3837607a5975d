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
public class AppContextHolder2Test {
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void chosenLanguageIsUsedAndSurvivesReapply() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Locale.JAPAN, locale(AppContextHolder2.wrapContext(app, "ja")));
        Locale.setDefault(Locale.US);
        assertEquals(Locale.JAPAN, locale(AppContextHolder2.applySavedLanguage(app)));
        assertEquals("ja", AppContextHolder2.getCurrentLanguageTag());
    }

    @Test
    public void unknownTagFollowsSystemLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        AppContextHolder2.wrapContext(app, "ko");
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        assertEquals(system, locale(AppContextHolder2.wrapContext(app, "xx")));
        assertEquals(system, locale(AppContextHolder2.applySavedLanguage(app)));
    }
}
