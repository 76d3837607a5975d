/*
 * Applies a chosen app language and keeps it across configuration changes. A language tag or id
 * becomes a Locale, which is set as the JVM default and pushed into the resources of the given
 * context and of the application context. The id is passed to SharedPrefsUtils under one key, and
 * applySavedLanguage reads it back. init applies the saved id at startup and registers a
 * LocaleChangeListener that applies it again after each configuration change.
 * getCurrentLanguageTag turns the default locale back into a tag.
 */
package app.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageHelper {

    private static final String languageConfigKey = "language_config";

    /**
     * Applies the saved language before registering the listener, so the first configuration
     * change finds a language already in place.
     */
    public static void init(Application app) {
        applySavedLanguage(app);
        app.registerComponentCallbacks(new LocaleChangeListener(app));
    }

    /**
     * Tags must match exactly and are case-sensitive: "zh-Hans" matches, but "zh" or "en-US" falls
     * to the system id. A null langCode throws NullPointerException, because switching on a null
     * String does.
     */
    public static Context wrapContext(Context context, String langCode) {
        switch (langCode) {
            case LanguageConstants.langTagEn:
                context = wrapContextById(context, LanguageConstants.langIdEn);
                break;
            case LanguageConstants.langTagZhHans:
                context = wrapContextById(context, LanguageConstants.langIdZhHans);
                break;
            case LanguageConstants.langTagZhHant:
                context = wrapContextById(context, LanguageConstants.langIdZhHant);
                break;
            case LanguageConstants.langTagTh:
                context = wrapContextById(context, LanguageConstants.langIdTh);
                break;
            case LanguageConstants.langTagJa:
                context = wrapContextById(context, LanguageConstants.langIdJa);
                break;
            case LanguageConstants.langTagKo:
                context = wrapContextById(context, LanguageConstants.langIdKo);
                break;
            case LanguageConstants.langTagAr:
                context = wrapContextById(context, LanguageConstants.langIdAr);
                break;
            case LanguageConstants.langTagId:
                context = wrapContextById(context, LanguageConstants.langIdId);
                break;
            case LanguageConstants.langTagEs:
                context = wrapContextById(context, LanguageConstants.langIdEs);
                break;
            case LanguageConstants.langTagPt:
                context = wrapContextById(context, LanguageConstants.langIdPt);
                break;
            case LanguageConstants.langTagVi:
                context = wrapContextById(context, LanguageConstants.langIdVi);
                break;
            case LanguageConstants.langTagTr:
                context = wrapContextById(context, LanguageConstants.langIdTr);
                break;
            case LanguageConstants.langTagRu:
                context = wrapContextById(context, LanguageConstants.langIdRu);
                break;
            case LanguageConstants.langTagDe:
                context = wrapContextById(context, LanguageConstants.langIdDe);
                break;
            case LanguageConstants.langTagFr:
                context = wrapContextById(context, LanguageConstants.langIdFr);
                break;
            case LanguageConstants.langTagIt:
                context = wrapContextById(context, LanguageConstants.langIdIt);
                break;
            default:
                context = wrapContextById(context, LanguageConstants.langIdSystem);
        }

        return context;
    }

    /**
     * Changes global state: Locale.setDefault affects the whole process. For a non-Application
     * context the application context is updated first, so app-level resources also follow the
     * chosen language.
     */
    public static Context wrapContextById(Context context, @LanguageConstants.LanguageCode int langId) {
        Locale targetLocale = getLocaleById(langId);
        Locale.setDefault(targetLocale);
        if (!(context instanceof Application)) {
            updateContextLocale(context.getApplicationContext(), targetLocale, langId);
        }
        return updateContextLocale(context, targetLocale, langId);
    }

    /**
     * Changes the Resources configuration in place. On API 24 and later it returns a new
     * configuration context; earlier versions return the same context. The id is passed to
     * SharedPrefsUtils on every call, so wrapContextById hands it over twice for a non-Application
     * context.
     */
    private static Context updateContextLocale(Context context, Locale targetLocale, @LanguageConstants.LanguageCode int langId) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(targetLocale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = targetLocale;
        }
        resources.updateConfiguration(configuration, metrics);
        SharedPrefsUtils.putInt(languageConfigKey, langId, context);
        return context;
    }

    public static Context applySavedLanguage(Context context) {
        // Defaults to langIdSystem when nothing is stored. init ignores the returned context, but
        // callers can use it as a wrapped base context.
        final int langId = SharedPrefsUtils.getInt(languageConfigKey, context, LanguageConstants.langIdSystem);
        return wrapContextById(context, langId);
    }

    /**
     * Both langIdSystem and any unknown id resolve to the system's primary locale, not to English.
     */
    private static Locale getLocaleById(@LanguageConstants.LanguageCode int langId) {
        Locale targetLocale;
        switch (langId) {
            case LanguageConstants.langIdEn:
                targetLocale = Locale.US;
                break;
            case LanguageConstants.langIdZhHans:
                targetLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case LanguageConstants.langIdZhHant:
                targetLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case LanguageConstants.langIdTh:
                targetLocale = new Locale(LanguageConstants.langTagTh, "TH", "TH");
                break;
            case LanguageConstants.langIdJa:
                targetLocale = Locale.JAPAN;
                break;
            case LanguageConstants.langIdKo:
                targetLocale = Locale.KOREA;
                break;
            case LanguageConstants.langIdAr:
                targetLocale = new Locale(LanguageConstants.langTagAr, "SA");
                break;
            case LanguageConstants.langIdId:
                // Uses the language code "in" for Indonesian. getCurrentLanguageTag maps "in" back
                // to the "id" tag.
                targetLocale = new Locale("in", "ID");
                break;
            case LanguageConstants.langIdEs:
                targetLocale = new Locale(LanguageConstants.langTagEs, "ES");
                break;
            case LanguageConstants.langIdPt:
                targetLocale = new Locale(LanguageConstants.langTagPt, "PT");
                break;
            case LanguageConstants.langIdVi:
                targetLocale = new Locale(LanguageConstants.langTagVi, "VN");
                break;
            case LanguageConstants.langIdRu:
                targetLocale = new Locale(LanguageConstants.langTagRu, "RU");
                break;
            case LanguageConstants.langIdTr:
                targetLocale = new Locale(LanguageConstants.langTagTr, "TR");
                break;
            case LanguageConstants.langIdDe:
                targetLocale = new Locale(LanguageConstants.langTagDe, "DE");
                break;
            case LanguageConstants.langIdFr:
                targetLocale = new Locale(LanguageConstants.langTagFr, "FR");
                break;
            case LanguageConstants.langIdIt:
                targetLocale = new Locale(LanguageConstants.langTagIt, "IT");
                break;
            case LanguageConstants.langIdSystem:
                targetLocale = getPrimaryLocale(Resources.getSystem().getConfiguration());
                break;
            default:
                targetLocale = getPrimaryLocale(Resources.getSystem().getConfiguration());
                break;
        }

        return targetLocale;
    }

    /**
     * The same version split as in CarrierInfo: the first entry of the locale list on API 24 and
     * later, otherwise the legacy field.
     */
    private static Locale getPrimaryLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        } else {
            //noinspection deprecation
            return configuration.locale;
        }
    }

    /**
     * Derived from the current default locale. For example, zh_TW, zh_HK and zh_MO give "zh-Hant",
     * in_ID gives "id", and zh_CN gives plain "zh" rather than "zh-Hans".
     */
    public static String getCurrentLanguageTag() {
        final String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        if ("zh".equalsIgnoreCase(language)
                && ("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country))) {
            return LanguageConstants.langTagZhHant;
        }
        if ("in".equalsIgnoreCase(language)) {
            return LanguageConstants.langTagId;
        }
        return language;
    }
}
