/*
 * Starts the SDK against ModuleTestEnv and adds a tag and a scene tag to the crash service. It
 * then reports a game crash and checks the JSON body posted to the crash collection path. The four
 * crash fields are joined with spaces so one assertion covers them all, with GAME expected as
 * crash_type.
 */
package com.bytedance.ttgame.module.crash;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.ModuleTestEnv;
import com.bytedance.ttgame.module.crash.api.ICrashService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CrashServiceTest {
    private final ModuleTestEnv env = new ModuleTestEnv();

    @After
    public void tearDown() throws Exception {
        env.server.shutdown();
    }

    @Test
    public void reportCrashSendsTheCrashBodyToTheCrashUrl() throws Exception {
        env.start();
        ICrashService crash = ModuleManager.INSTANCE.getService(ICrashService.class);
        crash.addTags(Collections.singletonMap("zone", "eu"));
        crash.addSceneTag("battle");

        crash.reportCrash("lua error", "LuaCrash", "at main.lua:3");

        // No answer is queued for this path, so the server replies with ModuleTestEnv's default
        // response.
        RecordedRequest request = env.take("/monitor/collect/c/crash", 5000);
        // Matching the full path shows this request carries no query string, unlike the gsdk
        // requests that add aid.
        assertEquals("/monitor/collect/c/crash", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("GAME LuaCrash lua error at main.lua:3", body.getString("crash_type") + " " + body.getString("crash_name")
                + " " + body.getString("crash_reason") + " " + body.getString("data"));
        // The tag from addTags lands under tags, while the scene tag lands under custom as scene.
        assertEquals("eu", body.getJSONObject("tags").getString("zone"));
        assertEquals("battle", body.getJSONObject("custom").getString("scene"));
        assertEquals("2.9.0-alpha59", body.getJSONObject("sdk_info").getString("2293"));
    }
}
