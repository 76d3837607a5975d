/*
 * Declares the raw HTTP operations used by the network module, each taking a full URL through
 * @Url. GETs return either LiveData wrapping an ApiResponse or a streaming Call. POSTs send a
 * form, a multipart map or a single typed body, and each takes a maxRetry value.
 */
package com.bytedance.ttgame.framework.module.network.ttnet;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import app.main.HttpHeader;
import app.main.StreamingResponse;
import app.main.TypedRequestBody;

import java.util.List;
import java.util.Map;

public interface RetrofitApi {
    /**
     * The only method that returns LiveData, so the Retrofit instance that creates it needs a call
     * adapter able to produce LiveData<ApiResponse>.
     */
    @GET
    LiveData<ApiResponse<String>> getLiveData(@AddCommonParam boolean necessary, @Url String url, @QueryMap(encode = true) Map<String, String> params, @HeaderList List<HttpHeader> headers, @ExtraInfo Object extraInfo);

    @Streaming
    @GET
    Call<StreamingResponse> get(@AddCommonParam boolean necessary, @Url String url, @QueryMap(encode = true) Map<String, String> params, @HeaderList List<HttpHeader> headers, @ExtraInfo Object extraInfo);

    @POST
    @FormUrlEncoded
    Call<String> doPost(@MaxLength int maxRetry, @Url String url, @QueryMap Map<String, String> params, @FieldMap Map<String, String> bodyMap);

    @Multipart
    @POST
    Call<String> postMultiPart(@MaxLength int maxRetry, @Url String url, @QueryMap Map<String, String> params, @PartMap Map<String, TypedRequestBody> bodyMap);

    @POST
    Call<String> postBody(@MaxLength int maxRetry, @Url String url, @QueryMap Map<String, String> params, @Body TypedRequestBody requestBody, @HeaderList List<HttpHeader> headers);

    @Streaming
    @GET
    Call<StreamingResponse> downloadFile(@Url String url, @QueryMap Map<String, String> params, @HeaderList List<HttpHeader> headers);
}
