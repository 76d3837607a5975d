// Stand-in for the outside HTTP client's call type: one request, run async or in place.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

import app.main.RetrofitCallback;
import app.main.RetrofitResponse;

public interface Call<T> {
    void enqueue(RetrofitCallback<T> callback);

    RetrofitResponse<T> execute() throws Exception;

    Request request();
}
