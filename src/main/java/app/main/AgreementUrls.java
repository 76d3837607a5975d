/*
 * Builds the user-agreement and privacy-policy URLs from string resources, choosing the resource
 * by build flavor and channel. Both public methods use the same branch order. The international
 * flavor returns the account resource as is. The CN flavor with the "bsdk" channel op appends app
 * id, channel, app version and SDK version as query parameters. Every other case returns the
 * channel resource. The query values are read from SdkCoreData's config at call time, so that
 * config must be set before these methods run.
 */
package app.main;

import android.content.Context;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import game_sdk.packers.rocket_sdk.R;

public class AgreementUrls {
    public static String getUserProtocolUrl(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_user_pro);
        } else {
            // Only reached for non-international builds, and isBsdkChannel is false unless the CN
            // flavor is active.
            if (isBsdkChannel()) {
                // The result has the shape resource URL +
                // "?aid=<appId>&channel_id=<channelOp>&app_version=<versionName>&sdk_version=<fixed
                // literal>".
                StringBuffer sb = new StringBuffer();
                sb.append(context.getResources().getString(R.string.gsdk_account_default_user_pro))
                        .append("?aid=").append(SdkCoreData.getInstance().getConfig().appId)
                        .append("&").append("channel_id=").append(SdkCoreData.getInstance().getConfig().getChannelOp())
                        .append("&").append("app_version=").append(AppVersionUtils.getVersionName(SdkCoreData.getInstance().getAppContext()))
                        .append("&").append("sdk_version=").append("2.9.0-alpha59");
                return sb.toString();
            } else {
                return context.getResources().getString(R.string.gsdk_channel_default_user_pro);
            }
        }
    }

    /**
     * Mirrors getUserProtocolUrl, using the private-protocol resources instead of the
     * user-protocol ones.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        if (FlavorUtilKt.isI18nFlavor()) {
            return context.getResources().getString(R.string.gsdk_account_default_private_pro);
        } else {
            if (isBsdkChannel()) {
                StringBuffer sb = new StringBuffer();
                sb.append(context.getResources().getString(R.string.gsdk_account_default_private_pro))
                        .append("?aid=").append(SdkCoreData.getInstance().getConfig().appId)
                        .append("&").append("channel_id=").append(SdkCoreData.getInstance().getConfig().getChannelOp())
                        .append("&").append("app_version=").append(AppVersionUtils.getVersionName(SdkCoreData.getInstance().getAppContext()))
                        .append("&").append("sdk_version=").append("2.9.0-alpha59");
                return sb.toString();
            } else {
                return context.getResources().getString(R.string.gsdk_channel_default_private_pro);
            }
        }
    }

    /**
     * Calling equals on the literal means a null channel op yields false instead of throwing.
     */
    private static boolean isBsdkChannel() {
        if (FlavorUtilKt.isCnFlavor()) {
            return "bsdk".equals(SdkCoreData.getInstance().getConfig().getChannelOp());
        }
        return false;
    }
}
