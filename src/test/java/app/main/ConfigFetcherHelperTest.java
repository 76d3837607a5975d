/*
 * Checks that a settings fetch against a local server fills ConfigFetcherHelper's crash portraits,
 * stores the raw setting, and sends the expected caller name. setUp starts a PathServer, which
 * redirects requests to itself, points SdkCoreData at the Robolectric application, and gives it a
 * config with app id "4242". tearDown pushes an empty settings object through the fetch callback
 * before stopping the server, so the next test begins with no portraits.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.settings.SDKSettings$$Impl;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherHelperTest {
    private PathServer server;

    @Before
    public void setUp() throws Exception {
        server = new PathServer();
        SdkCoreData.appContext = RuntimeEnvironment.getApplication();
        SdkConfig config = new SdkConfig();
        config.appId = "4242";
        SdkCoreData.getInstance().setConfig(config);
    }

    /** ConfigFetcherHelper keeps its preferences for the whole test process: leave no portraits. */
    @After
    public void tearDown() throws Exception {
        // Feeding an empty settings object through the same callback a real fetch uses overwrites
        // the portraits this test left behind, without any network round trip.
        ConfigFetcherHelper.SettingsFetchCallback.INSTANCE.invoke(new SettingsData(new JSONObject(), null));
        server.stop();
    }

    @Test
    public void fetchedCrashPortraitsAreReadBack() throws Exception {
        server.reply("/service/settings/v3/", 200, "{\"message\":\"success\",\"data\":{\"settings\":{\"godzilla_crash_setting\":"
                + "{\"portraits\":[{\"class_name\":\"a.B\",\"update_version\":3,\"message\":\"boom\"}]}}}}");
        ConfigFetcherHelper.INSTANCE.fetchSettings();
        // The fetch completes off the test thread, so this polls while driving the main looper,
        // for about ten seconds at most, until a portrait appears.
        Waits.until(() -> !ConfigFetcherHelper.INSTANCE.getCrashPortraits().isEmpty());
        CrashPortrait portrait = ConfigFetcherHelper.INSTANCE.getCrashPortraits().get(0);
        // The reply sets only class_name, update_version and message, so every other constructor
        // argument in the expected value is null or 0.
        assertEquals(new CrashPortrait(null, "a.B", null, null, null, 3, "boom", null, 0), portrait);
        SettingsStorage storage = new SettingsStorage(RuntimeEnvironment.getApplication(), "godzilla_crash_setting");
        assertTrue(new SDKSettings$$Impl(storage).getValue().contains("\"class_name\":\"a.B\""));
        // The settings path is the only one given a reply, so server.last holds the settings
        // request's URL.
        assertEquals("gsdk", server.last.queryParameter("caller_name"));
    }
}
