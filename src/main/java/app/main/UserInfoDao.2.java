package app.main;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.List;

@Dao
public interface UserInfoDao {
  /**
   * REPLACE overwrites a whole existing row with the same primary key.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(UserInfoData userInfoData);

  @Delete
  int delete(UserInfoData userInfoData);

  /**
   * Newest login first; ties on login_time come back in no set order.
   */
  @Query("select * from user_info order by login_time desc")
  LiveData<List<UserInfoData>> getLiveUserInfoList();

  @Query("select * from user_info order by login_time desc")
  List<UserInfoData> getUserInfoList();

}
