/*
 * Implements FusionUserInfoDao against a RoomDatabase. An insert runs through an
 * EntityInsertionAdapter inside a transaction, and INSERT OR REPLACE makes a row with an existing
 * key replace the old one. A query binds the user id, walks the cursor and maps each row's four
 * columns onto a new FusionUserInfoData.
 */
package app.main;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the fusion_userinfo table, written in the shape of generated code.
 */
public class FusionUserInfoDao_Impl implements FusionUserInfoDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<FusionUserInfoData> insertAdapter;

  public FusionUserInfoDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<FusionUserInfoData>(database) {
      @Override
      public String createQuery() {
        // This column order fixes the 1-based bind indexes used in bind below.
        return "INSERT OR REPLACE INTO `fusion_userinfo`(`channel_userId`,`sdkOpenId`,`accessToken`,`create_time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FusionUserInfoData entity) {
        bindText(stmt, 1, entity.channelUserId);
        bindText(stmt, 2, entity.sdkOpenId);
        bindText(stmt, 3, entity.accessToken);
        bindText(stmt, 4, entity.createTime);
      }
    };
  }

  /**
   * bindString refuses null, so each nullable text column goes through here and gets bindNull
   * instead.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(FusionUserInfoData data) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(data);
      // Without this mark, endTransaction rolls back, so an exception from insert leaves no
      // partial write.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<FusionUserInfoData> queryByUserId(String userId) {
    // Takes a pooled statement with one bind slot; it is released in finally so the pool gets it
    // back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from fusion_userinfo where channel_userId = ?", 1);
    // A null id binds NULL, and "= NULL" matches no row in SQL, so the result is an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = database.query(_statement, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfChannelUserId = _cursor.getColumnIndexOrThrow("channel_userId");
      final int _cursorIndexOfSdkOpenId = _cursor.getColumnIndexOrThrow("sdkOpenId");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("accessToken");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final List<FusionUserInfoData> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FusionUserInfoData _item = new FusionUserInfoData();
        _item.channelUserId = _cursor.getString(_cursorIndexOfChannelUserId);
        _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
        _item.accessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item.createTime = _cursor.getString(_cursorIndexOfCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so neither the cursor nor the pooled statement is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }
}
