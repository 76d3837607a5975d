/*
 * Checks that a NetworkOnlyBoundResource wrapping a real Retrofit LiveData call to a local
 * MockWebServer emits a loading resource and then an error resource when the server answers 404.
 * Each emitted resource is collected into a list. The test waits for two emissions, compares them
 * and then inspects the recorded request.
 */
package com.bytedance.ttgame.framework.module.network.livedata;

import static app.main.RetrofitClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.ttnet.RetrofitApi;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkOnlyBoundResourceTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void failedLiveDataCallGivesLoadingThenOneError() throws Exception {
        // The 404 carries an x-tt-logid header, and the expected error below holds the same value,
        // so the log id must be carried from the response headers into the error resource.
        server.enqueue(new MockResponse().setResponseCode(404).addHeader("x-tt-logid", "L1"));
        RetrofitApi api = TTRetrofitFactory.createCompatibleRetrofit(server.url("/").toString()).create(RetrofitApi.class);
        List<Resource<String>> got = new ArrayList<>();
        new NetworkOnlyBoundResource<String>() {
            @Override
            protected LiveData<ApiResponse<String>> createCall() {
                return api.getLiveData(false, "/cfg", Collections.emptyMap(), Collections.emptyList(), null);
            }
        }.asLiveData().observeForever(got::add);
        // observeForever needs no lifecycle owner. The wait stops at exactly two emissions, and
        // only those two are checked.
        await(() -> got.size() == 2);
        assertEquals(Resource.loading(null), got.get(0));
        assertEquals(Resource.error("HTTP 404", null, "L1"), got.get(1));
        // The compatible Retrofit built here is expected not to add tz_name, unlike the registered
        // service exercised in RetrofitServiceTest.
        assertNull(server.takeRequest().getRequestUrl().queryParameter("tz_name"));
    }
}
