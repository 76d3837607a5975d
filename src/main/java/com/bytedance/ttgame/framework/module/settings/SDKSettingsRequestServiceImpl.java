/*
 * Fetches SDK settings for the settings framework. request builds a client on the GSDK server URL
 * and sends the parameter map, adding caller_name in SDK mode. It then runs the call
 * synchronously. A successful reply is turned into a Response holding the app settings and vidInfo
 * as JSON. A failed call, an exception or an unsuccessful reply produces a Response with success
 * set to false.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import app.main.SettingsResponse;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

public class SDKSettingsRequestServiceImpl implements RequestService {
    private static final String CALLER_NAME = "gsdk";
    private static final String TAG = "SDKSettingsRequestServiceImpl";
    private boolean mSDKMode;
    /**
     * setCustomParams replaces this map with the caller's own instance, and request later writes
     * caller_name into that same map.
     */
    private HashMap<String, Object> params = new HashMap<>();

    public SDKSettingsRequestServiceImpl(boolean sdkMode) {
        this.mSDKMode = sdkMode;
    }

    public void setCustomParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public Response request() {
        // A fresh Retrofit client is created on every request.
        SDKSettingsApi settingApi = ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(SDKSettingsApi.class);
        if (this.mSDKMode) {
            this.params.put("caller_name", CALLER_NAME);
        }
        Call<SettingsResponse> call = settingApi.fetchSettings(true, this.params);
        SettingsResponse resp = null;
        try {
            // execute blocks until the reply arrives, so request must not run on the main thread;
            // an exception leaves resp null and leads to the failure response.
            resp = call.execute().body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (resp != null && resp.isSuccess()) {
            return constructSettingsData(resp);
        }
        Response response = new Response();
        response.success = false;
        return response;
    }

    private Response constructSettingsData(SettingsResponse settingsResponse) {
        JSONObject appSettings;
        // A successful reply without a body yields null here, not a failed Response, and request
        // returns that null.
        if (settingsResponse.body == null) {
            return null;
        }
        Response response = new Response();
        try {
            if (settingsResponse.body.appSettings != null) {
                appSettings = new JSONObject(settingsResponse.body.appSettings);
            } else {
                appSettings = new JSONObject();
            }
            response.success = settingsResponse.isSuccess();
            response.settingsData = new SettingsData(appSettings, null);
            // A missing vidInfo becomes an empty JSON object rather than null.
            response.vidInfo = settingsResponse.body.vidInfo != null ? new JSONObject(settingsResponse.body.vidInfo) : new JSONObject();
            return response;
        } catch (Exception e) {
            // A parse failure is logged as a warning, and the response is returned with only the
            // fields set before the exception.
            Timber.tag(TAG).w(e.toString());
            return response;
        }
    }
}
