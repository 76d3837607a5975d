package app.main;

import com.bytedance.retrofit2.Call;

/**
 * Answer of Call.enqueue, on the main thread: every HTTP reply (also non-2xx) goes to onResponse,
 * transport and parse errors to onFailure.
 */
public interface RetrofitCallback<T> {
    /**
     * response.body() is null when the code is not 2xx.
     */
    void onResponse(Call<T> call, RetrofitResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
