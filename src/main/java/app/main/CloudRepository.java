/*
 * Contract for fetching cloud data as a LiveData of Resource-wrapped results.
 */
package app.main;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.framework.module.network.Resource;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

public interface CloudRepository {
   LiveData<Resource<RequestCloudData>> fetchCloudData();
}
