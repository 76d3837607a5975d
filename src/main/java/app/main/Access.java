/*
 * Runtime-retained annotation whose three string constants name the bridge access levels used in
 * privilege checks.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Access {
    String PUBLIC = "public";
    String PROTECTED = "protected";
    String PRIVATE = "private";
}
