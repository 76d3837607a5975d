/*
 * Data access for the user_info table. It offers one insert-or-replace, one delete by user_id, and
 * two reads of all rows with the newest login first: one as LiveData and one as a plain list. Both
 * adapters and both queries share the RoomDatabase passed in, and each write runs in its own
 * transaction. Entity fields map to 25 columns in a fixed order. Booleans are stored as 0 or 1,
 * and connect_infos is stored as one string through ConnectInfoConverter. The two reads repeat the
 * same column-to-field mapping, so a column change must be made in the insert SQL, in bind, and in
 * both read loops together.
 */
package app.main;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserInfoDaoImpl implements UserInfoDao {

  /**
   * Shared by both adapters, both transactions, both queries, and the invalidation tracker that
   * drives the live read.
   */
  final RoomDatabase database;

  /**
   * Writes one UserInfoData as a row. Because of "OR REPLACE", a row that conflicts on a unique
   * key is overwritten instead of making the insert fail.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Removes the row whose user_id matches the entity; it binds no other field.
   */
  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  public UserInfoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<UserInfoData>(database) {
      @Override
      public String createQuery() {
        // The column order here sets the placeholder numbers used in bind: placeholder 1 is
        // user_id, 21 is connect_infos and 25 is conflict_user_id. Adding a column means adding
        // both a name and a '?' in matching positions.
        return "INSERT OR REPLACE INTO `user_info`(`user_id`,`nickname`,`avatar_url`,`token`,`is_verified`,`user_type`,`is_pay`,`is_bound`,`login_time`,`has_pwd`,`mobile`,`sdk_open_id`,`tt_user_id`,`email`,`aweme_name`,`aweme_is_new`,`toutiao_name`,`toutiao_is_new`,`can_bind_visitor`,`login_way`,`connect_infos`,`aweme_sec_platform_uid`,`uuid`,`multi_bind_status`,`conflict_user_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoData entity) {
        // bindString does not accept null, so every nullable string goes through bindNull when
        // absent. For example, a user with no nickname stores NULL in column 2.
        stmt.bindLong(1, entity.userId);
        if (entity.nickname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.nickname);
        }
        if (entity.avatarUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.avatarUrl);
        }
        if (entity.token == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.token);
        }
        // Booleans are stored as 1 for true and 0 for false. Both readers map any nonzero value
        // back to true.
        stmt.bindLong(5, entity.isVerified ? 1L : 0L);
        stmt.bindLong(6, entity.userType);
        stmt.bindLong(7, entity.isPay ? 1L : 0L);
        stmt.bindLong(8, entity.isBound ? 1L : 0L);
        // login_time is the value both reads sort on, newest first.
        stmt.bindLong(9, entity.loginTime);
        stmt.bindLong(10, entity.hasPwd ? 1L : 0L);
        if (entity.mobile == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.mobile);
        }
        if (entity.sdkOpenId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.sdkOpenId);
        }
        stmt.bindLong(13, entity.ttUserId);
        if (entity.email == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.email);
        }
        if (entity.awemeName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, entity.awemeName);
        }
        stmt.bindLong(16, entity.isAwemeNew ? 1L : 0L);
        if (entity.toutiaoName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.toutiaoName);
        }
        stmt.bindLong(18, entity.isToutiaoNew ? 1L : 0L);
        stmt.bindLong(19, entity.canBindVisitor ? 1L : 0L);
        stmt.bindLong(20, entity.loginWay);
        final String _tmp;
        // The list is flattened to ';'-joined JSON text. A null or empty list is stored as the
        // empty string, not NULL.
        _tmp = ConnectInfoConverter.toConnectInfoString(entity.connect_infos);
        if (_tmp == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp);
        }
        if (entity.awemeSecPlatformUid == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, entity.awemeSecPlatformUid);
        }
        if (entity.uuid == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, entity.uuid);
        }
        stmt.bindLong(24, entity.multiBindStatus ? 1L : 0L);
        stmt.bindLong(25, entity.conflictUserId);
      }
    };
    // Deletes by key. handle returns how many rows were removed.
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<UserInfoData>(database) {
      @Override
      public String createQuery() {
        // Matches on user_id only, so the other fields of the entity passed in don't affect which
        // row goes.
        return "DELETE FROM `user_info` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfoData entity) {
        stmt.bindLong(1, entity.userId);
      }
    };
  }

  @Override
  public void insert(UserInfoData entity) {
    // The transaction makes the insert all-or-nothing. Without setTransactionSuccessful before
    // endTransaction, the work is rolled back.
    database.beginTransaction();
    try {
      insertAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally even when the insert throws, so the insert is rolled back
      // and the exception still reaches the caller.
      database.endTransaction();
    }
  }

  @Override
  public int delete(UserInfoData entity) {
    // Stays 0 when no row has that user_id, and it isn't set at all if the delete throws.
    int result = 0;
    database.beginTransaction();
    try {
      result += deleteAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return result;
  }

  @Override
  public LiveData<List<UserInfoData>> getLiveUserInfoList() {
    // Newest login first: a row with login_time 200 comes before one with 100.
    final String _sql = "select * from user_info order by login_time desc";
    // The query takes no bind arguments. It is kept for the life of the LiveData and released only
    // in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData reruns compute whenever it is invalidated. getLiveData returns the side
    // that callers observe.
    return new ComputableLiveData<List<UserInfoData>>() {
      private InvalidationTracker.Observer observer;

      @Override
      protected List<UserInfoData> compute() {
        // The observer is created and registered on the first compute only, so later recomputes
        // don't register it again.
        if (observer == null) {
          observer = new InvalidationTracker.Observer("user_info") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to user_info marks the data stale, so ComputableLiveData recomputes and
              // emits a fresh list.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly, so this registration alone doesn't keep
          // the LiveData alive.
          database.getInvalidationTracker().addWeakObserver(observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          // Indexes are looked up by name, so the order of columns in the table doesn't matter. A
          // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
          final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
          final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("is_verified");
          final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
          final int _cursorIndexOfIsPay = _cursor.getColumnIndexOrThrow("is_pay");
          final int _cursorIndexOfIsBound = _cursor.getColumnIndexOrThrow("is_bound");
          final int _cursorIndexOfLoginTime = _cursor.getColumnIndexOrThrow("login_time");
          final int _cursorIndexOfHasPwd = _cursor.getColumnIndexOrThrow("has_pwd");
          final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
          final int _cursorIndexOfSdkOpenId = _cursor.getColumnIndexOrThrow("sdk_open_id");
          final int _cursorIndexOfTtUserId = _cursor.getColumnIndexOrThrow("tt_user_id");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfAwemeName = _cursor.getColumnIndexOrThrow("aweme_name");
          final int _cursorIndexOfIsAwemeNew = _cursor.getColumnIndexOrThrow("aweme_is_new");
          final int _cursorIndexOfToutiaoName = _cursor.getColumnIndexOrThrow("toutiao_name");
          final int _cursorIndexOfIsToutiaoNew = _cursor.getColumnIndexOrThrow("toutiao_is_new");
          final int _cursorIndexOfCanBindVisitor = _cursor.getColumnIndexOrThrow("can_bind_visitor");
          final int _cursorIndexOfLoginWay = _cursor.getColumnIndexOrThrow("login_way");
          final int _cursorIndexOfConnectInfos = _cursor.getColumnIndexOrThrow("connect_infos");
          final int _cursorIndexOfAwemeSecPlatformUid = _cursor.getColumnIndexOrThrow("aweme_sec_platform_uid");
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
          final int _cursorIndexOfConflictUserId = _cursor.getColumnIndexOrThrow("conflict_user_id");
          // Sized to the row count. An empty table yields an empty list, not null.
          final List<UserInfoData> _result = new ArrayList<UserInfoData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserInfoData _item;
            _item = new UserInfoData();
            // Each row becomes a new UserInfoData, so callers never share objects between
            // emissions.
            _item.userId = _cursor.getLong(_cursorIndexOfUserId);
            _item.nickname = _cursor.getString(_cursorIndexOfNickname);
            _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            _item.token = _cursor.getString(_cursorIndexOfToken);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
            // Any nonzero value reads as true, so a stored 2 also gives true.
            _item.isVerified = _tmp != 0;
            _item.userType = _cursor.getInt(_cursorIndexOfUserType);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsPay);
            _item.isPay = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsBound);
            _item.isBound = _tmp_2 != 0;
            _item.loginTime = _cursor.getLong(_cursorIndexOfLoginTime);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHasPwd);
            _item.hasPwd = _tmp_3 != 0;
            _item.mobile = _cursor.getString(_cursorIndexOfMobile);
            _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
            _item.ttUserId = _cursor.getLong(_cursorIndexOfTtUserId);
            _item.email = _cursor.getString(_cursorIndexOfEmail);
            _item.awemeName = _cursor.getString(_cursorIndexOfAwemeName);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAwemeNew);
            _item.isAwemeNew = _tmp_4 != 0;
            _item.toutiaoName = _cursor.getString(_cursorIndexOfToutiaoName);
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsToutiaoNew);
            _item.isToutiaoNew = _tmp_5 != 0;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfCanBindVisitor);
            _item.canBindVisitor = _tmp_6 != 0;
            _item.loginWay = _cursor.getInt(_cursorIndexOfLoginWay);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfConnectInfos);
            // The text goes back through the converter. NULL or empty text gives an empty list,
            // and items that can't be parsed are dropped.
            _item.connect_infos = ConnectInfoConverter.toConnectInfoList(_tmp_7);
            _item.awemeSecPlatformUid = _cursor.getString(_cursorIndexOfAwemeSecPlatformUid);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
            _item.multiBindStatus = _tmp_8 != 0;
            _item.conflictUserId = _cursor.getLong(_cursorIndexOfConflictUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column lookup or a conversion
          // throws.
          _cursor.close();
        }
      }

      // The shared query goes back to Room's pool only when this object is garbage-collected.
      @Override
      protected void finalize() {
        // Released here rather than after each compute, because every recompute reuses the same
        // statement.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<UserInfoData> getUserInfoList() {
    // A one-shot read on the caller's thread; the list doesn't update when the table changes.
    final String _sql = "select * from user_info order by login_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("avatar_url");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfIsVerified = _cursor.getColumnIndexOrThrow("is_verified");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("user_type");
      final int _cursorIndexOfIsPay = _cursor.getColumnIndexOrThrow("is_pay");
      final int _cursorIndexOfIsBound = _cursor.getColumnIndexOrThrow("is_bound");
      final int _cursorIndexOfLoginTime = _cursor.getColumnIndexOrThrow("login_time");
      final int _cursorIndexOfHasPwd = _cursor.getColumnIndexOrThrow("has_pwd");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfSdkOpenId = _cursor.getColumnIndexOrThrow("sdk_open_id");
      final int _cursorIndexOfTtUserId = _cursor.getColumnIndexOrThrow("tt_user_id");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfAwemeName = _cursor.getColumnIndexOrThrow("aweme_name");
      final int _cursorIndexOfIsAwemeNew = _cursor.getColumnIndexOrThrow("aweme_is_new");
      final int _cursorIndexOfToutiaoName = _cursor.getColumnIndexOrThrow("toutiao_name");
      final int _cursorIndexOfIsToutiaoNew = _cursor.getColumnIndexOrThrow("toutiao_is_new");
      final int _cursorIndexOfCanBindVisitor = _cursor.getColumnIndexOrThrow("can_bind_visitor");
      final int _cursorIndexOfLoginWay = _cursor.getColumnIndexOrThrow("login_way");
      final int _cursorIndexOfConnectInfos = _cursor.getColumnIndexOrThrow("connect_infos");
      final int _cursorIndexOfAwemeSecPlatformUid = _cursor.getColumnIndexOrThrow("aweme_sec_platform_uid");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
      final int _cursorIndexOfConflictUserId = _cursor.getColumnIndexOrThrow("conflict_user_id");
      // An empty table gives an empty list here as well.
      final List<UserInfoData> _result = new ArrayList<UserInfoData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserInfoData _item;
        _item = new UserInfoData();
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.nickname = _cursor.getString(_cursorIndexOfNickname);
        _item.avatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsVerified);
        _item.isVerified = _tmp != 0;
        _item.userType = _cursor.getInt(_cursorIndexOfUserType);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPay);
        _item.isPay = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsBound);
        _item.isBound = _tmp_2 != 0;
        _item.loginTime = _cursor.getLong(_cursorIndexOfLoginTime);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfHasPwd);
        _item.hasPwd = _tmp_3 != 0;
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.sdkOpenId = _cursor.getString(_cursorIndexOfSdkOpenId);
        _item.ttUserId = _cursor.getLong(_cursorIndexOfTtUserId);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.awemeName = _cursor.getString(_cursorIndexOfAwemeName);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAwemeNew);
        _item.isAwemeNew = _tmp_4 != 0;
        _item.toutiaoName = _cursor.getString(_cursorIndexOfToutiaoName);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsToutiaoNew);
        _item.isToutiaoNew = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfCanBindVisitor);
        _item.canBindVisitor = _tmp_6 != 0;
        _item.loginWay = _cursor.getInt(_cursorIndexOfLoginWay);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfConnectInfos);
        // Decoded the same way as in the live read, so both reads return identical connect_infos
        // for the same row.
        _item.connect_infos = ConnectInfoConverter.toConnectInfoList(_tmp_7);
        _item.awemeSecPlatformUid = _cursor.getString(_cursorIndexOfAwemeSecPlatformUid);
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfMultiBindStatus);
        _item.multiBindStatus = _tmp_8 != 0;
        _item.conflictUserId = _cursor.getLong(_cursorIndexOfConflictUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the live read, the statement is released as soon as the cursor closes, since
      // nothing reuses it.
      _statement.release();
    }
  }
}
