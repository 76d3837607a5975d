/*
 * Marks a method as a bridge callable by name, with an access level that defaults to protected and
 * a thread mode that defaults to ASYNC.
 */
package app.main;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeMethod {
    String value();
    @Access String access() default Access.PROTECTED;
    String threadMode() default ThreadMode.ASYNC;
}
