/*
 * Each test builds one instance and uses it in three ways: start points the SDK at the server and
 * brings the modules up, answer queues replies per path, and take reads requests back. The
 * dispatcher and answer share the answers map. The map is concurrent because the server's threads
 * poll it while the test thread fills it.
 */
package com.bytedance.ttgame.module;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import app.main.AppLogManager;
import app.main.RetrofitClient;
import app.main.SubModule;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A loopback server that answers each path from its own queue (an empty 200 otherwise), with the
 * SDK's config and modules started once per process and every request sent to the server.
 */
public final class ModuleTestEnv {
    public final MockWebServer server = new MockWebServer();
    /**
     * Keys are encoded paths without the query string, for example /gsdk/cdkey/exchange, matching
     * what dispatch looks up.
     */
    private final Map<String, Queue<MockResponse>> answers = new ConcurrentHashMap<>();

    public ModuleTestEnv() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath drops the query, so a request to /gsdk/cdkey/exchange?aid=4242 still
                // finds the queue stored under /gsdk/cdkey/exchange.
                Queue<MockResponse> queue = answers.get(request.getRequestUrl().encodedPath());
                MockResponse answer = queue == null ? null : queue.poll();
                // Each queued answer is used once. After a path's queue is drained, that path gets
                // the default response again.
                return answer != null ? answer : new MockResponse();
            }
        });
    }

    public ModuleTestEnv start() {
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
        // The config is set only when none exists, so the first start in a process fixes appId
        // 4242 for all later tests. The base URL override, by contrast, is set on every start.
        if (SdkCoreData.getInstance().getConfig() == null) {
            SdkConfig config = new SdkConfig();
            config.appId = "4242";
            config.appName = "test_game";
            config.packageName = "com.example.game";
            AppLogManager.appContext = RuntimeEnvironment.getApplication();
            SdkCoreData.getInstance().setConfig(config);
        }
        // Modules are loaded, and every sub-module's init is called, on each start, not only the
        // first.
        ModuleManager.INSTANCE.loadModules();
        for (SubModule module : ModuleManager.INSTANCE.getAllSubModules()) {
            module.init();
        }
        return this;
    }

    public void answer(String path, String... bodies) {
        // Repeated calls for one path append to the same queue, so bodies are served in the order
        // they were added across calls.
        Queue<MockResponse> queue = answers.computeIfAbsent(path, p -> new ConcurrentLinkedQueue<>());
        for (String body : bodies) {
            queue.add(new MockResponse().setBody(body));
        }
    }

    /** The next request to path, skipping others; null if none comes within the wait. */
    public RecordedRequest take(String path, long waitMs) throws InterruptedException {
        RecordedRequest request;
        // Each takeRequest may wait up to waitMs, so the search can take longer than waitMs while
        // other requests keep arriving. Requests for other paths are removed from the server's
        // record and not returned.
        while ((request = server.takeRequest(waitMs, TimeUnit.MILLISECONDS)) != null) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }
}
