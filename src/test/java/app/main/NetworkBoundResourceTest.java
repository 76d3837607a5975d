/*
 * Checks the order of states NetworkBoundResource publishes when shouldFetch is true. First comes
 * loading, carrying the database value "old". Then comes success, carrying "new", after the
 * network reply has been saved and the database LiveData has re-emitted it. The database is a
 * MutableLiveData that saveCallResult posts into, and createCall uses RetrofitApi.getLiveData
 * against a MockWebServer. The await helper from RetrofitClientTest drives the main looper until
 * two states have arrived.
 */
package app.main;

import static app.main.RetrofitClientTest.await;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.framework.module.network.ttnet.RetrofitApi;
import com.bytedance.ttgame.framework.module.network.ttnet.TTRetrofitFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkBoundResourceTest {
    @Test
    public void fetchedReplyIsSavedThenPublishedFromTheDatabase() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("new"));
        RetrofitApi api = TTRetrofitFactory.createCompatibleRetrofit(server.url("/").toString()).create(RetrofitApi.class);
        MutableLiveData<String> db = new MutableLiveData<>("old");
        List<Resource<String>> got = new ArrayList<>();
        new NetworkBoundResource<String, String>(AppExecutors.getInstance()) {
            @Override
            protected void saveCallResult(String item) {
                // postValue hands the value to the main looper, so observers only see it once
                // await idles the looper.
                db.postValue(item);
            }

            @Override
            protected boolean shouldFetch(String data) {
                return true;
            }

            @Override
            protected LiveData<String> loadFromDb() {
                return db;
            }

            @Override
            protected LiveData<ApiResponse<String>> createCall() {
                return api.getLiveData(false, "/c", Collections.emptyMap(), Collections.emptyList(), null);
            }
        }.asLiveData().observeForever(got::add);
        // The whole list is compared, so exactly two states must have arrived: an extra emission
        // before the assertion would fail it.
        await(() -> got.size() == 2);
        assertEquals(Arrays.asList(Resource.loading("old"), Resource.success("new", null)), got);
        server.shutdown();
    }
}
