/*
 * Tests the SDK entry point returned by Rocket.getInstance after initAfterAttachBaseContext with
 * the Robolectric application. The cases are: init against a catch-all mock server; the debug, BOE
 * and sandbox toggles and the patch version; clearing accounts when the recorded environment
 * differs; deep-link routing; emulator detection from the build fingerprint; and a paid purchase.
 * Several tests change process-wide state (a system property, shared preferences, static flags).
 * The purchase test restores its billing flag and user info in a finally block.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

import app.main.RetrofitClient;
import app.main.SdkEnvHelper;
import app.main.SmartRouter;
import billing.StoreBilling;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DefaultChannelStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test that needs the API first attaches it to the application, then uses whatever
     * Rocket.getInstance returned.
     */
    private IRocketApi started() {
        IRocketApi api = Rocket.getInstance();
        api.initAfterAttachBaseContext(app);
        return api;
    }

    @Test
    public void initReportsDidAndStartsEachModuleOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        // Every path gets an empty JSON object, so any request made during init receives a reply.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        // Calling url on the MockWebServer starts it as a side effect. Setting the override before
        // init sends init's requests to it.
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
        IRocketApi api = started();
        final InitResult[] result = new InitResult[1];
        api.init(app, new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                result[0] = initResult;
            }

            @Override
            public void onFailed(int code, String message) {
                fail(code + " " + message);
            }
        });
        // Polls up to 100 times with 20 ms sleeps and looper idling, about two seconds, for init
        // to call onSuccess.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A non-empty device id shows init completed. The static inits counter in the module's
        // Lifecycle class must read 1, so that module was initialised exactly once.
        assertFalse(TextUtils.isEmpty(result[0].did));
        assertEquals(1, com.bytedance.ttgame.module.adjust.Lifecycle.inits.get());
    }

    @Test
    public void envTogglesReadBack() {
        IRocketApi api = started();
        api.setDebug(app, true);
        api.setBoe(app, true, "boe_test");
        api.setSandbox(app, true);
        // Switching all three on and then off checks that each getter follows its setter rather
        // than returning a fixed value.
        assertTrue(api.isDebugEnable() && api.isBOEEnable(app) && api.isSandboxEnable(app));
        api.setDebug(app, false);
        api.setBoe(app, false, "prod");
        api.setSandbox(app, false);
        assertFalse(api.isDebugEnable() || api.isBOEEnable(app) || api.isSandboxEnable(app));
        api.setGMPatchVersion(app, "patch-2");
        assertEquals("patch-2", GameSdkConfig.getGMPatchVersion());
    }

    @Test
    public void accountsAreClearedOnlyWhenTheEnvironmentChanged() {
        SdkConfig config = new SdkConfig();
        // A fresh SdkConfig with no recorded earlier environment gives false. Once
        // "is_sandbox_last" is stored as true in the "shared_prefs_doraemon" preferences, the
        // recorded environment differs from the config and clearing is expected.
        assertFalse(SdkEnvHelper.shouldClearAccounts(config, app));
        app.getSharedPreferences("shared_prefs_doraemon", 0).edit().putBoolean("is_sandbox_last", true).apply();
        assertTrue(SdkEnvHelper.shouldClearAccounts(config, app));
    }

    @Test
    public void deepLinkReachesTheRouter() {
        IRocketApi api = started();
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        config.appId = "42";
        config.mainActivityName = Activity.class.getCanonicalName();
        // Maps "//shop/open" to the plain Activity class. The link's item=7 query parameter is
        // expected to arrive as a string extra on the started intent.
        SmartRouter.register(app, Collections.singletonMap("//shop/open", Activity.class.getName()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api.onNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("gsdk42://shop/open?item=7")));
        assertEquals("7", shadowOf(activity).getNextStartedActivity().getStringExtra("item"));
        api.onNewIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop/open?item=7")));
        // getNextStartedActivity already consumed the first intent, so null here means the https
        // link started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void isEmulatorAnswersFromTheBuild() {
        // The answer is asserted right after the call, so the callback is expected to run
        // synchronously and report true for this generic emulator fingerprint.
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:11");
        final Boolean[] answer = new Boolean[1];
        started().isEmulator(new IEmulatorCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isEmulator) {
                answer[0] = isEmulator;
            }

            @Override
            public void onFailed(int code, String message) {
                fail(message);
            }
        });
        assertTrue(answer[0]);
    }

    @Test
    public void paidPurchaseCompletesWithTheChannelOrder() {
        IRocketApi api = started();
        // Sets a unique user id and tells StoreBilling to report a paid purchase before pay runs.
        GameSdkConfig.setUniqueId("open-1");
        StoreBilling.setPaid(true);
        final RocketPayResult[] paid = new RocketPayResult[1];
        try {
            api.pay(Robolectric.buildActivity(Activity.class).setup().get(), new RocketPayInfo(), new IPayCallback<RocketPayResult>() {
                @Override
                public void onSuccess(RocketPayResult result) {
                    paid[0] = result;
                }

                @Override
                public void onFailed(RocketPayResult result) {
                    fail(result.getSdkMessage());
                }
            });
        } finally {
            // Resetting in finally keeps the paid flag and user id from leaking into later tests,
            // even when pay throws.
            StoreBilling.setPaid(false);
            GameSdkConfig.resetUserInfo();
        }
        // The order id must begin with the channel op string, which ties the completed order to
        // this channel.
        assertTrue(paid[0].getOrderId().startsWith(api.getChannelOp(app)));
    }
}
