/*
 * Covers SDK start-up in three ordered tests. The first starts twice through SdkInitHelper: the
 * second start is refused at once, and the first fails after the configured timeout with an empty
 * device id. The second starts offline and lets the timeout fire, then comes online and checks for
 * a late success carrying the server device id and a launch event. The third checks which logged
 * events get the mgame_ prefix and the params_for_special marker. Time is advanced by idling
 * Robolectric's main looper instead of sleeping.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.main.SdkInitHelper;

/** The device id and init state live for the whole process, so these run in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkCoreStartTest {
    /**
     * TIMEOUT serves as the init timeout in the config and as the looper time to idle, so the
     * watchdog fires inside each runFor(TIMEOUT + 100).
     */
    private static final long TIMEOUT = 4000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<JSONObject> events = new ArrayList<>();

    /**
     * Stores success and failure separately, so one callback can show a failure followed by a
     * later success.
     */
    static class Result implements ICallback<SdkEngineCallback> {
        SdkEngineCallback success;
        SdkEngineCallback failed;

        @Override
        public void onSuccess(SdkEngineCallback result) {
            success = result;
        }

        @Override
        public void onFailed(SdkEngineCallback result) {
            failed = result;
        }
    }

    private static SdkConfig config() {
        SdkConfig config = new SdkConfig();
        config.appId = "4242";
        config.appName = "test_game";
        config.packageName = "com.example.game";
        config.gsdkInitTimeout = TIMEOUT;
        return config;
    }

    private void recordEvents() {
        // Each call adds a new hook that appends every batch event's JSON to this instance's list.
        // Hooks from earlier tests keep writing to their own instances' lists.
        AppLog.addSessionHook(new AppLog.ILogSessionHook() {
            @Override
            public void onLogSessionStart(long start) {
            }

            @Override
            public void onLogSessionTerminate(long end, String sid, JSONObject log) {
            }

            @Override
            public void onLogSessionBatchEvent(long ts, String sid, JSONObject record) {
                events.add(record);
            }
        });
    }

    private static void runFor(long ms) {
        // Idling the paused main looper runs every delayed task due within ms, which is how
        // timeouts and posted results fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void a_watchdogRejectsSecondStartAndTimesOut() {
        Result first = new Result();
        Result second = new Result();
        SdkInitHelper.Companion.start(config(), first, false);
        SdkInitHelper.Companion.start(config(), second, false);
        // The refusal is read before any idling, so it must arrive synchronously during the second
        // start.
        assertEquals(-901004, second.failed.code);

        runFor(TIMEOUT + 100);
        // The watchdog has failed the first start by TIMEOUT plus 100 ms. No device id was
        // obtained by then, so did is the empty string.
        assertEquals(-901002, first.failed.code);
        assertEquals("", first.failed.did);
    }

    @Test
    public void b_startFailsOfflineThenReportsDeviceIdOnceOnline() throws Exception {
        recordEvents();
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // The active network is saved before being cleared so it can be restored later to simulate
        // coming back online.
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        connectivity.setActiveNetworkInfo(null);
        Result result = new Result();

        SdkCoreData.getInstance().init(app, config(), result);
        // The broadcast reports the change to no network; the start then waits until the timeout
        // fails it with -901003.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(TIMEOUT + 100);
        assertEquals(-901003, result.failed.code);
        assertNull(result.success);

        connectivity.setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);
        // The same Result later receives a success, so a start that timed out still reports once
        // the network returns.
        assertEquals(0, result.success.code);
        assertFalse(result.success.did.isEmpty());
        assertEquals(TeaAgent.getServerDeviceId(), result.success.did);
        // The launch event is the last one recorded after coming online and carries the overseas
        // marker.
        JSONObject launch = events.get(events.size() - 1);
        assertEquals("mgame_launch", launch.getString("event"));
        assertEquals("xuanwu_overseas", launch.getJSONObject("params").getString("params_for_special"));
    }

    @Test
    public void c_sdkEventsAreMarkedOnce() throws Exception {
        recordEvents();
        // Three cases: pay gains the mgame_ prefix and the marker, mgame_login keeps its name and
        // gets no marker, and the false flag leaves game_level unchanged with no marker. All are
        // read without idling, so the hook receives them synchronously.
        SdkCoreData.getInstance().sendLog("pay", new JSONObject());
        SdkCoreData.getInstance().sendLog("mgame_login", new JSONObject());
        SdkCoreData.getInstance().sendLog(false, "game_level", new JSONObject());

        assertEquals("mgame_pay", events.get(0).getString("event"));
        assertEquals("xuanwu_overseas", events.get(0).getJSONObject("params").getString("params_for_special"));
        assertEquals("mgame_login", events.get(1).getString("event"));
        assertFalse(events.get(1).getJSONObject("params").has("params_for_special"));
        assertEquals("game_level", events.get(2).getString("event"));
        assertFalse(events.get(2).getJSONObject("params").has("params_for_special"));
    }
}
