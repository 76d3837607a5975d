/*
 * Fetches, until one attempt succeeds, the allowed and denied bridge methods per web domain and
 * stores them in the shared PrivilegeConfig rule map. requestAuth gathers app id, version and
 * device id from the BridgeService's lazy config, posts them through a generated HTTP service, and
 * parses the JSON reply in the callback into PrivilegeRule lists keyed by domain. Two volatile
 * flags guard it: requesting blocks overlapping calls while a request is in flight, and authDone
 * stops all further calls once a usable reply has been stored. Failures are logged and leave
 * authDone false, so a later call tries again.
 */
package app.main;

import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.js.auth.NewAuthRequestApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsb 操作的鉴权管理器
 */
public class JsbAuthManager {
    private static final String TAG = JsbAuthManager.class.getSimpleName();
    /**
     * Set only after a reply carrying the expected package and a content object has been parsed;
     * once true, requestAuth returns at once for the rest of the instance's life.
     */
    private volatile boolean authDone = false;
    /**
     * True from the start of a request until it ends; every exit path below resets it, including
     * the synchronous error branches, the response and failure callbacks, and the catch block.
     */
    private volatile boolean requesting = false;

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_STATUS = "status";
    /**
     * Serves both as the channel name sent in the request and as the channel the reply must carry
     * for its content to be used.
     */
    private static final String KEY_JSB_AUTH = "_jsb_auth";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_PACKAGE_TYPE = "package_type";
    private static final String KEY_PACKAGES = "packages";
    private static final String KEY_DATA = "data";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_GROUP = "group";
    private static final String KEY_INCLUDED_METHODS = "included_methods";
    private static final String KEY_EXCLUDED_METHODS = "excluded_methods";
    /**
     * Package type the reply's first package must have, together with the channel above, before
     * its content is read.
     */
    private static final int PACKAGE_TYPE_AUTH = 3;

    /**
     * Private so the single Holder instance is the only one; callers go through getInstance.
     */
    private JsbAuthManager() {
    }

    public void requestAuth() {
        // Checked first so that once rules are stored, repeat calls cost nothing.
        if (authDone) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        // Taken before any work so the catch block can report how long setup ran before failing.
        long startTime = System.currentTimeMillis();
        try {
            final BridgeService bridgeService = ServiceLocator.getService(BridgeService.class);
            if (bridgeService != null) {
                final BridgeLazyConfig bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
                if (bridgeLazyConfig != null) {
                    // With privileges disabled no request is sent and nothing is logged;
                    // requesting is just cleared, and authDone stays false so a call after
                    // enabling still fetches.
                    if (PrivilegeConfig.getInstance().isEnabled()) {
                        NewAuthRequestApi requestApi = RetrofitClient.createService("https://jsb.snssdk.com/", NewAuthRequestApi.class);
                        final String accessKey = bridgeLazyConfig.getAccessKey();
                        // Builds a body of the form {"common": {aid, app_version, device_id, os:
                        // 0}, "deployment": {<accessKey>: [{local_version: 0, channel:
                        // "_jsb_auth"}]}}; the access key is a dynamic member name, and the reply
                        // is looked up under the same key.
                        JsonObject params = new JsonObject();
                        JsonObject deployment = new JsonObject();
                        JsonObject deviceInfo = new JsonObject();
                        JsonArray deploymentArray = new JsonArray();
                        JsonObject channelVersion = new JsonObject();
                        deviceInfo.addProperty("aid", bridgeLazyConfig.getAppId());
                        deviceInfo.addProperty("app_version", bridgeLazyConfig.getAppVersion());
                        deviceInfo.addProperty("device_id", bridgeLazyConfig.getDeviceId());
                        deviceInfo.addProperty("os", 0);
                        params.add("common", deviceInfo);
                        channelVersion.addProperty("local_version", 0);
                        channelVersion.addProperty("channel", KEY_JSB_AUTH);
                        deploymentArray.add(channelVersion);
                        deployment.add(accessKey, deploymentArray);
                        params.add("deployment", deployment);
                        Call<String> call = requestApi.requesAuthInfo(params);
                        // Results arrive in this callback, which parses the reply and updates the
                        // flags; onFailure only clears requesting and logs, leaving authDone
                        // false.
                        call.enqueue(new RetrofitCallback<String>() {
                            @Override
                            public void onResponse(Call<String> call, RetrofitResponse<String> response) {
                                BridgeLogger.INSTANCE.e(TAG, "auth 请求成功: ");
                                // Cleared first, before parsing, so every outcome of the response,
                                // including parse errors and the early return below, leaves no
                                // request marked as running.
                                requesting = false;
                                String responseContent = response.body();
                                if (!StringUtils.isEmpty(responseContent)) {
                                    try {
                                        // Expected reply shape: {status: 0, message, data:
                                        // {packages: {<accessKey>: [{channel, package_type,
                                        // content: {<domain>: [rule, ...]}}]}}}. Text that is not
                                        // JSON throws JSONException, caught below and logged.
                                        JSONObject root = new JSONObject(responseContent);
                                        String message = root.optString(KEY_MESSAGE);
                                        int status = root.optInt(KEY_STATUS);
                                        if (isApiSuccess(root)) {
                                            JSONObject data = root.optJSONObject(KEY_DATA);
                                            if (data != null) {
                                                JSONObject packages = data.optJSONObject(KEY_PACKAGES);
                                                if (packages != null) {
                                                    JSONArray accessKeys = packages.optJSONArray(accessKey);
                                                    if (accessKeys != null && accessKeys.length() > 0) {
                                                        // Only the first package under the access key is
                                                        // used; any others in the array are ignored.
                                                        JSONObject accessKeyJson = accessKeys.optJSONObject(0);
                                                        if (accessKeyJson != null) {
                                                            String channel = accessKeyJson.optString(KEY_CHANNEL);
                                                            int packageType = accessKeyJson.optInt(KEY_PACKAGE_TYPE);
                                                            // Both must match: for example package_type 3 with
                                                            // channel "_jsb_auth" proceeds, while package_type 3
                                                            // with another channel, or a missing package_type
                                                            // read as 0, is logged and skipped, leaving authDone
                                                            // false.
                                                            if (packageType == PACKAGE_TYPE_AUTH && TextUtils.equals(channel, KEY_JSB_AUTH)) {
                                                                JSONObject npmContent = accessKeyJson.optJSONObject(KEY_CONTENT);
                                                                // A package without content leaves authDone false,
                                                                // so a later call retries.
                                                                if (npmContent == null) {
                                                                    BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 content 为空");
                                                                    return;
                                                                }
                                                                // Each key of content is a domain whose value should
                                                                // be an array of rule objects; a domain whose value
                                                                // is not an array is logged and skipped without
                                                                // touching its stored entry.
                                                                Iterator<String> domainIterator = npmContent.keys();
                                                                while (domainIterator.hasNext()) {
                                                                    String currentDomain = domainIterator.next();
                                                                    JSONArray authRules = npmContent.optJSONArray(currentDomain);
                                                                    if (authRules != null) {
                                                                        List<PrivilegeRule> rules = new ArrayList<>();
                                                                        for (int i = 0; i < authRules.length(); i++) {
                                                                            PrivilegeRule rule = new PrivilegeRule();
                                                                            // An element that is not a JSON object, such as
                                                                            // null, is skipped.
                                                                            JSONObject jsonRule = authRules.optJSONObject(i);
                                                                            if (jsonRule != null) {
                                                                                // A missing pattern or group becomes an empty string
                                                                                // through optString.
                                                                                String pattern = jsonRule.optString(KEY_PATTERN);
                                                                                String group = jsonRule.optString(KEY_GROUP);
                                                                                rule.setPattern(pattern);
                                                                                rule.setGroup(group);
                                                                                // A missing allow or deny array is logged and the
                                                                                // corresponding setter is not called, so the rule
                                                                                // keeps whatever it started with for that list.
                                                                                JSONArray includedMethodArray = jsonRule.optJSONArray(KEY_INCLUDED_METHODS);
                                                                                if (includedMethodArray != null) {
                                                                                    List<String> includedMethods = new ArrayList<>();
                                                                                    for (int j = 0; j < includedMethodArray.length(); j++) {
                                                                                        // Each array element is taken as a string; the loop
                                                                                        // keeps duplicates and order as the reply sent them.
                                                                                        String method = includedMethodArray.optString(j);
                                                                                        includedMethods.add(method);
                                                                                    }
                                                                                    rule.setAllowList(includedMethods);
                                                                                } else {
                                                                                    BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 includedMethodArray 为空");
                                                                                }
                                                                                JSONArray excludedMethodArray = jsonRule.optJSONArray(KEY_EXCLUDED_METHODS);
                                                                                if (excludedMethodArray != null) {
                                                                                    List<String> excludedMethods = new ArrayList<>();
                                                                                    for (int j = 0; j < excludedMethodArray.length(); j++) {
                                                                                        String method = excludedMethodArray.optString(j);
                                                                                        excludedMethods.add(method);
                                                                                    }
                                                                                    rule.setDenyList(excludedMethods);
                                                                                } else {
                                                                                    BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 excludedMethodArray 为空");
                                                                                }
                                                                                rules.add(rule);
                                                                            }
                                                                        }
                                                                        // Writes into the shared map from PrivilegeConfig,
                                                                        // replacing any earlier list for the same domain;
                                                                        // domains absent from this reply keep their old
                                                                        // entries. An array whose elements are all
                                                                        // non-objects stores an empty list.
                                                                        Map<String, List<PrivilegeRule>> privilegeRuleMap = PrivilegeConfig.getInstance().getRules();
                                                                        privilegeRuleMap.put(currentDomain, rules);
                                                                    } else {
                                                                        BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 authRules 为空");
                                                                    }
                                                                }
                                                                // Reached even when content has no domains, so an
                                                                // empty content object still marks the fetch as
                                                                // done.
                                                                authDone = true;
                                                            } else {
                                                                BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但不属于鉴权用的域名列表");
                                                            }
                                                        } else {
                                                            BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 accessKeys 为空");
                                                        }
                                                    } else {
                                                        BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 responseContent 为空");
                                                    }
                                                } else {
                                                    BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 packages 为空");
                                                }
                                            } else {
                                                BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是 data 为空");
                                            }
                                        } else {
                                            BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是解析失败: " + e.getMessage());
                                    }
                                } else {
                                    BridgeLogger.INSTANCE.e(TAG, "auth 请求成功，但是内容为空");
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                requesting = false;
                                BridgeLogger.INSTANCE.e(TAG, "auth 请求异常: " + t.getMessage());
                            }
                        });
                    } else {
                        requesting = false;
                    }
                } else {
                    requesting = false;
                    BridgeLogger.INSTANCE.e(TAG, "bridgeLazyConfig == null");
                }
            } else {
                requesting = false;
                BridgeLogger.INSTANCE.e(TAG, "bridgeService == null");
            }
        } catch (Throwable t) {
            // Reached when anything is thrown while building or sending the request; requesting is
            // cleared and the elapsed milliseconds and message go to ExceptionMonitor with 1 as
            // its first argument.
            requesting = false;
            BridgeLogger.INSTANCE.e(TAG, "auth 请求异常: " + t.getMessage());
            JSONObject log = new JSONObject();
            JsonUtils.put(log, "auth_error_time_cost", System.currentTimeMillis() - startTime);
            JSONObject monitor = new JSONObject();
            JsonUtils.put(monitor, "error_msg", "auth 请求异常: " + t.getMessage());
            ExceptionMonitor.INSTANCE.report(1, "requestAuth", log, monitor);
        }
    }

    /**
     * Success means a numeric status of 0; a missing status reads as -1, so {"message": "ok"}
     * fails while {"status": 0} passes. The log line in the callback reads status with default 0,
     * so a failure log can show status = 0 when the field was absent.
     */
    private static boolean isApiSuccess(JSONObject responseJson) {
        return responseJson != null && 0 == responseJson.optInt(KEY_STATUS, -1);
    }

    /**
     * Returns the single instance, created when Holder is first loaded; class initialisation runs
     * once even when several threads make the first call together, and needs no explicit lock.
     */
    public static JsbAuthManager getInstance() {
        return JsbAuthManager.Holder.INSTANCE;
    }

    static class Holder {
        private static final JsbAuthManager INSTANCE = new JsbAuthManager();

        private Holder() {
        }
    }
}
