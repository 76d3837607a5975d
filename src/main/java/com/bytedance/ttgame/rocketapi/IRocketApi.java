/*
 * Callers reach initialization, permissions, events, accounts, payment and device state through
 * this contract. Most asynchronous work reports through callback interfaces from the account,
 * callback, pay and privacy packages. The account and pay callbacks give failures the same result
 * type as successes, while the init, emulator and open-id callbacks give an int code and a message
 * instead.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.IEmulatorCallback;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * What a game calls on the SDK; Rocket.getInstance() gives the channel that implements it.
 */
public interface IRocketApi {
    void initAfterAttachBaseContext(Context context);
    /**
     * Both init overloads end in IService varargs, so a caller may pass any number of service
     * implementations, including none. The second overload adds a String before the callback.
     */
    void init(Context context, InitCallback initCallback, IService... iServiceArr);
    void init(Context context, String str, InitCallback initCallback, IService... iServiceArr);
    void requestPermission(Activity activity, String[] permissions, IPermissionReqListener iPermissionReqListener);
    /**
     * Its arrays follow Activity.onRequestPermissionsResult and match
     * IPermissionReqListener.onPermissionRequest, which adds an overall granted flag.
     */
    void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    Map<String, String> getBasicData(Context context);
    String getDeviceID(Context context);
    String getInstallID(Context context);
    String getSdkOpenId(Context context);
    String getChannelOp(Context context);
    String getChannel(Context context);
    String getGSDKVersion();
    void onEvent(String eventName, JSONObject params);
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog);
    void appWillOpenUrl(Uri uri, Context context);
    void onEventWithAdjust(String eventName, String str2, JSONObject params);
    /**
     * Account calls pass a UserInfoResult to both onSuccess and onFailed, so a failure is
     * recognised by the result's code and message, not by a separate type.
     */
    void login(Activity activity, IAccountCallback<UserInfoResult> iAccountCallback);
    void logout(Context context, IAccountCallback<UserInfoResult> iAccountCallback);
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> iAccountCallback);
    void initOnHomeActivity(Context context);
    boolean isLogin();
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> iSwitchCallback);
    /**
     * Both outcomes carry a RocketPayResult, which keeps the SDK's int code and message apart from
     * the channel's String code and message.
     */
    void pay(Activity activity, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> iPayCallback);
    void queryGoods(Context context, QueryGoodsParams queryGoodsParams, IPayCallback<RocketGoods> iPayCallback);
    <T> T getComponent(Class<T> cls);
    void loginNoUI(Activity activity, int userType, IAccountCallback<UserInfoResult> iAccountCallback);
    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> iAccountCallback);
    /**
     * History entries come back as ExtraData. deleteHistoryAccount and switchAccountNoUI take a
     * long userId, the same type as ExtraData.userId.
     */
    void getHistoryAccount(IAccountCallback<List<ExtraData>> iAccountCallback);
    void deleteHistoryAccount(long userId, IAccountCallback<Boolean> iAccountCallback);
    void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> iSwitchCallback);
    boolean isCanAutoLoginNoUI();
    void autoLoginNoUI(IAccountCallback<UserInfoResult> iAccountCallback);
    /**
     * PeerNetworkUserInfoResult extends UserInfoResult without adding members, so the same code,
     * message and data fields apply.
     */
    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> iAccountCallback);
    void authBindNoUI(Activity activity, int i, IAccountCallback<UserInfoResult> iAccountCallback);
    void unBindNoUI(Activity activity, int i, IAccountCallback<UserInfoResult> iAccountCallback);
    void createSuccessionCode(String str, IAccountCallback<SuccessionCodeResult> iAccountCallback);
    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> iAccountCallback);
    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> iAccountCallback);
    void changeSuccessionCode(Activity activity, String str, IAccountCallback<SuccessionCodeResult> iAccountCallback);
    void forceRebindNoUI(Activity activity, int i, int i2, IAccountCallback<UserInfoResult> iAccountCallback);
    void lastAccountLogin(IAccountCallback<UserInfoResult> iAccountCallback);
    void connectAccount(Activity activity, int i, IAccountCallback<UserInfoResult> iAccountCallback);
    /**
     * Unlike the account calls, failure here arrives as an int code and a message through
     * IEmulatorCallback.onFailed.
     */
    void isEmulator(IEmulatorCallback<Boolean> iEmulatorCallback);
    void onNewIntent(Activity activity, Intent intent);
    int getCurrentNetState(Context context);
    void setGMPatchVersion(Context context, String patchVersion);
    void onLaunchEvent(Activity activity);
    void setGameInfo(Context context, JSONObject gameInfo);
    boolean isHeadsetPlugged(Context context);
    /**
     * Headset and battery each pair a synchronous check with register and unregister calls that
     * take a Context; the registered StateChangedCallback receives a single boolean.
     */
    void headsetRegisterReceiver(Context context, StateChangedCallback stateChangedCallback);
    void headsetUnregisterReceiver(Context context);
    boolean isCharging(Context context);
    void batteryRegisterReceiver(Context context, StateChangedCallback stateChangedCallback);
    void batteryUnregisterReceiver(Context context);
    double getBatteryLevel(Context context);
    void setDebug(Context context, boolean enable);
    void setBoe(Context context, boolean enable, String header);
    void setSandbox(Context context, boolean enable);
    /**
     * isDebugEnable takes no Context, while isBOEEnable and isSandboxEnable do. All three setters
     * take a Context, and setBoe also takes a header string.
     */
    boolean isDebugEnable();
    boolean isBOEEnable(Context context);
    boolean isSandboxEnable(Context context);
    /**
     * userId is a long, as in ExtraData. The open id arrives as a String, or a failure arrives as
     * a code and a message.
     */
    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback querySdkOpenIdCallback);
    float getScreenBrightness(Activity activity);
    void setScreenBrightness(Activity activity, float brightness);
    /**
     * ILoginInfoCallback has only onResult, so this call has no separate failure path.
     */
    void getLatestUserInfo(Activity activity, ILoginInfoCallback iLoginInfoCallback);
}
