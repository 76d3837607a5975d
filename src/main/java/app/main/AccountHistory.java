/*
 * Reads the stored accounts and deletes one by user id. Both run the database work on the
 * AsyncTask thread pool and then post the answer to the main thread through AppExecutors. get
 * copies each UserInfoData row into an ExtraData. delete answers through onSuccess or onFailed.
 */
package app.main;

import android.os.AsyncTask;

import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts kept in user_info, newest login first; read and deleted off the main thread,
 * answered on it.
 */
public class AccountHistory {
    public static void get(final IAccountCallback<List<ExtraData>> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            List<ExtraData> accounts = new ArrayList<>();
            for (UserInfoData user : SdkDatabaseHolder.getInstance().getDatabase().userInfoDao().getUserInfoList()) {
                ExtraData data = new ExtraData();
                data.setUserId(user.userId);
                data.setUserType(user.userType);
                // The guest flag is derived rather than stored: userType 1 gives true, and every
                // other type gives false.
                data.setGuest(user.userType == 1);
                data.setVerified(user.isVerified);
                data.setNickname(user.nickname);
                data.setAvatarUrl(user.avatarUrl);
                data.setToken(user.token);
                data.setLoginTime(user.loginTime);
                accounts.add(data);
            }
            // The list is filled completely on the worker before it is handed over. An empty table
            // still answers onSuccess, with an empty list.
            AppExecutors.getInstance().mainThread().execute(() -> callback.onSuccess(accounts));
        });
    }

    /** Answers true when a stored account had that user id. */
    public static void delete(final long userId, final IAccountCallback<Boolean> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // Only userId is set on this UserInfoData, and it is passed to the DAO's delete.
            UserInfoData user = new UserInfoData();
            user.userId = userId;
            boolean deleted = SdkDatabaseHolder.getInstance().getDatabase().userInfoDao().delete(user) > 0;
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (deleted) {
                    callback.onSuccess(true);
                } else {
                    // A miss comes through onFailed(false), not onSuccess(false), so callers must
                    // handle both callbacks.
                    callback.onFailed(false);
                }
            });
        });
    }
}
