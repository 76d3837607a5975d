package com.bytedance.ttgame.module.gameinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.ModuleTestEnv;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.ServerInfo;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.Waits;

@RunWith(RobolectricTestRunner.class)
public class GameInfoServiceTest {
    private final ModuleTestEnv env = new ModuleTestEnv();
    private final List<Object> answers = new ArrayList<>();
    private IGameInfoService service;

    private <T> IGameInfoService.GetGameInfoCallback<T> record() {
        return new IGameInfoService.GetGameInfoCallback<T>() {
            @Override
            public void onSuccess(T data) {
                answers.add(data);
            }

            @Override
            public void onFail(GameInfoError error) {
                answers.add(error);
            }
        };
    }

    @Before
    public void setUp() {
        env.start();
        GameSdkConfig.setUniqueId("7001");
        service = ModuleManager.INSTANCE.getService(IGameInfoService.class);
    }

    @After
    public void tearDown() throws Exception {
        env.server.shutdown();
    }

    @Test
    public void roleAndServerListsComeBackParsed() throws Exception {
        String roles = "{\"code\":0,\"data\":{\"roles\":[{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"level\":7}]}}";
        env.answer("/gsdk/game_info/role_list", roles, roles);
        env.answer("/gsdk/game_info/server_list", "{\"code\":0,\"data\":{\"servers\":[{\"serverId\":\"s1\",\"serverName\":\"One\",\"pingAddr\":\"10.0.0.1:80\"}]}}");

        service.getRoleList(record());
        service.getRoleList(record());
        Waits.until(() -> answers.size() == 2);
        service.getServerList("1.0", record());
        Waits.until(() -> answers.size() == 3);

        assertEquals("RoleList(roles=[RoleInfo(roleId=r1, roleName=Hero, serverId=s1, level=7)])", answers.get(0).toString());
        assertEquals(answers.get(0), answers.get(1));
        assertEquals("ServerList(servers=[ServerInfo(serverId=s1, serverName=One, pingAddr=10.0.0.1:80, time=0)])", answers.get(2).toString());
        assertEquals("/gsdk/game_info/role_list?open_id=7001", env.take("/gsdk/game_info/role_list", 5000).getPath());
        assertEquals("/gsdk/game_info/server_list?game_version=1.0&open_id=7001", env.take("/gsdk/game_info/server_list", 5000).getPath());
    }

    @Test
    public void nonZeroCodeAndTransportFailureReachTheirOwnCallback() throws Exception {
        List<String> events = new ArrayList<>();
        AppLog.addSessionHook(new AppLog.ILogSessionHook() {
            public void onLogSessionStart(long t) {}
            public void onLogSessionTerminate(long t, String id, JSONObject log) {}
            public void onLogSessionBatchEvent(long t, String id, JSONObject record) { events.add(record.optString("event")); }
        });
        env.answer("/gsdk/game_info/server_role_list", "{\"code\":5,\"message\":\"no game\"}");
        env.answer("/gsdk/game_info/server_list", "{\"code\":5,\"message\":\"no game\"}");

        service.getServerAndRoleList("1.0", record());
        Waits.until(() -> answers.size() == 1);
        service.getServerList("1.0", record());
        Waits.until(() -> answers.size() == 2);
        env.server.shutdown();
        service.getServerList("1.0", record());
        Waits.until(() -> answers.size() == 3);

        assertEquals(new GameInfoError(5, "no game"), answers.get(0));
        assertEquals(answers.get(0), answers.get(1));
        assertEquals(-1, (int) ((GameInfoError) answers.get(2)).getCode());
        assertTrue(events.contains("mgame_get_serverlist_fail"));
        assertFalse(events.contains("mgame_get_serverlist_success"));
    }

    @Test
    public void aPingBatchAnswersItsOwnCallbackAndAReachableServerIsNoError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<GameInfoError> pings = new ArrayList<>();
        service.pingServerList(Collections.singletonList(new ServerInfo("s1", "One", "127.0.0.1:80", 0)), (info, error, finished) -> pings.add(error));
        service.pingServerList(Collections.singletonList(new ServerInfo("s2", "Two", "", 0)), (info, error, finished) -> pings.add(null));
        Waits.until(() -> !pings.isEmpty());

        assertEquals(Collections.singletonList(new GameInfoError(0, "success")), pings);
    }
}
