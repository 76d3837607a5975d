/*
 * Declares the single real-name verification call: a form-encoded POST of the caller's field map,
 * answered with a VerifyResponse whose isSuccess checks for code 0.
 */
package com.bytedance.ttgame.channel.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.channel.account.pojo.VerifyResponse;

import java.util.Map;

public interface RealNameApi {
    @FormUrlEncoded
    @POST("/gsdk/account/realname/verify")
    Call<VerifyResponse> realNameVerify(@AddCommonParam boolean necessary, @FieldMap Map<String, Object> params);
}
