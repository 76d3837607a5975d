/*
 * Checks that CloudConfigManager fetches the cloud config, exposes its fields and stores the row
 * through Room. For protocol addresses, it checks that a failed server answer falls back to the
 * stored row. setUp builds a PathServer, a config with app id and channel, the database and
 * TeaAgent before each test.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.applog.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Executors;


@RunWith(RobolectricTestRunner.class)
public class CloudConfigManagerTest {
    private static final String PATH = "/gsdk/account/cloud_config";
    private PathServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private ProtocolAddressData address;

    /**
     * Builds a success body with the given protocol url plus fixed values: policy url, hidden
     * login way 3, login list 1 and 4, gate type 2 and age limit 16, all asserted by the test.
     */
    private static String cloud(String protocol) {
        return "{\"code\":0,\"data\":{\"protocol\":\"" + protocol + "\",\"policy_url\":"
                + "\"https://p.example/privacy\",\"hide_login_way\":[3],\"login_list\":[1,4],\"gate_type\":2,\"age_limit\":16}}";
    }

    private ProtocolAddressData fetchAddress(CloudConfigManager manager) throws Exception {
        // Reset before each fetch so that the wait ends only on this call's success answer.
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
        server = new PathServer();
        SdkConfig config = new SdkConfig();
        config.appId = "4242";
        // channelOp is sent as the channel_id query parameter, which the test checks.
        config.channelOp = "gsdk";
        SdkCoreData.appContext = app;
        SdkDatabaseHolder.init(app);
        SdkCoreData.getInstance().setConfig(config);
        TeaAgent.init(TeaConfigBuilder.create(app, false, UrlConfig.AMERICA, new AppInfoProvider(app, config)).build());
    }

    /** Forgets the device id and this app's network receiver, which outlive the test. */
    @After
    public void tearDown() throws Exception {
        clear(AppLog.class, "did", null);
        clear(NetworkMonitor.class, "receiver", NetworkMonitor.getInstance());
        server.stop();
    }

    /**
     * Sets a field to null through reflection, even a private one. owner is null for static
     * fields.
     */
    private static void clear(Class<?> cls, String name, Object owner) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    @Test
    public void refreshStoresServerConfigAndAddressFallsBackToStoredRow() throws Exception {
        server.reply(PATH, 200, cloud("https://p.example/user"));
        CloudConfigManager manager = CloudConfigManager.getInstance();
        manager.refreshCloudData();
        // refreshCloudData returns before loading ends, hence the wait.
        Waits.until(manager::isCloudLoaded);
        assertEquals("https://p.example/user", manager.getProtocolUrl());
        assertTrue(manager.isLoginWay3Hidden());
        assertEquals(Arrays.asList(1, 4), manager.getLoginList());
        assertEquals(2, manager.getGateType());
        assertEquals(16, manager.getAgeLimit());
        // server.last is the latest request, here the refresh.
        assertEquals("gsdk", server.last.queryParameter("channel_id"));
        RequestCloudDao dao = SdkDatabaseHolder.getInstance().getDatabase().requestCloudDao();
        // Runs the DAO on its own thread and blocks for the row, since Room by default rejects
        // queries on the main thread.
        RequestCloudData row = Executors.newSingleThreadExecutor().submit(dao::getRequestCloudData).get();
        assertEquals("https://p.example/user", row.protocolUrl);

        server.reply(PATH, 200, cloud("https://p.example/user2"));
        // A successful fetch answers with the server's new url, user2.
        assertEquals("https://p.example/user2", fetchAddress(manager).userAgreementUrl);
        // On a 500 answer the address comes from the row stored by the refresh. That row still
        // holds user, not the user2 seen last, so the successful fetch did not rewrite it.
        server.reply(PATH, 500, "");
        assertEquals("https://p.example/user", fetchAddress(manager).userAgreementUrl);
    }
}
