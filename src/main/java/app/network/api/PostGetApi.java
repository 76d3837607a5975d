/*
 * Declares Retrofit-style requests like GetPostApi, but here the POST also carries a header list.
 * The caller supplies the full URL on each call, and the library generates the implementation.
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

public interface PostGetApi {

    /**
     * The header list and the byte body both go on the same request.
     */
    @POST
    Call<ApiResponse> postWithHeadersAndBody(@Url String url, @HeaderList List<HttpHeader> headers, @Body TypedByteArray body);

    @GET
    Call<ApiResponse> getWithHeaders(@Url String url, @HeaderList List<HttpHeader> headers);
}
