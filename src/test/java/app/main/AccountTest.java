/*
 * Robolectric tests that drive login, guest, history, logout and pay through Rocket against a
 * MockWebServer. Each test queues the server's answers, calls the SDK and waits until a callback
 * has answered. setUp points requests at the server, initializes Rocket and the database, and
 * clears any stored user, so each test starts logged out.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IExtraAccountCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import billing.StoreBilling;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Its own sandbox: the SDK's process-wide state (network receiver, session) stays out of other tests. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.main")
public class AccountTest {
    /**
     * Successful login answer for user 42 with token tok-42. Tests reuse it and build the guest
     * variant by inserting user_type 1.
     */
    private static final String USER = "{\"code\":0,\"message\":\"ok\",\"data\":{\"sdkOpenId\":\"open-42\","
            + "\"accessToken\":\"tok-42\",\"createTime\":\"1700000000\",\"isVerified\":true,\"channel_uid\":\"42\"}}";

    private final MockWebServer server = new MockWebServer();
    private final IRocketApi rocket = Rocket.getInstance();
    private Activity activity;

    /** What a callback was answered with; ok is null until then. */
    static class Answer<T> implements IAccountCallback<T>, IPayCallback<T>, IExtraAccountCallback<T> {
        /**
         * Boxed so that null can mean not answered yet, which the Waits.until checks poll on.
         */
        Boolean ok;
        T result;

        @Override
        public void onSuccess(T r) {
            ok = true;
            result = r;
        }

        @Override
        public void onFailed(T r) {
            ok = false;
            result = r;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before Rocket and the database initialize, so the SDK's requests go to the mock
        // server, as the asserted request paths confirm. tearDown clears it again.
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
        rocket.initAfterAttachBaseContext(RuntimeEnvironment.getApplication());
        SdkDatabaseHolder.init(RuntimeEnvironment.getApplication());
        GameSdkConfig.resetUserInfo();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(RetrofitClient.BASE_URL_OVERRIDE);
        server.shutdown();
    }

    /**
     * Queues one response, starts a login and blocks until the callback answers either way. The
     * caller reads success or failure from the returned Answer.
     */
    private Answer<UserInfoResult> login(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        Answer<UserInfoResult> answer = new Answer<>();
        rocket.login(activity, answer);
        Waits.until(() -> answer.ok != null);
        return answer;
    }

    private LatestUserInfo latest() throws Exception {
        LatestUserInfo[] got = new LatestUserInfo[1];
        // Asks again, up to 50 times, while the answer has no sdkOpenId yet. After that it returns
        // the last answer, which may still lack it.
        for (int i = 0; i < 50 && (got[0] == null || got[0].sdkOpenId == null); i++) {
            // Reset so that the wait below ends only on this round's answer, not on the previous
            // one.
            got[0] = null;
            rocket.getLatestUserInfo(activity, info -> got[0] = info);
            Waits.until(() -> got[0] != null);
        }
        return got[0];
    }

    private List<ExtraData> history() throws Exception {
        Answer<List<ExtraData>> history = new Answer<>();
        rocket.getHistoryAccount(history);
        Waits.until(() -> history.ok != null);
        return history.result;
    }

    @Test
    public void loginKeepsTheServersUser() throws Exception {
        Answer<UserInfoResult> answer = login(USER);
        assertTrue(answer.ok);
        assertEquals("tok-42", answer.result.data.getToken());
        assertTrue(rocket.isLogin());
        assertEquals("/gsdk/account/login", server.takeRequest().getRequestUrl().encodedPath());

        LatestUserInfo latest = latest();
        assertEquals("open-42", latest.sdkOpenId);
        // The numeric channel_uid 42 comes back as the game user's id string.
        assertEquals("42", latest.gameUserInfo.userId);

        assertEquals(42L, history().get(0).userId);

        Answer<Boolean> deleted = new Answer<>();
        rocket.deleteHistoryAccount(42L, deleted);
        Waits.until(() -> deleted.ok != null);
        assertTrue(deleted.ok);
        // User 42 was the only account, so deleting it leaves the history empty.
        assertTrue(history().isEmpty());
    }

    @Test
    public void guestStaysAGuestAndItsSessionLogsInTheSameUser() throws Exception {
        // Inserts user_type 1 before channel_uid, marking the same user 42 as a guest.
        String guestUser = USER.replace("\"channel_uid\"", "\"user_type\":1,\"channel_uid\"");
        server.enqueue(new MockResponse().setBody(guestUser));
        Answer<UserInfoResult> guest = new Answer<>();
        rocket.createVisitor(activity, guest);
        Waits.until(() -> guest.ok != null);
        assertTrue(latest().gameUserInfo.isGuest);

        // Drops the visitor request so that the next takeRequest returns the second login.
        server.takeRequest();
        Answer<UserInfoResult> again = login(guestUser);
        // The second login sends the stored token tok-42 in its body, showing that the guest
        // session is reused.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("data=tok-42"));
        assertEquals(42L, ((ExtraData) again.result.data.getExtraData()).userId);
        List<ExtraData> history = history();
        assertEquals(1, history.size());
        assertTrue(history.get(0).isGuest);
    }

    @Test
    public void refusedLoginAnswersTheServersCode() throws Exception {
        Answer<UserInfoResult> answer = login("{\"code\":-5001,\"message\":\"refused\"}");
        assertFalse(answer.ok);
        assertEquals(-5001, answer.result.code);
        assertFalse(rocket.isLogin());
    }

    @Test
    public void emptyAnswersAndNetworkFailuresReachEveryCallback() throws Exception {
        // An empty body fails the login with code -1.
        Answer<UserInfoResult> empty = login("");
        assertFalse(empty.ok);
        assertEquals(-1, empty.result.code);

        server.enqueue(new MockResponse().setBody(""));
        Answer<UserInfoResult> answer = new Answer<>();
        Answer<String> extra = new Answer<>();
        // Called directly with both callbacks, to check that an empty answer fails the extra
        // callback as well as the main one.
        new LoginManager().loginWithExtraCallback(activity, new LoginParams("default", "", false, 0, 0), answer, extra, false, null);
        // Waits on extra only. The assertion below also needs answer to be set, because a null
        // Boolean would throw when unboxed.
        Waits.until(() -> extra.ok != null);
        assertFalse(answer.ok || extra.ok);

        // With the server shut down, the next request cannot connect, and the callback gets code
        // -3000.
        server.shutdown();
        Answer<UserInfoResult> verify = new Answer<>();
        new LoginManager().verifyRealName(activity, "name", "id", verify);
        Waits.until(() -> verify.ok != null);
        assertEquals(-3000, verify.result.code);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        login(USER);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\"}"));
        Answer<UserInfoResult> answer = new Answer<>();
        rocket.logout(activity, answer);
        Waits.until(() -> answer.ok != null);
        assertTrue(answer.ok);
        assertFalse(rocket.isLogin());
        assertEquals("", GameSdkConfig.getAccessToken());
    }

    @Test
    public void payNeedsLoginAndThenAnswersUnpaid() throws Exception {
        Answer<RocketPayResult> before = new Answer<>();
        // Before any login, pay answers at once, so no wait is needed: sdk code -1 with channel
        // code -101.
        rocket.pay(activity, new RocketPayInfo(), before);
        assertEquals(-1, before.result.getSdkCode());
        assertEquals("-101", before.result.getChannelCode());

        login(USER);
        Answer<RocketPayResult> after = new Answer<>();
        rocket.pay(activity, new RocketPayInfo(), after);
        // Logged in, but with the store reporting unpaid, pay fails with sdk code -2. The answer
        // is asserted without waiting, so it arrives synchronously.
        assertFalse(after.ok);
        assertEquals(-2, after.result.getSdkCode());

        // The paid flag is reset right after the call and before the assertions, so a failing
        // assertion cannot leave it set for other tests.
        StoreBilling.setPaid(true);
        Answer<RocketPayResult> paid = new Answer<>();
        rocket.pay(activity, new RocketPayInfo(), paid);
        StoreBilling.setPaid(false);
        assertTrue(paid.ok);
        assertNotNull(paid.result.getOrderId());
    }
}
