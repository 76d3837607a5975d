package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.settings.SDKSettings$$Impl;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherHelperTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
        SdkCoreData.appContext = RuntimeEnvironment.getApplication();
        SdkCoreData.getInstance().setConfig(new SdkConfig());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(RetrofitClient.BASE_URL_OVERRIDE);
        server.shutdown();
    }

    @Test
    public void fetchedCrashPortraitsAreReadBack() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"message\":\"success\",\"data\":{\"settings\":{\"godzilla_crash_setting\":"
                + "{\"portraits\":[{\"class_name\":\"a.B\",\"update_version\":3,\"message\":\"boom\"}]}}}}"));
        ConfigFetcherHelper.INSTANCE.fetchSettings();
        Waits.until(() -> !ConfigFetcherHelper.INSTANCE.getCrashPortraits().isEmpty());
        CrashPortrait portrait = ConfigFetcherHelper.INSTANCE.getCrashPortraits().get(0);
        assertEquals(new CrashPortrait(null, "a.B", null, null, null, 3, "boom", null, 0), portrait);
        SettingsStorage storage = new SettingsStorage(RuntimeEnvironment.getApplication(), "godzilla_crash_setting");
        assertTrue(new SDKSettings$$Impl(storage).getValue().contains("\"class_name\":\"a.B\""));
        RecordedRequest request = server.takeRequest();
        assertEquals("/service/settings/v3/", request.getRequestUrl().encodedPath());
        assertEquals("gsdk", request.getRequestUrl().queryParameter("caller_name"));
    }
}
