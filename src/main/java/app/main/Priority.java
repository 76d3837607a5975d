/*
 * Source-only int annotation with three ordered levels: low 1, medium 2, high 3.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Priority {
    int PRIORITY_LOW = 0x01;
    int PRIORITY_MEDIUM = 0x02;
    int PRIORITY_HIGH = 0x03;
}
