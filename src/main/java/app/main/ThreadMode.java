/*
 * Runtime-retained annotation holding the thread-mode names SYNC and ASYNC used for
 * BridgeMethod.threadMode.
 */
package app.main;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ThreadMode {
    String SYNC = "SYNC";
    String ASYNC = "ASYNC";
}
