/*
 * Defines the Room database implementation holding three tables, request_cloud, user_info and
 * fusion_userinfo, and builds the SQLite open helper that creates, drops or validates them at
 * schema version 12. During open, RoomOpenHelper calls the anonymous delegate: createAllTables for
 * a fresh file, validateMigration after migrations run, and onOpen once a connection is ready.
 * onOpen stores that connection in mDatabase and starts the invalidation tracker before any
 * registered callbacks run. Each of the three DAO getters builds its DAO once per database
 * instance, using double-checked locking on this object. clearAllTables empties all three tables
 * in one transaction and then compacts the file.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.main.FusionUserInfoDao;
import app.main.FusionUserInfoDao_Impl;
import app.main.RequestCloudDao;
import app.main.RequestCloudDaoImpl;
import app.main.UserInfoDao;
import app.main.UserInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Every table name used in the SQL here must match the names given to the InvalidationTracker and
 * checked in validateMigration, or observers and schema checks will miss that table.
 */
public class SdkDatabase_Impl extends SdkDatabase {
  /**
   * The three DAO fields are volatile so the unsynchronized null check in each getter sees a DAO
   * that another thread has fully constructed and published.
   */
  private volatile FusionUserInfoDao _fusionUserInfoDao;

  private volatile UserInfoDao _userInfoDao;

  private volatile RequestCloudDao _requestCloudDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version 12 is the schema version; a file at a lower version goes through
    // migrations and then validateMigration. The first hash string is the identity hash compared
    // against room_master_table, so it must equal the value inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In request_cloud, every INTEGER column except the primary key is NOT NULL, while TEXT
        // columns allow NULL; validateMigration expects exactly this pattern.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `request_cloud` (`id` INTEGER NOT NULL, `logo_url` TEXT, `protocol` TEXT, `policy_url` TEXT, `protocol_check` INTEGER NOT NULL, `identity_type` INTEGER NOT NULL, `little_helper` TEXT, `display_visitor` INTEGER NOT NULL, `hide_login_way` TEXT, `login_list` TEXT, `one_key_conf` TEXT, `unlimited_visitor_status` INTEGER NOT NULL, `multi_bind_status` INTEGER NOT NULL, `to_resolve_domains` TEXT, `game_net_quality_report` INTEGER NOT NULL, `zb_protocol_url` TEXT, `pass_emulator` INTEGER NOT NULL, `is_can_unbind` INTEGER NOT NULL, `bind_limit` INTEGER NOT NULL, `gate_type` INTEGER NOT NULL, `age_limit` INTEGER NOT NULL, `display_visitor_conf` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`user_id` INTEGER NOT NULL, `nickname` TEXT, `avatar_url` TEXT, `token` TEXT, `is_verified` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_bound` INTEGER NOT NULL, `login_time` INTEGER NOT NULL, `has_pwd` INTEGER NOT NULL, `mobile` TEXT, `sdk_open_id` TEXT, `tt_user_id` INTEGER NOT NULL, `email` TEXT, `aweme_name` TEXT, `aweme_is_new` INTEGER NOT NULL, `toutiao_name` TEXT, `toutiao_is_new` INTEGER NOT NULL, `can_bind_visitor` INTEGER NOT NULL, `login_way` INTEGER NOT NULL, `connect_infos` TEXT, `aweme_sec_platform_uid` TEXT, `uuid` TEXT, `multi_bind_status` INTEGER NOT NULL, `conflict_user_id` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fusion_userinfo` (`channel_userId` TEXT NOT NULL, `sdkOpenId` TEXT, `accessToken` TEXT, `create_time` TEXT, PRIMARY KEY(`channel_userId`))");
        // Creates room_master_table and writes the schema's identity hash into a single row, so
        // the hash can be checked when the file is opened later.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3a2db4e1ba0d87c4b3d7db897dbf4a8c\")");
      }

      // Only the three entity tables are dropped; room_master_table is kept and its row is
      // replaced when createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `request_cloud`");
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
        _db.execSQL("DROP TABLE IF EXISTS `fusion_userinfo`");
      }

      // Runs after the tables exist, so a callback can insert seed rows; mCallbacks is null when
      // no callbacks were registered, and the loop is then skipped.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the tracker is initialised before user callbacks, so a
        // callback that queries or observes tables already has a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each table, the expected columns are built, the actual schema is read with
      // TableInfo.read, and the two are compared; any mismatch stops the open with an exception
      // that prints both sides.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 22 equals the column count of request_cloud; user_info uses 25
        // and fusion_userinfo uses 4 in the same way.
        final HashMap<String, TableInfo.Column> _columnsRequestCloud = new HashMap<String, TableInfo.Column>(22);
        // The Column arguments are name, type, NOT NULL flag and primary key position; here id is
        // INTEGER, NOT NULL and position 1, the only key column, while the other columns use 0
        // because they are not in the key.
        _columnsRequestCloud.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRequestCloud.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0));
        _columnsRequestCloud.put("protocol", new TableInfo.Column("protocol", "TEXT", false, 0));
        _columnsRequestCloud.put("policy_url", new TableInfo.Column("policy_url", "TEXT", false, 0));
        _columnsRequestCloud.put("protocol_check", new TableInfo.Column("protocol_check", "INTEGER", true, 0));
        _columnsRequestCloud.put("identity_type", new TableInfo.Column("identity_type", "INTEGER", true, 0));
        _columnsRequestCloud.put("little_helper", new TableInfo.Column("little_helper", "TEXT", false, 0));
        _columnsRequestCloud.put("display_visitor", new TableInfo.Column("display_visitor", "INTEGER", true, 0));
        _columnsRequestCloud.put("hide_login_way", new TableInfo.Column("hide_login_way", "TEXT", false, 0));
        _columnsRequestCloud.put("login_list", new TableInfo.Column("login_list", "TEXT", false, 0));
        _columnsRequestCloud.put("one_key_conf", new TableInfo.Column("one_key_conf", "TEXT", false, 0));
        _columnsRequestCloud.put("unlimited_visitor_status", new TableInfo.Column("unlimited_visitor_status", "INTEGER", true, 0));
        _columnsRequestCloud.put("multi_bind_status", new TableInfo.Column("multi_bind_status", "INTEGER", true, 0));
        _columnsRequestCloud.put("to_resolve_domains", new TableInfo.Column("to_resolve_domains", "TEXT", false, 0));
        _columnsRequestCloud.put("game_net_quality_report", new TableInfo.Column("game_net_quality_report", "INTEGER", true, 0));
        _columnsRequestCloud.put("zb_protocol_url", new TableInfo.Column("zb_protocol_url", "TEXT", false, 0));
        _columnsRequestCloud.put("pass_emulator", new TableInfo.Column("pass_emulator", "INTEGER", true, 0));
        _columnsRequestCloud.put("is_can_unbind", new TableInfo.Column("is_can_unbind", "INTEGER", true, 0));
        _columnsRequestCloud.put("bind_limit", new TableInfo.Column("bind_limit", "INTEGER", true, 0));
        _columnsRequestCloud.put("gate_type", new TableInfo.Column("gate_type", "INTEGER", true, 0));
        _columnsRequestCloud.put("age_limit", new TableInfo.Column("age_limit", "INTEGER", true, 0));
        _columnsRequestCloud.put("display_visitor_conf", new TableInfo.Column("display_visitor_conf", "INTEGER", true, 0));
        // No foreign keys or indices are declared, so both sets are empty and the expected table
        // has only columns to match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestCloud = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestCloud = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestCloud = new TableInfo("request_cloud", _columnsRequestCloud, _foreignKeysRequestCloud, _indicesRequestCloud);
        final TableInfo _existingRequestCloud = TableInfo.read(_db, "request_cloud");
        // A column that is missing or extra, or one whose type, NOT NULL flag or key position
        // differs, makes equals return false; the open then fails instead of running against a
        // mismatched schema.
        if (!_infoRequestCloud.equals(_existingRequestCloud)) {
          throw new IllegalStateException("Migration didn't properly handle request_cloud(com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData).\n"
                  + " Expected:\n" + _infoRequestCloud + "\n"
                  + " Found:\n" + _existingRequestCloud);
        }
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(25);
        _columnsUserInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserInfo.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
        _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUserInfo.put("is_verified", new TableInfo.Column("is_verified", "INTEGER", true, 0));
        _columnsUserInfo.put("user_type", new TableInfo.Column("user_type", "INTEGER", true, 0));
        _columnsUserInfo.put("is_pay", new TableInfo.Column("is_pay", "INTEGER", true, 0));
        _columnsUserInfo.put("is_bound", new TableInfo.Column("is_bound", "INTEGER", true, 0));
        _columnsUserInfo.put("login_time", new TableInfo.Column("login_time", "INTEGER", true, 0));
        _columnsUserInfo.put("has_pwd", new TableInfo.Column("has_pwd", "INTEGER", true, 0));
        _columnsUserInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsUserInfo.put("sdk_open_id", new TableInfo.Column("sdk_open_id", "TEXT", false, 0));
        _columnsUserInfo.put("tt_user_id", new TableInfo.Column("tt_user_id", "INTEGER", true, 0));
        _columnsUserInfo.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUserInfo.put("aweme_name", new TableInfo.Column("aweme_name", "TEXT", false, 0));
        _columnsUserInfo.put("aweme_is_new", new TableInfo.Column("aweme_is_new", "INTEGER", true, 0));
        _columnsUserInfo.put("toutiao_name", new TableInfo.Column("toutiao_name", "TEXT", false, 0));
        _columnsUserInfo.put("toutiao_is_new", new TableInfo.Column("toutiao_is_new", "INTEGER", true, 0));
        _columnsUserInfo.put("can_bind_visitor", new TableInfo.Column("can_bind_visitor", "INTEGER", true, 0));
        _columnsUserInfo.put("login_way", new TableInfo.Column("login_way", "INTEGER", true, 0));
        _columnsUserInfo.put("connect_infos", new TableInfo.Column("connect_infos", "TEXT", false, 0));
        _columnsUserInfo.put("aweme_sec_platform_uid", new TableInfo.Column("aweme_sec_platform_uid", "TEXT", false, 0));
        _columnsUserInfo.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0));
        _columnsUserInfo.put("multi_bind_status", new TableInfo.Column("multi_bind_status", "INTEGER", true, 0));
        _columnsUserInfo.put("conflict_user_id", new TableInfo.Column("conflict_user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
        if (!_infoUserInfo.equals(_existingUserInfo)) {
          throw new IllegalStateException("Migration didn't properly handle user_info(com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // fusion_userinfo is the only table with a TEXT primary key; channel_userId is NOT NULL at
        // key position 1, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFusionUserinfo = new HashMap<String, TableInfo.Column>(4);
        _columnsFusionUserinfo.put("channel_userId", new TableInfo.Column("channel_userId", "TEXT", true, 1));
        _columnsFusionUserinfo.put("sdkOpenId", new TableInfo.Column("sdkOpenId", "TEXT", false, 0));
        _columnsFusionUserinfo.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0));
        _columnsFusionUserinfo.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFusionUserinfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFusionUserinfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFusionUserinfo = new TableInfo("fusion_userinfo", _columnsFusionUserinfo, _foreignKeysFusionUserinfo, _indicesFusionUserinfo);
        final TableInfo _existingFusionUserinfo = TableInfo.read(_db, "fusion_userinfo");
        if (!_infoFusionUserinfo.equals(_existingFusionUserinfo)) {
          throw new IllegalStateException("Migration didn't properly handle fusion_userinfo(com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData).\n"
                  + " Expected:\n" + _infoFusionUserinfo + "\n"
                  + " Found:\n" + _existingFusionUserinfo);
        }
      }
    }, "3a2db4e1ba0d87c4b3d7db897dbf4a8c", "db07ec9b4072d0088cd169e3507e8f9c");
    // A null configuration.name produces an in-memory database; otherwise this name selects the
    // file that the callback creates or migrates.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs the helper; the
    // callback built above drives creation and migration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Observers are notified only about changes to these three tables; adding a table also requires
   * adding its name here.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "request_cloud","user_info","fusion_userinfo");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, if one
      // delete fails, none of them are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `request_cloud`");
      _db.execSQL("DELETE FROM `user_info`");
      _db.execSQL("DELETE FROM `fusion_userinfo`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally even after a failure; without setTransactionSuccessful
      // having run, this rolls back the deletes.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages into the main file before VACUUM; the query
      // cursor is closed at once because its result is not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when the caller holds an outer transaction,
      // compaction is skipped and the deletes commit with that transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FusionUserInfoDao fusionUserInfoDao() {
    // Fast path without locking: once the DAO is set, later calls return it directly.
    if (_fusionUserInfoDao != null) {
      return _fusionUserInfoDao;
    } else {
      // The second null check inside the lock stops two threads that both saw null from creating
      // two DAO instances.
      synchronized(this) {
        if(_fusionUserInfoDao == null) {
          _fusionUserInfoDao = new FusionUserInfoDao_Impl(this);
        }
        return _fusionUserInfoDao;
      }
    }
  }

  /**
   * Uses the same lazy, locked single creation as fusionUserInfoDao, but for the user_info DAO.
   */
  @Override
  public UserInfoDao userInfoDao() {
    if (_userInfoDao != null) {
      return _userInfoDao;
    } else {
      synchronized(this) {
        if(_userInfoDao == null) {
          _userInfoDao = new UserInfoDaoImpl(this);
        }
        return _userInfoDao;
      }
    }
  }

  /**
   * Uses the same single-instance pattern; the DAO is bound to this database and shares its
   * connection and tracker.
   */
  @Override
  public RequestCloudDao requestCloudDao() {
    if (_requestCloudDao != null) {
      return _requestCloudDao;
    } else {
      synchronized(this) {
        if(_requestCloudDao == null) {
          _requestCloudDao = new RequestCloudDaoImpl(this);
        }
        return _requestCloudDao;
      }
    }
  }
}
