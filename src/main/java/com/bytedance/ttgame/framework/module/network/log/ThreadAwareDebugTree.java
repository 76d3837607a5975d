package com.bytedance.ttgame.framework.module.network.log;

import timber.log.Timber;

/**
 * A debug tree that names the thread each line was logged on.
 */
public class ThreadAwareDebugTree extends Timber.DebugTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Prefixing the message rather than the tag leaves the tag exactly as Timber chose it.
        super.log(priority, tag, "[" + Thread.currentThread().getName() + "] " + message, t);
    }
}
