/*
 * Gson-mapped holder for the list under the "devices" key, with the list annotated as the Room
 * primary key.
 */
package app.main;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

import com.bytedance.ttgame.sdk.module.account.pojo.DeviceInfoData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListEntity {

    @SerializedName("devices")
    @PrimaryKey
    @NonNull
    public List<DeviceInfoData> devices;
}
