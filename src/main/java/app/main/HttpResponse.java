/*
 * Holds one network response: status code, body bytes and, when supplied, headers.
 */
package app.main;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * 封装网络请求返回结果
 */
public class HttpResponse {
    /**
     * 请求结果状态码
     */
    private int statusCode;
    /**
     * Response Header
     */
    private Map<String, String> headers;
    /**
     * Response Body
     */
    private byte[] body;

    /**
     * Headers stay null with this constructor, which is why getHeaders is marked nullable.
     */
    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public HttpResponse(int statusCode, Map<String, String> headers, byte[] body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the array held, not a copy, so changes made by a caller are visible to every other
     * holder of this response.
     */
    public byte[] getBody() {
        return body;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }
}
