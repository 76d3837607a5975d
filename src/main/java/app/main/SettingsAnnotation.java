package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a settings class and the storage its values are kept in. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SettingsAnnotation {
    String name();

    /**
     * storageName is the key the local copy of fetched settings is saved under.
     */
    String storageName();
}
