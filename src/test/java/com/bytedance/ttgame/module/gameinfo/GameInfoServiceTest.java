/*
 * Tests the game-info service against ModuleTestEnv. setUp starts the SDK, sets the unique id 7001
 * that requests send as open_id, and fetches the service. The generic record helper builds a
 * callback that puts either parsed data or a GameInfoError into one shared list, so each test
 * waits on the list's size and checks entries by position. The first test compares the parsed
 * lists' toString output and the request paths. The second checks that a non-zero code and an
 * unreachable server each come back as errors.
 */
package com.bytedance.ttgame.module.gameinfo;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.ModuleTestEnv;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.main.Waits;

@RunWith(RobolectricTestRunner.class)
public class GameInfoServiceTest {
    private final ModuleTestEnv env = new ModuleTestEnv();
    private final List<Object> answers = new ArrayList<>();
    private IGameInfoService service;

    /**
     * One callback factory serves every call; T only matches each method's result type, and both
     * outcomes land in answers.
     */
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
        // Each path gets its own queue, so the role and server answers cannot be swapped whichever
        // request is served first.
        env.answer("/gsdk/game_info/role_list", "{\"code\":0,\"data\":{\"roles\":[{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"level\":7}]}}");
        env.answer("/gsdk/game_info/server_list", "{\"code\":0,\"data\":{\"servers\":[{\"serverId\":\"s1\",\"serverName\":\"One\",\"pingAddr\":\"10.0.0.1:80\"}]}}");

        service.getRoleList(record());
        Waits.until(() -> answers.size() == 1);
        service.getServerList("1.0", record());
        Waits.until(() -> answers.size() == 2);

        assertEquals("RoleList(roles=[RoleInfo(roleId=r1, roleName=Hero, serverId=s1, level=7)])", answers.get(0).toString());
        // The server JSON has no time field, so it prints as 0, its default.
        assertEquals("ServerList(servers=[ServerInfo(serverId=s1, serverName=One, pingAddr=10.0.0.1:80, time=0)])", answers.get(1).toString());
        assertEquals("/gsdk/game_info/role_list?open_id=7001", env.take("/gsdk/game_info/role_list", 5000).getPath());
        // The exact paths pin both the parameter names and their order, with game_version ahead of
        // open_id.
        assertEquals("/gsdk/game_info/server_list?game_version=1.0&open_id=7001", env.take("/gsdk/game_info/server_list", 5000).getPath());
    }

    @Test
    public void nonZeroCodeAndTransportFailureReachTheirOwnCallback() throws Exception {
        // Code 5 with a message must become an error equal to GameInfoError(5, "no game"); the
        // assertion below depends on the error comparing by value.
        env.answer("/gsdk/game_info/server_role_list", "{\"code\":5,\"message\":\"no game\"}");

        service.getServerAndRoleList("1.0", record());
        Waits.until(() -> answers.size() == 1);
        // Shutting the server down makes the next call fail in transport, which the service
        // reports through onFail with code -1.
        env.server.shutdown();
        service.getServerList("1.0", record());
        Waits.until(() -> answers.size() == 2);

        assertEquals(new GameInfoError(5, "no game"), answers.get(0));
        assertEquals(-1, (int) ((GameInfoError) answers.get(1)).getCode());
    }
}
