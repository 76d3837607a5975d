/*
 * Sends account requests (login, token exchange, real-name check, logout) to the SDK server
 * through one Retrofit instance built in the constructor, and turns each asynchronous reply into a
 * UserInfoResult or ExchangeTokenResponse for the caller's callback. The three login entry points
 * build or take a query map, enqueue the call, and on reply either run the success side effects
 * (callback, red-packet link, local save, tracker and logger reports) or failure handling. A -3001
 * reply is handed to an optional LoginInterceptor, whose later result re-enters handleLoginResult.
 * GameSdkConfig is the shared state: buildUserInfoResult writes the open id, token and verify flag
 * into it, resetUserInfo clears it, and most finished login attempts blank the login type and
 * phone login type. getLatestUserInfo reads the newest stored user from the local database off the
 * main thread and posts it back on the activity's UI thread.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.api.RealNameApi;
import com.bytedance.ttgame.channel.account.pojo.VerifyResponse;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.rocketapi.account.ExchangeData;
import com.bytedance.ttgame.rocketapi.account.ExchangeTokenResponse;
import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.GameUserInfo;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IExtraAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class LoginManager {
    // 变量
    private static final String LOG_TAG = "gsdk_login";
    /**
     * Message paired with code -3000 by buildFailureResult and the exchange failure path, and the
     * string passed to extra callbacks when the request itself fails.
     */
    private static final String NETWORK_ERROR_MSG = "network error";
    /**
     * Built once per instance against GSDK_SERVER_URL; LoginApi and RealNameApi are both created
     * from it for every request.
     */
    private IRetrofit retrofit;
    private Gson gson = new Gson();
    /**
     * Null when the no-argument constructor is used. When present, a "userId" key switches the
     * failure and success logs to the per-user variants, and its entries are cast into ExtraData
     * fields in buildUserInfoResult, so userId must hold a Long and nickName a String.
     */
    private HashMap<String, Object> extraParams = null;

    // 回调
    public interface LoginInterceptor {
        /**
         * Called only when the server answers -3001. Returning true means the interceptor has
         * taken over and should later call loginCallback with the full user-info JSON; returning
         * false makes the caller report the -3001 result as a failure at once.
         */
        boolean intercept(Activity activity, Map<String, Object> params, LoginParams loginParams, IChannelCallback<String> loginCallback);
    }

    // 构造
    public LoginManager() {
        // Each instance asks the module service for its own Retrofit bound to the server URL, so
        // the service must be registered before a LoginManager is constructed.
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        retrofit = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    public LoginManager(HashMap<String, Object> extraParams) {
        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        retrofit = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
        // The map reference is kept as given, so later changes the caller makes to it are seen at
        // the next login reply.
        this.extraParams = extraParams;
    }

    // 方法
    public void login(@Nullable Activity activity, LoginParams loginParams, IAccountCallback<UserInfoResult> callback, LoginManager.LoginInterceptor interceptor) {
        // Public entry that passes skipLog false and recordStats true, so every tracker report,
        // the user reset and the error dialog all apply.
        loginInternal(activity, loginParams, callback, false, interceptor, true);
    }

    /**
     * skipLog only affects failure tracking: with it set, server failures on bsdk channels are
     * reported without a login way and transport failures are not tracked. recordStats gates
     * success and failure tracking, resetUserInfo on failure and the error dialog. Non-bsdk
     * channels report the login start here; bsdk channels only get a loading dialog, which each
     * reply branch and the catch dismiss under the same condition.
     */
    public void loginInternal(@Nullable final Activity activity, final LoginParams loginParams, final IAccountCallback<UserInfoResult> callback, final boolean skipLog, final LoginManager.LoginInterceptor interceptor, final boolean recordStats) {
        try {
            // Start of the timing window: the success log gets callbackTime - startTime, so an
            // enqueue at 1000 ms and a reply at 1450 ms logs 450. The same value is passed on
            // through the -3001 path, so that duration also covers verification.
            final long startTime = System.currentTimeMillis();
            if (!isBsdkChannel()) {
                LoginTracker.onLoginStart(null, null);
            }
            LoginApi loginApi = retrofit.create(LoginApi.class);


            // Kept in a local because the interceptor receives this same map and may resend it.
            Map<String, Object> queryParams = new HashMap<>();
            queryParams.put("iid", AppLogContext.getInstance().getInstallId());
            queryParams.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            queryParams.put("adjust_id", GameSdkConfig.getAdid());
            queryParams.put("channel_id", loginParams.getChannelId());

            queryParams.put("data", loginParams.getData());

            // is_quote is put only when true, so a false value leaves the key out of the request
            // entirely.
            if (loginParams.isQuote()) {
                queryParams.put("is_quote", loginParams.isQuote());
            }

            queryParams.put("login_id", GameSdkConfig.getLoginId());
            queryParams.put("ui_flag", GameSdkConfig.getUiFlag());
            Call<SdkUserInfo> call = loginApi.login(true, queryParams);

            // bsdk渠道显示loading框
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                LoadingDialog.show(activity);
            }
            call.enqueue(new RetrofitCallback<SdkUserInfo>() {
                @Override
                public void onResponse(Call<SdkUserInfo> call, RetrofitResponse<SdkUserInfo> response) {

                    // bsdk渠道关闭loading框
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingDialog.dismiss(activity);
                    }
                    // With no callback the reply is dropped after the dialog is closed, so no
                    // result is built and GameSdkConfig is left untouched.
                    if (null == callback) {
                        return;
                    }
                    // Besides building the result, this stores the open id, access token, create
                    // time and verify flag in GameSdkConfig whenever the body carries data.
                    UserInfoResult result = buildUserInfoResult(response.body(), loginParams);
                    // The caller's callback runs before the login event, red-packet link and local
                    // save, so listeners of the callback see GameSdkConfig already updated but the
                    // session not yet saved.
                    if (result.code == 0) {
                        long callbackTime = System.currentTimeMillis();
                        callback.onSuccess(result);
                        //登录成功的事件监听
                        EventBus.getDefault().post(new LoginEvent());
                        ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();
                        UserSession.saveUserInfo(response.body().getData());//保存userinfo到本地
                        if (recordStats) {
                            if (isBsdkChannel()) {
                                // A stored value of 0 reports a duration of 0; otherwise it is
                                // treated as a start timestamp, e.g. stored 5000 and now 5800
                                // gives 800.
                                if (GameSdkConfig.getAuthPassportLoginResDuration() == 0) {
                                    LoginTracker.onLoginSuccess(GameSdkConfig.getLoginWay(), 0);
                                } else {
                                    LoginTracker.onLoginSuccess(GameSdkConfig.getLoginWay(), System.currentTimeMillis() - GameSdkConfig.getAuthPassportLoginResDuration());
                                }
                            } else {
                                LoginTracker.onLoginSuccess(null, 0);
                            }
                        }

                        // Guarded because the cast of "userId" to Long throws if the map holds
                        // another type; the error is only logged, since the caller already has its
                        // success result.
                        try {
                            if (extraParams != null && extraParams.containsKey("userId")) {
                                InitLogger.logLoginSuccess((Long) extraParams.get("userId"), GameSdkConfig.getUniqueId(), callbackTime - startTime);
                            } else {
                                InitLogger.logLoginSuccess(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), callbackTime - startTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.tag(LOG_TAG).e(e);
                        }

                        // Clearing both login types marks the attempt as finished so the next
                        // attempt starts without them.
                        GameSdkConfig.setLoginType("");
                        GameSdkConfig.setPhoneLoginType("");
                    } else {
                        // -3001 means extra verification is needed. Instead of failing, the code
                        // builds a callback that turns the interceptor's later JSON answer back
                        // into a normal login result.
                        if (result.code == -3001) {
                            LoginTracker.onVerificationRequired();

                            IChannelCallback<String> loginCallback = new IChannelCallback<String>() {
                                @Override
                                public void onResult(int errorCode, String args) {
                                    // 这里的args是sdk返回的是整个sdkuserinfo的json。
                                    SdkUserInfo user = new SdkUserInfo();
                                    // If the JSON cannot be parsed, the empty SdkUserInfo keeps
                                    // code -3000, which handleLoginResult treats as a network
                                    // failure.
                                    try {
                                        user = gson.fromJson(args, SdkUserInfo.class);
                                    } catch (Exception e) {
                                        user.setCode(-3000);
                                    }
                                    String ttlogId = null;
                                    // The log id is read on its own so that a missing "ttLogId"
                                    // field or bad JSON only leaves it null without affecting the
                                    // user parse.
                                    try {
                                        ttlogId = new JsonParser().parse(args).getAsJsonObject().get("ttLogId").getAsString();
                                    } catch (Exception ignore) {
                                    }
                                    // No extra callback exists in this entry point, so null is
                                    // passed; handleLoginResult then skips every extra-callback
                                    // notification.
                                    handleLoginResult(activity, user, loginParams, startTime, callback, ttlogId, null);
                                }
                            };

                            // When no interceptor is set or it declines, the -3001 result is
                            // reported and logged immediately; this branch does no tracker failure
                            // report, no user reset and no blanking of the login types.
                            if (interceptor != null) {
                                if (!interceptor.intercept(activity, queryParams, loginParams, loginCallback)) {
                                    callback.onFailed(result);
                                    if (extraParams != null && extraParams.containsKey("userId")) {
                                        InitLogger.logUserLoginFailure(result.code, result.message, (Long) extraParams.get("userId"));
                                    } else {
                                        InitLogger.logLoginFailure(result.code, result.message);
                                    }
                                }
                            } else {
                                callback.onFailed(result);
                                if (extraParams != null && extraParams.containsKey("userId")) {
                                    InitLogger.logUserLoginFailure(result.code, result.message, (Long) extraParams.get("userId"));
                                } else {
                                    InitLogger.logLoginFailure(result.code, result.message);
                                }
                            }

                        } else {
                            // Any other non-zero code is a server-side failure; the log id comes
                            // from the x-tt-logid response header.
                            if (recordStats) {
                                // A bsdk channel with skipLog set still reports the failure, but
                                // without the login way.
                                if (isBsdkChannel() && !skipLog) {
                                    LoginTracker.onLoginFailed(GameSdkConfig.getLoginWay(), result.code, result.message, extractLogId(response));
                                } else {
                                    LoginTracker.onLoginFailed(null, result.code, result.message, extractLogId(response));
                                }
                            }

                            if (recordStats) {
                                // Clears the stored create time and the user info in GameSdkConfig
                                // so a failed login leaves no partial session.
                                resetUserInfo();
                            }

                            // When the dialog is shown, callback.onFailed is delayed until the
                            // user dismisses it; otherwise a toast is shown (only if an activity
                            // was given) and the failure is reported at once.
                            if (activity != null && !activity.isFinishing() && ErrorCodes.shouldShowErrorDialog(result.code) && recordStats) {
                                LoginErrorDialog errorDialog = new LoginErrorDialog(activity, R.style.account_loader_lifecycle_dialog);
                                errorDialog.show(result.message, new LoginErrorDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        callback.onFailed(result);
                                    }
                                });
                            } else {
                                if (null != activity) {
                                    ToastUtil.showToast(SdkCoreData.getInstance().getAppContext(), result.message);
                                }
                                callback.onFailed(result);
                            }
                            // The failure log runs immediately, even while the dialog still holds
                            // back the callback.
                            if (extraParams != null && extraParams.containsKey("userId")) {
                                InitLogger.logUserLoginFailure(result.code, result.message, (Long) extraParams.get("userId"));
                            } else {
                                InitLogger.logLoginFailure(result.code, result.message);
                            }

                            GameSdkConfig.setLoginType("");
                            GameSdkConfig.setPhoneLoginType("");
                        }
                    }
                }

                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable t) {

                    // bsdk渠道关闭loading框
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingDialog.dismiss(activity);
                    }

                    if (recordStats) {
                        resetUserInfo();
                    }

                    if (null != callback) {
                        callback.onFailed(buildFailureResult(null));
                    }
                    if (!skipLog && recordStats) {
                        if (isBsdkChannel()) {
                            LoginTracker.onLoginFailedWithDetail(GameSdkConfig.getLoginWay(), -3000, SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error), LoginTracker.buildErrorDetail(-3000, t.getMessage()), null);
                        } else {
                            LoginTracker.onLoginFailedWithDetail(null, -3000, SdkCoreData.getInstance().getAppContext().getString(R.string.gsdk_account_network_reason_error), LoginTracker.buildErrorDetail(-3000, t.getMessage()), null);
                        }
                    }

                    // The per-user or plain failure log is written only when a throwable is
                    // present.
                    if (null != t) {
                        if (extraParams != null && extraParams.containsKey("userId")) {
                            InitLogger.logUserLoginFailure(-3000, t.getMessage(), (Long) extraParams.get("userId"));
                        } else {
                            InitLogger.logLoginFailure(-3000, t.getMessage());
                        }
                    }

                    GameSdkConfig.setLoginType("");
                    GameSdkConfig.setPhoneLoginType("");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag(LOG_TAG).e(e);

            // bsdk渠道关闭loading框
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                LoadingDialog.dismiss(activity);
            }

            GameSdkConfig.setLoginType("");
            GameSdkConfig.setPhoneLoginType("");
        }
    }

    // 带有额外的extra
    public void loginWithExtraCallback(@Nullable final Activity activity, final LoginParams loginParams, final IAccountCallback<UserInfoResult> callback, final IExtraAccountCallback<String> extraCallback, final boolean skipLog, final LoginInterceptor interceptor) {
        try {

            final long startTime = System.currentTimeMillis();
            if (!isBsdkChannel()) {
                LoginTracker.onLoginStart(null, null);
            }
            LoginApi loginApi = retrofit.create(LoginApi.class);

            Map<String, Object> queryParams = new HashMap<>();
            queryParams.put("iid", AppLogContext.getInstance().getInstallId());
            queryParams.put("device_id", AppLogContext.getInstance().getServerDeviceId());
            queryParams.put("adjust_id", GameSdkConfig.getAdid());
            queryParams.put("channel_id", loginParams.getChannelId());
            queryParams.put("data", loginParams.getData());
            queryParams.put("login_id", GameSdkConfig.getLoginId());
            queryParams.put("ui_flag", GameSdkConfig.getUiFlag());
            Call<SdkUserInfo> call = loginApi.login(true, queryParams);

            // bsdk渠道显示loading框
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                LoadingDialog.show(activity);
            }
            call.enqueue(new RetrofitCallback<SdkUserInfo>() {
                @Override
                public void onResponse(Call<SdkUserInfo> call, RetrofitResponse<SdkUserInfo> response) {

                    // bsdk渠道关闭loading框
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingDialog.dismiss(activity);
                    }
                    if (null == callback) {
                        return;
                    }
                    UserInfoResult result = buildUserInfoResult(response.body(), loginParams);
                    if (result.code == 0) {
                        long callbackTime = System.currentTimeMillis();
                        callback.onSuccess(result);
                        // The extra callback gets the channel uid from the reply data, after the
                        // main callback has received the full result.
                        extraCallback.onSuccess(response.body().getData().getChannel_uid());
                        ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();
                        UserSession.saveUserInfo(response.body().getData());//保存userinfo到本地
                        if (isBsdkChannel()) {
                            if (GameSdkConfig.getAuthPassportLoginResDuration() == 0) {
                                LoginTracker.onLoginSuccess(GameSdkConfig.getLoginWay(), 0);
                            } else {
                                LoginTracker.onLoginSuccess(GameSdkConfig.getLoginWay(), System.currentTimeMillis() - GameSdkConfig.getAuthPassportLoginResDuration());
                            }
                        } else {
                            LoginTracker.onLoginSuccess(null,  0);
                        }
                        try {
                            if (extraParams != null && extraParams.containsKey("userId")) {
                                InitLogger.logLoginSuccess((Long) extraParams.get("userId"), GameSdkConfig.getUniqueId(), callbackTime - startTime);
                            } else {
                                InitLogger.logLoginSuccess(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), callbackTime - startTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.tag(LOG_TAG).e(e);
                        }
                        GameSdkConfig.setLoginType("");
                        GameSdkConfig.setPhoneLoginType("");
                    } else {
                        if (result.code == -3001) {
                            LoginTracker.onVerificationRequired();

                            IChannelCallback<String> loginCallback = new IChannelCallback<String>() {
                                @Override
                                public void onResult(int errorCode, String args) {
                                    // 这里的args是sdk返回的是整个sdkuserinfo的json。
                                    SdkUserInfo user = new SdkUserInfo();
                                    try {
                                        user = gson.fromJson(args, SdkUserInfo.class);
                                    } catch (Exception e) {
                                        user.setCode(-3000);
                                    }
                                    String ttlogId = null;
                                    try {
                                        ttlogId = new JsonParser().parse(args).getAsJsonObject().get("ttLogId").getAsString();
                                    } catch (Exception ignore) {
                                    }
                                    // Passing extraCallback here lets a verified login also reach
                                    // the extra callback through handleLoginResult.
                                    handleLoginResult(activity, user, loginParams, startTime, callback, ttlogId, extraCallback);
                                }
                            };

                            if (interceptor != null) {
                                if (!interceptor.intercept(activity, queryParams, loginParams, loginCallback)) {
                                    callback.onFailed(result);
                                    extraCallback.onFailed(String.valueOf(result.code));
                                    if (extraParams != null && extraParams.containsKey("userId")) {
                                        InitLogger.logUserLoginFailure(result.code, result.message, (Long) extraParams.get("userId"));
                                    } else {
                                        InitLogger.logLoginFailure(result.code, result.message);
                                    }
                                }
                            } else {
                                callback.onFailed(result);
                                extraCallback.onFailed(String.valueOf(result.code));
                                if (extraParams != null && extraParams.containsKey("userId")) {
                                    InitLogger.logUserLoginFailure(result.code, result.message, (Long) extraParams.get("userId"));
                                } else {
                                    InitLogger.logLoginFailure(result.code, result.message);
                                }
                            }

                        } else {
                            if (isBsdkChannel()) {
                                LoginTracker.onLoginFailed(GameSdkConfig.getLoginWay(), result.code, result.message, extractLogId(response));
                            } else {
                                LoginTracker.onLoginFailed(null, result.code, result.message, extractLogId(response));
                            }
                            resetUserInfo();
                            // Unlike loginInternal, the error dialog here depends only on a live
                            // activity and the error code.
                            if (activity != null && !activity.isFinishing() && ErrorCodes.shouldShowErrorDialog(result.code)) {
                                LoginErrorDialog errorDialog = new LoginErrorDialog(activity, R.style.account_loader_lifecycle_dialog);
                                errorDialog.show(result.message, new LoginErrorDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        callback.onFailed(result);
                                        extraCallback.onFailed(String.valueOf(result.code));
                                    }
                                });
                            } else {
                                if (null != activity) {
                                    ToastUtil.showToast(SdkCoreData.getInstance().getAppContext(), result.message);
                                }
                                callback.onFailed(result);
                                extraCallback.onFailed(String.valueOf(result.code));
                            }
                            if (extraParams != null && extraParams.containsKey("userId")) {
                                InitLogger.logUserLoginFailure(result.code, result.message, (Long) extraParams.get("userId"));
                            } else {
                                InitLogger.logLoginFailure(result.code, result.message);
                            }

                            GameSdkConfig.setLoginType("");
                            GameSdkConfig.setPhoneLoginType("");
                        }

                    }
                }

                @Override
                public void onFailure(Call<SdkUserInfo> call, Throwable t) {

                    // bsdk渠道关闭loading框
                    if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                        LoadingDialog.dismiss(activity);
                    }
                    // The user reset happens on every transport failure here, before the callbacks
                    // are notified.
                    resetUserInfo();
                    // The extra callback is notified only when the main callback is present.
                    if (null != callback) {
                        callback.onFailed(buildFailureResult(null));
                        extraCallback.onFailed(NETWORK_ERROR_MSG);
                    }
                    if (!skipLog) {
                        if (isBsdkChannel()) {
                            LoginTracker.onLoginFailed(GameSdkConfig.getLoginWay(), -3000, t.getMessage(), null);
                        } else {
                            LoginTracker.onLoginFailed(null, -3000, t.getMessage(), null);
                        }
                    }
                    if (null != t) {
                        if (extraParams != null && extraParams.containsKey("userId")) {
                            InitLogger.logUserLoginFailure(-3000, t.getMessage(), (Long) extraParams.get("userId"));
                        } else {
                            InitLogger.logLoginFailure(-3000, t.getMessage());
                        }
                    }
                    GameSdkConfig.setLoginType("");
                    GameSdkConfig.setPhoneLoginType("");
                }
            });
        } catch (Exception e) {
            // bsdk渠道关闭loading框
            if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
                LoadingDialog.dismiss(activity);
            }
            e.printStackTrace();
            Timber.tag(LOG_TAG).e(e);
            GameSdkConfig.setLoginType("");
            GameSdkConfig.setPhoneLoginType("");
        }
    }

    /**
     * The caller supplies the whole query map and no activity, so no dialog or error dialog is
     * involved. The reply is first reported as result 1 (code 0) or 0 (anything else) and then
     * finished by handleLoginResult. A null body and a transport failure both become a synthetic
     * SdkUserInfo with code -3000, which takes the network-failure branch there.
     */
    public void loginWithParams(Map<String, Object> params, LoginParams loginParams, final IAccountCallback<UserInfoResult> callback, final IExtraAccountCallback<String> extraCallback) {
        long initTime = System.currentTimeMillis();
        LoginApi loginApi = retrofit.create(LoginApi.class);
        Call<SdkUserInfo> call = loginApi.login(true, params);
        call.enqueue(new RetrofitCallback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, RetrofitResponse<SdkUserInfo> response) {
                // Read before the body check so the header log id is available for both the normal
                // and the null-body case.
                String logid = extractLogId(response);
                if (response.body() != null) {
                    if (response.body().getCode() == 0) {
                        LoginTracker.reportLoginResult(1);
                    } else {
                        LoginTracker.reportLoginResult(0);
                    }
                    handleLoginResult(null, response.body(), loginParams, initTime, callback, logid, extraCallback);
                } else {
                    LoginTracker.reportLoginResult(0);
                    SdkUserInfo user = new SdkUserInfo();
                    user.setCode(-3000);
                    handleLoginResult(null, user, loginParams, initTime, callback, logid, extraCallback);
                }
            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                LoginTracker.reportLoginResult(0);
                SdkUserInfo user = new SdkUserInfo();
                user.setCode(-3000);
                handleLoginResult(null, user, loginParams, initTime, callback, null, extraCallback);
            }
        });
    }

    /**
     * Shared finisher for the interceptor callbacks and loginWithParams. A null activity skips
     * dialog dismissal, and no error dialog is ever shown here. The result code selects one of
     * three branches: 0 for success, -3000 for a network-style failure, and anything else for a
     * server failure. Once a callback is present, every branch ends by blanking both login types.
     */
    private void handleLoginResult(final Activity activity, SdkUserInfo response, final LoginParams loginParams, long initTime, final IAccountCallback<UserInfoResult> callback, String logId, IExtraAccountCallback<String> extraCallback) {

        // bsdk渠道关闭loading框
        if (activity != null && !activity.isFinishing() && isBsdkChannel()) {
            LoadingDialog.dismiss(activity);
        }

        if (null == callback) {
            return;
        }
        UserInfoResult result = buildUserInfoResult(response, loginParams);
        if (result.code == 0) {
            long callbackTime = System.currentTimeMillis();
            callback.onSuccess(result);
            if (extraCallback != null) {
                // The extra callback is optional here, unlike in loginWithExtraCallback, so each
                // use is null-checked.
                extraCallback.onSuccess(response.getData().getChannel_uid());
            }
            ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();
            UserSession.saveUserInfo(response.getData());//保存userinfo到本地
            if (isBsdkChannel()) {
                if (GameSdkConfig.getAuthPassportLoginResDuration() == 0) {
                    LoginTracker.onLoginSuccess(GameSdkConfig.getLoginWay(), 0);
                } else {
                    LoginTracker.onLoginSuccess(GameSdkConfig.getLoginWay(), System.currentTimeMillis() - GameSdkConfig.getAuthPassportLoginResDuration());
                }
            } else {
                LoginTracker.onLoginSuccess(null, 0);
            }
            try {
                if (extraParams != null && extraParams.containsKey("userId")) {
                    InitLogger.logLoginSuccess((Long) extraParams.get("userId"), GameSdkConfig.getUniqueId(), callbackTime - initTime);
                } else {
                    InitLogger.logLoginSuccess(GameSdkConfig.getsUserId(), GameSdkConfig.getUniqueId(), callbackTime - initTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.tag(LOG_TAG).e(e);
            }
        } else {
            // Only -4001 gets a toast on this path, and only when an application context exists.
            if (result.code == -4001 && SdkCoreData.getInstance().getAppContext() != null) {
                ToastUtil.showToast(SdkCoreData.getInstance().getAppContext(), result.message);
            }
            // Server failures are tracked with the response's own code, message and log id, and
            // the user info is reset before the callbacks run.
            if (result.code != -3000) {
                if (isBsdkChannel()) {
                    LoginTracker.onLoginFailed(GameSdkConfig.getLoginWay(), response.getCode(), response.getMessage(), logId);
                } else {
                    LoginTracker.onLoginFailed(null, response.getCode(), response.getMessage(), logId);
                }
                resetUserInfo();
                callback.onFailed(result);
                if (extraCallback != null) {
                    extraCallback.onFailed(String.valueOf(result.code));
                }
                if (extraParams != null && extraParams.containsKey("userId")) {
                    InitLogger.logUserLoginFailure(result.code, result.message, (Long) extraParams.get("userId"));
                } else {
                    InitLogger.logLoginFailure(result.code, result.message);
                }
            } else {
                // Whatever message the response carried, the caller gets the generic -3000 result;
                // the tracker and logger still receive the response message, which is null for the
                // synthetic replies built in loginWithParams.
                callback.onFailed(buildFailureResult(null));
                if (extraCallback != null) {
                    extraCallback.onFailed(NETWORK_ERROR_MSG);
                }
                if (isBsdkChannel()) {
                    LoginTracker.onLoginFailed(GameSdkConfig.getLoginWay(), -3000, response.getMessage(), null);
                } else {
                    LoginTracker.onLoginFailed(null, -3000, response.getMessage(), null);
                }
                if (extraParams != null && extraParams.containsKey("userId")) {
                    InitLogger.logUserLoginFailure(-3000, response.getMessage(), (Long) extraParams.get("userId"));
                } else {
                    InitLogger.logLoginFailure(-3000, response.getMessage());
                }
                resetUserInfo();
            }
        }
        GameSdkConfig.setLoginType("");
        GameSdkConfig.setPhoneLoginType("");
    }

    /**
     * Sends originUniqueId under the "code" key. On success the returned open id and access token
     * are stored; on any other outcome both are overwritten with empty strings, so a failed
     * exchange also clears a previous token.
     */
    public void exchangeAccessToken(final String originUniqueId, final IAccountCallback<ExchangeTokenResponse> callback) {

        LoginApi loginApi = retrofit.create(LoginApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("code", originUniqueId);
        Call<ExchangeTokenResponse> call = loginApi.exchangeAccessToken(true, params);
        call.enqueue(new RetrofitCallback<ExchangeTokenResponse>() {
            @Override
            public void onResponse(Call<ExchangeTokenResponse> call, RetrofitResponse<ExchangeTokenResponse> response) {
                // All four conditions must hold; a body that says success but has no data is
                // handled as a failure.
                if (response != null && response.body() != null && response.body().isSuccess() && response.body().data != null) {
                    ExchangeData data = response.body().data;
                    saveTokens(data.sdkOpenId, data.accessToken);
                    ModuleManager.INSTANCE.getService(IRedPacketService.class).relateRedPacket();
                    if (null != callback) {
                        callback.onSuccess(response.body());
                    }
                } else {
                    saveTokens("", "");
                    if (null == callback) {
                        return;
                    }
                    // A response whose body is null passes that null to onFailed; the -1 "unknown"
                    // result is built only when the response object itself is null.
                    if (null != response) {
                        callback.onFailed(response.body());
                    } else {
                        callback.onFailed(buildExchangeResponse(-1, "unknown"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ExchangeTokenResponse> call, Throwable t) {
                saveTokens("", "");
                if (null != callback) {
                    // Transport failures get -3000 with NETWORK_ERROR_MSG, matching
                    // buildFailureResult.
                    callback.onFailed(buildExchangeResponse(-3000, NETWORK_ERROR_MSG));
                }
            }
        });
    }

    private void saveTokens(String sdkOpenId, String accessToken) {
        // Both values are written together, so an empty pair from the exchange failure path clears
        // the stored identity as a unit.
        GameSdkConfig.setUniqueId(sdkOpenId);//保存uniqueId到本地
        GameSdkConfig.setAccessToken(accessToken);//保存accessToken到本地
    }

    /**
     * On success the verified flag is set only when a callback is present. A transport failure
     * is reported as the -3000 network-error result.
     */
    public void verifyRealName(final Context context, String name, String uid, final IAccountCallback<UserInfoResult> callback) {
        RealNameApi realNameApi = retrofit.create(RealNameApi.class);
        HashMap<String, Object> queryParams = new HashMap<>();
        // Uses whatever open id GameSdkConfig currently holds, so the check depends on an earlier
        // login or exchange having stored one.
        queryParams.put("sdk_open_id", GameSdkConfig.getUniqueId());
        queryParams.put("real_name", name);
        queryParams.put("identity_number", uid);
        Call<VerifyResponse> call = realNameApi.realNameVerify(true, queryParams);
        call.enqueue(new RetrofitCallback<VerifyResponse>() {
            @Override
            public void onResponse(Call<VerifyResponse> call, RetrofitResponse<VerifyResponse> response) {
                VerifyResponse verifyResponse = response.body();
                if (null != verifyResponse && verifyResponse.isSuccess()) {
                    if (null != callback) {
                        GameSdkConfig.setsIsVerify(true);//设置实名成功的标志
                        UserInfoResult result = new UserInfoResult();
                        result.code = verifyResponse.code;
                        result.message = verifyResponse.message;
                        Timber.tag(LOG_TAG).d("gsdk realNameVerify success");
                        callback.onSuccess(result);
                    }
                } else {
                    UserInfoResult result = new UserInfoResult();
                    // A server rejection keeps the server's code and message; a missing body falls
                    // back to the -3000 network-error result.
                    if (null != verifyResponse) {
                        result.code = verifyResponse.code;
                        result.message = verifyResponse.message;
                    } else {
                        result = buildFailureResult(null);
                    }

                    if (null != callback) {
                        if (null != verifyResponse) {
                            Timber.tag(LOG_TAG).d("gsdk realNameVerify fail, code = " + verifyResponse.code);
                        }
                        callback.onFailed(result);
                    }
                }
            }

            @Override
            public void onFailure(Call<VerifyResponse> call, Throwable t) {
                if (null != callback) {
                    Timber.tag(LOG_TAG).d("gsdk realNameVerify fail, network timeout");
                    callback.onFailed(buildFailureResult(null));
                }
            }
        });
    }

    /**
     * Sends the logout log first, then puts the current token and merges params over it, so a
     * "token" key in params replaces the stored token; params must not be null, since putAll
     * throws on null. On success the logout is broadcast, auto login is turned off and the user
     * info is reset before the callback runs.
     */
    public void logout(final Context context, HashMap<String, Object> params, final IAccountCallback<UserInfoResult> callback) {
        SdkCoreData.getInstance().sendLog("logout", null);
        LoginApi loginApi = retrofit.create(LoginApi.class);
        HashMap<String, Object> queryParams = new HashMap<>();
        queryParams.put("token", GameSdkConfig.getAccessToken());
        queryParams.putAll(params);
        Call<SdkUserInfo> call = loginApi.logout(true, queryParams);
        call.enqueue(new RetrofitCallback<SdkUserInfo>() {
            @Override
            public void onResponse(Call<SdkUserInfo> call, RetrofitResponse<SdkUserInfo> response) {
                SdkUserInfo logoutResponse = response.body();
                if (null != logoutResponse && logoutResponse.getCode() == 0) {
                    if (null != context) {
                        Intent intent = new Intent("com.bytedance.ttgame.module.account.LOGOUT");
                        // The open id is read before resetUserInfo runs, so the broadcast carries
                        // the id of the account being logged out.
                        intent.putExtra("gsdk_sdk_open_id", GameSdkConfig.getUniqueId());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                    if (null != context) {
                        // Without a context neither the broadcast nor the auto-login flag change
                        // happens, but the reset and success callback still run.
                        SharedPrefsUtils.putBoolean("is_auto_login", false, context.getApplicationContext());
                    }

                    resetUserInfo();
                    UserInfoResult result = new UserInfoResult();
                    result.code = logoutResponse.getCode();
                    result.message = logoutResponse.getMessage();
                    callback.onSuccess(result);
                    Timber.tag(LOG_TAG).d("gsdk logout success");
                } else {
                    // With a body, the server's code and message are passed on; without one the
                    // caller gets -3000.
                    callback.onFailed(buildFailureResult(logoutResponse));
                    if (null != logoutResponse) {
                        Timber.tag(LOG_TAG).d("gsdk logout fail code = %s", logoutResponse.getCode());
                    }
                }
            }

            @Override
            public void onFailure(Call<SdkUserInfo> call, Throwable t) {
                Timber.tag(LOG_TAG).d("gsdk logout fail, network timeout");
                if (null != callback) {
                    callback.onFailed(buildFailureResult(null));
                }
            }
        });
    }

    /**
     * If the response, its data or loginParams is null, returns a bare result with the response's
     * code and message, or code -1 when there is no response, and has no side effects. Otherwise
     * it stores identity values in GameSdkConfig and builds the UserInfo with its ExtraData.
     */
    private UserInfoResult buildUserInfoResult(SdkUserInfo response, LoginParams loginParams) {
        UserInfoResult result;
        if (null == response || null == response.getData() || loginParams == null) {
            result = new UserInfoResult();
            if (null != response) {
                result.code = response.getCode();
                result.message = response.getMessage();
            } else {
                result.code = -1;
            }
            return result;
        }
        result = new UserInfoResult();
        result.message = response.getMessage();
        result.code = response.getCode();
        UserInfo userInfo = new UserInfo();

        // 存储uniqueid和accesstoken
        UserCreateTimeStore.setUserCreateTime(response.getData().getCreateTime());
        GameSdkConfig.setUniqueId(response.getData().getSdkOpenId());
        GameSdkConfig.setAccessToken(response.getData().getAccessToken());
        GameSdkConfig.setUserCreateTime(response.getData().getCreateTime());
        GameSdkConfig.setsIsVerify(response.getData().isVerified());

        userInfo.setToken(response.getData().getAccessToken());
        ExtraData extraData = new ExtraData();

        // A user type of 1 marks the account as a guest; the raw type is kept as well.
        extraData.setGuest(1 == loginParams.getUserType());
        extraData.setUserType(loginParams.getUserType());


        extraData.setVerified(response.getData().isVerified());
        extraData.setIdentityType(CloudConfigManager.getInstance().getIdentityType());//任何情况下都写入当前值
        if (SdkCoreData.getInstance().getConfig() != null) {
            extraData.setChannel(SdkCoreData.getInstance().getConfig().channel);
        }
        if (SdkCoreData.getInstance().getAppContext() != null) {
            // The guest-entrance flag defaults to true when it was never saved.
            extraData.setGuestEntrance(SharedPrefsUtils.getBoolean("is_guest_entrance", SdkCoreData.getInstance().getAppContext(), true));
        }

        // 初始化extradata
        if (extraParams != null) {
            // A value of the wrong type throws a ClassCastException; it is only logged, and fields
            // set before the failing cast keep their values while later ones stay unset.
            try {
                extraData.setUserId((Long) extraParams.get("userId"));
                extraData.setNickname((String) extraParams.get("nickName"));
                extraData.setAvatarUrl((String) extraParams.get("avatarUrl"));
                extraData.setToken((String) extraParams.get("token"));
                extraData.setBound((Boolean) extraParams.get("isBound"));
                extraData.setLoginTime((Long) extraParams.get("loginTime"));
                extraData.setHasPwd((Boolean) extraParams.get("hasPwd"));
                extraData.setMobile((String) extraParams.get("mobile"));
                if (extraParams.containsKey("i18n_bind_infos")) {
                    extraData.setI18nBindData((List) extraParams.get("i18n_bind_infos"));
                }
                extraData.setBindType((Integer) extraParams.get("bindType"));//账号绑定类型
                extraData.setBindStatus((Integer) extraParams.get("bindStatus"));//账号绑定状态
            } catch (Exception e) {
                Timber.tag(LOG_TAG).e(e);
            }
        }
        extraData.setChannelId(loginParams.getChannelId());
        // Runs after the extraParams block, so the user id from loginParams replaces any userId
        // taken from extraParams.
        extraData.setUserId(loginParams.getUserId());
        userInfo.setExtraData(extraData);
        result.data = userInfo;

        return result;
    }

    private void resetUserInfo() {
        // Clears the create-time store as well as GameSdkConfig so both sources of user info agree
        // after a reset.
        UserCreateTimeStore.setUserCreateTime("");
        GameSdkConfig.resetUserInfo();
    }

    /**
     * Passing null gives the standard network failure, code -3000 with NETWORK_ERROR_MSG;
     * otherwise the response's code and message are copied.
     */
    private UserInfoResult buildFailureResult(SdkUserInfo response) {
        UserInfoResult result = new UserInfoResult();
        if (null != response) {
            result.message = response.getMessage();
            result.code = response.getCode();
        } else {
            result.message = NETWORK_ERROR_MSG;
            result.code = -3000;
        }

        return result;
    }

    /**
     * Builds a failure body with only a code and message, used where no server body exists.
     */
    private ExchangeTokenResponse buildExchangeResponse(int code, String message) {
        ExchangeTokenResponse response = new ExchangeTokenResponse();
        response.code = code;
        response.message = message;
        return response;
    }

    /**
     * True only when the configured channel op is exactly "bsdk" or "bsdkintl"; the config is read
     * again on each call, so a changed config takes effect at once.
     */
    private boolean isBsdkChannel() {
        return  "bsdk".equals(SdkCoreData.getInstance().getConfig().getChannelOp())
                || "bsdkintl".equals(SdkCoreData.getInstance().getConfig().getChannelOp());
    }

    /**
     * Scans every header for an exact, case-sensitive "x-tt-logid" name; if several match, the
     * last one wins. Returns null for a null response, a missing header list or no match.
     */
    public static String extractLogId(RetrofitResponse retrofitResponse) {
        if (retrofitResponse == null) {
            return null;
        }
        String logId = null;
        List<HttpHeader> headers = retrofitResponse.headers();
        if (null != headers) {
            if (headers.size() > 0) {
                for (HttpHeader header : headers) {
                    if ("x-tt-logid".equals(header.getName())) {
                        logId = header.getValue();
                    }
                }
            }
        }
        return logId;
    }

    /**
     * Database reads run on the AsyncTask thread pool so the caller's thread is not blocked. The
     * first stored user is taken as the latest one; with no stored users the callback gets a
     * LatestUserInfo with no fields filled.
     */
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                LatestUserInfo latestUserInfo = new LatestUserInfo();
                List<UserInfoData> userInfoDataList = SdkDatabaseHolder.getInstance().getDatabase().userInfoDao().getUserInfoList();
                FusionUserInfoDao fusionUserInfoDao = SdkDatabaseHolder.getInstance().getDatabase().fusionUserInfoDao();
                if (null != userInfoDataList && userInfoDataList.size() > 0) {
                    UserInfoData data = userInfoDataList.get(0);
                    if (!TextUtils.isEmpty(data.userId + "")) {
                        // The first matching fusion row supplies the open id and access token;
                        // with no match both stay unset while the game user info is still filled.
                        List<FusionUserInfoData> fusionUserInfoDatas = fusionUserInfoDao.queryByUserId(data.userId + "");
                        if (null != fusionUserInfoDatas && fusionUserInfoDatas.size() > 0) {
                            latestUserInfo.sdkOpenId = fusionUserInfoDatas.get(0).sdkOpenId;
                            latestUserInfo.token = fusionUserInfoDatas.get(0).accessToken;
                        }
                    }
                    GameUserInfo gameUserInfo = new GameUserInfo();
                    // Same guest rule as ExtraData: user type 1 means guest.
                    gameUserInfo.isGuest = data.userType == 1;
                    gameUserInfo.isVerified = data.isVerified;
                    gameUserInfo.userId = String.valueOf(data.userId);
                    gameUserInfo.channelId = SdkCoreData.getInstance().getConfig().getChannelOp();
                    gameUserInfo.channel = SdkCoreData.getInstance().getConfig().channel;
                    // Each stored connect info is copied into an ExtraBindData; a null or empty
                    // list is reported as null rather than an empty list.
                    if (null != data.connect_infos && !data.connect_infos.isEmpty()) {
                        List<ExtraBindData> bindExtras = new ArrayList<>();
                        for (ConnectInfoData datum : data.connect_infos) {
                            ExtraBindData extraBindData = new ExtraBindData();
                            extraBindData.userId = datum.puid;
                            extraBindData.user_type = datum.user_type;
                            extraBindData.avatar_url = datum.avatar_url;
                            extraBindData.nickname = datum.nickname;
                            bindExtras.add(extraBindData);
                        }
                        gameUserInfo.connect_infos = bindExtras;
                    } else {
                        gameUserInfo.connect_infos = null;
                    }
                    // String.valueOf turns a null conflict id into the text "null", not a null
                    // reference.
                    gameUserInfo.conflictUserId = String.valueOf(data.conflictUserId);
                    latestUserInfo.gameUserInfo = gameUserInfo;
                }

                // The result is delivered only through the activity's UI thread; without an
                // activity the callback is never called.
                if (null != activity){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(latestUserInfo);
                        }
                    });
                }
            }
        });
    }
}
