/*
 * Pairs integer language ids with language tags. LanguageHelper maps tags to ids in wrapContext,
 * maps ids to locales, and passes the id to its stored language setting, so these ids are the
 * values that get persisted.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LanguageConstants {
    /**
     * Has no tag. It means "follow the system's primary locale", and it is also the fallback for
     * an unknown tag or a missing saved id.
     */
    public static final int langIdSystem = 0;

    /**
     * Ids are saved and read back as integers, so renumbering one changes what an already saved
     * setting means.
     */
    public static final int langIdEn = 1;
    public static final String langTagEn = "en";
    public static final int langIdZhHans = 2;
    public static final String langTagZhHans = "zh-Hans";
    public static final int langIdTh = 3;
    public static final String langTagTh = "th";
    public static final int langIdZhHant = 4;
    public static final String langTagZhHant = "zh-Hant";
    public static final int langIdJa = 5;
    public static final String langTagJa = "ja";
    public static final int langIdKo = 6;
    public static final String langTagKo = "ko";
    public static final int langIdAr = 7;
    public static final String langTagAr = "ar";
    public static final int langIdId = 8;
    public static final String langTagId = "id";
    public static final int langIdEs = 9;
    public static final String langTagEs = "es";
    public static final int langIdPt = 10;
    public static final String langTagPt = "pt";
    public static final int langIdVi = 11;
    public static final String langTagVi = "vi";
    public static final int langIdRu = 12;
    public static final String langTagRu = "ru";
    public static final int langIdTr = 13;
    public static final String langTagTr = "tr";
    public static final int langIdDe = 14;
    public static final String langTagDe = "de";
    public static final int langIdFr = 15;
    public static final String langTagFr = "fr";
    public static final int langIdIt = 16;
    public static final String langTagIt = "it";

    /**
     * An empty marker for int language-id parameters. SOURCE retention drops it at compile time,
     * and nothing shown checks values against it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageCode {
    }
}
