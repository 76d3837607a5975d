package app.main;

import java.io.IOException;

import okhttp3.Response;
import timber.log.Timber;

/**
 * Logs replies that are not 2xx with their log id, and passes transport errors through
 * NetworkErrorChecker before they reach the caller.
 */
public class ResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Response response = chain.proceed(chain.request());
            // A non-2xx reply is only logged and is still returned, so callers see the status. A
            // missing log id header is logged as null.
            if (!response.isSuccessful()) {
                Timber.tag("gsdk_network").w("%s -> %d, logid %s", chain.request().url(), response.code(), response.header("x-tt-logid"));
            }
            return response;
        } catch (IOException e) {
            // The exception is rethrown unchanged after the check.
            NetworkErrorChecker.isCertDateInvalid(e.getMessage());
            throw e;
        }
    }
}
