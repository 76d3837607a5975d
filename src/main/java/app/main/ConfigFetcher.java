/*
 * Fetches bridge config for a partner domain and client id over HTTP and hands it to the cache
 * callback. fetch enqueues an asynchronous request with the given params. The body must be JSON
 * whose message is "success" and whose data object holds call, info and event arrays, which
 * copyStrings loads into a new ConfigData. Success completes the callback with that data. Empty or
 * malformed bodies, transport failures and errors while sending complete it with null. Outcomes
 * are then reported with a status code and elapsed milliseconds.
 */
package app.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.sdk.bridge.js.auth.ConfigRequestApi;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher extends ConfigCache {

    private static final String TAG = ConfigFetcher.class.getSimpleName();

    private static final String SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";


    @Override
    protected void fetch(Map<String, String> params, CacheCallback<String, ConfigData> callback) {
        // Taken before the service is created, so reported costs include setup as well as network
        // time.
        final long startTime = System.currentTimeMillis();
        try {
            // Errors while creating the service or enqueuing land in the outer catch (status 1),
            // not in onFailure.
            ConfigRequestApi configRequestApi = RetrofitClient.createService("https://bridge-config.example", ConfigRequestApi.class);
            RetrofitCallback<String> stringCallback = new RetrofitCallback<String>() {

                @Override
                public void onResponse(Call<String> call, RetrofitResponse<String> retrofitResponse) {
                        // A null or empty body skips parsing and falls through to the empty-result
                        // handling below.
                        String body = retrofitResponse.getBody();
                        //判断response中的内容
                        if (!UrlUtils.isEmpty(body)) {
                            try {
                                JSONObject response = new JSONObject(body);
                                // Example: {"message":"success","data":{"call":["a.b",""]}} yields
                                // callApis [a.b]. Info and event stay empty because optJSONArray
                                // returns null for absent keys.
                                if (isApiSuccess(response)) {
                                    JSONObject jsonObject = response.optJSONObject("data");
                                    if (jsonObject != null) {
                                        ConfigData configData = new ConfigData();
                                        JSONArray callArray = jsonObject.optJSONArray("call");
                                        copyStrings(callArray, configData.callApis);
                                        JSONArray info = jsonObject.optJSONArray("info");
                                        copyStrings(info, configData.infoApis);
                                        JSONArray event = jsonObject.optJSONArray("event");
                                        copyStrings(event, configData.eventApis);
                                        // Completing before reporting means the value is cached
                                        // and the page answered before the report goes out.
                                        callback.complete(configData);
                                        JSONObject costTime = new JSONObject();
                                        JsonUtils.put(costTime, "config_success_time_cost", System.currentTimeMillis() - startTime);
                                        JSONObject error = new JSONObject();
                                        JsonUtils.put(error, "error_msg", "config success");
                                        // Status 0 marks success. The other paths report 3 for an
                                        // empty or unusable body, 2 for a transport failure and 1
                                        // for an error while sending.
                                        BridgeReporter.instance.report(0, "requestConfig", costTime, error);
                                        // Returning here skips the empty-result handling that
                                        // follows.
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed, then fall through to the null
                                // completion below.
                                e.printStackTrace();
                            }
                        }
                        // Reached for an empty body, a message other than "success", a missing
                        // data object or a parse error; null leaves the cache untouched.
                        callback.complete(null);
                        JSONObject costTime = new JSONObject();
                        JsonUtils.put(costTime, "config_failure_time_cost", System.currentTimeMillis() - startTime);
                        JSONObject error = new JSONObject();
                        JsonUtils.put(error, "error_msg", "config success empty");
                        BridgeReporter.instance.report(3, "requestConfig", costTime, error);
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // Transport failure from the HTTP client; the cache stays unchanged and the
                    // callback still gets null.
                    callback.complete(null);
                    JSONObject costTime = new JSONObject();
                    JsonUtils.put(costTime, "config_failure_time_cost", System.currentTimeMillis() - startTime);
                    JSONObject error = new JSONObject();
                    JsonUtils.put(error, "error_msg", "config_failure: " + throwable.getMessage());
                    BridgeReporter.instance.report(2, "requestConfig", costTime, error);
                }
            };

            configRequestApi.getConfig(params).enqueue(stringCallback);
        } catch (Throwable throwable){
            // Catching Throwable means even errors raised while building or enqueuing the call
            // still complete the callback.
            callback.complete(null);
            BridgeLogger.LOG.e(TAG, "config请求异常: "+throwable.getMessage());
            JSONObject costTime = new JSONObject();
            JsonUtils.put(costTime, "config_error_time_cost", System.currentTimeMillis() - startTime);
            JSONObject error = new JSONObject();
            JsonUtils.put(error, "error_msg", "config请求异常: "+throwable.getMessage());
            BridgeReporter.instance.report(1, "requestConfig", costTime, error);
        }
    }
    /**
     * Appends the non-empty strings of src to dst in order; a null array, such as a missing or
     * non-array key, leaves dst untouched.
     */
    private static void copyStrings(JSONArray src, List<String> dst) {
        if (src == null || dst == null) {
            return;
        }

        int len = src.length();
        for (int i = 0; i < len; i++) {
            String item = src.optString(i);
            if (!StringUtils.isEmpty(item)) {
                dst.add(item);
            }
        }
    }
    /**
     * Success depends only on the top-level message equalling "success" case-sensitively; a
     * missing field reads as empty and fails.
     */
    private static boolean isApiSuccess(JSONObject response) throws JSONException {
        return response != null && SUCCESS.equals(response.optString(KEY_MESSAGE));
    }

}
