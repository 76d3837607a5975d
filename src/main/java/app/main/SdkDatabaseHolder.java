/*
 * Lazily builds one Room database named tt_sdk.db and hands it out for the whole process. init
 * must run before the first getInstance, because the private constructor reads the stored context
 * when it creates the singleton. The constructor registers migrations for each step from version 1
 * to 12; each step adds columns to request_cloud or user_info, or creates fusion_userinfo. If
 * building throws, the error is logged and getDatabase returns null.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bytedance.ttgame.sdk.module.account.dao.SdkDatabase;

import timber.log.Timber;

public class SdkDatabaseHolder {
    /**
     * Public and not final, but it is read only once, when the singleton constructor runs;
     * changing it later has no effect on the built database.
     */
    public static String DB_NAME = "tt_sdk.db";

    /**
     * Stores the application context rather than the one passed in, so an Activity given to init
     * is not kept alive by this static field.
     */
    private static Context appContext = null;

    public static void init(Context appContext) {
        SdkDatabaseHolder.appContext = appContext.getApplicationContext();
    }

    /**
     * volatile ensures a thread that sees a non-null instance also sees it fully constructed,
     * which double-checked locking needs.
     */
    private static volatile SdkDatabaseHolder instance = null;

    public static SdkDatabaseHolder getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the first check from each building a database.
        if (instance == null) {
            synchronized (SdkDatabaseHolder.class) {
                if (instance == null) {
                    instance = new SdkDatabaseHolder();
                }
            }
        }
        return instance;
    }

    private SdkDatabase database;

    private SdkDatabaseHolder() {
        try {
            // Room chains migrations by their start and end versions, so a version-4 file opened
            // at version 12 runs 4→5 through 11→12 in order. build does not open the file, so
            // migration errors surface on first use rather than in this catch.
            database = Room.databaseBuilder(appContext, SdkDatabase.class,
                    DB_NAME)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4,
                            MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8,
                            MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12)
                    .build();
        } catch (Exception e) {
            // The exception is printed and also logged under the gsdk tag, then swallowed, leaving
            // database null for every later getDatabase call.
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
    }

    public SdkDatabase getDatabase() {
        return database;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Columns added without NOT NULL read as null on existing rows. The DAO binds and
            // reads null strings, so such rows round-trip.
            database.execSQL("ALTER TABLE request_cloud  ADD COLUMN little_helper TEXT");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info  ADD COLUMN email TEXT");
        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite needs a DEFAULT when ALTER TABLE adds a NOT NULL column, and it fills that
            // default into every existing row. Here existing records get display_visitor 1, which
            // the DAO reads as true.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN display_visitor INTEGER NOT NULL DEFAULT 1");
        }
    };
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN hide_login_way TEXT");

        }
    };
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN one_key_conf TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN login_list TEXT");

        }
    };
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_name TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN toutiao_name TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_is_new INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info ADD COLUMN toutiao_is_new INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info ADD COLUMN can_bind_visitor INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN login_way INTEGER NOT NULL DEFAULT 1");
        }
    };
    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get unlimited_visitor_status 10. The DAO reads it with getInt != 0, so
            // these rows read as true.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN unlimited_visitor_status INTEGER NOT NULL DEFAULT 10");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN to_resolve_domains TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN game_net_quality_report INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN connect_infos TEXT");
        }
    };
    private static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN zb_protocol_url TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_sec_platform_uid TEXT");
        }
    };
    private static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Unlike the other steps, this one creates a table; channel_userId is its non-null
            // text primary key.
            database.execSQL("CREATE TABLE fusion_userinfo (channel_userId TEXT PRIMARY KEY NOT NULL," +
                    "sdkOpenId TEXT,accessToken TEXT,create_time TEXT)");
        }
    };
    private static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN is_can_unbind INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN bind_limit INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN pass_emulator INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info ADD COLUMN uuid TEXT");
        }
    };
    private static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN conflict_user_id INTEGER NOT NULL DEFAULT 0");
            // display_visitor_conf defaults to 1, so existing rows read as true. gate_type and
            // age_limit default to 0, and the DAO reads them as plain ints.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN display_visitor_conf INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN gate_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN age_limit INTEGER NOT NULL DEFAULT 0");
        }
    };
}
