/*
 * Starts the event-logging SDK, records the current log session id and network state, and forwards
 * SDK events. init stores the context and config, opens the SDK database and registers a network
 * listener; initAppLog then registers the hooks, builds the TeaConfig and starts TeaAgent.
 * initCallback finishes startup once a server device id exists: it starts monitoring and the
 * download module, notifies the caller, and on CN builds starts logging and cloud config, then
 * sends the launch event. Because initialized is static, that success path runs at most once per
 * process. sendLog prefixes and tags SDK events before handing them to AppLogNewUtils.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.core.SdkEngineCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.core.internal.alog.LogManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.EventVerify;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.applog.UrlConfig;
import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AppLogManager implements AppLog.ILogSessionHook {

    protected static final String TAG_INIT = "gsdk_init";
    private static final String ENV_BOE = "boe";
    private static final String ENV_SANDBOX = "sandbox";
    private static final String ENV_ONLINE = "online";
    /**
     * Written by onLogSessionBatchEvent and read by getSessionValue. It is volatile so that reads
     * on other threads see the latest id.
     */
    private volatile String sessionValue;
    /**
     * Static, so the success branch of initCallback runs at most once per process, even across
     * instances.
     */
    private static volatile boolean initialized = false;
    /**
     * Set by init and used by initCallback and isDebug. It stays null until init is called with a
     * non-null context.
     */
    public static Context appContext;
    protected SdkConfig sdkConfig;
    /**
     * Starts as true and changes only when NetworkMonitor calls the listener registered in init.
     */
    private static boolean networkAvailable = true;

    protected void init(Context context, SdkConfig sdkConfig) {
        // With a null context, appContext, sdkConfig, the database and the network listener all
        // stay unset.
        if (null == context) {
            return;
        }
        appContext = context;
        this.sdkConfig = sdkConfig;
        SdkDatabaseHolder.init(context.getApplicationContext());

        NetworkMonitor.getInstance().register(context, (connect)-> networkAvailable = connect);
    }

    /**
     * The boe flag takes priority over the sandbox flag when both are set; if neither is set, the
     * result is "online".
     */
    public String getEnv() {
        String envName = ENV_ONLINE;

        if (SdkCoreData.getInstance().getConfig().mIsBoe) {
            envName = ENV_BOE;
        } else if (SdkCoreData.getInstance().getConfig().mIsSandBox) {
            envName = ENV_SANDBOX;
        }
        return envName;
    }

    protected void initAppLog(final Context context, final SdkConfig sdkConfig, UrlConfig urlConfig) {
        AppLog.addSessionHook(this);
        LogHookRegistry.register(new LogLifecycleHook());
        // The encrypt switch is read from shared preferences on every call. Encryption is off
        // while an event send host is stored, and V3 events and recovery are always on.
        TeaConfig mTeaConfig = TeaConfigBuilder.create(context, true, urlConfig, new AppInfoProvider(context, sdkConfig))
                .setEncryptConfig(new AppLog.ILogEncryptConfig() {
                    @Override
                    public boolean getEncryptSwitch() {
                        return !isEventSendHostSet(context);
                    }

                    @Override
                    public boolean getEventV3Switch() {
                        return true;
                    }

                    @Override
                    public boolean getRecoverySwitch() {
                        return true;
                    }
                })
                .setReleaseBuild("XXXX")
                .setAnonymous(true)
                .build();


        AppLog.mLaunchFrom = 1;

        AppLog.setFakePackage(sdkConfig.packageName);

        // Runs before TeaAgent.init, so ChannelHelper holds the stored location by the time the
        // agent starts.
        initLocation(context);

        TeaAgent.init(mTeaConfig);
        // The verify URL is the stored event send host, or empty if none is stored. Verification
        // is enabled only when that host is non-empty.
        EventVerify.inst().setEventVerifyUrl(SharedPrefsUtils.getString(ParamKeys.KEY_EVENT_SEND_HOST, context, ""));
        EventVerify.inst().setEnable(isEventSendHostSet(context));
    }

    private void initLocation(Context context) {
        String coun = SharedPrefsUtils.getString("location_country", context);
        String prov = SharedPrefsUtils.getString("location_province", context);
        String city = SharedPrefsUtils.getString("location_city", context);
        String code = SharedPrefsUtils.getString("location_country_code", context);
        ChannelHelper.saveLocation(coun, prov, city, code);
    }

    private boolean isEventSendHostSet(Context context) {
        return !TextUtils.isEmpty(SharedPrefsUtils.getString(ParamKeys.KEY_EVENT_SEND_HOST, context, ""));
    }

    public String getSessionValue() {
        return sessionValue;
    }

    @Override
    public void onLogSessionTerminate(long currSessionEndTime, String terminate_sid, JSONObject terminate_log) {

    }

    @Override
    public void onLogSessionStart(long sessionStartTime) {

    }

    @Override
    public void onLogSessionBatchEvent(long ts, String sid, JSONObject recent_record) {
        this.sessionValue = sid;
    }

    public void initCallback(ICallback<SdkEngineCallback> callback) {
        // Does nothing until TeaAgent has a server device id. A null callback also leaves
        // initialized false, so a later call with a callback can still complete startup.
        if (!initialized && !TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
            if (callback != null) {
                SdkEngineCallback sdkEngineCallback = new SdkEngineCallback();
                sdkEngineCallback.did = TeaAgent.getServerDeviceId();
                sdkEngineCallback.code = 0;
                MonitorManager.INSTANCE.initMonitor(appContext, FlavorUtilKt.isI18nFlavor());
                SdkMonitorManager.INSTANCE.initMonitor(appContext, TeaAgent.getServerDeviceId(), sdkConfig, null);
                SubModule download = ModuleManager.INSTANCE.getSubModuleByName(ModuleName.DOWNLOAD);
                if (download != null) {
                    download.init();
                }

                // The caller is told of success before the CN log manager, the cloud config
                // refresh and the launch event start.
                callback.onSuccess(sdkEngineCallback);
                if (FlavorUtilKt.isCnFlavor()) {
                    LogManager.INSTANCE.init(appContext);
                }
                // Set only after onSuccess returns, so an exception thrown from the callback
                // leaves it false.
                initialized = true;
                Timber.tag(TAG_INIT).d("基础服务初始化成功, did is = " + TeaAgent.getServerDeviceId());
                if (FlavorUtilKt.isCnFlavor()) {
                    CloudConfigManager.getInstance().refreshCloudData();
                }
                sendLaunchEvent();
            }
        }
    }

    public void sendLog(String event, JSONObject params) {
        sendLog(true, event, params);
    }

    public void sendLog(boolean sdkTrack, String event, JSONObject params) {
        // Prefixing applies only when sdkTrack is true, the event is non-empty and it is not
        // already prefixed. For example, "login" becomes "mgame_login", while "mgame_login", or
        // any event with sdkTrack false, passes through unchanged.
        if (sdkTrack && !TextUtils.isEmpty(event) && !event.startsWith("mgame_")) {
            event = "mgame_" + event;
            if (params != null) {
                try {
                    // Tags CN builds with XUANWU and all other builds with XUANWU_OVERSEAS. A null
                    // params object is sent without the tag.
                    params.put(ParamKeys.PARAMS_FOR_SPECIAL, FlavorUtilKt.isCnFlavor() ? ParamKeys.XUANWU : ParamKeys.XUANWU_OVERSEAS);
                } catch (JSONException e) {
                    Timber.tag("mgame_event").e(e.getLocalizedMessage());
                }
            }
        }
        AppLogNewUtils.onEventV3(event, params);
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /**
     * True when the config's debug flag is set or the stored debug_flag_open preference is true.
     * Any exception while reading yields false.
     */
    public boolean isDebug(){
        try {
            return sdkConfig != null && sdkConfig.mIsDebug ||
                    (appContext != null && appContext.getSharedPreferences("shared_prefs_doraemon", Context.MODE_PRIVATE).getBoolean("debug_flag_open", false));
        }catch (Exception e){
            return false;
        }
    }

    private void sendLaunchEvent(){
        JSONObject json = new JSONObject();
        try {
            json.put("growth_deepevent", "1");
            // Falls back to "____" as login_id when the stored login id is empty.
            json.put("login_id", GameSdkConfig.getLoginId().length() > 0 ? GameSdkConfig.getLoginId() : "____");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Timber.tag("AppLog").d("send mgame_launch event, params: %s", json);
        // Goes through sendLog with sdkTrack true, so the event is sent as "mgame_launch" with the
        // special-params tag added.
        sendLog("launch", json);
    }
}
