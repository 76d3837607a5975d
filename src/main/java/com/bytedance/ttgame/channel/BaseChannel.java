/*
 * BaseChannel is the abstract base for a channel's implementation of IRocketApi.
 * initAfterAttachBaseContext must run first: it builds the config, sets up logging and loads
 * modules. init then runs once per process lifetime under a static flag. It wires an engine
 * callback whose results reach the game's InitCallback on the main thread, registers routes and
 * configures networking. The account entry points here only update the shared GameSdkConfig login
 * flags and trackers, and pay hands off to PayManager and then to the subclass's payOnSuccess. Two
 * entry points forward to an optional IAdjustService found by reflection.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.ViewTarget;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.channel.account.api.LoginApi;
import com.bytedance.ttgame.channel.account.pojo.QuerySdkOpenIdResponse;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.log.ReleaseTree;
import com.bytedance.ttgame.framework.module.network.log.ThreadAwareDebugTree;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService;
import com.bytedance.ttgame.module.monitor.api.IMonitorService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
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
import com.bytedance.ttgame.rocketapi.callback.InitResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.callback.StateChangedCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;
import com.bytedance.ttgame.rocketapi.utils.ProcessUtils;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;

import app.main.DataReporter;
import app.main.RetrofitCallback;
import app.main.RetrofitResponse;
import app.main.SmartRouter;
import app.main.SdkConfigBuilder;
import app.main.InitState;
import app.main.ActivityLifecycleHandler;
import app.main.AppLogInitializer;
import app.main.PermissionHelper;
import app.main.LoginManager;
import app.main.InitLogger;
import app.main.DeviceSensorHelper;
import app.main.DebugModeHelper;
import app.main.LoginTracker;
import app.main.PayTracker;
import app.main.PayManager;
import app.main.PayRequest;
import app.main.PayResult;
import app.main.SdkEnvHelper;
import app.main.SandboxHelper;
import app.main.GameInfoHelper;
import app.main.UrlSchemeChecker;
import app.main.ModuleName;
import app.main.SubModule;
import app.main.SharedPrefsUtils;
import app.main.LocationHelper;
import app.main.SdkDatabaseHolder;
import app.main.ChannelHelper;
import app.main.CarrierInfo;
import app.main.EmulatorResult;
import app.main.LanguageHelper;
import app.main.NetworkMonitor;
import app.main.AppVersionUtils;
import app.main.EmulatorChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Subclasses give R as a concrete type argument so getType can read it back by reflection. They
 * must also implement payOnSuccess, which pay calls when the payment flow succeeds.
 */
public abstract class BaseChannel<R> implements IRocketApi {
    /**
     * Tag used for every Timber log line written from this class.
     */
    protected static final String TAG = "gsdk_init";
    /**
     * Static, so it is shared by all instances. init sets it only after every step has run and
     * returns at once when it is already true.
     */
    protected static volatile boolean sIsInitialized;
    /**
     * Built in initAfterAttachBaseContext. init, getChannel and pay dereference it, so
     * initAfterAttachBaseContext has to run before them.
     */
    protected SdkConfigBuilder.SdkConfigHolder config;
    /**
     * Stored only when init runs in the main process. The engine callbacks below use init's
     * captured parameter, not this field.
     */
    protected InitCallback initCallback;
    /**
     * Remains null when the IAdjustService class cannot be loaded. appWillOpenUrl and
     * onEventWithAdjust then skip the reflective call.
     */
    private Class adjustServiceClass;
    /**
     * Engine results are posted through this handler, so InitCallback methods run on the main
     * thread whatever thread the engine reports from.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registered on the Application in init, with the main activity name taken from the config.
     */
    protected ActivityLifecycleHandler mLifecycleCallback = new ActivityLifecycleHandler();
    /**
     * Holds the engineReady and didReady flags. Init success is reported only when both are true,
     * and clearInitWraper resets both.
     */
    protected InitState initWraper = new InitState();
    /**
     * Resolved once in init. It stays null if the lookup fails, so each caller checks it before
     * invoking.
     */
    private Method appWillOpenUrlMethod = null;
    private Method onEventWithAdjustMethod = null;
    /**
     * Route path to class name table handed to SmartRouter.register in init. Several paths share
     * one target, for example "//gmrn" and "//rnpage" both open GReactNativeActivity.
     */
    private static Map<String, String> routerMap = new HashMap<String, String>() {
        {
            put("//gmrn", "com.bytedance.react.framework.GReactNativeActivity");
            put("//bt.InviteBind/InviteBind", "com.bytedance.ttgame.module.rn.smartrouter.InviteBindMgr");
            put("//rnpage", "com.bytedance.react.framework.GReactNativeActivity");
            put("//rnpage_p", "com.bytedance.react.framework.GReactNativeActivityPortrait");
            put("//rnpage_u", "com.bytedance.react.framework.GReactNativeActivityUn");
            put("//gmrn_u", "com.bytedance.react.framework.GReactNativeActivityUn");
        }
    };

    @Override
    public void initAfterAttachBaseContext(Context context) {
        // The app context is stored before the config is built so later static helpers can reach
        // it.
        SdkCoreData.appContext = context;
        this.config = new SdkConfigBuilder().build(context);
        SdkCoreData.getInstance().setConfig(this.config.sdkConfig);
        // A tree is planted only when none exists, so repeated calls do not stack duplicate log
        // trees. The debug flag from the freshly set config selects the thread-aware debug tree
        // over the release tree.
        if (Timber.treeCount() == 0) {
            if (SdkCoreData.getInstance().isDebug()) {
                Timber.plant(new ThreadAwareDebugTree());
            } else {
                Timber.plant(new ReleaseTree());
            }
        }
        // Modules are loaded here, ahead of the initModule lookup on the next line.
        ModuleManager.INSTANCE.loadModules();
        initModule(ModuleName.GODZILLA);
        // Launch tracing starts only when the config exists and its openLaunchTrace flag is set.
        if (this.config.sdkConfig != null && this.config.sdkConfig.openLaunchTrace) {
            ModuleManager.INSTANCE.getService(IMonitorService.class).startTrace();
        }
    }

    @Override
    public void init(final Context context, final InitCallback initCallback, IService... iServiceArr) {
        // A second call, in the same process, after a completed init returns immediately without
        // touching the callback.
        if (sIsInitialized) {
            return;
        }
        SdkEnvHelper.applyEnv(this.config.sdkConfig, context);
        SdkEnvHelper.applyEnv(this.config.sdkConfig);
        // API hosts are set from the config before any Retrofit or engine setup further down.
        ChannelConstants.setApiHosts(this.config.sdkConfig);
        // Only the main process does the app log, lifecycle, engine and routing setup. Other
        // processes go straight to the crash module, sub-modules and Glide tag below.
        boolean isInMainProcess = ProcessUtils.isInMainProcess(context);
        if (isInMainProcess) {
            new AppLogInitializer(context).init(this.config);
            this.initCallback = initCallback;
            this.mLifecycleCallback.setMainActivityName(this.config.sdkConfig.mainActivityName);
            ((Application) context).registerActivityLifecycleCallbacks(this.mLifecycleCallback);
            if (this.config != null && this.config.sdkConfig != null) {
                initModule(ModuleName.GPM_MONITOR);
                initModule(ModuleName.ADJUST);
                try {
                    // The lookup is optional and any failure is swallowed. If the class loads but
                    // a method is missing, adjustServiceClass is set while that method field stays
                    // null, which is why callers check both.
                    this.adjustServiceClass = Class.forName("com.bytedance.ttgame.module.adjust.api.IAdjustService");
                    this.appWillOpenUrlMethod = this.adjustServiceClass.getDeclaredMethod("appWillOpenUrl", Uri.class, Context.class);
                    this.onEventWithAdjustMethod = this.adjustServiceClass.getDeclaredMethod("onEventWithAdjust", String.class, String.class, JSONObject.class);
                } catch (Exception e) {
                    // Adjust module is optional
                }
                // Bridges the untyped ICallback from SdkCoreData to the typed engine handlers
                // below by casting each result to SdkEngineCallback.
                final ICallback iCallback = new ICallback() {
                    @Override
                    public void onSuccess(@Nullable Object result) {
                        onEngineSuccess((SdkEngineCallback) result);
                    }

                    @Override
                    public void onFailed(@Nullable Object result) {
                        onEngineFailed((SdkEngineCallback) result);
                    }

                    // Trace of the cases. A non-empty did sets didReady, and if engineReady is
                    // still false nothing is reported yet. With both flags set, success carries
                    // code 0 and the device id. An empty did clears both flags and fails with the
                    // engine's own code and message. A null engine result clears the flags and
                    // fails with -901000 and a localized init error string.
                    public void onEngineSuccess(@Nullable final SdkEngineCallback sdkEngineCallback) {
                        BaseChannel.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null captured callback means nobody is listening, so the
                                // result is dropped and the flags are left as they are.
                                if (initCallback == null) {
                                    return;
                                }
                                if (null != sdkEngineCallback) {
                                    if (!TextUtils.isEmpty(sdkEngineCallback.did)) {
                                        BaseChannel.this.initWraper.didReady = true;
                                        if (!BaseChannel.this.initWraper.engineReady) {
                                            return;
                                        }
                                        InitResult initResult = new InitResult();
                                        // The reported did is read again from AppLogContext
                                        // through getDeviceID rather than copied from the engine
                                        // result's did field.
                                        initResult.did = BaseChannel.this.getDeviceID(context);
                                        initResult.code = 0;
                                        initCallback.onSuccess(initResult);
                                        InitLogger.log("init success", 0);
                                        // Once init succeeds, the secure service receives the
                                        // server device id and install id from TeaAgent.
                                        Rocket.getInstance().getComponent(ISecureService.class).setParams(TeaAgent.getServerDeviceId(), TeaAgent.getInstallId());
                                        return;
                                    }
                                    BaseChannel.this.clearInitWraper();
                                    initCallback.onFailed(sdkEngineCallback.code, sdkEngineCallback.message);
                                    InitLogger.log("init fail", 1);
                                    return;
                                }
                                BaseChannel.this.clearInitWraper();
                                initCallback.onFailed(-901000, context.getString(game_sdk.packers.rocket_sdk.R.string.gsdk_init_error));
                                InitLogger.log("init fail", 1);
                            }
                        });
                    }

                    // The flags are cleared before the null checks, so a failed engine start
                    // always resets readiness even when no callback can be told.
                    public void onEngineFailed(@Nullable final SdkEngineCallback sdkEngineCallback) {
                        BaseChannel.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BaseChannel.this.clearInitWraper();
                                if (null == initCallback || sdkEngineCallback == null) {
                                    return;
                                }
                                initCallback.onFailed(sdkEngineCallback.code, sdkEngineCallback.message);
                                InitLogger.log(sdkEngineCallback.message, sdkEngineCallback.code);
                            }
                        });
                    }
                };
                SmartRouter.register(context, routerMap);
                // Passes the network operator string from TelephonyManager to CarrierInfo.
                CarrierInfo.init(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
                // Debug environment switches are read from the "shared_prefs_doraemon" file. They
                // default to off and the "prod" header when no value is stored.
                SharedPreferences sharedPreferences = context.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE);
                final boolean boeFlagOpen = sharedPreferences.getBoolean("boe_flag_open", false);
                final String boeHeader = sharedPreferences.getString("boe_header", "prod");
                // The Retrofit factory gets the package name, the app version code as a string and
                // the boe settings just read.
                TTRetrofitFactory.init(context.getPackageName(), String.valueOf(AppVersionUtils.getAppVersionCode(context)), boeFlagOpen, boeHeader);
                // Restores the patch version that setGMPatchVersion saved in preferences during an
                // earlier run.
                GameSdkConfig.setGMPatchVersion(SharedPrefsUtils.getString("gm_patch_version", context));
                GameSdkConfig.setLoginId();
                // A UI flag of -1 marks that no login has run since init. The login methods call
                // setLoginId only when the flag is not -1, so the first login after init keeps the
                // id set on the line above. A second login calls setLoginId again.
                GameSdkConfig.setUiFlag(-1);
                GameSdkConfig.boeHeader = boeHeader;
                // Starts the engine. Its outcome arrives through iCallback and so through
                // onEngineSuccess or onEngineFailed on the main thread.
                SdkCoreData.getInstance().init(context, this.config.sdkConfig, iCallback);
                com.bytedance.ttgame.module.bridge.BridgeSetup.init();
                LanguageHelper.init((Application) context.getApplicationContext());
                // Short toasts tell the tester which environment is active: sandbox, boe and debug
                // are each checked on their own.
                if (this.config.sdkConfig.mIsSandBox) {
                    Toast.makeText(context, "当前所处的环境为沙箱环境", Toast.LENGTH_SHORT).show();
                }
                if (this.config.sdkConfig.mIsBoe) {
                    Toast.makeText(context, "当前所处的环境为Boe环境", Toast.LENGTH_SHORT).show();
                }
                if (SdkCoreData.getInstance().isDebug()) {
                    Toast.makeText(context, "开启debug模式", Toast.LENGTH_SHORT).show();
                }
                // When SdkEnvHelper decides the stored accounts must go, deleteAccounts clears
                // them on a background thread.
                if (SdkEnvHelper.shouldClearAccounts(this.config.sdkConfig, context)) {
                    deleteAccounts();
                }
                // The current boe and sandbox flags are stored only after the clear-accounts check
                // above, so that check runs before this run's values are written.
                SharedPrefsUtils.putBoolean("shared_prefs_doraemon", "is_boe_last", this.config.sdkConfig.mIsBoe, context);
                SharedPrefsUtils.putBoolean("shared_prefs_doraemon", "is_sandbox_last", this.config.sdkConfig.mIsSandBox, context);
            }
            // Location and AB test setup run in the main process even when the config branch above
            // was skipped.
            LocationHelper.init((Application) context);
            initModule(ModuleName.AB_TEST);
        }
        // Runs in every process on AsyncTask's serial executor, off the calling thread.
        // Looper.prepare gives that worker thread a Looper so Handlers can be created there during
        // crash and Godzilla startup.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                initModule(ModuleName.CRASH);
                ModuleManager.INSTANCE.getService(IGodzillaService.class).start();
            }
        });
        // Every sub-module returned by ModuleManager has init called here, in every process.
        for (SubModule subModule : ModuleManager.INSTANCE.getAllSubModules()) {
            subModule.init();
        }
        // Glide throws IllegalArgumentException when a tag id can no longer be set. That case is
        // logged under TAG instead of aborting init.
        try {
            ViewTarget.setTagId(game_sdk.packers.rocket_sdk.R.id.glide_tag_id);
        } catch (IllegalArgumentException e2) {
            Timber.tag(TAG).e(e2);
        }
        // Set last, so a failure thrown earlier leaves it false and a later call runs the whole
        // sequence again.
        sIsInitialized = true;
    }

    /**
     * This overload ignores all its arguments and does nothing.
     */
    @Override
    public void init(Context context, String str, InitCallback initCallback, IService... iServiceArr) {
    }

    /**
     * The database work runs on the thread pool rather than the caller's thread. A null or empty
     * user list returns early, and otherwise each row is deleted one call at a time.
     */
    private void deleteAccounts() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<UserInfoData> allUsers = SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().getUserInfoList();
                if (allUsers == null || allUsers.size() <= 0) {
                    return;
                }
                for (UserInfoData userInfoData : allUsers) {
                    SdkDatabaseHolder.getInstance().getDatabase().getUserInfoDao().delete(userInfoData);
                }
            }
        });
    }

    @Override
    public void requestPermission(Activity activity, final String[] permissions, final IPermissionReqListener iPermissionReqListener) {
        PermissionHelper.request(activity, permissions, iPermissionReqListener);
    }

    @Override
    public void dispatchPermissionResult(Activity activity, final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        PermissionHelper.dispatchPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public Map<String, String> getBasicData(Context context) {
        // The map is filled in place by NetUtil with the app log common parameters.
        HashMap basicData = new HashMap();
        NetUtil.putCommonParams(basicData, false);
        return basicData;
    }

    @Override
    public String getDeviceID(Context context) {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    @Override
    public String getInstallID(Context context) {
        return AppLogContext.getInstance().getInstallId();
    }

    @Override
    public String getSdkOpenId(Context context) {
        return GameSdkConfig.getUniqueId();
    }

    @Override
    public String getChannelOp(Context context) {
        // Returns an empty string, never null, when the config or its sdkConfig is missing.
        return (null == this.config || this.config.sdkConfig == null) ? "" : this.config.sdkConfig.getChannelOp();
    }

    @Override
    public String getChannel(Context context) {
        // Unlike getChannelOp, this dereferences config.sdkConfig directly, so it needs
        // initAfterAttachBaseContext to have run.
        return ChannelHelper.getChannel(context, this.config.sdkConfig);
    }

    @Override
    public String getGSDKVersion() {
        return "2.9.0-alpha59";
    }

    @Override
    public void onEvent(String eventName, JSONObject params) {
        AppLogNewUtils.onEventV3(eventName, params);
    }

    @Override
    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        MonitorManager.INSTANCE.monitorEvent(serviceName, category, metric, extraLog);
    }

    /**
     * Nothing happens when the optional service or its method was not found in init. Reflection
     * failures are rethrown as RuntimeException, and an exception raised inside the service
     * arrives wrapped as InvocationTargetException.
     */
    @Override
    public void appWillOpenUrl(Uri uri, Context context) {
        try {
            if (this.appWillOpenUrlMethod != null && this.adjustServiceClass != null) {
                this.appWillOpenUrlMethod.invoke(Rocket.getInstance().getComponent(this.adjustServiceClass), uri, context);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e2) {
            throw new RuntimeException(e2);
        }
    }

    @Override
    public void onEventWithAdjust(String eventName, String str2, JSONObject params) {
        // The event is always logged through the app log first. It is forwarded to the optional
        // service only when that service was found.
        AppLogNewUtils.onEventV3(eventName, params);
        try {
            if (this.onEventWithAdjustMethod != null && this.adjustServiceClass != null) {
                this.onEventWithAdjustMethod.invoke(Rocket.getInstance().getComponent(this.adjustServiceClass), eventName, str2, params);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e2) {
            throw new RuntimeException(e2);
        }
    }

    /**
     * The base version only updates login state and counters and never calls iAccountCallback. UI
     * flag 1 marks a UI login, while the NoUI variants below set 0.
     */
    @Override
    public void login(Activity activity, final IAccountCallback<UserInfoResult> iAccountCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        GameSdkConfig.setUiFlag(1);
        LoginTracker.recordLogin();
        // Logins on the "bsdk" or "bsdkintl" channel op are also counted separately.
        if (isBsdkChannel()) {
            LoginTracker.recordBsdkLogin();
        }
    }

    @Override
    public void logout(Context context, final IAccountCallback<UserInfoResult> iAccountCallback) {
        // A new LoginManager is created per call. params gets channel_id from the config's channel
        // op and stays empty when no config is set.
        LoginManager loginManager = new LoginManager();
        HashMap params = new HashMap();
        if (null != SdkCoreData.getInstance().getConfig()) {
            String channelOp = "bsdkintl";
            if (SdkCoreData.getInstance().getConfig() != null) {
                channelOp = SdkCoreData.getInstance().getConfig().getChannelOp();
            }
            params.put("channel_id", channelOp);
        }
        loginManager.logout(context, params, iAccountCallback);
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> iAccountCallback) {
        // Always returns 0 without calling the callback.
        return 0;
    }

    @Override
    public void initOnHomeActivity(Context context) {
    }

    @Override
    public boolean isLogin() {
        // Login state is inferred from a non-empty unique id in GameSdkConfig, the same value
        // getSdkOpenId returns.
        return !TextUtils.isEmpty(GameSdkConfig.getUniqueId());
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> iSwitchCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        GameSdkConfig.setUiFlag(1);
    }

    @Override
    public void pay(final Activity activity, final RocketPayInfo rocketPayInfo, final IPayCallback<RocketPayResult> iPayCallback) {
        // Without a login the callback fails at once with sdk code -1, channel code "-101" and
        // message "please login.", and no payment starts.
        if (!isLogin()) {
            RocketPayResult rocketPayResult = new RocketPayResult();
            rocketPayResult.setSdkCode(-1);
            rocketPayResult.setChannelCode("-101");
            rocketPayResult.setChannelMsg("please login.");
            iPayCallback.onFailed(rocketPayResult);
            return;
        }
        if (this.config == null || this.config.sdkConfig == null) {
            return;
        }
        // The request is built from the config's pay channel op and the game's pay info. The
        // anonymous callback casts each untyped result to PayResult.
        new PayManager().startPay(activity, new PayRequest(this.config.sdkConfig.getPayChannelOp(), rocketPayInfo), new ICallback() {
            public void handleSuccess(@Nullable PayResult payResult) {
                BaseChannel.this.payOnSuccess(activity, payResult.channelOrderId, iPayCallback);
            }

            public void handleFailure(@Nullable PayResult payResult) {
                RocketPayResult rocketPayResult = new RocketPayResult();
                // Code mapping: a PayResult code of -1 becomes sdk code -2, and any other code
                // passes through unchanged, so 3 stays 3.
                rocketPayResult.setSdkCode(payResult.code == -1 ? -2 : payResult.code);
                rocketPayResult.setSdkMessage(payResult.msg);
                iPayCallback.onFailed(rocketPayResult);
                JSONObject error = new JSONObject();
                try {
                    // The failure report always carries error_code -2 and an empty message,
                    // whatever code the PayResult had.
                    error.put("error_code", -2);
                    error.put("error_msg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PayTracker.reportPayFailure(rocketPayInfo, error);
            }

            @Override
            public void onFailed(@Nullable Object result) {
                handleFailure((PayResult) result);
            }

            @Override
            public void onSuccess(@Nullable Object result) {
                handleSuccess((PayResult) result);
            }
        });
        // Called right after startPay returns, in every path that reaches startPay.
        Rocket.getInstance().getComponent(ISecureService.class).reportNow("pay");
    }

    /**
     * Called from pay's success path with the channel order id from PayResult. The subclass is
     * responsible for informing iPayCallback.
     */
    public abstract void payOnSuccess(Activity activity, String channelOrderId, IPayCallback<RocketPayResult> iPayCallback);

    @Override
    public void queryGoods(final Context context, final QueryGoodsParams queryGoodsParams, final IPayCallback<RocketGoods> iPayCallback) {
    }

    @Override
    public <T> T getComponent(Class<T> cls) {
        // Components are resolved through the same ModuleManager service registry used elsewhere
        // in this class.
        return ModuleManager.INSTANCE.getService(cls);
    }

    @Override
    public void loginNoUI(Activity activity, int userType, final IAccountCallback<UserInfoResult> iAccountCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        // NoUI login sets UI flag 0, in contrast to 1 for login and switchLogin.
        GameSdkConfig.setUiFlag(0);
        LoginTracker.recordLogin();
        if (isBsdkChannel()) {
            LoginTracker.recordBsdkLogin();
        }
    }

    @Override
    public void createVisitor(Activity activity, final IAccountCallback<UserInfoResult> iAccountCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        GameSdkConfig.setUiFlag(0);
        LoginTracker.recordLogin();
        if (isBsdkChannel()) {
            LoginTracker.recordBsdkLogin();
        }
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> iAccountCallback) {
    }

    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> iAccountCallback) {
    }

    @Override
    public void switchAccountNoUI(long userId, final ISwitchCallback<UserInfoResult> iSwitchCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        // Like switchLogin, the no-UI account switch updates the flags but records nothing in
        // LoginTracker.
        GameSdkConfig.setUiFlag(0);
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        // The base always reports false.
        return false;
    }

    @Override
    public void autoLoginNoUI(final IAccountCallback<UserInfoResult> iAccountCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        GameSdkConfig.setUiFlag(0);
        LoginTracker.recordLogin();
        if (isBsdkChannel()) {
            LoginTracker.recordBsdkLogin();
        }
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, final IAccountCallback<PeerNetworkUserInfoResult> iAccountCallback) {
        // Only counted in LoginTracker. The UI flag and login id are left unchanged.
        LoginTracker.recordLogin();
        if (isBsdkChannel()) {
            LoginTracker.recordBsdkLogin();
        }
    }

    @Override
    public void authBindNoUI(Activity activity, int i, final IAccountCallback<UserInfoResult> iAccountCallback) {
    }

    @Override
    public void unBindNoUI(Activity activity, int i, final IAccountCallback<UserInfoResult> iAccountCallback) {
    }

    @Override
    public void createSuccessionCode(String str, final IAccountCallback<SuccessionCodeResult> iAccountCallback) {
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo successionCodeInfo, final IAccountCallback<UserInfoResult> iAccountCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        GameSdkConfig.setUiFlag(0);
        LoginTracker.recordLogin();
        if (isBsdkChannel()) {
            LoginTracker.recordBsdkLogin();
        }
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> iAccountCallback) {
    }

    @Override
    public void changeSuccessionCode(Activity activity, String str, IAccountCallback<SuccessionCodeResult> iAccountCallback) {
    }

    @Override
    public void forceRebindNoUI(Activity activity, int i, int i2, final IAccountCallback<UserInfoResult> iAccountCallback) {
    }

    @Override
    public void lastAccountLogin(final IAccountCallback<UserInfoResult> iAccountCallback) {
        if (GameSdkConfig.getUiFlag() != -1) {
            GameSdkConfig.setLoginId();
        }
        GameSdkConfig.setUiFlag(0);
        LoginTracker.recordLogin();
        if (isBsdkChannel()) {
            LoginTracker.recordBsdkLogin();
        }
    }

    @Override
    public void connectAccount(Activity activity, int i, IAccountCallback<UserInfoResult> iAccountCallback) {
    }

    /**
     * Walks up the class chain past plain Class entries until it reaches a parameterized
     * superclass or BaseChannel itself. For X extends BaseChannel<Foo>, it returns Foo. For Y
     * extends X, it steps from X to BaseChannel<Foo> and still returns Foo. A subclass of raw
     * BaseChannel stops at BaseChannel.class and throws. Z extends Mid<Bar> stops at Mid<Bar> and
     * returns Bar.
     */
    protected Type getType() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        while ((genericSuperclass instanceof Class) && !genericSuperclass.equals(BaseChannel.class)) {
            genericSuperclass = ((Class) genericSuperclass).getGenericSuperclass();
        }
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        return ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
    }

    /**
     * Resets both readiness flags so a later engine success must set them again before init
     * success is reported.
     */
    protected void clearInitWraper() {
        if (this.initWraper != null) {
            this.initWraper.engineReady = false;
            this.initWraper.didReady = false;
        }
    }

    private boolean isBsdkChannel() {
        // Dereferences the current config with no null check, so it needs SdkCoreData's config to
        // be set.
        return "bsdk".equals(SdkCoreData.getInstance().getConfig().getChannelOp()) || "bsdkintl".equals(SdkCoreData.getInstance().getConfig().getChannelOp());
    }

    @Override
    public void isEmulator(final IEmulatorCallback<Boolean> iEmulatorCallback) {
        // The checker's untyped result is cast to EmulatorResult. When it passes null, neither
        // emulator callback method is invoked.
        EmulatorChecker.getInstance().check(new ICallback() {
            @Override
            public void onSuccess(@Nullable Object result) {
                handleSuccess((EmulatorResult) result);
            }

            @Override
            public void onFailed(@Nullable Object result) {
                handleFailure((EmulatorResult) result);
            }

            public void handleSuccess(@Nullable EmulatorResult emulatorResult) {
                if (emulatorResult != null) {
                    iEmulatorCallback.onSuccess(emulatorResult.isEmulator);
                }
            }

            public void handleFailure(@Nullable EmulatorResult emulatorResult) {
                if (emulatorResult != null) {
                    iEmulatorCallback.onFailed(emulatorResult.errorCode, emulatorResult.errorMsg);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Routes only when the activity is the configured main activity, the intent carries data
        // and its scheme passes UrlSchemeChecker. The full data URI string is handed to
        // SmartRouter.
        if (activity.getClass().getCanonicalName().equals(SdkCoreData.getInstance().getConfig().mainActivityName) && intent != null && intent.getData() != null && UrlSchemeChecker.isSupported(intent.getData().getScheme())) {
            SmartRouter.route(activity, intent.getData().toString()).open();
        }
    }

    @Override
    public int getCurrentNetState(Context context) {
        return NetworkMonitor.instance.getCurrentNetState(context);
    }

    @Override
    public void setGMPatchVersion(Context context, String patchVersion) {
        // init copies this pref into GameSdkConfig; a later call updates both before reporting.
        SharedPrefsUtils.putString("gm_patch_version", patchVersion, context);
        GameSdkConfig.setGMPatchVersion(patchVersion);
        // The reported value is read back from GameSdkConfig after the set on the line above.
        DataReporter.getInstance().put("gm_patch_version", GameSdkConfig.getGMPatchVersion());
    }

    @Override
    public void onLaunchEvent(Activity activity) {
        LoginTracker.onLaunchEvent(activity);
    }

    @Override
    public void setGameInfo(Context context, JSONObject gameInfo) {
        GameInfoHelper.setGameInfo(context, gameInfo);
    }

    @Override
    public boolean isHeadsetPlugged(Context context) {
        return DeviceSensorHelper.isHeadsetPlugged(context);
    }

    @Override
    public void headsetRegisterReceiver(Context context, StateChangedCallback stateChangedCallback) {
        DeviceSensorHelper.headsetRegisterReceiver(context, stateChangedCallback);
    }

    @Override
    public void headsetUnregisterReceiver(Context context) {
        DeviceSensorHelper.headsetUnregisterReceiver(context);
    }

    @Override
    public boolean isCharging(Context context) {
        return DeviceSensorHelper.isCharging(context);
    }

    @Override
    public void batteryRegisterReceiver(Context context, StateChangedCallback stateChangedCallback) {
        DeviceSensorHelper.batteryRegisterReceiver(context, stateChangedCallback);
    }

    @Override
    public void batteryUnregisterReceiver(Context context) {
        DeviceSensorHelper.batteryUnregisterReceiver(context);
    }

    @Override
    public double getBatteryLevel(Context context) {
        return DeviceSensorHelper.getBatteryLevel(context);
    }

    @Override
    public void setDebug(Context context, boolean enable) {
        // Each flag is passed to DebugModeHelper's enable or disable method for that setting.
        if (enable) {
            DebugModeHelper.getInstance().enableDebug(context);
        } else {
            DebugModeHelper.getInstance().disableDebug(context);
        }
    }

    @Override
    public void setBoe(Context context, boolean enable, String header) {
        DebugModeHelper.getInstance().setBoe(context, enable, header);
    }

    @Override
    public void setSandbox(Context context, boolean enable) {
        if (enable) {
            DebugModeHelper.getInstance().enableSandbox(context);
        } else {
            DebugModeHelper.getInstance().disableSandbox(context);
        }
    }

    @Override
    public boolean isDebugEnable() {
        // Reads the debug flag from SdkCoreData's config rather than from DebugModeHelper.
        return SdkCoreData.getInstance().isDebug();
    }

    @Override
    public boolean isBOEEnable(Context context) {
        // Reads the boe state from SandboxHelper with the given context.
        return SandboxHelper.isBoe(context);
    }

    @Override
    public boolean isSandboxEnable(Context context) {
        return SandboxHelper.isSandbox(context);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, final QuerySdkOpenIdCallback querySdkOpenIdCallback) {
        // A new Retrofit instance is created for the GSDK server URL on every call, and the
        // request carries the current access token.
        ModuleManager.INSTANCE.getService(IRetrofitService.class).createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LoginApi.class).querySdkOpenIdByUserId(true, GameSdkConfig.getAccessToken(), userId).enqueue(new RetrofitCallback<QuerySdkOpenIdResponse>() {
            @Override
            public void onResponse(Call<QuerySdkOpenIdResponse> call, RetrofitResponse<QuerySdkOpenIdResponse> retrofitResponse) {
                QuerySdkOpenIdResponse body = retrofitResponse.getBody();
                // Success needs a successful body with non-null data and sdkOpenId. Otherwise the
                // server's own code and message are passed to onFailed.
                if (body.isSuccess() && body.data != null && body.data.sdkOpenId != null) {
                    querySdkOpenIdCallback.onSuccess(body.data.sdkOpenId);
                } else {
                    querySdkOpenIdCallback.onFailed(body.code, body.message);
                }
            }

            @Override
            public void onFailure(Call<QuerySdkOpenIdResponse> call, Throwable th) {
                // Transport failures always report code -3000 with a fixed message string, and the
                // throwable is not passed on.
                querySdkOpenIdCallback.onFailed(-3000, "网络错误");
            }
        });
    }

    @Override
    public float getScreenBrightness(Activity activity) {
        return DeviceSensorHelper.getScreenBrightness(activity);
    }

    @Override
    public void setScreenBrightness(Activity activity, float brightness) {
        DeviceSensorHelper.setScreenBrightness(activity, brightness);
    }

    private void initModule(ModuleName moduleName) {
        // A module that was not loaded is logged at info level with its name and skipped, not
        // treated as an error.
        SubModule subModuleByName = ModuleManager.INSTANCE.getSubModuleByName(moduleName);
        if (subModuleByName != null) {
            subModuleByName.init();
        } else {
            Timber.tag(TAG).i("模块：" + moduleName.getValue() + " 没有加载");
        }
    }

    @Override
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback iLoginInfoCallback) {
        // A fresh LoginManager is created for each request.
        new LoginManager().getLatestUserInfo(activity, iLoginInfoCallback);
    }
}
