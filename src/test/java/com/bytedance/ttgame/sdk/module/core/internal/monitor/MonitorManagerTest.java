/*
 * Checks that monitor reports travel from MonitorManager to the collect endpoint of the mock
 * server that ModuleTestEnv runs. Each test starts the environment, initialises the MonitorManager
 * singleton with the Robolectric application, makes one or two monitor calls, then parses the JSON
 * body of the request taken at "/monitor/collect/" and compares fields of its "data" object.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.module.ModuleTestEnv;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.EnsureManager;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {
    private final ModuleTestEnv env = new ModuleTestEnv();

    @After
    public void tearDown() throws Exception {
        // JUnit builds a new test instance, and so a new ModuleTestEnv, for each test; this shuts
        // that instance's server down even when an assertion has failed.
        env.server.shutdown();
    }

    @Test
    public void monitorEventReachesTheCollectUrl() throws Exception {
        env.start();
        MonitorManager.INSTANCE.initMonitor(RuntimeEnvironment.getApplication(), true);

        MonitorManager.INSTANCE.monitorEvent("pay_result", new JSONObject().put("channel", "card"), new JSONObject().put("cost", 12), null);

        RecordedRequest request = env.take("/monitor/collect/", 5000);
        assertEquals("/monitor/collect/", request.getPath());
        JSONObject data = new JSONObject(request.getBody().readUtf8()).getJSONObject("data");
        // Joining service and cost lets one compare check both, for example "pay_result" + " " +
        // 12 gives "pay_result 12".
        assertEquals("pay_result 12", data.getString("service") + " " + data.getJSONObject("metric").getInt("cost"));
    }

    @Test
    public void onlyAFailedAssertionReachesTheCollectUrl() throws Exception {
        env.start();
        MonitorManager.INSTANCE.initMonitor(RuntimeEnvironment.getApplication(), true);

        // The passing call comes first, so if it also produced a report, that request would be the
        // one taken and the message check would fail.
        EnsureManager.ensureTrue(true, "level data present");
        EnsureManager.ensureTrue(false, "level data missing");

        JSONObject data = new JSONObject(env.take("/monitor/collect/", 5000).getBody().readUtf8()).getJSONObject("data");
        assertEquals("ensureTrue level data missing", data.getString("type") + " " + data.getString("message"));
    }
}
