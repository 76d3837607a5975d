package app.main;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.List;

/**
 * DAO for saved accounts. Both list queries put the most recent login_time first; ties on
 * login_time come back in no set order.
 */
@Dao
public interface UserInfoDao {

    /**
     * An account with the same primary key replaces the stored one: REPLACE overwrites the whole
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfoData userData);

    @Query("select * from user_info order by login_time desc")
    LiveData<List<UserInfoData>> getLiveUserInfoList();

    @Query("select * from user_info order by login_time desc")
    List<UserInfoData> getUserInfoList();

    /**
     * Returns the number of rows removed, which is 0 when no row matched.
     */
    @Delete
    int delete(UserInfoData user);

}
