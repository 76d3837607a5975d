/*
 * Starts the Godzilla service, which fetches a crash-portrait setting from the settings path and
 * installs a default uncaught-exception handler. The test checks that this handler swallows a
 * crash whose thread name and exception class match a portrait, and passes any other crash to the
 * previous handler. A recording handler is installed first, so anything passed on lands in
 * passedOn.
 */
package com.bytedance.ttgame.module.godzilla;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.ModuleTestEnv;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.main.ConfigFetcherHelper;
import app.main.Waits;

@RunWith(RobolectricTestRunner.class)
public class GodzillaServiceTest {
    private final ModuleTestEnv env = new ModuleTestEnv();
    /**
     * The handler in place when the test is built is restored in tearDown, so the handlers set
     * during the test do not outlive it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(original);
        env.server.shutdown();
    }

    @Test
    public void crashMatchingAFetchedPortraitIsSwallowedOthersGoOn() throws Exception {
        env.start().answer("/service/settings/v3/", "{\"message\":\"success\",\"data\":{\"settings\":{\"godzilla_crash_setting\":"
                + "{\"portraits\":[{\"thread_name\":\"worker-7\",\"throwable_class_name\":\"java.lang.IllegalStateException\"}]}}}}");
        List<Throwable> passedOn = new ArrayList<>();
        // This is set before start so the service's handler sits in front of it and forwards to
        // it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));

        ModuleManager.INSTANCE.getService(IGodzillaService.class).start();
        // Waiting for the portraits keeps the first crash from being judged before the setting has
        // been loaded.
        Waits.until(() -> !ConfigFetcherHelper.INSTANCE.getCrashPortraits().isEmpty());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        handler.uncaughtException(new Thread("worker-7"), new IllegalStateException("known"));
        // Same exception class but a different thread name, so it matches no portrait and goes to
        // the recording handler.
        handler.uncaughtException(new Thread("worker-8"), new IllegalStateException("other"));

        assertEquals(1, passedOn.size());
        assertEquals("other", passedOn.get(0).getMessage());
    }
}
