/*
 * Holds the cloud-delivered login and agreement settings and answers SDK queries about them. The
 * singleton starts with defaults built from the local config and AgreementUrls. It replaces
 * cloudData whenever the CloudResultHolder LiveData emits data, and it sets cloudLoaded only on a
 * successful emission that carries data. refreshCloudData clears the holder's result, and
 * network-restored callbacks call it up to MAX_RETRY_COUNT times while nothing has loaded.
 * fetchProtocolAddress queries the server directly and falls back to the stored database row,
 * answering through onSuccess on every path.
 */
package app.main;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.account.api.CloudApi;
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class CloudConfigManager implements NetworkChangeReceiver.NetworkStateListener {
    /**
     * Null when database setup failed in the constructor; each use checks for null first.
     */
    private CloudResultHolder cloudResultHolder;
    /**
     * Volatile because it is replaced from the LiveData observer, from network callbacks and from
     * a pool thread. Every assignment in this class stores a non-null value.
     */
    private volatile RequestCloudData cloudData;
    /**
     * True only after a SUCCESS emission that carries data. An ERROR emission, or a success
     * without data, resets it to false.
     */
    private boolean cloudLoaded = false;
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Static and never reset, so retries are counted once per process.
     */
    private static int retryCount = 0;

    /**
     * Login-way ids looked up in cloudData.hide_login_way by isLoginWay3Hidden and
     * isLoginWay4Hidden.
     */
    private static final int TOUTIAO = 3;
    private static final int AWEME = 4;

    /**
     * Kept in memory only and changed solely through setAgreedFlag.
     */
    private  boolean agreedFlag = false;

    public static final String DEFAULT_PROTOCOL_URL = "https://static.example/obj/game/index.html";

    private static CloudConfigManager instance;

    /**
     * Lazily creates the single instance with double-checked locking. The first call also
     * registers the network listener and opens the database.
     */
    public static CloudConfigManager getInstance() {
        if (instance == null) {
            synchronized (CloudConfigManager.class) {
                if (instance == null) {
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * If the database lookup throws, cloudResultHolder stays null, so refreshCloudData does nothing
     * and only the defaults below are used.
     */
    private CloudConfigManager() {
        NetworkMonitor.getInstance().register(SdkCoreData.getInstance().getAppContext(), this);
        try {
            RequestCloudDao requestCloudDao = SdkDatabaseHolder.getInstance().getDatabase().requestCloudDao();
            cloudResultHolder = new CloudResultHolder(new CloudRepositoryImpl(requestCloudDao));
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }

        // Non-null data replaces cloudData whatever the status, so data emitted while loading is
        // used at once. Only the status decides cloudLoaded.
        Observer<Resource<RequestCloudData>> cloudDataObserver = resource -> {
            if (resource == null) {
                return;
            }
            if(resource.data!=null){
                cloudData = resource.data;
            }
            // LOADING and any other status leave cloudLoaded unchanged.
            switch (resource.status){
                case SUCCESS:
                    if (resource.data != null) {
                        cloudLoaded = true;
                    } else {
                        cloudLoaded = false;
                    }
                    break;
                case ERROR:
                    cloudLoaded = false;
                    break;
                default:
                    break;
            }
        };

        if (cloudResultHolder != null) {
            cloudResultHolder.getResult().observeForever(cloudDataObserver);
        }
        // The getters answer from these defaults until the holder emits data.
        cloudData = createDefaultData();
    }

    private RequestCloudData createDefaultData(){
        RequestCloudData data = new RequestCloudData();
        data.logoUrl = "";
        Context context = SdkCoreData.getInstance().getAppContext();
        data.protocolUrl = AgreementUrls.getUserProtocolUrl(context);
        data.policyUrl = AgreementUrls.getPrivacyPolicyUrl(context);
        data.zbProtocolUrl = DEFAULT_PROTOCOL_URL;
        data.little_helper = "false";
        // Until cloud data arrives, display_visitor and pass_emulator both take the local
        // isNeedVisitor flag.
        data.display_visitor = SdkCoreData.getInstance().getConfig().isNeedVisitor;
        data.unlimited_visitor_status = false;
        data.multi_bind_status = false;
        data.game_net_quality_report = false;
        data.pass_emulator = SdkCoreData.getInstance().getConfig().isNeedVisitor;
        data.display_visitor_conf = true;
        data.gateType = 0;
        data.ageLimit = 0;
        return data;
    }

    /**
     * Asks the holder to clear its result; with a null holder this does nothing.
     */
    public void refreshCloudData(){
        if (cloudResultHolder != null) {
            cloudResultHolder.clearResult();
        }
    }

    public void fetchProtocolAddress(ICallback<ProtocolAddressData> callback) {
        IRetrofitService service = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        // Uses a new Retrofit instance bound to the GSDK server URL, and the request's only
        // parameter is channel_id.
        CloudApi api = service.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(CloudApi.class);

        HashMap<String, String> params = new HashMap<>();
        params.put("channel_id", SdkCoreData.getInstance().getConfig().getChannelOp());

        Call<RequestCloudResponse> call = api.requestCloudWithCall(params);
        call.enqueue(new RetrofitCallback<RequestCloudResponse>() {
            @Override
            public void onResponse(Call<RequestCloudResponse> call, RetrofitResponse<RequestCloudResponse> httpResponse) {
                if (httpResponse != null && httpResponse.isSuccessful() && httpResponse.getBody() != null) {
                    RequestCloudResponse response = httpResponse.getBody();
                    // Only a code of 0 with data counts as success. A non-zero code, an
                    // unsuccessful response or a missing body falls through to the database
                    // fallback below.
                    if (response != null && response.code == 0 && response.data != null) {
                        cloudData = response.data;
                        callback.onSuccess(buildProtocolAddressData());
                        return;
                    }
                }
                // Loads the stored row on a pool thread. If no row exists, the current cloudData
                // is kept and still reported, so the caller never receives onFailed.
                CloudConfigManager.this.loadCloudDataAsync(new ICallback<RequestCloudData>() {
                    @Override
                    public void onFailed(@Nullable RequestCloudData requestCloudData) {
                        callback.onSuccess(buildProtocolAddressData());
                    }
                    @Override
                    public void onSuccess(@Nullable RequestCloudData requestCloudData) {
                        cloudData = requestCloudData;
                        callback.onSuccess(buildProtocolAddressData());
                    }
                });
            }

            @Override
            public void onFailure(Call<RequestCloudResponse> call, Throwable t) {
                // A network failure takes the same database fallback as a rejected response.
                CloudConfigManager.this.loadCloudDataAsync(new ICallback<RequestCloudData>() {
                    @Override
                    public void onFailed(@Nullable RequestCloudData requestCloudData) {
                        callback.onSuccess(buildProtocolAddressData());
                    }
                    @Override
                    public void onSuccess(@Nullable RequestCloudData requestCloudData) {
                        cloudData = requestCloudData;
                        callback.onSuccess(buildProtocolAddressData());
                    }
                });
            }
        });
    }

    /**
     * An empty cloud URL falls back to the flavor- and channel-based default from AgreementUrls.
     */
    public String getProtocolUrl(){
        if(TextUtils.isEmpty(cloudData.protocolUrl)){
            return AgreementUrls.getUserProtocolUrl(SdkCoreData.getInstance().getAppContext());
        }else{
            return cloudData.protocolUrl;
        }
    }

    public String getPolicyUrl(){
        if(TextUtils.isEmpty(cloudData.policyUrl)){
            return AgreementUrls.getPrivacyPolicyUrl(SdkCoreData.getInstance().getAppContext());
        }else{
            return cloudData.policyUrl;
        }
    }

    public boolean isProtocolChecked(){
        return cloudData.protocolCheck;
    }

    public String getLogoUrl(){
        return cloudData.logoUrl;
    }

    public int getIdentityType(){
        return cloudData.identityType;
    }

    /**
     * little_helper is stored as text, and only the exact string "true" counts as enabled.
     */
    public boolean isLittleHelper(){
        return "true".equals(cloudData.little_helper);
    }

    /**
     * Unlike isDisplayVisitor, this tolerates a null cloudData and returns true.
     */
    public boolean isDisplayVisitorOrTrue(){
        return cloudData != null ? cloudData.display_visitor : true;
    }

    public boolean isDisplayVisitor(){
        return cloudData.display_visitor;
    }

    public boolean isLoginWay3Hidden(){
        // A cleanApp config hides this login way, whatever the cloud data says.
        if(SdkCoreData.getInstance().getConfig() != null && SdkCoreData.getInstance().getConfig().cleanApp){
            return true;
        }

        // The pango-channel check is used only when cloudData is null.
        if(cloudData != null){
            return isLoginWayHidden(TOUTIAO);
        }else{
            return isKuaishouPangoChannel();
        }
    }

    public boolean isLoginWay4Hidden(){
        if(SdkCoreData.getInstance().getConfig() != null && SdkCoreData.getInstance().getConfig().cleanApp){
            return true;
        }
        if(cloudData != null){
            return isLoginWayHidden(AWEME);
        }else{
            return isKuaishouPangoChannel();
        }
    }

    private boolean isLoginWayHidden(int loginway){
        // A missing or empty list hides nothing; otherwise the id must be listed. For example,
        // hide_login_way [3] hides way 3 but not way 4.
        if(cloudData == null || cloudData.hide_login_way == null || cloudData.hide_login_way.size() <= 0){
            return false;
        }else{
            return cloudData.hide_login_way.contains(loginway);
        }

    }

    public List<Integer> getLoginList() {
        if(cloudData != null){
            return cloudData.loginList;
        }
        return new ArrayList<Integer>();
    }

    /**
     * True when the pango link channel from AppLogContext contains the fixed substring.
     * isKuaishouChannel performs the same check.
     */
    private boolean isKuaishouPangoChannel() {
        String pangoChannel = AppLogContext.getInstance().getPangoLinkChannel(SdkCoreData.getInstance().getAppContext());
        return !TextUtils.isEmpty(pangoChannel) && pangoChannel.contains("kuaishou");
    }

    public void setAgreedFlag(boolean agreedFlag) {
        this.agreedFlag = agreedFlag;
    }

    public boolean isAgreedFlag() {
        return agreedFlag;
    }

    public String getOneKeyConf() {
        if(cloudData != null){
            return cloudData.oneKeyConf;
        }
        return "";
    }

    public boolean isKuaishouChannel(){
         String pangoChannel = AppLogContext.getInstance().getPangoLinkChannel(SdkCoreData.getInstance().getAppContext());
        return !TextUtils.isEmpty(pangoChannel) && pangoChannel.contains("kuaishou");
    }

    public boolean isUnlimitedVisitorStatus() {
        if (cloudData != null) {
            return cloudData.unlimited_visitor_status;
        }
        return false;
    }
    public boolean isMultiBindStatus() {
        if (cloudData != null) {
            return cloudData.multi_bind_status;
        }
        return false;
    }

    /**
     * Without cloud data, unbinding is allowed by default, while the limits below default to 0.
     */
    public boolean isCanUnbind(){
        if(cloudData!=null){
            return cloudData.isCanUnbind;
        }
        return true;
    }

    public int getBindLimit(){
        if(cloudData!=null){
            return cloudData.bindLimit;
        }
        return 0;
    }

    public int getGateType(){
        if(cloudData!=null){
            return cloudData.gateType;
        }
        return 0;
    }

    public int getAgeLimit(){
        if(cloudData!=null){
            return cloudData.ageLimit;
        }
        return 0;
    }

    public boolean isCleanApp(){
        if (SdkCoreData.getInstance().getConfig() != null) {
            return SdkCoreData.getInstance().getConfig().cleanApp;
        }
        return false;
    }

    public boolean isCloudLoaded() {
        return cloudLoaded;
    }

    /**
     * A null cloudData or an empty cloud value falls back to DEFAULT_PROTOCOL_URL.
     */
    public String getZbProtocolUrl() {
        if (cloudData != null && !TextUtils.isEmpty(cloudData.zbProtocolUrl)) {
            return cloudData.zbProtocolUrl;
        } else {
            return DEFAULT_PROTOCOL_URL;
        }
    }

    public boolean isPassEmulator() {
        return cloudData.pass_emulator;
    }

    public boolean isDisplayVisitorConf() {
        return cloudData.display_visitor_conf;
    }

    /**
     * Returns the same flag as isCloudLoaded.
     */
    public boolean isCloudReady() {
        return cloudLoaded;
    }

    // Retries loading the cloud config when the network comes back, up to MAX_RETRY_COUNT times.
    @Override
    public void isAvailable(boolean isAvailable) {
        // Retries only when the network has become available, nothing has loaded yet and fewer
        // than MAX_RETRY_COUNT retries have been made. With a limit of 2, the third reconnection
        // does nothing.
        if(isAvailable && retryCount < MAX_RETRY_COUNT && !isCloudLoaded()){
            retryCount = retryCount + 1;
            refreshCloudData();
        }
    }

    private void loadCloudDataAsync(ICallback<RequestCloudData> callback) {
        // Runs on AsyncTask's shared pool, so the callback is invoked on a background thread, not
        // the caller's thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                RequestCloudDao dao = SdkDatabaseHolder.getInstance().getDatabase().requestCloudDao();
                RequestCloudData data = dao.getRequestCloudData();
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Copies the current URLs as they are, so an empty cloud URL is passed on empty. The
     * AgreementUrls defaults are used only when cloudData is null.
     */
    private ProtocolAddressData buildProtocolAddressData() {
        ProtocolAddressData data = new ProtocolAddressData();
        if (cloudData != null) {
            data.userAgreementUrl = cloudData.protocolUrl;
            data.privacyPolicy = cloudData.policyUrl;
        } else {
            data.userAgreementUrl = AgreementUrls.getUserProtocolUrl(SdkCoreData.getInstance().getAppContext());
            data.privacyPolicy = AgreementUrls.getPrivacyPolicyUrl(SdkCoreData.getInstance().getAppContext());
        }
        return data;
    }
}
