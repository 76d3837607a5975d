package app.main;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.network.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Call adapters turn the Call of an API method into its declared return type. LIVE_DATA serves
 * methods returning LiveData&lt;ApiResponse&lt;T&gt;&gt;: the request starts when the LiveData
 * first gets an observer and the LiveData gets one ApiResponse.
 */
public final class CallAdapterFactory {
    public interface Factory {
        /** The body type to call with, or null when this adapter does not serve returnType. */
        Type responseType(Type returnType);

        Object adapt(Call<Object> call);
    }

    static final Factory LIVE_DATA = new Factory() {
        @Override
        public Type responseType(Type returnType) {
            // Only LiveData<ApiResponse<T>> matches. LiveData<ApiResponse<User>> gives User, while
            // LiveData<User> or a raw LiveData gives null.
            if (returnType instanceof ParameterizedType && ((ParameterizedType) returnType).getRawType() == LiveData.class) {
                Type inner = ((ParameterizedType) returnType).getActualTypeArguments()[0];
                if (inner instanceof ParameterizedType && ((ParameterizedType) inner).getRawType() == ApiResponse.class) {
                    return ((ParameterizedType) inner).getActualTypeArguments()[0];
                }
            }
            return null;
        }

        @Override
        public Object adapt(Call<Object> call) {
            // onActive runs again each time observers return after all had left. This flag makes
            // the request go out only once per LiveData.
            AtomicBoolean started = new AtomicBoolean();
            return new LiveData<ApiResponse<Object>>() {
                @Override
                protected void onActive() {
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new RetrofitCallback<Object>() {
                            @Override
                            public void onResponse(Call<Object> c, RetrofitResponse<Object> response) {
                                // setValue must be called on the main thread, so the call's
                                // callbacks must be delivered there.
                                setValue(new ApiResponse<>(response, RetrofitClient.logId(response.headers())));
                            }

                            @Override
                            public void onFailure(Call<Object> c, Throwable t) {
                                // A failure is also delivered as a value, so observers see exactly
                                // one ApiResponse either way.
                                setValue(new ApiResponse<>(t));
                            }
                        });
                    }
                }
            };
        }
    };

    private CallAdapterFactory() {
    }
}
