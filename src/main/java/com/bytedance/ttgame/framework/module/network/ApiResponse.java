package com.bytedance.ttgame.framework.module.network;

import app.main.RetrofitResponse;

/**
 * The value a LiveData API method emits once: the body of a 2xx reply, or an error message.
 */
public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final String errorMessage;
    public final String logId;

    public ApiResponse(Throwable error) {
        // Any thrown error is reported as code 500, so isSuccessful() is false.
        code = 500;
        body = null;
        errorMessage = error.getMessage();
        logId = null;
    }

    public ApiResponse(RetrofitResponse<T> response, String logId) {
        code = response.code();
        // A non-2xx reply keeps only "HTTP <code>", e.g. "HTTP 404", and its body is dropped.
        body = response.isSuccessful() ? response.body() : null;
        errorMessage = response.isSuccessful() ? null : "HTTP " + code;
        this.logId = logId;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
