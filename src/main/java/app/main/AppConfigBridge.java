/*
 * Answers the page's config bridge call with the bridge names its URL may use. config checks the
 * context. resolveConfig reads the client id and page URL and either answers at once with code 0
 * or 1, or asks the response cache. On a miss the cache fetches in the background and replies
 * later through ConfigCallback. With the default ConfigFetcher cache, stored values also land in
 * ConfigCache.configs, which ConfigPrivilegeChecker reads.
 */
package app.main;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigBridge extends CachedBridgeMethod<String, ConfigData> {

    /**
     * The default cache fetches config over the network through ConfigFetcher.
     */
    public AppConfigBridge() {
        super(new ConfigFetcher());
    }

    public AppConfigBridge(ResponseCache<String, ConfigData> cache) {
        super(cache);
    }

    public static final String CODE = "code";

    /**
     * Sends a reply only when resolveConfig says the result is ready; otherwise the cache callback
     * replies later.
     */
    @BridgeMethod(value = "config", access = Access.PUBLIC)
    @Override
    @NotNull
    public void config(@BridgeContextParam WebViewContext callback,@BridgeParam(value = "__all_params__") JSONObject params) {
        JSONObject result = new JSONObject();
        // Only WebViewHolder contexts carry the page URL that resolveConfig needs; other contexts
        // get no reply at all.
        if (callback == null || !(callback instanceof WebViewHolder)) {
            return;
        }
        try {
            // False means a cache miss deferred the reply to ConfigCallback, so nothing may be
            // sent here.
            if (resolveConfig((WebViewHolder) callback, params, result)) {
                callback.sendResult(BridgeResults.instance.wrap(result, "success"));
            }
        } catch (Exception e) {
            // Any failure sends an error carrying whatever fields were already put into result.
            callback.sendResult(BridgeResults.instance.error("error", result));
        }
    }

    /**
     * Second bridge name for the same handler.
     */
    @BridgeMethod(value = "app.config", access = Access.PUBLIC)
    @NotNull
    public void appConfig(@BridgeContextParam WebViewContext callback,
                          @BridgeParam(value = "__all_params__") JSONObject param) {
        config(callback, param);
    }

    /**
     * Returns true once result is complete. The client id comes from "client_id" when present,
     * else from "clientID".
     */
    private boolean resolveConfig(WebViewHolder host, JSONObject params, JSONObject result) throws Exception {
        String clientID = null;
        if (params != null) {
            if (params.has("client_id")) {
                clientID = params.optString("client_id");
            } else {
                clientID = params.optString("clientID");
            }
        }
        // A missing id, URL or host is still a successful reply, with code 0 and no API lists.
        if (TextUtils.isEmpty(clientID)) {
            result.put(CODE, 0);
            return true;
        }

        String url = host.getUri();
        if (TextUtils.isEmpty(url)) {
            result.put(CODE, 0);
            return true;
        }
        String domain = null;
        try {
            domain = Uri.parse(url).getHost();
        }catch (Exception e){
            result.put(CODE, 0);
            return true;
        }
        // A checker that grants the whole URL short-circuits with code 1 and no fetch.
        PrivilegeChecker<String, ConfigData> privilegeChecker = CheckerHolder.instance.getChecker();
        if (privilegeChecker != null && privilegeChecker.isAllowed(url)) {
            result.put(CODE, 1);
            return true;
        }
        // The cache key is built from the domain and client id, while the URL is the target that
        // onHit receives. A fresh hit fills the lists synchronously.
        if (UrlUtils.isHttpUrl(url) && cache != null) {
            Map<String, String> queryParams = new HashMap<>(2);
            queryParams.put("partner_domain", domain);
            queryParams.put("client_id", clientID);
            ConfigData configData = cache.get(url, queryParams, new ConfigCallback(host));
            // A miss returns false whether or not an activity is attached; the reply then comes
            // from ConfigCallback once the fetch completes.
            if (configData == null && host.getActivity() != null) {
                return false;
            } else if (configData != null) {
                result.put("call", new JSONArray(configData.callApis));
                result.put("info", new JSONArray(configData.infoApis));
                result.put("event", new JSONArray(configData.eventApis));
                result.put(CODE, 1);
                return true;
            } else {
                return false;
            }
        } else {
            // Non-http URLs, or no cache, answer code 0.
            result.put(CODE, 0);
            return true;
        }

    }

    /**
     * Runs when a fetch finishes. super.complete first timestamps and stores a non-null value,
     * then the page gets the lists or, for null, an error. A JSONException still sends success
     * with the fields set so far.
     */
    static class ConfigCallback extends ResponseCache.CacheCallback<String, ConfigData> {

        private WebViewContext callback;

        public ConfigCallback(WebViewContext callback) {
            this.callback = callback;
        }

        @Override
        public void complete(ConfigData value) {
            super.complete(value);
            if (callback != null) {
                if (value == null) {
                    callback.sendResult(BridgeResults.instance.error("error", new JSONObject()));
                } else {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("call", new JSONArray(value.callApis));
                        result.put("info", new JSONArray(value.infoApis));
                        result.put("event", new JSONArray(value.eventApis));
                        result.put(CODE, 1);
                    } catch (JSONException ignored) {
                    }
                    callback.sendResult(BridgeResults.instance.wrap(result, "success"));
                }
            }

        }
    }
}
