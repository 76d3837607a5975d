/*
 * Plants a ReleaseTree in Timber with no SDK config set and uses Robolectric's ShadowLog to check
 * two things: a debug line is dropped, and a warning reaches the log prefixed with the calling
 * thread's name in brackets.
 */
package com.bytedance.ttgame.framework.module.network.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTreeTest {
    @Test
    public void outsideDebugOnlyWarningsReachTheConsoleNamingTheThread() {
        // Clearing the config puts the tree in the non-debug mode named in the test.
        SdkCoreData.getInstance().setConfig(null);
        Timber.plant(new ReleaseTree());
        try {
            Timber.tag("t").d("hidden");
            Timber.tag("t").w("shown");
        } finally {
            // uprootAll runs in finally, so the planted tree never outlives this test even if
            // logging throws.
            Timber.uprootAll();
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("t");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);
        assertEquals("[" + Thread.currentThread().getName() + "] shown", logs.get(0).msg);
    }
}
