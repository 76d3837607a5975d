/*
 * Holds the account and game API hosts and builds base URLs from them by region. The two static
 * URL fields start at the SIG hosts and are replaced by setApiHosts once an SdkConfig is known.
 * America hosts are chosen when serverRegion equals AMERICA_HOST_TAG and SIG hosts for every other
 * value, with sandbox game hosts when the config sets sandbox. getTokenHosts and getHostToPassport
 * read the region from SdkCoreData on each call instead of the stored URLs.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import com.bytedance.ttgame.core.SdkConfig;

import app.main.ParamKeys;

import timber.log.Timber;

public class ChannelConstants extends ParamKeys {

    private static final String TAG = "gsdk_host";

    public static final String CHANNEL_ID = "bsdkintl";

    public static final String API_BSDK_HOST_SIG = "account.sg-api.example";
    public static final String API_GSDK_HOST_SIG = "game.sg-api.example";

    public static final String API_BSDK_HOST_AMERICA = "account.us-api.example";
    public static final String API_GSDK_HOST_AMERICA = "game.us-api.example";

    public static final String API_SANDBOX_GSDK_HOST_SIG = "game-sandbox.sg-api.example";
    public static final String API_SANDBOX_GSDK_HOST_AMERICA = "game-sandbox.us-api.example";

    public static String BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_SIG);

    public static String GSDK_SERVER_URL = buildHttpsUrl(API_GSDK_HOST_SIG);

    /**
     * 设置api域名
     */
    public static void setApiHosts(SdkConfig sdkConfig) {
        // A null config leaves both URLs at their current values.
        if (sdkConfig == null) {
            return;
        }
        String gsdkHost;
        // The branches differ only in the account host; the game host comes from getGsdkHost in
        // both.
        switch (sdkConfig.serverRegion) {
            case AMERICA_HOST_TAG:
                BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_AMERICA);
                gsdkHost = getGsdkHost(sdkConfig);
                GSDK_SERVER_URL = buildHttpsUrl(gsdkHost);
                break;
            default:
                BSDK_SERVER_URL = buildHttpsUrl(API_BSDK_HOST_SIG);
                gsdkHost = getGsdkHost(sdkConfig);
                GSDK_SERVER_URL = buildHttpsUrl(gsdkHost);
                break;
        }
        Timber.tag(TAG).d("bsdk:" + BSDK_SERVER_URL);
        Timber.tag(TAG).d("gsdk:" + GSDK_SERVER_URL);
    }

    /**
     * Two flags give four outcomes. Sandbox plus America gives game-sandbox.us-api.example, and
     * sandbox elsewhere gives the SIG sandbox host. Without sandbox, the result is the region's
     * plain game host.
     */
    private static String getGsdkHost(SdkConfig sdkConfig) {
        String gsdkHost;
        if (sdkConfig.mIsSandBox) {
            if (sdkConfig.serverRegion == AMERICA_HOST_TAG) {
                gsdkHost = API_SANDBOX_GSDK_HOST_AMERICA;
            } else {
                gsdkHost = API_SANDBOX_GSDK_HOST_SIG;
            }
        } else {
            if (sdkConfig.serverRegion == AMERICA_HOST_TAG) {
                gsdkHost = API_GSDK_HOST_AMERICA;
            } else {
                gsdkHost = API_GSDK_HOST_SIG;
            }
        }
        return gsdkHost;
    }

    /**
     * Returns the bare domain with no scheme or slash, e.g. "us-api.example" for America.
     * getConfig() is dereferenced directly, so SdkCoreData must already hold a config.
     */
    public static String getTokenHosts() {
        String tokenHost = "sg-api.example";
        int serverRegion = SdkCoreData.getInstance().getConfig().serverRegion;
        switch (serverRegion) {
            case AMERICA_HOST_TAG:
                tokenHost = "us-api.example";
                break;
            default:
                break;
        }
        return tokenHost;
    }

    public static String getHostToPassport() {
        String host = "account.sg-api.example";
        int serverRegion = SdkCoreData.getInstance().getConfig().serverRegion;
        switch (serverRegion) {
            case AMERICA_HOST_TAG:
                host = "account.us-api.example";
                break;
            default:
                break;
        }
        return host;
    }

    private static String buildHttpsUrl(String host) {
        return "https://" + host + "/";
    }
}
