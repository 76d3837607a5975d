package com.bytedance.ttgame.channel.account.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;

import java.util.Map;

public interface LoginApi {
    @FormUrlEncoded
    @POST("/gsdk/account/login")
    Call<SdkUserInfo> login(@AddCommonParam boolean necessary, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/gsdk/account/logout")
    Call<SdkUserInfo> logout(@AddCommonParam boolean necessary, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/gsdk/account/token/exchange")
    Call<ExchangeTokenResponse> exchangeAccessToken(@AddCommonParam boolean necessary, @FieldMap Map<String, Object> params);

    /**
     * Unlike the POST methods, this lookup sends the access token and user id as URL query params
     * on a GET.
     */
    @GET("/gsdk/account/open_id")
    Call<QuerySdkOpenIdResponse> querySdkOpenIdByUserId(@AddCommonParam boolean necessary, @Query("access_token") String token, @Query("user_id") long userId);
}
