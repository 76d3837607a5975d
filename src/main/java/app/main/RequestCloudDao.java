package app.main;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

/**
 * DAO for the cached login settings; the row with the highest id is the current one.
 */
@Dao
public interface RequestCloudDao {
    /**
     * Inserting a row whose id already exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RequestCloudData requestCloudData);

    /**
     * "limit 0,1" means offset 0 and one row, so only the newest row is returned. The LiveData is
     * re-emitted on table changes and holds null while the table is empty.
     */
    @Query("select * from request_cloud order by id desc limit 0,1")
    LiveData<RequestCloudData> getLiveRequestCloudData();

    /**
     * Blocking form; it returns null on an empty table.
     */
    @Query("select * from request_cloud order by id desc limit 0,1")
    RequestCloudData getRequestCloudData();
}
