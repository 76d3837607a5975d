/*
 * Supplies app identity values to the logging SDK's config builder. It reads version and name data
 * from the Android context through AppVersionUtils and the rest from the SdkConfig passed in.
 * Channel lookups try the context channel first, then the config's channel_data, then its channel
 * field. Several A/B and reserved getters return fixed null or zero values.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.sdk.module.utils.NumberUtils;

public class AppInfoProvider implements AppInfoSource {

    private SdkConfig sdkConfig;
    private final Context mContext;

    public AppInfoProvider(Context context, SdkConfig sdkConfig) {
        this.mContext = context;
        this.sdkConfig = sdkConfig;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getAppDisplayName() {
        return AppVersionUtils.getAppName(mContext);
    }

    @Override
    public String getAppName() {
        return sdkConfig.appName;
    }


    @Override
    public String getVersion() {
        return AppVersionUtils.getVersionName(mContext);
    }

    @Override
    public String getReservedField() {
        return null;
    }

    @Override
    public String getChannel() {
        // Resolution order is the context channel, then sdkConfig.channel_data, then
        // sdkConfig.channel. If all three are empty, a fixed default string is returned, so this
        // method never returns null or empty.
        String channel = ChannelUtils.getChannel(mContext);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }

        return StringUtil.isNullOrEmpty(sdkConfig.channel) ? "GooglePlay" : sdkConfig.channel;
    }

    /**
     * 返回可能获取到的channel值，如果都没有返回null
     */
    @Override
    public String getChannelOrNull() {
        // Same order as getChannel, but it ends with null instead of the fixed default, so callers
        // can tell that no channel was configured.
        String channel = ChannelUtils.getChannel(mContext);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }
        return StringUtil.isNullOrEmpty(sdkConfig.channel) ? null : sdkConfig.channel;
    }

    @Override
    public int getVersionCode() {
        return AppVersionUtils.getAppVersionCode(mContext);
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public int getUpdateVersionCode() {
        // A zero updateVersionCode in the config is treated as unset, and the package version code
        // is used instead. For example, 0 with a package code of 120 returns 120, while 7 returns
        // 7.
        return sdkConfig.updateVersionCode == 0 ? AppVersionUtils.getAppVersionCode(mContext) : sdkConfig.updateVersionCode;
    }

    @Override
    public int getBuildVersionCode() {
        return AppVersionUtils.getAppVersionCode(mContext);
    }

    @Override
    public String getVersionName() {
        return AppVersionUtils.getVersionName(mContext);
    }

    @Override
    public int getAppIdAsInt() {
        // The config keeps appId as a string, and NumberUtils is given 1807 as the fallback value
        // when converting it.
        return NumberUtils.getInteger(sdkConfig.appId, 1807);
    }

    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public long getReservedLong() {
        return 0;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public String getReservedString() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }
}
