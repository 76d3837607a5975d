/*
 * Sends a real API call through the Retrofit service registered with ModuleManager, redirected to
 * a local MockWebServer through a system property. One JSON answer is queued and an open-id query
 * is sent. The callback records the body only when it runs on the main looper, so a callback on
 * another thread shows up as null. The test then checks the parsed field, the request path, the
 * user_id parameter, and that the default time zone id was sent as tz_name.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import static app.main.RetrofitClientTest.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.main.RetrofitCallback;
import app.main.RetrofitClient;
import app.main.RetrofitResponse;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Clearing the override stops later tests in the same process from being sent to this
        // server after it shuts down.
        System.clearProperty(RetrofitClient.BASE_URL_OVERRIDE);
        server.shutdown();
    }

    @Test
    public void treeApiThroughRegisteredServiceSendsCommonParamsAndAnswersOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"sdkOpenId\":\"o1\"}}"));
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
        // The service needs an application context before it builds its client; Robolectric's
        // application supplies it here.
        SdkCoreData.appContext = RuntimeEnvironment.getApplication();
        List<QuerySdkOpenIdResponse> got = new ArrayList<>();
        ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
                .create(LoginApi.class).querySdkOpenIdByUserId(true, "t", 7).enqueue(new RetrofitCallback<QuerySdkOpenIdResponse>() {
                    @Override
                    public void onResponse(Call<QuerySdkOpenIdResponse> call, RetrofitResponse<QuerySdkOpenIdResponse> response) {
                        // Adding null instead of skipping still ends the wait below, so a
                        // wrong-thread callback fails at the data access rather than hanging in
                        // the wait.
                        got.add(Looper.myLooper() == Looper.getMainLooper() ? response.body() : null);
                    }

                    // A failure adds nothing, so got stays empty and the wait below never sees one
                    // entry.
                    @Override
                    public void onFailure(Call<QuerySdkOpenIdResponse> call, Throwable t) {
                    }
                });
        await(() -> got.size() == 1);
        assertEquals("o1", got.get(0).data.sdkOpenId);
        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/gsdk/account/open_id", url.encodedPath());
        assertEquals("7", url.queryParameter("user_id"));
        assertEquals(TimeZone.getDefault().getID(), url.queryParameter("tz_name"));
    }
}
