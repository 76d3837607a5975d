// Stand-in for the outside HTTP client's request description.
package com.bytedance.retrofit2.client;

public final class Request {
    private final String method;
    private final String url;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
}
