package app.main;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * First in every client's chain: carries the per-call values of @AddCommonParam, @MaxLength and
 * @ExtraInfo as the request's Params tag, and sends the request again up to maxRetry more times
 * when the transport fails.
 */
public class ParamInterceptor implements Interceptor {
    public static class Params {
        public boolean addCommonParam;
        public int maxRetry;
        public Object extraInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Params params = request.tag(Params.class);
        // Without a Params tag the request is sent once. maxRetry 2 allows up to three attempts.
        int retries = params == null ? 0 : params.maxRetry;
        for (int i = 0; ; i++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // Only IOException is retried, and an HTTP error reply returns on the first
                // attempt. The last failure is rethrown to the caller.
                if (i >= retries) {
                    throw e;
                }
            }
        }
    }
}
