package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigManagerTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private ProtocolAddressData address;

    private static MockResponse cloud(String protocol) {
        return new MockResponse().setBody("{\"code\":0,\"data\":{\"protocol\":\"" + protocol + "\",\"policy_url\":"
                + "\"https://p.example/privacy\",\"hide_login_way\":[3],\"login_list\":[1,4],\"gate_type\":2,\"age_limit\":16}}");
    }

    private ProtocolAddressData fetchAddress(CloudConfigManager manager) throws Exception {
        address = null;
        manager.fetchProtocolAddress(new ICallback<ProtocolAddressData>() {
            public void onSuccess(ProtocolAddressData data) { address = data; }
            public void onFailed(ProtocolAddressData data) { }
        });
        Waits.until(() -> address != null);
        return address;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
        SdkConfig config = new SdkConfig();
        config.appId = "4242";
        config.channelOp = "gsdk";
        config.gsdkInitTimeout = 4000;
        SdkCoreData.getInstance().init(app, config, new ICallback<SdkEngineCallback>() {
            public void onSuccess(SdkEngineCallback result) { }
            public void onFailed(SdkEngineCallback result) { }
        });
        Waits.until(() -> !TeaAgent.getServerDeviceId().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(RetrofitClient.BASE_URL_OVERRIDE);
        server.shutdown();
    }

    @Test
    public void refreshStoresServerConfigAndAddressFallsBackToStoredRow() throws Exception {
        server.enqueue(cloud("https://p.example/user"));
        CloudConfigManager manager = CloudConfigManager.getInstance();
        manager.refreshCloudData();
        Waits.until(manager::isCloudLoaded);
        assertEquals("https://p.example/user", manager.getProtocolUrl());
        assertTrue(manager.isLoginWay3Hidden());
        assertEquals(Arrays.asList(1, 4), manager.getLoginList());
        assertEquals(2, manager.getGateType());
        assertEquals(16, manager.getAgeLimit());
        assertEquals("gsdk", server.takeRequest().getRequestUrl().queryParameter("channel_id"));
        RequestCloudDao dao = SdkDatabaseHolder.getInstance().getDatabase().requestCloudDao();
        RequestCloudData row = Executors.newSingleThreadExecutor().submit(dao::getRequestCloudData).get();
        assertEquals("https://p.example/user", row.protocolUrl);

        server.enqueue(cloud("https://p.example/user2"));
        assertEquals("https://p.example/user2", fetchAddress(manager).userAgreementUrl);
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("https://p.example/user", fetchAddress(manager).userAgreementUrl);
    }
}
