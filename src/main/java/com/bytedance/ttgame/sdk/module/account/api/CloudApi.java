/*
 * Declares one GET to cloud_config in two shapes: a LiveData of ApiResponse for observers, and a
 * plain Call that the caller runs itself. Each map entry becomes a query parameter.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudResponse;

import java.util.HashMap;
import java.util.Map;

/** Cloud login and agreement config of the game server. */
public interface CloudApi {
    @GET("/gsdk/account/cloud_config")
    LiveData<ApiResponse<RequestCloudResponse>> requestCloud(@QueryMap Map<String, String> params);

    @GET("/gsdk/account/cloud_config")
    Call<RequestCloudResponse> requestCloudWithCall(@QueryMap HashMap<String, String> params);
}
