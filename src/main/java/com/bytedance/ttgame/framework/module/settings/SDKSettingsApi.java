/*
 * Endpoint for fetching settings: a single GET on a fixed relative path, resolved against the
 * client's base URL, with the caller's map as the query and the reply parsed as SettingsResponse.
 */
package com.bytedance.ttgame.framework.module.settings;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;

import app.main.SettingsResponse;

import java.util.HashMap;

public interface SDKSettingsApi {
    @GET("/service/settings/v3/")
    Call<SettingsResponse> fetchSettings(@AddCommonParam boolean necessary, @QueryMap HashMap<String, Object> params);
}
