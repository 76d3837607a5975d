// Stand-in for the bridge library's auth rule request: only what the SDK calls.
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.google.gson.JsonObject;

public interface NewAuthRequestApi {
    @POST("jsb/auth")
    Call<String> requesAuthInfo(@Body JsonObject params);
}
