package com.bytedance.ttgame.framework.module.applog;

import android.content.Context;
import android.net.Uri;

import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;

import java.util.LinkedHashMap;
import java.util.Map;

import app.main.ChannelUtils;

/**
 * The event log's view for the rest of the SDK: this install's ids and common params.
 */
public class AppLogContext {
    /**
     * One eager instance; it keeps no state of its own.
     */
    private static final AppLogContext INSTANCE = new AppLogContext();

    public static AppLogContext getInstance() {
        return INSTANCE;
    }

    public String getServerDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    public String getInstallId() {
        return TeaAgent.getInstallId();
    }

    /** The url with each common param the url does not already carry appended to its query. */
    public String addCommonParams(String url, boolean withDevice) {
        // Insertion order keeps the appended params in the order NetUtil puts them.
        Map<String, String> params = new LinkedHashMap<>();
        NetUtil.putCommonParams(params, withDevice);
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A param the url already carries, even an empty one, is left as is. Example:
            // "a?aid=1" keeps aid=1 and gains the other params.
            if (uri.getQueryParameter(e.getKey()) == null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }

    /** The channel the app was packaged for, which names the partner that linked the install. */
    public String getPangoLinkChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }
}
