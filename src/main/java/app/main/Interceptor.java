package app.main;

/**
 * An OkHttp interceptor that RetrofitClient.RetrofitBuilder accepts.
 */
public interface Interceptor extends okhttp3.Interceptor {
}
