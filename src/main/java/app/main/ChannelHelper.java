package app.main;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

/**
 * What the SDK tells the channel about this player: location and unique id, sent on as the
 * custom params of requests.
 */
public class ChannelHelper {
    /**
     * Shared by all callers and guarded by its own lock. It is never handed out, only copied.
     */
    private static final Bundle customBundle = new Bundle();

    public static void saveLocation(String country, String province, String city, String countryCode) {
        synchronized (customBundle) {
            customBundle.putString("country", country);
            customBundle.putString("province", province);
            customBundle.putString("city", city);
            customBundle.putString("country_code", countryCode);
        }
    }

    public static void onUniqueIdUpdated() {
        synchronized (customBundle) {
            // Stores the id GameSdkConfig holds at this moment; call again after the id changes.
            customBundle.putString("unique_id", GameSdkConfig.getUniqueId());
        }
    }

    /** A copy of the custom params. */
    public static Bundle getCustomBundle() {
        synchronized (customBundle) {
            // A copy, so callers can read or change it outside the lock without touching the
            // shared bundle.
            return new Bundle(customBundle);
        }
    }

    /** The ad id the channel's ad service gives; this build has none, so callers use the stored one. */
    public static String getAdid() {
        return null;
    }

    public static String getChannel(Context context, SdkConfig sdkConfig) {
        // Builds a new AppInfoProvider on every call.
        return new AppInfoProvider(context, sdkConfig).getChannel();
    }
}
