/*
 * Process-wide static store for the logged-in user's session and related SDK state: identity,
 * token, role data, logout flags and login timings. Most fields live only in memory. adid and the
 * last unique id are also written to shared preferences, and their getters fall back to those
 * stored values when the in-memory copy is null or empty. Those persisted paths use SdkCoreData's
 * app context, so they depend on that context being set. resetUserInfo clears the core identity
 * fields but leaves role data, adid and the last unique id intact.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.StringUtil;

import app.main.SharedPrefsUtils;
import app.main.ChannelHelper;

import java.util.UUID;

public class GameSdkConfig {
    public static final String SDK_VERSION = "2.9.0-alpha59";
    public static final String GLOBAL_SDK_VERSION = SDK_VERSION;

    public static final int DOMESTIC_AID = 1781;
    public static final int OVERSEA_AID = 1782;
    public static final int DOMESTIC_SDK_APP_ID = 2292;
    public static final int OVERSEA_SDK_APP_ID = 2293;
    public static final String LOGOUT_BROADCAST_DATA_SDKOPENID = "gsdk_sdk_open_id";

    public static final String LOGOUT_BROADCAST_ACTION = "com.bytedance.ttgame.module.account.LOGOUT";

    /**
     * Starts as "" and is reset to "" by resetUserInfo, so callers see "" rather than null when no
     * user is set.
     */
    private static String uniqueId = "";
    /**
     * In-memory copy of the last non-empty unique id. It stays null until setUniqueId succeeds, so
     * until then getsUniqueIdLast reads preferences instead.
     */
    private static String uniqueIdLast;
    private static String accessToken = "";
    private static long userId;
    private static String loginWay;
    private static String awemeName;
    /**
     * Public and written directly by callers, with no setter; resetUserInfo does not clear it or
     * the two role fields.
     */
    public static String serverID = "";
    public static String roleId = "";
    public static String roleName = "";
    private static String adid = "";
    private static String gmPatchVersion = "";

    private static String loginId = "";

    private static int uiFlag;


    public static String sourceToActivation = "";

    public static String boeHeader = null;
    /**
     * 当重启/切换用户的渠道退出登录成功
     */
    private static boolean isSwitchLogout = false;

    public static boolean isIsSwitchLogout() {
        return isSwitchLogout;
    }

    public static void setIsSwitchLogout(boolean isSwitchLogout) {
        GameSdkConfig.isSwitchLogout = isSwitchLogout;
    }

    /**
     * 当最终退出登录成功
     */
    private static boolean isExitLogout = false;

    public static boolean isIsExitLogout() {
        return isExitLogout;
    }

    public static void setIsExitLogout(boolean isExitLogout) {
        GameSdkConfig.isExitLogout = isExitLogout;
    }

    private static String userCreateTime = "";

    private static String loginType;

    private static String phoneLoginType;

    private static boolean isVerify = false;

    private static boolean isCreateVisitor = false;

    private static long startSendLoginCallTime;
    private static long authPassportLoginResDuration;
    private static long firstLoginShowTime;
    /**
     * 设置唯一id，非空时同时保存为上次的唯一id
     */
    public static boolean setUniqueId(String uniqueId) {
        // A non-empty id is stored, saved as the last id in memory and in preferences, and
        // announced through ChannelHelper; then true is returned. An empty or null id still
        // overwrites the current id, which clears the session id. The last id and ChannelHelper
        // are left untouched, and false is returned.
        if (!TextUtils.isEmpty(uniqueId)) {
            GameSdkConfig.uniqueId = uniqueId;
            saveUniqueIdLast(uniqueId);
            ChannelHelper.onUniqueIdUpdated();
            return true;
        } else {
            GameSdkConfig.uniqueId = uniqueId;
            return false;
        }
    }

    /**
     * 获得uniqueId
     */
    public static String getUniqueId() {
        return uniqueId;
    }

    /**
     * 获得accessToken
     */
    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        GameSdkConfig.accessToken = accessToken;
    }

    /**
     * 设置adid
     */
    public static void setAdid(String adid) {
        GameSdkConfig.adid = adid;
        // Persisting lets getAdid recover the value in a later process, where the static field
        // starts as "". An empty adid is persisted as well.
        SharedPrefsUtils.putString("adid", adid, SdkCoreData.getInstance().getAppContext());
    }

    /**
     * 获得adid
     */
    public static String getAdid() {
        // A null or empty in-memory value falls through to preferences, which return "" when
        // nothing was saved.
        if (!StringUtil.isNullOrEmpty(adid)) {
            return adid;
        }

        return SharedPrefsUtils.getString("adid", SdkCoreData.getInstance().getAppContext(), "");
    }

    /**
     * Same fallback as getAdid, under the key "unique_id_last"; after a restart this still returns
     * the last id saved by setUniqueId.
     */
    public static String getsUniqueIdLast() {
        if (!StringUtil.isNullOrEmpty(uniqueIdLast)) {
            return uniqueIdLast;
        }

        return SharedPrefsUtils.getString("unique_id_last", SdkCoreData.getInstance().getAppContext(), "");
    }

    private static void saveUniqueIdLast(String uniqueIdLast) {
        GameSdkConfig.uniqueIdLast = uniqueIdLast;
        SharedPrefsUtils.putString("unique_id_last", uniqueIdLast, SdkCoreData.getInstance().getAppContext());
    }

    public static long getsUserId() {
        return userId;
    }

    public static void setsUserId(long userId) {
        GameSdkConfig.userId = userId;
    }

    /**
     * 登录方式
     */
    public static String getLoginWay() {
        return loginWay;
    }

    public static void setLoginWay(String loginWay) {
        GameSdkConfig.loginWay = loginWay;
    }

    /**
     * 获得Aweme
     */
    public static String getAwemeName() {
        return awemeName;
    }

    public static void setAwemeName(String awemeName) {
        GameSdkConfig.awemeName = awemeName;
    }

    /**
     * 获取用户创建时间
     */
    public static String getUserCreateTime() {
        return userCreateTime;
    }

    public static void setUserCreateTime(String userCreateTime) {
        GameSdkConfig.userCreateTime = userCreateTime;
    }

    /**
     * 获取用户实名认证状态
     */
    public static boolean getsIsVerify() {
        return isVerify;
    }

    public static void setsIsVerify(boolean isVerify) {
        GameSdkConfig.isVerify = isVerify;
    }

    /**
     * 设置热跟版本
     */
    public static void setGMPatchVersion(String version) {
        gmPatchVersion = version;
    }

    /**
     * 获得热跟版本
     */
    public static String getGMPatchVersion() {
        return gmPatchVersion;
    }

    public static String getLoginId() {
        return loginId;
    }

    /**
     * Takes no argument; each call stores a fresh random UUID, so the id changes on every call.
     * Before the first call, getLoginId returns "".
     */
    public static void setLoginId() {
        GameSdkConfig.loginId = UUID.randomUUID().toString();
    }

    public static int getUiFlag() {
        return uiFlag;
    }

    public static void setUiFlag(int uiFlag) {
        GameSdkConfig.uiFlag = uiFlag;
    }

    public static boolean isIsCreateVisitor() {
        return isCreateVisitor;
    }

    public static void setIsCreateVisitor(boolean isCreateVisitor) {
        GameSdkConfig.isCreateVisitor = isCreateVisitor;
    }

    public static void setLoginType(String loginType) {
        GameSdkConfig.loginType = loginType;
    }

    public static String getLoginType() {
        return loginType;
    }

    public static String getPhoneLoginType() {
        return phoneLoginType;
    }

    public static void setPhoneLoginType(String phoneLoginType) {
        GameSdkConfig.phoneLoginType = phoneLoginType;
    }

    public static long getStartSendLoginCallTime() {
        return startSendLoginCallTime;
    }

    public static void setStartSendLoginCallTime(long time) {
        startSendLoginCallTime = time;
    }

    public static long getAuthPassportLoginResDuration() {
        return authPassportLoginResDuration;
    }

    public static void setAuthPassportLoginResDuration(long time) {
        authPassportLoginResDuration = time;
    }

    public static long getFirstLoginShowTime() {
        return firstLoginShowTime;
    }

    public static void setFirstLoginShowTime(long time) {
        firstLoginShowTime = time;
    }


    /**
     * Unique id and token go back to "", user id to 0, loginWay to null and isVerify to false.
     * uniqueIdLast, adid, role fields, logout flags, loginType and timing values keep their
     * values.
     */
    public static void resetUserInfo() {
        uniqueId = "";
        GameSdkConfig.userId = 0;
        accessToken = "";
        loginWay = null;
        isVerify = false;
    }
}
