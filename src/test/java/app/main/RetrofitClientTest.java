/*
 * Tests RetrofitClient against a MockWebServer. The base URL override property is set in setUp and
 * cleared in tearDown, and it sends requests to the server even when a client is built for another
 * host. One test checks that a non-2xx reply reaches onResponse with a null body and that headers
 * are sent, and that a refused connection reaches onFailure as an IOException, both delivered on
 * the main thread. The other checks that a String return type gets the raw body while other types
 * are parsed from JSON, with paths resolved against the client's base path.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.ttnet.RetrofitApi;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.network.api.GetPostApi;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    /**
     * A small interface declared here to exercise JSON conversion of a map request body and a
     * generic map-of-lists reply.
     */
    interface JsonApi {
        @POST("/json")
        Call<Map<String, List<Integer>>> post(@Body Map<String, Object> body, @Query("q") String q);
    }

    private final MockWebServer server = new MockWebServer();

    /** Runs main-thread posts until done holds (callbacks come from OkHttp's threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws IOException {
        server.start();
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
    }

    @After
    public void tearDown() throws IOException {
        System.clearProperty(RetrofitClient.BASE_URL_OVERRIDE);
        server.shutdown();
    }

    @Test
    public void non2xxReachesOnResponseAndRefusedConnectionOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        // The override replaces the host given to the factory, so the request lands on the mock
        // server.
        GetPostApi api = TTRetrofitFactory.createCompatibleRetrofit("https://gsdk.example").create(GetPostApi.class);
        List<Object> got = new ArrayList<>();
        RetrofitCallback<ApiResponse> callback = new RetrofitCallback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, RetrofitResponse<ApiResponse> response) {
                // A callback running off the main thread records null, and the later cast and code
                // check then fail, so delivery on the main looper is part of what is tested.
                got.add(Looper.myLooper() == Looper.getMainLooper() ? response : null);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                got.add(Looper.myLooper() == Looper.getMainLooper() ? t : null);
            }
        };
        api.getWithHeaders("/a", Collections.singletonList(new HttpHeader("h", "v"))).enqueue(callback);
        await(() -> got.size() == 1);
        RetrofitResponse<?> response = (RetrofitResponse<?>) got.get(0);
        assertEquals(500, response.code());
        assertFalse(response.isSuccessful());
        assertNull(response.body());
        assertEquals("v", server.takeRequest().getHeader("h"));

        // Shutting the server down first makes the second request's connection refused, and that
        // failure must arrive through onFailure.
        server.shutdown();
        api.getWithHeaders("/a", Collections.emptyList()).enqueue(callback);
        await(() -> got.size() == 2);
        assertTrue(got.get(1) instanceof IOException);
    }

    @Test
    public void stringReplyStaysRawWhileOtherTypesGoThroughGson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"a\":[1]}"));
        server.enqueue(new MockResponse().setBody("{\"a\":[1,2]}"));
        RetrofitClient client = TTRetrofitFactory.createCompatibleRetrofit("https://gsdk.example/base/");
        RetrofitApi raw = client.create(RetrofitApi.class);
        // The String reply from doPost must equal the served JSON character for character. The
        // relative path "form" is resolved against the base path /base/, giving /base/form.
        assertEquals("{\"a\":[1]}", raw.doPost(0, "form", Collections.emptyMap(), Collections.singletonMap("k", "v")).execute().body());
        assertEquals("/base/form", server.takeRequest().getPath());

        // The second queued reply, {"a":[1,2]}, parses into a map of integer lists, so element 1
        // of "a" is 2.
        Map<String, List<Integer>> parsed = client.create(JsonApi.class).post(Collections.singletonMap("x", 1), "y z").execute().body();
        assertEquals(Integer.valueOf(2), parsed.get("a").get(1));
        RecordedRequest request = server.takeRequest();
        // The space in the query parameter is sent as %20, and the map body is serialised as
        // compact JSON.
        assertEquals("/json?q=y%20z", request.getPath());
        assertEquals("{\"x\":1}", request.getBody().readUtf8());
    }
}
