/*
 * Runs a MockWebServer with this object as its dispatcher and points RetrofitClient's base URL
 * override system property at it, so SDK requests reach the loopback server. Replies are
 * registered per encoded path and served as clones, and unregistered paths get a 404. stop clears
 * the property and shuts the server down, so each test that builds one must call it before later
 * tests run.
 */
package app.main;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Test support: a loopback server set as every request's base URL, answering by path. */
public class PathServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    /**
     * dispatch runs on the server's threads while tests register replies from the test thread,
     * hence a concurrent map.
     */
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /** The URL of the last request answered from the set replies. */
    public volatile HttpUrl last;

    public PathServer() throws IOException {
        server.setDispatcher(this);
        server.start();
        // The property is set after start because url needs the bound port.
        System.setProperty(RetrofitClient.BASE_URL_OVERRIDE, server.url("/").toString());
    }

    public void reply(String path, int code, String body) {
        replies.put(path, new MockResponse().setResponseCode(code).setBody(body));
    }

    public void stop() throws IOException {
        System.clearProperty(RetrofitClient.BASE_URL_OVERRIDE);
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // The lookup keys on the encoded path alone, so query parameters never change which reply
        // is chosen.
        MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
        if (reply == null) {
            return new MockResponse().setResponseCode(404);
        }
        // Set only when a path matched, so a 404 never overwrites the last answered request.
        last = request.getRequestUrl();
        // Serving a clone gives each request its own copy, so a registered reply can answer
        // repeated requests.
        return reply.clone();
    }
}
