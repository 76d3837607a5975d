package app.main;

import java.io.IOException;

import okhttp3.Response;

/**
 * Tags every request with the BOE (test) environment name.
 */
public class BoeHeaderInterceptor implements Interceptor {
    private final String env;

    public BoeHeaderInterceptor(String env) {
        this.env = env;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any x-tt-env already on the request rather than adding a second one.
        return chain.proceed(chain.request().newBuilder().header("x-tt-env", env).build());
    }
}
