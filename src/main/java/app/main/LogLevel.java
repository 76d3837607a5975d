/*
 * Source-only int annotation naming two levels, low 1 and high 2.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {
    int LEVEL_LOW = 0x01;
    int LEVEL_HIGH = 0x02;
}
