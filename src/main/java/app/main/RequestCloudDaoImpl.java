/*
 * Stores and reads back one configuration record in the request_cloud table through Room. The
 * constructor builds an insertion adapter whose bind step maps each RequestCloudData field to one
 * of 22 placeholders, and list-like fields are turned into strings by Converters first. insert
 * runs that adapter inside a transaction. Both readers run the same query for the row with the
 * highest id and map columns back by name. One returns the value once; the other wraps it in
 * LiveData that recomputes whenever the table is invalidated.
 */
package app.main;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

import java.util.Set;

public class RequestCloudDaoImpl implements RequestCloudDao {
    public RequestCloudDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter is built once per DAO and reused by every insert call. Room takes the
        // statement text from createQuery and calls bind once for each entity it writes.
        this.insertionAdapter = new EntityInsertionAdapter<RequestCloudData>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row whose id already exists is deleted and rewritten in full,
                // so inserting with a known id overwrites every column. The column order here must
                // match the bind indices below: 22 columns, 22 question marks, with placeholder n
                // filled by bindXxx(n, ...).
                return "INSERT OR REPLACE INTO `request_cloud`(`id`,`logo_url`,`protocol`,`policy_url`,`protocol_check`,`identity_type`,`little_helper`,`display_visitor`,`hide_login_way`,`login_list`,`one_key_conf`,`unlimited_visitor_status`,`multi_bind_status`,`to_resolve_domains`,`game_net_quality_report`,`zb_protocol_url`,`pass_emulator`,`is_can_unbind`,`bind_limit`,`gate_type`,`age_limit`,`display_visitor_conf`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RequestCloudData value) {
                // SQLite bind indices start at 1, not 0. Nullable strings are routed through
                // bindNull, because bindString rejects a null value.
                stmt.bindLong(1, value.id);
                if (value.logoUrl == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.logoUrl);
                }
                if (value.protocolUrl == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.protocolUrl);
                }
                if (value.policyUrl == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.policyUrl);
                }
                // Booleans are stored as integers 1 or 0. The readers turn them back with != 0, so
                // any nonzero value stored in the column reads as true.
                stmt.bindLong(5, value.protocolCheck ? 1 : 0);
                stmt.bindLong(6, value.identityType);
                if (value.little_helper == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.little_helper);
                }
                stmt.bindLong(8, value.display_visitor ? 1 : 0);
                // hide_login_way is flattened to a string by Converters before binding, and a null
                // result is stored as SQL NULL. The readers restore it with
                // Converters.stringToLoginWays, so the two Converters methods must stay inverse to
                // each other.
                String sHideLoginWay = Converters.loginWaysToString(value.hide_login_way);
                if (sHideLoginWay == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, sHideLoginWay);
                }
                String sLoginList = Converters.loginWaysToString(value.loginList);
                if (sLoginList == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, sLoginList);
                }
                if (value.oneKeyConf == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.oneKeyConf);
                }
                stmt.bindLong(12, value.unlimited_visitor_status ? 1 : 0);
                stmt.bindLong(13, value.multi_bind_status ? 1 : 0);
                // Domains follow the same pattern with their own Converters pair: domainsToString
                // here and stringToDomains on read.
                String sToResolveDomains = Converters.domainsToString(value.to_resolve_domains);
                if (sToResolveDomains == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, sToResolveDomains);
                }
                stmt.bindLong(15, value.game_net_quality_report ? 1 : 0);
                if (value.zbProtocolUrl == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.zbProtocolUrl);
                }
                stmt.bindLong(17, value.pass_emulator ? 1 : 0);
                stmt.bindLong(18, value.isCanUnbind ? 1 : 0);
                // bindLimit, gateType and ageLimit are widened to long for binding. On read they
                // come back through getInt, so values outside the int range would not survive a
                // round trip.
                stmt.bindLong(19, value.bindLimit);
                stmt.bindLong(20, value.gateType);
                stmt.bindLong(21, value.ageLimit);
                // Placeholder 22 is the last one; a new column needs a new placeholder in
                // createQuery, a new bind here, and a new read in both query methods.
                stmt.bindLong(22, value.display_visitor_conf ? 1 : 0);
            }
        };
    }

    /**
     * Package-private so the anonymous classes can use it. The readers query through it, and the
     * LiveData observer registers with its invalidation tracker.
     */
    final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;

    @Override
    public void insert(RequestCloudData requestCloudData) {
        // The transaction makes the insert atomic. If insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back. endTransaction sits in finally, so every
        // beginTransaction is matched on both paths.
        database.beginTransaction();
        try {
            insertionAdapter.insert(requestCloudData);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<RequestCloudData> getLiveRequestCloudData() {
        // order by id desc limit 0,1 keeps only the row with the largest id. For example, with
        // rows of id 3 and 7, only the row with id 7 is read. An empty table yields null.
        final String _sql = "select * from request_cloud order by id desc limit 0,1";
        // The statement is acquired once and reused by every recompute. It is released only in
        // finalize, not after each query, because the LiveData may run it many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Re-runs the query whenever the request_cloud table changes
        return new ComputableLiveData<RequestCloudData>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected RequestCloudData compute() {
                // The observer is created on the first compute, and the null check keeps it from
                // being registered again on later recomputes. addWeakObserver holds it weakly, so
                // the observer stays alive only while this field references it.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("request_cloud") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate() makes compute run again, so any write to request_cloud,
                            // including insert above, pushes a fresh value to active observers.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // ComputableLiveData runs compute on a background executor, so this blocking query
                // does not run on the thread that reads the LiveData.
                final Cursor _cursor = database.query(_statement);
                try {
                    // Columns are looked up by name, so the column order returned by select * does
                    // not matter. getColumnIndexOrThrow throws if a column is absent, for example
                    // when a database was not migrated to include it.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logo_url");
                    final int _cursorIndexOfProtocolUrl = _cursor.getColumnIndexOrThrow("protocol");
                    final int _cursorIndexOfPolicyUrl = _cursor.getColumnIndexOrThrow("policy_url");
                    final int _cursorIndexOfProtocolCheck = _cursor.getColumnIndexOrThrow("protocol_check");
                    final int _cursorIndexOfIdentityType = _cursor.getColumnIndexOrThrow("identity_type");
                    final int _cursorIndexOfLittleHelper = _cursor.getColumnIndexOrThrow("little_helper");
                    final int _cursorIndexOfDisplayVisitor = _cursor.getColumnIndexOrThrow("display_visitor");
                    final int _cursorIndexOfHideLoginWay = _cursor.getColumnIndexOrThrow("hide_login_way");
                    final int _cursorIndexOfLoginList = _cursor.getColumnIndexOrThrow("login_list");
                    final int _cursorIndexOfOneKeyConf = _cursor.getColumnIndexOrThrow("one_key_conf");
                    final int _cursorIndexOfUnlimitedVisitorStatus = _cursor.getColumnIndexOrThrow("unlimited_visitor_status");
                    final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
                    final int _cursorIndexOfToResolveDomains = _cursor.getColumnIndexOrThrow("to_resolve_domains");
                    final int _cursorIndexOfGameNetQualityReport = _cursor.getColumnIndexOrThrow("game_net_quality_report");
                    final int _cursorIndexOfZbProtocolUrl = _cursor.getColumnIndexOrThrow("zb_protocol_url");
                    final int _cursorIndexOfPassEmulator = _cursor.getColumnIndexOrThrow("pass_emulator");
                    final int _cursorIndexOfCanUnbind = _cursor.getColumnIndexOrThrow("is_can_unbind");
                    final int _cursorIndexOfBindLimit = _cursor.getColumnIndexOrThrow("bind_limit");
                    final int _cursorIndexOfGateType = _cursor.getColumnIndexOrThrow("gate_type");
                    final int _cursorIndexOfAgeLimit = _cursor.getColumnIndexOrThrow("age_limit");
                    final int _cursorIndexOfDisplayVisitorConf = _cursor.getColumnIndexOrThrow("display_visitor_conf");
                    final RequestCloudData _result;
                    // Only the first row is read. If the table is empty, moveToFirst returns false
                    // and observers receive null.
                    if (_cursor.moveToFirst()) {
                        _result = new RequestCloudData();
                        _result.id = _cursor.getInt(_cursorIndexOfId);
                        _result.logoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                        _result.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
                        _result.policyUrl = _cursor.getString(_cursorIndexOfPolicyUrl);
                        _result.protocolCheck = _cursor.getInt(_cursorIndexOfProtocolCheck) != 0;
                        _result.identityType = _cursor.getInt(_cursorIndexOfIdentityType);
                        _result.little_helper = _cursor.getString(_cursorIndexOfLittleHelper);
                        _result.display_visitor = _cursor.getInt(_cursorIndexOfDisplayVisitor) != 0;
                        String sHideLoginWay = _cursor.getString(_cursorIndexOfHideLoginWay);
                        // Stored text, or null for SQL NULL, goes back through the matching
                        // Converters method.
                        _result.hide_login_way = Converters.stringToLoginWays(sHideLoginWay);
                        String sLoginList = _cursor.getString(_cursorIndexOfLoginList);
                        _result.loginList = Converters.stringToLoginWays(sLoginList);
                        _result.oneKeyConf = _cursor.getString(_cursorIndexOfOneKeyConf);
                        _result.unlimited_visitor_status = _cursor.getInt(_cursorIndexOfUnlimitedVisitorStatus) != 0;
                        _result.multi_bind_status = _cursor.getInt(_cursorIndexOfMultiBindStatus) != 0;
                        String sToResolveDomains = _cursor.getString(_cursorIndexOfToResolveDomains);
                        _result.to_resolve_domains = Converters.stringToDomains(sToResolveDomains);
                        _result.game_net_quality_report = _cursor.getInt(_cursorIndexOfGameNetQualityReport) != 0;
                        _result.zbProtocolUrl = _cursor.getString(_cursorIndexOfZbProtocolUrl);
                        _result.pass_emulator = _cursor.getInt(_cursorIndexOfPassEmulator) != 0;
                        _result.isCanUnbind = _cursor.getInt(_cursorIndexOfCanUnbind) != 0;
                        _result.bindLimit = _cursor.getInt(_cursorIndexOfBindLimit);
                        _result.gateType = _cursor.getInt(_cursorIndexOfGateType);
                        _result.ageLimit = _cursor.getInt(_cursorIndexOfAgeLimit);
                        _result.display_visitor_conf = _cursor.getInt(_cursorIndexOfDisplayVisitorConf) != 0;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed in finally, even if a lookup throws, but the statement
                    // stays open for the next recompute.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement goes back to Room's pool only when this object is garbage
                // collected.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public RequestCloudData getRequestCloudData() {
        // Same query as the LiveData version, but it runs once on the calling thread and blocks it
        // until the row is read.
        final String _sql = "select * from request_cloud order by id desc limit 0,1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLogoUrl = _cursor.getColumnIndexOrThrow("logo_url");
            final int _cursorIndexOfProtocolUrl = _cursor.getColumnIndexOrThrow("protocol");
            final int _cursorIndexOfPolicyUrl = _cursor.getColumnIndexOrThrow("policy_url");
            final int _cursorIndexOfProtocolCheck = _cursor.getColumnIndexOrThrow("protocol_check");
            final int _cursorIndexOfIdentityType = _cursor.getColumnIndexOrThrow("identity_type");
            final int _cursorIndexOfLittleHelper = _cursor.getColumnIndexOrThrow("little_helper");
            final int _cursorIndexOfDisplayVisitor = _cursor.getColumnIndexOrThrow("display_visitor");
            final int _cursorIndexOfHideLoginWay = _cursor.getColumnIndexOrThrow("hide_login_way");
            final int _cursorIndexOfLoginList = _cursor.getColumnIndexOrThrow("login_list");
            final int _cursorIndexOfOneKeyConf = _cursor.getColumnIndexOrThrow("one_key_conf");
            final int _cursorIndexOfUnlimitedVisitorStatus = _cursor.getColumnIndexOrThrow("unlimited_visitor_status");
            final int _cursorIndexOfMultiBindStatus = _cursor.getColumnIndexOrThrow("multi_bind_status");
            final int _cursorIndexOfToResolveDomains = _cursor.getColumnIndexOrThrow("to_resolve_domains");
            final int _cursorIndexOfGameNetQualityReport = _cursor.getColumnIndexOrThrow("game_net_quality_report");
            final int _cursorIndexOfZbProtocolUrl = _cursor.getColumnIndexOrThrow("zb_protocol_url");
            final int _cursorIndexOfPassEmulator = _cursor.getColumnIndexOrThrow("pass_emulator");
            final int _cursorIndexOfCanUnbind = _cursor.getColumnIndexOrThrow("is_can_unbind");
            final int _cursorIndexOfBindLimit = _cursor.getColumnIndexOrThrow("bind_limit");
            final int _cursorIndexOfGateType = _cursor.getColumnIndexOrThrow("gate_type");
            final int _cursorIndexOfAgeLimit = _cursor.getColumnIndexOrThrow("age_limit");
            final int _cursorIndexOfDisplayVisitorConf = _cursor.getColumnIndexOrThrow("display_visitor_conf");
            final RequestCloudData _result;
            // Same column mapping as in compute above; an empty table returns null.
            if (_cursor.moveToFirst()) {
                _result = new RequestCloudData();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.logoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
                _result.protocolUrl = _cursor.getString(_cursorIndexOfProtocolUrl);
                _result.policyUrl = _cursor.getString(_cursorIndexOfPolicyUrl);
                _result.protocolCheck = _cursor.getInt(_cursorIndexOfProtocolCheck) != 0;
                _result.identityType = _cursor.getInt(_cursorIndexOfIdentityType);
                _result.little_helper = _cursor.getString(_cursorIndexOfLittleHelper);
                _result.display_visitor = _cursor.getInt(_cursorIndexOfDisplayVisitor) != 0;
                final String sHideLoginWay = _cursor.getString(_cursorIndexOfHideLoginWay);
                _result.hide_login_way = Converters.stringToLoginWays(sHideLoginWay);
                final String sLoginList = _cursor.getString(_cursorIndexOfLoginList);
                _result.loginList = Converters.stringToLoginWays(sLoginList);
                _result.oneKeyConf = _cursor.getString(_cursorIndexOfOneKeyConf);
                _result.unlimited_visitor_status = _cursor.getInt(_cursorIndexOfUnlimitedVisitorStatus) != 0;
                _result.multi_bind_status = _cursor.getInt(_cursorIndexOfMultiBindStatus) != 0;
                final String sToResolveDomains = _cursor.getString(_cursorIndexOfToResolveDomains);
                _result.to_resolve_domains = Converters.stringToDomains(sToResolveDomains);
                _result.game_net_quality_report = _cursor.getInt(_cursorIndexOfGameNetQualityReport) != 0;
                _result.zbProtocolUrl = _cursor.getString(_cursorIndexOfZbProtocolUrl);
                _result.pass_emulator = _cursor.getInt(_cursorIndexOfPassEmulator) != 0;
                _result.isCanUnbind = _cursor.getInt(_cursorIndexOfCanUnbind) != 0;
                _result.bindLimit = _cursor.getInt(_cursorIndexOfBindLimit);
                _result.gateType = _cursor.getInt(_cursorIndexOfGateType);
                _result.ageLimit = _cursor.getInt(_cursorIndexOfAgeLimit);
                _result.display_visitor_conf = _cursor.getInt(_cursorIndexOfDisplayVisitorConf) != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the LiveData version, the statement is released right after its single use.
            // Releasing it in finally means this happens even if a column lookup throws.
            _statement.release();
        }
    }


}
