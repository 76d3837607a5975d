/*
 * Wraps a single network call as a LiveData of Resource values that starts in the loading state
 * and ends in one success or error result. The constructor publishes loading and then immediately
 * asks the subclass for the call through createCall. The first response from that call is turned
 * into a Resource and published. The mediator then stops listening to the call.
 */
package com.bytedance.ttgame.framework.module.network.livedata;

import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.bytedance.ttgame.framework.module.network.Resource;

import app.main.ObjectUtils;

public abstract class NetworkOnlyBoundResource<ResultType> {
    private final MediatorLiveData<Resource<ResultType>> resultLiveData = new MediatorLiveData<>();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<ResultType>> createCall();

    public NetworkOnlyBoundResource() {
        // setValue is only legal on the main thread, so other threads must use postValue, which
        // delivers the loading state later.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.resultLiveData.setValue(Resource.loading(null));
        } else {
            this.resultLiveData.postValue(Resource.loading(null));
        }
        // createCall runs from the base constructor before subclass field initialisers, so an
        // override must not depend on the subclass's own fields.
        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        LiveData<ApiResponse<ResultType>> apiResponse = createCall();
        this.resultLiveData.addSource(apiResponse, response -> onResponse(apiResponse, response));
    }

    private void onResponse(LiveData<ApiResponse<ResultType>> apiResponse, ApiResponse<ResultType> response) {
        // Detaching at once means only the first emission of the call is handled; later emissions
        // are ignored.
        this.resultLiveData.removeSource(apiResponse);
        if (response != null && response.isSuccessful()) {
            setResult(Resource.success(extractBody(response), response.logId));
            return;
        }
        // The hook runs before the error is published, so subclasses see the failure first.
        onFetchFailed();
        setResult(Resource.error(response.errorMessage, null, response.logId));
    }

    @WorkerThread
    private ResultType extractBody(ApiResponse<ResultType> response) {
        return response.body;
    }

    // Only publishes when the value actually changed.
    @MainThread
    private void setResult(Resource<ResultType> result) {
        if (!ObjectUtils.equals(this.resultLiveData.getValue(), result)) {
            this.resultLiveData.setValue(result);
        }
    }

    protected void onFetchFailed() {
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return this.resultLiveData;
    }
}
