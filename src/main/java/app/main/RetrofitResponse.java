package app.main;

import java.util.List;

/**
 * One HTTP reply: status code, headers in server order, and the converted body (null when the
 * reply was not 2xx).
 */
public class RetrofitResponse<T> {
    private final int code;
    private final List<HttpHeader> headers;
    private final T body;

    public RetrofitResponse(int code, List<HttpHeader> headers, T body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public boolean isSuccessful() {
        // Only 2xx counts as success; 1xx and 3xx are failures.
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public List<HttpHeader> headers() {
        return headers;
    }

    public T body() {
        return body;
    }

    /**
     * Returns the same value as body().
     */
    public T getBody() {
        return body;
    }
}
