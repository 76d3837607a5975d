/*
 * Robolectric tests for the web bridge's access checks, all against one MockWebServer kept in
 * static fields. Its dispatcher answers the whitelist, the bridge config for client c1 and the JSB
 * auth paths. setUp starts the server and BridgeSetup only for the first test and waits for the
 * whitelist; later tests only point the base URL at the server again.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.module.bridge.BridgeSetup;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

// Bridge state is process-wide (rules are fetched once), so the rule test runs first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BridgeTest {
    /**
     * Its host page.test is the one domain the mocked whitelist returns.
     */
    private static final String PAGE = "https://page.test/index.html";
    private static MockWebServer server;
    /**
     * Counts auth requests: the first gets a package without content, and later ones get the rule.
     */
    private static final AtomicInteger auths = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        boolean first = server == null;
        if (first) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest r) {
                    String path = r.getPath();
                    // Picks the answer by path. The config answer needs client_id=c1 in the query,
                    // and the auth answer keys its package by the configured appId, so a config
                    // must exist before auth is requested.
                    String body = path.startsWith("/gsdk/web/whitelist")
                            ? "{\"code\":0,\"data\":{\"list\":[\"page.test\"]}}"
                            : path.startsWith("/bridge/config") && path.contains("client_id=c1")
                            ? "{\"message\":\"success\",\"data\":{\"call\":[\"app.share\"],\"info\":[],\"event\":[]}}"
                            : path.startsWith("/jsb/auth") ? "{\"status\":0,\"data\":{\"packages\":{\""
                            + SdkCoreData.getInstance().getConfig().appId + "\":[{"
                            + "\"channel\":\"_jsb_auth\",\"package_type\":3,\""
                            + (auths.getAndIncrement() == 0 ? "no_content" : "content") + "\":{\"rules.test\":[{"
                            + "\"pattern\":\"https://rules\\\\.test/\",\"group\":\"protected\","
                            + "\"included_methods\":[\"app.pay\"],\"excluded_methods\":[\"app.share\"]}]}}]}}}"
                            : null;
                    // Any path not matched above, including config for other clients, gets 404.
                    return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                }
            });
            server.start();
        }
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
        SdkCoreData.appContext = RuntimeEnvironment.getApplication();
        if (first) {
            // Keeps a config already present in the process, and sets appId 4242 only when there
            // is none.
            if (SdkCoreData.getInstance().getConfig() == null) {
                SdkConfig config = new SdkConfig();
                config.appId = "4242";
                SdkCoreData.getInstance().setConfig(config);
            }
            BridgeSetup.init();
            // The whitelist arrives asynchronously, so waiting here lets the first test start with
            // it loaded.
            Waits.until(() -> DomainUtil.sWhiteList != null);
        }
    }

    private static boolean check(String url, String name, String access) {
        return UrlAuthFilterChain.getInstance().check(url, new BridgeInfo(name, access));
    }

    @Test
    public void a_fetchedRuleAppliesGroupAndExcludeList() throws Exception {
        // The first answer's package has no content: no rules, and the next call asks again.
        Waits.until(() -> {
            JsbAuthManager.getInstance().requestAuth();
            return !PrivilegeConfig.getInstance().getRules().isEmpty();
        });
        assertEquals(2, auths.get());
        String url = "https://rules.test/page";
        // On rules.test the protected group admits the unlisted app.login but refuses app.share,
        // which is in excluded_methods.
        assertTrue(check(url, "app.login", Access.PROTECTED));
        assertFalse(check(url, "app.share", Access.PROTECTED));
        // app.pay is in included_methods, so it passes even at PRIVATE, while the unlisted
        // app.logout does not.
        assertTrue(check(url, "app.pay", Access.PRIVATE));
        assertFalse(check(url, "app.logout", Access.PRIVATE));
        assertFalse(check("https://other.test/", "app.login", Access.PUBLIC));
        // Clears the fetched rules so that later tests in the same process see none.
        PrivilegeConfig.getInstance().getRules().clear();
    }

    @Test
    public void b_pageConfigCallAnswersFetchedListsThenGrantsThem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // The page is on the whitelisted domain, so the bridge is attached and the JSBridge
        // interface can be fetched.
        webView.loadUrl(PAGE);
        assertTrue(WhiteListManager.INSTANCE.checkUrlForBridge(webView, PAGE));
        BridgeRegistry.Js js = (BridgeRegistry.Js) shadowOf(webView).getJavascriptInterface("JSBridge");

        // The config call for client c1 fetches that client's lists; the answer carries code 1 and
        // the call list.
        js.call("{\"func\":\"config\",\"params\":{\"client_id\":\"c1\"},\"__callback_id\":\"1\"}");
        JSONObject data = answer(webView, "1");
        assertEquals(1, data.getInt("code"));
        assertEquals("app.share", data.getJSONArray("call").getString(0));
        // After config, app.share is granted to PAGE at PROTECTED but not at PRIVATE, and app.pay,
        // absent from the list, is refused.
        assertTrue(check(PAGE, "app.share", Access.PROTECTED));
        assertFalse(check(PAGE, "app.pay", Access.PROTECTED));
        assertFalse(check(PAGE, "app.share", Access.PRIVATE));
        // On a host with no rule or config, app.any at PUBLIC level passes.
        assertTrue(check("https://unknown.test/", "app.any", Access.PUBLIC));

        js.call("{\"func\":\"app.config\",\"params\":{},\"__callback_id\":\"2\"}");
        assertEquals(0, answer(webView, "2").getInt("code"));

        assertTrue(WebViewBridge.INSTANCE.sendEvent(new WebViewHolder(webView, "3"), "ev", new JSONObject()));
        Waits.until(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("\"__event_id\":\"ev\""));
    }

    /**
     * Polls until the last evaluated script carries this callback id. It then strips the
     * onJSBridgeMessage wrapper and the trailing parenthesis, parses the JSON and returns
     * __params.data.
     */
    private static JSONObject answer(WebView webView, String id) throws Exception {
        String prefix = "window.onJSBridgeMessage&&window.onJSBridgeMessage(";
        Waits.until(() -> {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            return js != null && js.contains("\"__callback_id\":\"" + id + "\"");
        });
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        JSONObject msg = new JSONObject(js.substring(prefix.length(), js.length() - 1));
        return msg.getJSONObject("__params").getJSONObject("data");
    }

    @Test
    public void c_whiteListFetchListsDomains() throws Exception {
        // Clears the cached list so that the wait below observes the new fetch.
        DomainUtil.sWhiteList = null;
        WhiteListManager.INSTANCE.fetchWhiteList(false);
        Waits.until(() -> DomainUtil.sWhiteList != null);
        // A subdomain of a listed domain passes, while a URL that only contains the domain in its
        // path does not.
        assertTrue(WhiteListManager.INSTANCE.isUrlWhiteListed("https://m.page.test/a"));
        assertFalse(WhiteListManager.INSTANCE.isUrlWhiteListed("https://evil.test/page.test"));
        // With the cached list cleared, page.test is still accepted.
        DomainUtil.sWhiteList = null;
        assertTrue(WhiteListManager.INSTANCE.isUrlWhiteListed("https://page.test/"));
    }
}
