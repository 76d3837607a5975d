// Stand-in for the game's servers (account, cloud config, settings, location, white list, bridge
// config and auth, CD keys and gifts, game info, upload, crash and monitor collectors), used by the
// README example on loopback. It answers the paths the SDK's API interfaces call, in the shapes their
// response types parse, with answers made from each request. Not the real servers.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    private final HttpServer server;
    /** token -> open id of the logged-in session */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** exchange code -> open id */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** account -> its numeric user id, the next one given to each new account */
    private final Map<String, Long> userIds = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(10000);
    /** open id -> its account, and the accounts made by a guest login */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Set<String> guests = ConcurrentHashMap.newKeySet();
    private final Set<String> cdkeys = ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> jsbCalls = new ConcurrentHashMap<>();
    private final List<String> whiteList = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Tells the server of a CD key it accepts once. */
    public void addCdKey(String cdkey) {
        cdkeys.add(cdkey);
    }

    /** Tells the server of a code that exchanges for a token of the given open id. */
    public void addExchangeCode(String code, String openId) {
        codes.put(code, openId);
    }

    /** Tells the server which bridge methods a web client id may call. */
    public void allowBridgeCalls(String clientId, List<String> methods) {
        jsbCalls.put(clientId, methods);
    }

    public void addWhiteListedUrl(String url) {
        whiteList.add(url);
    }

    /** Paths of the reports the collectors received, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        JSONObject out;
        try {
            out = answer(path, p);
        } catch (JSONException e) {
            out = null;
        }
        byte[] body = (out == null ? "{\"code\":-1,\"message\":\"unknown path\"}" : out.toString())
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/gsdk/account/login": {
                // Data that is a live session's token logs in that session's account again; a login
                // without account data is the device's guest account.
                String account = p.getOrDefault("data", "");
                String key = accounts.get(sessions.getOrDefault(account, ""));
                if (key == null && account.isEmpty()) {
                    key = p.get("channel_id") + ":guest-" + p.getOrDefault("device_id", "");
                    guests.add(key);
                } else if (key == null) {
                    key = p.get("channel_id") + ":" + account;
                }
                String openId = openIdOf(key);
                accounts.put(openId, key);
                long userId = userIds.computeIfAbsent(key, k -> nextUserId.incrementAndGet());
                String token = UUID.randomUUID().toString();
                sessions.put(token, openId);
                return ok(new JSONObject().put("sdkOpenId", openId).put("accessToken", token)
                        .put("createTime", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("isVerified", false).put("channel_uid", String.valueOf(userId))
                        .put("user_type", guests.contains(key) ? 1 : 0));
            }
            case "/gsdk/account/logout":
                return sessions.remove(String.valueOf(p.get("token"))) != null
                        ? ok(new JSONObject()) : fail(-2002, "not logged in");
            case "/gsdk/account/open_id": {
                String openId = sessions.get(String.valueOf(p.get("access_token")));
                return openId == null ? fail(-2002, "not logged in")
                        : ok(new JSONObject().put("sdkOpenId", openIdOf(openId + ":" + p.get("user_id"))));
            }
            case "/gsdk/account/token/exchange": {
                String openId = codes.remove(String.valueOf(p.get("code")));
                if (openId == null) {
                    return fail(-2003, "invalid code");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, openId);
                return ok(new JSONObject().put("sdkOpenId", openId).put("accessToken", token));
            }
            case "/gsdk/account/realname/verify": {
                String id = p.getOrDefault("identity_number", "");
                return id.matches("\\d{17}[\\dXx]") && !p.getOrDefault("real_name", "").isEmpty()
                        ? ok(null) : fail(-2004, "identity not verified");
            }
            case "/gsdk/account/cloud_config":
                return ok(new JSONObject().put("id", 1)
                        .put("protocol", "http://127.0.0.1/agreement/user")
                        .put("policy_url", "http://127.0.0.1/agreement/privacy")
                        .put("login_list", new JSONArray().put(1).put(2)).put("gate_type", 0).put("age_limit", 0));
            case "/service/settings/v3/":
                return new JSONObject().put("message", "success").put("data", new JSONObject()
                        .put("settings", new JSONObject().put("app_id", String.valueOf(p.get("aid"))))
                        .put("vid_info", new JSONObject()));
            case "/gsdk/location/ip":
                return ok(new JSONObject().put("Location", new JSONObject()
                        .put("Country", new JSONObject().put("Name", "Local").put("ASCIIName", "Local").put("Code", "LO"))
                        .put("City", new JSONObject().put("Name", "Loopback").put("ASCIIName", "Loopback"))));
            case "/gsdk/web/whitelist":
                return ok(new JSONObject().put("list", new JSONArray(whiteList)));
            case "/bridge/config": {
                List<String> calls = jsbCalls.get(String.valueOf(p.get("client_id")));
                return calls == null ? new JSONObject().put("message", "error")
                        : new JSONObject().put("message", "success").put("data", new JSONObject()
                        .put("call", new JSONArray(calls)).put("info", new JSONArray()).put("event", new JSONArray()));
            }
            case "/jsb/auth":
                return new JSONObject().put("message", "success").put("status", 0)
                        .put("data", new JSONObject().put("packages", new JSONObject()));
            case "/gsdk/cdkey/exchange":
                if (!sessions.containsKey(String.valueOf(p.get("access_token")))) {
                    return fail(-1002, "not logged in");
                }
                return cdkeys.remove(String.valueOf(p.get("cdkey"))) ? ok(null) : fail(-1001, "invalid cdkey");
            case "/gsdk/gift/exchange":
                return sessions.containsKey(String.valueOf(p.get("access_token")))
                        ? ok(new JSONObject().put("process", p.get("process_id"))) : fail(-1002, "not logged in");
            case "/gsdk/game_info/role_list":
                return ok(new JSONObject().put("roles", roles(p.get("open_id"))));
            case "/gsdk/game_info/server_list":
                return ok(new JSONObject().put("servers", servers(p.get("game_version"))));
            case "/gsdk/game_info/server_role_list":
                return ok(new JSONObject().put("servers", servers(p.get("game_version")))
                        .put("roles", roles(p.get("open_id"))));
            default:
                if (path.contains("/upload") || path.contains("/collect")) {
                    synchronized (this) {
                        received.add(path);
                    }
                    return ok(null);
                }
                return null;
        }
    }

    private static JSONArray roles(String openId) throws JSONException {
        if (openId == null || openId.isEmpty()) {
            return new JSONArray();
        }
        return new JSONArray().put(new JSONObject().put("roleId", "role-" + openId)
                .put("roleName", "Hero " + openId.substring(0, Math.min(6, openId.length())))
                .put("serverId", "1").put("level", 1));
    }

    private static JSONArray servers(String gameVersion) throws JSONException {
        return new JSONArray().put(new JSONObject().put("serverId", "1")
                .put("serverName", "Server 1 (" + gameVersion + ")").put("pingAddr", "127.0.0.1"));
    }

    private static String openIdOf(String account) {
        return UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 16);
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject o = new JSONObject().put("code", 0).put("message", "success");
        return data == null ? o : o.put("data", data);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    /** Query parameters, then form fields or the top-level fields of a JSON body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String body = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, p);
        } else if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, json.optString(k));
                }
            } catch (JSONException ignored) {
                // not a JSON body: only the query counts
            }
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
