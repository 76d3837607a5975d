/*
 * Converts request and response bodies with the given Gson; accepts yields to RetrofitDefaults, so
 * a type those defaults accept is never claimed here.
 */
package app.main;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON bodies through Gson, for every type except the raw ones RetrofitDefaults serves.
 */
public final class GsonConverterFactory implements RetrofitClient.Converter {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public boolean accepts(Type type) {
        return !RetrofitDefaults.getDefaults().accepts(type);
    }

    @Override
    public Object fromBody(Type type, Response response) throws IOException {
        // Parses the body's character stream straight into the requested type; a Type for
        // List<String> yields a List.
        return gson.fromJson(response.body().charStream(), type);
    }

    @Override
    public RequestBody toBody(Object value) {
        return RequestBody.create(gson.toJson(value), MediaType.get("application/json; charset=UTF-8"));
    }
}
