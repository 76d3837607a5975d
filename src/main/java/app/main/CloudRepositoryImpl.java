/*
 * Fetches cloud data through a NetworkBoundResource and fills in its hooks for the gate, the
 * request, the save and the failure. The Retrofit client is built once, at construction, against
 * the GSDK server URL. Each fetchCloudData call then builds a fresh resource. shouldFetch allows
 * the network call only once a server device id exists, and createCall sends the channel id.
 * saveCallResult stores the returned data under id 1, and onFetchFailed reports the server's code
 * and message. Both the save hook and the failure hook send a login_initialization event through
 * reportLoginInit.
 */
package app.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.sdk.module.account.api.CloudApi;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CloudRepositoryImpl implements CloudRepository {

    private static final String TAG = "CloudRepository";
    private final IRetrofit retrofit;
    /**
     * Room DAO that holds the saved cloud data. It is the source for loadFromDb and the target of
     * saveCallResult.
     */
    private final RequestCloudDao cloudStore;

    public CloudRepositoryImpl(RequestCloudDao cloudStore) {
        this.cloudStore = cloudStore;
        // The network service is looked up when the repository is built, so it must be available
        // through ModuleManager by then.
        this.retrofit = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL);
    }

    @Override
    public LiveData<Resource<RequestCloudData>> fetchCloudData() {
        // A new resource is built on every call, so each caller gets its own fetch and its own
        // LiveData.
        return new NetworkBoundResource<RequestCloudData, RequestCloudResponse>(AppExecutors.getInstance()) {

            @Override
            protected void saveCallResult(@NonNull RequestCloudResponse item) {
                if (item.data != null) {
                    // A success event (error code "0", empty message) is sent before the save, so
                    // it goes out even if the insert below fails.
                    reportLoginInit(null, null);
                    // Every saved record gets id 1, so all saves use the same key.
                    item.data.id = 1;
                    try {
                        cloudStore.insert(item.data);
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFetchFailed(RequestCloudResponse item) {
                // A null failure body sends no event.
                if (item != null) {
                    reportLoginInit(String.valueOf(item.code), item.message);
                }
            }

            @Override
            protected boolean shouldFetch(@Nullable RequestCloudData data) {
                // Fetch only once the server device id is known.
                if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                    return true;
                }
                return false;
            }

            @NonNull
            @Override
            protected LiveData<RequestCloudData> loadFromDb() {
                // Returned only if the DAO call throws; this LiveData is never given a value.
                MutableLiveData result = new MutableLiveData();
                try {
                    return cloudStore.getLiveRequestCloudData();
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                    e.printStackTrace();
                }
                return result;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<RequestCloudResponse>> createCall() {
                CloudApi cloudApi = retrofit.create(CloudApi.class);
                // The request carries a single key, channel_id, read from the SDK config's channel
                // op.
                Map param = new HashMap<>();
                param.put("channel_id", SdkCoreData.getInstance().getConfig().getChannelOp());
                return cloudApi.requestCloud(param);
            }

        }.asLiveData();
    }

    /**
     * Sends one login_initialization event whose error fields fall back to success defaults.
     */
    private void reportLoginInit(@Nullable String errorCode, @Nullable String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null or empty inputs become the defaults: error code "0" and an empty message. For
            // example, a failure code of 500 is sent as "500".
            jsonObject.put("error_code", TextUtils.isEmpty(errorCode) ? "0" : errorCode);
            jsonObject.put("error_msg", TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
            jsonObject.put("login_id", GameSdkConfig.getLoginId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog("login_initialization", jsonObject);
    }
}
