/*
 * Exposes cloud data as a LiveData that swaps in a new repository fetch each time the source is
 * set. The switchMap ignores the source value and returns a fresh fetchCloudData stream. No fetch
 * starts until clearResult has given the source its first value.
 */
package app.main;

import android.os.Looper;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

public class CloudResultHolder {
  private final MutableLiveData<Resource<RequestCloudData>> resultSource = new MutableLiveData<>();
  private LiveData<Resource<RequestCloudData>> result;

  public CloudResultHolder(CloudRepository repository) {
    result = Transformations.switchMap(resultSource, new Function<Resource<RequestCloudData>, LiveData<Resource<RequestCloudData>>>() {
      @Override
      public LiveData<Resource<RequestCloudData>> apply(Resource<RequestCloudData> input) {
        return repository.fetchCloudData();
      }
    });
  }

  // Setting the source re-runs the switchMap, which starts a new fetch.
  public void clearResult() {
    // setValue may only be called on the main thread. Other threads use postValue, which hands the
    // null to the main thread later.
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      resultSource.setValue(null);
    } else {
      resultSource.postValue(null);
    }
  }

  public LiveData<Resource<RequestCloudData>> getResult() {
    return result;
  }
}
