package app.main;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;

import java.util.List;

/**
 * DAO for fusion_userinfo: the SDK open id and token kept per channel user.
 */
@Dao
public interface FusionUserInfoDao {
    /**
     * REPLACE: a row that conflicts on a key is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FusionUserInfoData data);

    /**
     * Gives an empty list when the user has no rows.
     */
    @Query("select * from fusion_userinfo where channel_userId = :userId")
    List<FusionUserInfoData> queryByUserId(String userId);
}
