/*
 * Runtime-retained parameter annotation naming the bridge argument to bind, with per-type
 * defaults; AppConfigBridge binds "__all_params__" to a JSONObject.
 */
package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeParam {
    String value();
    int intValue() default 0;
    long longValue() default 0;
    double doubleValue() default 0.0;
    float floatValue() default 0;
    boolean boolValue() default false;
    String stringValue() default "";

    boolean flag() default false;
}
