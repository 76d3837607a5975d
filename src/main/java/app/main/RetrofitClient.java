/*
 * Builds proxies for annotated API interfaces, so that each method call on the proxy becomes an
 * HTTP request. newCall reads the method and parameter annotations into an okhttp3.Request tagged
 * with ParamInterceptor.Params and wraps it in an HttpCall. The first call adapter that recognises
 * the return type gets that call; otherwise the HttpCall itself is returned. Running the call
 * sends it through the param interceptor, the builder's interceptors and the redirect step, in
 * that order. A 2xx body is converted by the first matching converter, and async results are
 * delivered on the callback executor.
 */
package app.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.Field;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Header;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.MaxLength;
import com.bytedance.retrofit2.http.Multipart;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PartMap;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns API interfaces declared with the com.bytedance.retrofit2.http annotations into objects
 * whose methods send the request through OkHttp. Setting the system property
 * {@value #BASE_URL_OVERRIDE} (e.g. http://127.0.0.1:8080) sends every request to that scheme,
 * host and port, keeping path and query.
 */
public class RetrofitClient implements IRetrofit {
    /**
     * The property is read again on each request, so setting or clearing it takes effect without
     * rebuilding the client.
     */
    public static final String BASE_URL_OVERRIDE = "rocket.baseUrl.override";
    /**
     * Every client is derived from this one through newBuilder, so all of them share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient SHARED = new OkHttpClient();

    /** Reads and writes bodies of the types it accepts. */
    public interface Converter {
        /**
         * Asked both for response types, which come from the method's generic return type, and for
         * request values, which are matched by their runtime class.
         */
        boolean accepts(Type type);

        /**
         * Called only for 2xx replies; returning a StreamingResponse leaves the OkHttp response
         * open for that object to read.
         */
        Object fromBody(Type type, Response response) throws IOException;

        RequestBody toBody(Object value);
    }

    private final HttpUrl baseUrl;
    private final OkHttpClient client;
    private final List<Converter> converters;
    private final List<CallAdapterFactory.Factory> adapters;
    private final Executor callbackExecutor;

    RetrofitClient(RetrofitBuilder b) {
        // A malformed base URL makes HttpUrl.get throw IllegalArgumentException, so build() fails
        // right away.
        baseUrl = HttpUrl.get(b.baseUrl);
        // OkHttp runs application interceptors in the order they were added: first the param
        // interceptor, then the builder's interceptors in order, and redirect last, so redirect
        // sees any URL the others changed.
        OkHttpClient.Builder ok = SHARED.newBuilder().addInterceptor(b.paramInterceptor);
        for (Interceptor i : b.interceptors) {
            ok.addInterceptor(i);
        }
        client = ok.addInterceptor(RetrofitClient::redirect).build();
        converters = b.converters;
        adapters = b.adapters;
        // Added after the builder's factories, so any of those that claims a return type wins over
        // LIVE_DATA.
        adapters.add(CallAdapterFactory.LIVE_DATA);
        // The provider is asked once per client; by default each client gets its own new
        // CallbackExecutor.
        callbackExecutor = b.executorProvider.get();
    }

    /**
     * Makes the client through the IRetrofitService found by ModuleManager, not through this
     * class's constructor, then creates the proxy from it.
     */
    public static <T> T createService(String baseUrl, Class<T> service) {
        return ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(baseUrl).create(service);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // equals, hashCode and toString run on this client rather than on the proxy. For other
        // methods the first adapter that returns a body type adapts the call. Without one, the
        // return type must be parameterized, such as Call<String>: its first type argument becomes
        // the body type, and a plain return type throws ClassCastException.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Type returnType = method.getGenericReturnType();
            for (CallAdapterFactory.Factory f : adapters) {
                Type bodyType = f.responseType(returnType);
                if (bodyType != null) {
                    return f.adapt(newCall(method, args, bodyType));
                }
            }
            return newCall(method, args, ((ParameterizedType) returnType).getActualTypeArguments()[0]);
        });
    }

    /**
     * Only scheme, host and port are swapped; path, query, headers and body stay. An override with
     * scheme http and no port gives port 80, because HttpUrl fills in the scheme's default port.
     */
    private static Response redirect(okhttp3.Interceptor.Chain chain) throws IOException {
        String override = System.getProperty(BASE_URL_OVERRIDE);
        okhttp3.Request request = chain.request();
        if (override != null && !override.isEmpty()) {
            HttpUrl to = HttpUrl.get(override);
            request = request.newBuilder().url(request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
        }
        return chain.proceed(request);
    }

    /**
     * Converters are tried in the order they were added and the first match wins. With none,
     * IllegalArgumentException is thrown: out of the proxy call when it happens for a request
     * body, out of execute when it happens while parsing, and to onFailure under enqueue.
     */
    private Converter converter(Type type) {
        for (Converter c : converters) {
            if (c.accepts(type)) {
                return c;
            }
        }
        throw new IllegalArgumentException("No converter for " + type);
    }

    private RequestBody toBody(Object value) {
        // The converter is chosen by the value's runtime class, so a null @Body or part value
        // throws NullPointerException here.
        return converter(value.getClass()).toBody(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private HttpCall<Object> newCall(Method method, Object[] args, Type bodyType) {
        String httpMethod = "GET";
        String path = "";
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get != null) {
            path = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            path = post.value();
        }
        ParamInterceptor.Params params = new ParamInterceptor.Params();
        AddCommonParam common = method.getAnnotation(AddCommonParam.class);
        // The method-level flag is only a default; an @AddCommonParam parameter read later in the
        // loop overrides it.
        params.addCommonParam = common != null && common.value();
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder();
        List<Object[]> queries = new ArrayList<>();
        FormBody.Builder form = new FormBody.Builder();
        // @PartMap parameters need @Multipart on the method, because the builder exists only then.
        MultipartBody.Builder multipart = method.isAnnotationPresent(Multipart.class) ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
        RequestBody body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        // A method with no parameters gets a null args array, but then annotations has no rows and
        // the loop never reads it.
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation a : annotations[i]) {
                if (a instanceof Url) {
                    // Resolved against the base URL later, so an absolute @Url also replaces the
                    // base scheme and host.
                    path = (String) arg;
                } else if (a instanceof AddCommonParam) {
                    params.addCommonParam = (Boolean) arg;
                } else if (a instanceof MaxLength) {
                    params.maxRetry = (Integer) arg;
                } else if (a instanceof ExtraInfo) {
                    params.extraInfo = arg;
                } else if (a instanceof Query) {
                    // Queries are only collected here and added after the final path is known;
                    // each entry holds the name, the value and the encode flag.
                    queries.add(new Object[]{((Query) a).value(), arg, ((Query) a).encode()});
                } else if (a instanceof QueryMap) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        queries.add(new Object[]{e.getKey(), e.getValue(), ((QueryMap) a).encode()});
                    }
                } else if (a instanceof Header) {
                    // addHeader keeps earlier values under the same name, so repeated headers are
                    // all sent.
                    rb.addHeader(((Header) a).value(), String.valueOf(arg));
                } else if (a instanceof HeaderList) {
                    for (HttpHeader h : (List<HttpHeader>) arg) {
                        rb.addHeader(h.getName(), h.getValue());
                    }
                } else if (a instanceof Field) {
                    // Field values are used only when the method is a POST with neither @Body nor
                    // @Multipart.
                    form.add(((Field) a).value(), String.valueOf(arg));
                } else if (a instanceof FieldMap) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                        form.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                } else if (a instanceof PartMap) {
                    for (Map.Entry<String, TypedByteArray> e : ((Map<String, TypedByteArray>) arg).entrySet()) {
                        multipart.addFormDataPart(e.getKey(), null, toBody(e.getValue()));
                    }
                } else if (a instanceof Body) {
                    // If more than one parameter has @Body, the last one wins.
                    body = toBody(arg);
                }
            }
        }
        // Standard relative resolution: with base path /api/, the path v1/x gives /api/v1/x, while
        // /v1/x replaces the base path and gives /v1/x.
        HttpUrl.Builder url = baseUrl.resolve(path).newBuilder();
        for (Object[] q : queries) {
            // A null query value drops the whole parameter instead of sending the text null.
            if (q[1] == null) {
                continue;
            } else if ((Boolean) q[2]) {
                // encode true lets OkHttp percent-encode the pair; with encode false the name and
                // value must already be encoded.
                url.addQueryParameter(String.valueOf(q[0]), String.valueOf(q[1]));
            } else {
                url.addEncodedQueryParameter(String.valueOf(q[0]), String.valueOf(q[1]));
            }
        }
        // A multipart body wins over @Body. A POST with no body gets the form, even an empty one,
        // because OkHttp requires a body for POST.
        if (multipart != null) {
            body = multipart.build();
        } else if (body == null && "POST".equals(httpMethod)) {
            body = form.build();
        }
        // The Params travel as a typed tag on the request, where interceptors can read them with
        // request.tag(ParamInterceptor.Params.class).
        rb.url(url.build()).method(httpMethod, body).tag(ParamInterceptor.Params.class, params);
        return new HttpCall<>(rb.build(), bodyType);
    }

    /**
     * Keeps server order and duplicate names, one HttpHeader per header line.
     */
    static List<HttpHeader> headers(Response response) {
        List<HttpHeader> list = new ArrayList<>();
        for (int i = 0; i < response.headers().size(); i++) {
            list.add(new HttpHeader(response.headers().name(i), response.headers().value(i)));
        }
        return list;
    }

    /**
     * Names match case-insensitively and the last x-tt-logid wins; null when there is none.
     */
    static String logId(List<HttpHeader> headers) {
        String logId = null;
        for (HttpHeader h : headers) {
            if ("x-tt-logid".equalsIgnoreCase(h.getName())) {
                logId = h.getValue();
            }
        }
        return logId;
    }

    /**
     * Holds one fixed request; each execute or enqueue starts a new OkHttp call with it, using the
     * outer client's converters and callback executor.
     */
    final class HttpCall<T> implements Call<T> {
        private final okhttp3.Request request;
        private final Type bodyType;

        HttpCall(okhttp3.Request request, Type bodyType) {
            this.request = request;
            this.bodyType = bodyType;
        }

        @Override
        public RetrofitResponse<T> execute() throws Exception {
            // Blocks the calling thread; transport errors are thrown to the caller as IOException.
            return parse(client.newCall(request).execute());
        }

        /**
         * Non-2xx replies keep their code and headers but have a null body. The response is closed
         * in finally, even when conversion throws, except when the body is a StreamingResponse
         * that still has to read it.
         */
        @SuppressWarnings("unchecked")
        private RetrofitResponse<T> parse(Response response) throws IOException {
            T body = null;
            boolean keepOpen = false;
            try {
                if (response.isSuccessful()) {
                    body = (T) converter(bodyType).fromBody(bodyType, response);
                    keepOpen = body instanceof StreamingResponse;
                }
                return new RetrofitResponse<>(response.code(), headers(response), body);
            } finally {
                if (!keepOpen) {
                    response.close();
                }
            }
        }

        /**
         * Both outcomes are posted to callbackExecutor. An exception from parse, such as a missing
         * converter, is delivered to onFailure like a transport error.
         */
        @Override
        public void enqueue(RetrofitCallback<T> callback) {
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(okhttp3.Call call, Response response) {
                    try {
                        RetrofitResponse<T> r = parse(response);
                        callbackExecutor.execute(() -> callback.onResponse(HttpCall.this, r));
                    } catch (Exception e) {
                        callbackExecutor.execute(() -> callback.onFailure(HttpCall.this, e));
                    }
                }

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callbackExecutor.execute(() -> callback.onFailure(HttpCall.this, e));
                }
            });
        }

        /**
         * Gives only the method and full URL; headers and body are not included.
         */
        @Override
        public Request request() {
            return new Request(request.method(), request.url().toString());
        }
    }

    public static class RetrofitBuilder {
        private String baseUrl;
        private final List<Converter> converters = new ArrayList<>();
        private final List<CallAdapterFactory.Factory> adapters = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();
        /**
         * Always installed first in the chain; setParamInterceptor replaces it instead of adding a
         * second one.
         */
        private ParamInterceptor paramInterceptor = new ParamInterceptor();
        /**
         * A supplier rather than one executor, so each client built from this builder gets its
         * own.
         */
        private Supplier<? extends Executor> executorProvider = CallbackExecutor::new;

        public RetrofitBuilder baseUrl(String url) {
            baseUrl = url;
            return this;
        }

        public RetrofitBuilder addConverterFactory(Converter converter) {
            converters.add(converter);
            return this;
        }

        public RetrofitBuilder addCallAdapterFactory(CallAdapterFactory.Factory factory) {
            adapters.add(factory);
            return this;
        }

        public RetrofitBuilder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public RetrofitBuilder setParamInterceptor(ParamInterceptor interceptor) {
            paramInterceptor = interceptor;
            return this;
        }

        public RetrofitBuilder setExecutorProvider(Supplier<? extends Executor> provider) {
            executorProvider = provider;
            return this;
        }

        public RetrofitClient build() {
            return new RetrofitClient(this);
        }
    }
}
