/*
 * Drives one MediatorLiveData through loading, success and error by adding and removing sources in
 * turn. The first database value decides between serving the cache and fetching, and the fetch's
 * reply decides between saving and failing. Must be built on the main thread, since the
 * constructor starts this flow.
 */
package app.main;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.network.Resource;

/**
 * Data cached in the database and refreshed from the network: loading with the cached value,
 * then, when shouldFetch says so, the server reply is saved and the reloaded value published as
 * success, or the cached value as error.
 */
public abstract class NetworkBoundResource<ResultType, RequestType> {
    private final AppExecutors appExecutors;
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    @MainThread
    public NetworkBoundResource(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        // Published before any source is added, so observers see loading even if the database is
        // slow.
        result.setValue(Resource.loading(null));
        // loadFromDb and shouldFetch run from this constructor, so a subclass must not rely on its
        // own fields being set yet.
        LiveData<ResultType> dbSource = loadFromDb();
        result.addSource(dbSource, data -> {
            // Removed after the first value so the decision is made only once; later values go
            // through whichever source is added next.
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> setValue(Resource.success(newData, null)));
            }
        });
    }

    private void fetchFromNetwork(LiveData<ResultType> dbSource) {
        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        // While the call runs, each database change is republished as loading with the cached
        // data.
        result.addSource(dbSource, newData -> setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            if (response.isSuccessful()) {
                // The save runs on the disk executor. Only after it finishes does a fresh
                // loadFromDb source start on the main thread, so success carries the saved data
                // and the reply's log id.
                appExecutors.diskIO().execute(() -> {
                    saveCallResult(response.body);
                    appExecutors.mainThread().execute(() -> result.addSource(loadFromDb(),
                            newData -> setValue(Resource.success(newData, response.logId))));
                });
            } else {
                onFetchFailed(response.body);
                // The cached data is republished together with the server's error message and log
                // id.
                result.addSource(dbSource, newData -> setValue(Resource.error(response.errorMessage, newData, response.logId)));
            }
        });
    }

    @MainThread
    private void setValue(Resource<ResultType> newValue) {
        // Skips a value equal to the current one, so observers are not woken by a repeated state.
        if (!ObjectUtils.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    protected void onFetchFailed(RequestType item) {
    }

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();
}
