/*
 * Default converter for bodies that need no parsing. For responses, a String gets the text, a
 * StreamingResponse gets the unread body, and otherwise the text is wrapped in an ApiResponse. For
 * requests, TypedByteArray bytes are sent with their mime type and strings as UTF-8 plain text.
 * One shared instance is handed out by getDefaults.
 */
package app.main;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The raw body types: String (the text as sent), StreamingResponse (unread), ApiResponse (the
 * text with code and log id), and TypedByteArray request bodies.
 */
public final class RetrofitDefaults implements RetrofitClient.Converter {
    private static final RetrofitDefaults DEFAULTS = new RetrofitDefaults();

    public static RetrofitDefaults getDefaults() {
        return DEFAULTS;
    }

    @Override
    public boolean accepts(Type type) {
        // Parameterized types are matched by their raw type, so ApiResponse<String> is accepted as
        // ApiResponse; subclasses of TypedByteArray are also accepted.
        Type raw = type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type;
        return raw == String.class || raw == StreamingResponse.class || raw == ApiResponse.class
                || raw instanceof Class && TypedByteArray.class.isAssignableFrom((Class<?>) raw);
    }

    @Override
    public Object fromBody(Type type, Response response) throws IOException {
        if (type == StreamingResponse.class) {
            // Returned without reading, so parse keeps the response open for this object.
            return new StreamingResponse(response.body());
        }
        // string() reads the whole body into memory and closes it.
        String text = response.body().string();
        if (type == String.class) {
            return text;
        }
        // The wrapped response copies the code and headers, and the log id is taken from those
        // same headers.
        RetrofitResponse<String> r = new RetrofitResponse<>(response.code(), RetrofitClient.headers(response), text);
        return new ApiResponse<>(r, RetrofitClient.logId(r.headers()));
    }

    @Override
    public RequestBody toBody(Object value) {
        if (value instanceof TypedByteArray) {
            TypedByteArray typed = (TypedByteArray) value;
            // The bytes are sent as they are, under the mime type the value declares.
            return RequestBody.create(typed.getBytes(), MediaType.parse(typed.mimeType()));
        }
        return RequestBody.create((String) value, MediaType.get("text/plain; charset=UTF-8"));
    }
}
