/*
 * One GameServer is shared by the whole class and reached through a system property set before
 * each test. The test drives the SDK one step at a time and calls await after each step. Every
 * callback, success or failure, adds exactly one line, so each wait checks only that a line was
 * added. It does not check whether the step succeeded. The ordered regex at the end is the only
 * check on outcomes.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo;
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult;
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService;
import com.bytedance.ttgame.module.gameinfo.api.GameInfoError;
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService;
import com.bytedance.ttgame.module.gameinfo.api.RoleList;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/**
 * The README example, run as the host runs a game: ExampleGame starts the SDK, then the game logs
 * in, sends an event, exchanges a CD key, reads its role list and logs out against the game server
 * stand-in, printing each result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.class)
public class ExampleRun {
    private static GameServer server;
    private final List<String> lines = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs before Robolectric creates ExampleGame for the test, so the override
        // is already set when the application starts the SDK.
        server = new GameServer().start();
        // This is the same code the test exchanges later, so the server has it on record.
        server.addCdKey("WELCOME-2026");
        System.setProperty("rocket.baseUrl.override", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so the override does not stay in effect for test classes that run later in the
        // same JVM.
        System.clearProperty("rocket.baseUrl.override");
        server.stop();
    }

    @Test
    public void runsTheGame() throws Exception {
        await(() -> ExampleGame.initResult != null);
        print(ExampleGame.initResult);
        IRocketApi rocket = Rocket.getInstance();
        // setup() moves the Activity through create, start and resume, so login and logout get a
        // running Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        rocket.login(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                print("login: success, open id=" + rocket.getSdkOpenId(activity) + ", token=" + result.data.getToken());
            }

            @Override
            public void onFailed(UserInfoResult result) {
                print("login: failed " + result.code + " " + result.message);
            }
        });
        // Two lines means init plus one login line. A failed login also reaches two, and only the
        // final regex tells the difference.
        await(() -> lines.size() == 2);

        rocket.onEvent("level_up", new JSONObject().put("level", 2));
        print("event: level_up sent");

        rocket.getComponent(ICDKeyService.class).cdkeyExchange(new CDKeyInfo("WELCOME-2026", "1", "1"),
                new ICDKeyService.CDKeyExchangeCallback() {
                    @Override
                    public void onSuccess(CDkeyExchangeResult result) {
                        print("cdkey: accepted (code " + result.getCode() + ")");
                    }

                    @Override
                    public void onFail(CDkeyExchangeResult result) {
                        print("cdkey: refused " + result.getCode() + " " + result.getMessage());
                    }
                });
        await(() -> lines.size() == 4);

        rocket.getComponent(IGameInfoService.class).getRoleList(new IGameInfoService.GetGameInfoCallback<RoleList>() {
            @Override
            public void onSuccess(RoleList data) {
                print("roles: " + data.getRoles());
            }

            @Override
            public void onFail(GameInfoError error) {
                print("roles: failed " + error);
            }
        });
        await(() -> lines.size() == 5);

        rocket.logout(activity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                print("logout: success, logged in=" + rocket.isLogin());
            }

            @Override
            public void onFailed(UserInfoResult result) {
                print("logout: failed " + result.code + " " + result.message);
            }
        });
        await(() -> lines.size() == 6);
        // (?s) lets . match across newlines, so the pattern requires the six results in this order
        // with the success wording. "roles: \\[" requires the role list's text to start with a
        // bracket. All lines are passed as the failure message.
        assertTrue(String.join("\n", lines), String.join("\n", lines).matches(
                "(?s)init: success.*login: success.*event.*cdkey: accepted.*roles: \\[.*logout: success.*"));
    }

    /**
     * Each result is kept for counting and for the final check, and is echoed to stdout with an
     * "[example]" prefix.
     */
    private void print(String line) {
        lines.add(line);
        System.out.println("[example] " + line);
    }

    /**
     * Runs at most 1500 rounds, each idling the main looper and then sleeping 20 ms, which is
     * about 30 seconds of sleep in total. Idling runs the tasks queued on the main looper, which
     * lets callbacks posted there fire. If the condition still fails at the end, the test fails
     * with "timed out".
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
