/*
 * Declares Retrofit-style requests that take their full target address per call through @Url. Each
 * returned Call sends nothing until it is executed or enqueued.
 */
package app.network.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import app.main.HttpHeader;

import java.util.List;

public interface GetPostApi {

    @GET
    Call<ApiResponse> getWithHeaders(@Url String url, @HeaderList List<HttpHeader> headers);

    /**
     * Sends only the raw body bytes; unlike getWithHeaders, no per-call header list is attached.
     */
    @POST
    Call<ApiResponse> postBody(@Url String url, @Body TypedByteArray body);
}
