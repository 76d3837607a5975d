/*
 * Builds the query parameters that are appended to request URLs. Static setters store a carrier
 * region, a GeoInfo and a SignedInAccount, and later calls read them. buildRequestUrl starts from
 * the URL returned by AppLogContext.addCommonParams, adds fixed parameters, and embeds JSON
 * strings built by getIntlInfo, getSharkExtra and getCustomParams before formatting the whole map.
 * A client UUID is kept in the "tt_game" shared preferences: createNewUuid only generates one,
 * setClientUuid stores it, and getClientUuid returns it or null.
 */
package app.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CarrierInfo {
    private final static String TAG = "TTNetUtil";

    /**
     * Stays empty until init is called, and is sent as carrier_region inside intl_info.
     */
    private static String carrierRegion = "";

    /**
     * Null until setGeoInfo is called, in which case getIntlInfo sends empty gps_country and
     * gps_city.
     */
    private static GeoInfo geoInfo;
    /**
     * Null until setAccount is called, in which case getCustomParams sends an empty userid_b.
     */
    private static SignedInAccount account;

    public static void init(String region) {
        carrierRegion = region;
    }

    public static void setGeoInfo(GeoInfo gpsInfo) {
        geoInfo = gpsInfo;
    }

    public static void setAccount(SignedInAccount userInfo) {
        account = userInfo;
    }

    /**
     * A non-null params map is changed in place, and each put replaces any value the caller gave
     * for the same key. The URL check on access_token looks at the url argument, not at commonUrl.
     */
    public static String buildRequestUrl(String url, boolean useTT, Map<String, String> params) {
        String commonUrl = AppLogContext.getInstance().addCommonParams(url, useTT);

        if (null == params) {
            // A LinkedHashMap keeps insertion order, so the query lists the parameters in the
            // order they are put below.
            params = new LinkedHashMap<>();
        }

        if (!TextUtils.isEmpty(url) && (url.contains("gsdk") || url.contains("gumiho") || url.contains("grelationship"))) {
            params.put("access_token", GameSdkConfig.getAccessToken());
        }

        final String adid = ChannelHelper.getAdid();
        // Falls back to GameSdkConfig's adid when ChannelHelper returns null or an empty string.
        params.put("adid", StringUtil.isNullOrEmpty(adid) ? GameSdkConfig.getAdid() : adid);
        params.put("intl_info", getIntlInfo());
        params.put("shark_extra", getSharkExtra());
        params.put("sdk_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        if (SdkCoreData.getInstance().getConfig() != null) {
            params.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        if (SdkCoreData.getInstance().getAppContext() != null) {
            params.put("app_package", SdkCoreData.getInstance().getAppContext().getPackageName());
        }
        params.put("login_way", GameSdkConfig.getLoginWay());
        params.put("device_model", Build.MODEL);
        params.put("custom", getCustomParams());
        // Reads preferences twice. When no UUID has been stored, the client_uuid key is left out
        // rather than sent as "null".
        if (getClientUuid() != null) {
            params.put("client_uuid", getClientUuid());
        }
        params.put("tz_name", TimeZone.getDefault().getID());
        // getRawOffset is in milliseconds and leaves out daylight saving. For example, UTC+8 gives
        // 28800000 / 1000 = 28800.
        params.put("tz_offset", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));

        StringBuilder builder = new StringBuilder(commonUrl);
        if (builder.toString().indexOf('?') < 0) {
            builder.append("?");
        } else {
            builder.append("&");
        }
        List<Pair> paramList = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // String.valueOf turns a null value, such as a missing access token, into the text
            // "null".
            paramList.add(new Pair(param.getKey(), String.valueOf(param.getValue())));
        }
        builder.append(UrlFormatter.format(paramList, "UTF-8"));
        return builder.toString();
    }

    /**
     * Bundle entries go in first, and the fixed keys below then overwrite any bundle key with the
     * same name. A JSONException on one bundle key skips only that key. A JSONException in the
     * second block stops the remaining fixed keys, but the JSON built so far is still returned.
     */
    public static String getCustomParams() {
        JSONObject jsonObject = new JSONObject();
        Bundle bundle = ChannelHelper.getCustomBundle();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppInfoProvider appInfoProvider = new AppInfoProvider(SdkCoreData.appContext, SdkCoreData.getInstance().getConfig());
        Map<String, String> ids = new HashMap<>();
        TeaAgent.getSSIDs(ids);
        // The key is absent when getSSIDs does not fill it, and then an empty string is sent.
        String open_udid = ids.get("openudid");
        try {
            jsonObject.put("open_udid", TextUtils.isEmpty(open_udid) ? "" : open_udid);
            jsonObject.put("uuid", appInfoProvider.getDeviceId());
            jsonObject.put("version_code", String.valueOf(appInfoProvider.getVersionCode()));
            jsonObject.put("device_platform", "android");
            jsonObject.put("real_package_name", SdkCoreData.appContext.getPackageName());
            if (SdkCoreData.getInstance().getConfig() != null) {
                jsonObject.put("channel_op", SdkCoreData.getInstance().getConfig().getChannelOp());
            } else {
                jsonObject.put("channel_op", "");
            }

            jsonObject.put("userid_b", null == account ? "" : account.getUserId());
            jsonObject.put("login_way", GameSdkConfig.getLoginWay());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns an empty string if any put throws a JSONException.
     */
    private static String getIntlInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("carrier_region", carrierRegion);
            jsonObject.put("sys_language", getSystemLanguage());
            jsonObject.put("sys_region", getSystemRegion());
            jsonObject.put("timezone_name", TimeZone.getDefault().getID());
            jsonObject.put("app_region", Locale.getDefault().getCountry());
            jsonObject.put("app_language", Locale.getDefault().toString());

            String gpsCountry = "";
            String gpsCity = "";
            if (geoInfo != null) {
                gpsCountry = geoInfo.getCountry();
                gpsCity = geoInfo.getCity();
            }
            jsonObject.put("gps_country", gpsCountry);
            jsonObject.put("gps_city", gpsCity);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getSharkExtra() {
        try {
            JSONObject jsonObject = new JSONObject();
            if (FlavorUtilKt.isCnFlavor()) {
                jsonObject.put("gsdk_version_code", "2.9.0-alpha59");
            } else {
                jsonObject.put("gsdk_version_code", "2.9.0-alpha59");
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 系统语言
    private static String getSystemLanguage() {
        // 这种获取法获取到的永远是系统设置->语言与区域，第一个语言（也就是实际使用的语言）
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Resources.getSystem().getConfiguration().getLocales().get(0) :
                Resources.getSystem().getConfiguration().locale;

        // Only the language part is returned, for example "en" for en_US.
        return locale.getLanguage();
    }

    /**
     * On API 24 and later this uses the first locale of the system list; earlier versions use the
     * single legacy locale field.
     */
    private static String getSystemRegion() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){  //android 7.0及以上版本
            return configuration.getLocales().get(0).getCountry();
        }else{                                                                //android 6.0及以下版本
            return configuration.locale.getCountry();
        }
    }


    /**
     * Needs SdkCoreData to hold an app context. The result is null until setClientUuid has stored
     * a value.
     */
    @Nullable
    public static String getClientUuid() {
        SharedPreferences preferences = SdkCoreData.getInstance().getAppContext().getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        if (preferences.getString("client_uuid", null) == null) {
            Timber.tag(TAG).d("getClientUUID -> get UUID: null");
            return null;
        } else {
            String clientUuid = preferences.getString("client_uuid", null);
            Timber.tag(TAG).d("getClientUUID -> get UUID: " + clientUuid);
            return clientUuid;
        }
    }

    /**
     * apply writes to disk in the background, but the new value is visible to getClientUuid right
     * away.
     */
    public static void setClientUuid(String uuid) {
        SharedPreferences preferences = SdkCoreData.getInstance().getAppContext().getSharedPreferences("tt_game", Context.MODE_PRIVATE);
        preferences.edit().putString("client_uuid", uuid).apply();
        Timber.tag(TAG).d("setClientUUID -> set UUID: " + uuid);
    }

    /**
     * Does not store the UUID; the caller must pass it to setClientUuid to keep it.
     */
    public static String createNewUuid() {
        String uuid = UUID.randomUUID().toString();
        Timber.tag(TAG).d("createNewUUID -> create UUID: " + uuid);
        return uuid;
    }
}
