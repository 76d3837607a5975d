/*
 * Sends one tagged event with key, message, context lines and reporter name; timestamp data and
 * the outcome callback may be null.
 */
package app.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

public interface EventReporter {
    void report(@NonNull String tag, @NonNull String key, @NonNull String eventMsg, @NonNull List<String> contexts,
                @NonNull String reporter, @Nullable JSONObject timeStampInfo, @Nullable ResultCallback callback);
}
