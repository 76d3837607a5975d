/*
 * Implements each sign-in entry point of the base channel through one private signIn call, which
 * builds LoginParams and hands them to a new LoginManager with the caller's callback. The
 * credential and user id come from GameSdkConfig's stored session, an empty string for guests, or
 * a succession code turned into JSON. Each override first calls the base method and then signs in.
 * Payment success is answered locally from the channel order id. Account history is delegated to
 * AccountHistory.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.InitCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.google.gson.Gson;

import java.util.List;

import app.main.AccountHistory;
import app.main.LoginManager;
import app.main.LoginParams;

/**
 * The SDK's own channel, given by Rocket.getInstance(). Sign-in goes to the game server through
 * LoginManager: with the stored session when there is one, else as the device's guest.
 */
public class DefaultChannel extends BaseChannel<UserInfoResult> {
    /**
     * User type for guest sign-ins; 0 is passed for session-based and succession-code sign-ins.
     */
    private static final int GUEST = 1;

    @Override
    public void init(Context context, InitCallback initCallback, IService... iServiceArr) {
        // This channel has no engine of its own to wait for.
        initWraper.engineReady = true;
        // The flag is set before super.init runs, so the base init already sees the engine as
        // ready.
        super.init(context, initCallback, iServiceArr);
    }

    @Override
    public void payOnSuccess(Activity activity, String channelOrderId, IPayCallback<RocketPayResult> iPayCallback) {
        // The result is built only from channelOrderId and success is reported at once, on the
        // calling thread.
        RocketPayResult result = new RocketPayResult();
        result.setOrderId(channelOrderId);
        iPayCallback.onSuccess(result);
    }

    private void signIn(Activity activity, String data, int userType, long userId, IAccountCallback<UserInfoResult> callback) {
        // Every sign-in in this class ends here. The channel op, credential string, user type and
        // user id go to a new LoginManager, and LoginManager's answer reaches the given callback.
        new LoginManager().login(activity, new LoginParams(getChannelOp(activity), data, false, userType, userId), callback, null);
    }

    private void sessionOrGuest(Activity activity, IAccountCallback<UserInfoResult> callback) {
        // If a stored access token exists, it is sent with user type 0 and the stored user id;
        // otherwise a guest sign-in is sent with empty data and id 0.
        if (isCanAutoLoginNoUI()) {
            signIn(activity, GameSdkConfig.getAccessToken(), 0, GameSdkConfig.getsUserId(), callback);
        } else {
            signIn(activity, "", GUEST, 0, callback);
        }
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        // TextUtils.isEmpty treats null and "" alike, so a missing token also gives false.
        return !TextUtils.isEmpty(GameSdkConfig.getAccessToken());
    }

    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> iAccountCallback) {
        super.login(activity, iAccountCallback);
        sessionOrGuest(activity, iAccountCallback);
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> iSwitchCallback) {
        super.switchLogin(activity, iSwitchCallback);
        // ISwitchCallback is accepted where an IAccountCallback is expected, so a switch uses the
        // same session-or-guest choice as login.
        sessionOrGuest(activity, iSwitchCallback);
    }

    @Override
    public void loginNoUI(Activity activity, int userType, IAccountCallback<UserInfoResult> iAccountCallback) {
        super.loginNoUI(activity, userType, iAccountCallback);
        // A guest type sends empty data, and any other type sends the stored token. In both cases
        // the stored user id is sent, for example type 1 gives "", 1 and the stored id.
        signIn(activity, userType == GUEST ? "" : GameSdkConfig.getAccessToken(), userType, GameSdkConfig.getsUserId(), iAccountCallback);
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> iAccountCallback) {
        super.createVisitor(activity, iAccountCallback);
        // Always asks as a guest with id 0, even when a stored session exists.
        signIn(activity, "", GUEST, 0, iAccountCallback);
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> iAccountCallback) {
        super.autoLoginNoUI(iAccountCallback);
        // Unlike login there is no guest fallback: the stored token and id are sent as they are,
        // with no Activity.
        signIn(null, GameSdkConfig.getAccessToken(), 0, GameSdkConfig.getsUserId(), iAccountCallback);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> iAccountCallback) {
        super.lastAccountLogin(iAccountCallback);
        // Takes the same path as autoLoginNoUI: stored token, type 0, stored id and no Activity.
        signIn(null, GameSdkConfig.getAccessToken(), 0, GameSdkConfig.getsUserId(), iAccountCallback);
    }

    @Override
    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> iSwitchCallback) {
        super.switchAccountNoUI(userId, iSwitchCallback);
        // Sends the stored token but uses the given userId in place of the stored id.
        signIn(null, GameSdkConfig.getAccessToken(), 0, userId, iSwitchCallback);
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, IAccountCallback<UserInfoResult> iAccountCallback) {
        super.loginNoUIWithSuccessionCode(activity, successionCodeInfo, iAccountCallback);
        // Gson serializes the succession code info, and that JSON string is the credential, with
        // type 0 and id 0.
        signIn(activity, new Gson().toJson(successionCodeInfo), 0, 0, iAccountCallback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, final IAccountCallback<PeerNetworkUserInfoResult> iAccountCallback) {
        super.autoLoginWithPoorNetwork(activity, iAccountCallback);
        // LoginManager answers with UserInfoResult, so this adapter converts both outcomes with
        // peer before calling the caller's callback.
        signIn(activity, GameSdkConfig.getAccessToken(), 0, GameSdkConfig.getsUserId(), new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                iAccountCallback.onSuccess(peer(result));
            }

            @Override
            public void onFailed(UserInfoResult result) {
                iAccountCallback.onFailed(peer(result));
            }
        });
    }

    /**
     * Copies code, message and data by plain field assignment into the result type the
     * poor-network callback expects.
     */
    private static PeerNetworkUserInfoResult peer(UserInfoResult result) {
        PeerNetworkUserInfoResult peer = new PeerNetworkUserInfoResult();
        peer.code = result.code;
        peer.message = result.message;
        peer.data = result.data;
        return peer;
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> iAccountCallback) {
        AccountHistory.get(iAccountCallback);
    }

    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> iAccountCallback) {
        AccountHistory.delete(userId, iAccountCallback);
    }
}
