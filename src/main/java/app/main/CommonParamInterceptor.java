/*
 * Adds the common query parameters only to requests tagged with ParamInterceptor.Params whose
 * addCommonParam is true. Every other request goes on unchanged.
 */
package app.main;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the SDK's common query parameters (CarrierInfo.buildRequestUrl) to requests whose
 * @AddCommonParam value is true.
 */
public class CommonParamInterceptor implements Interceptor {
    private final String packageName;
    private final String appVersion;

    public CommonParamInterceptor(String packageName, String appVersion) {
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Null when the request carries no Params tag. That request is then passed through
        // untouched.
        ParamInterceptor.Params params = request.tag(ParamInterceptor.Params.class);
        if (params != null && params.addCommonParam) {
            // LinkedHashMap keeps the insertion order, package then app_version, in what is handed
            // to buildRequestUrl.
            Map<String, String> extra = new LinkedHashMap<>();
            extra.put("package", packageName);
            extra.put("app_version", appVersion);
            // Only the URL changes; the method, headers and body of the request are kept.
            request = request.newBuilder().url(CarrierInfo.buildRequestUrl(request.url().toString(), true, extra)).build();
        }
        return chain.proceed(request);
    }
}
