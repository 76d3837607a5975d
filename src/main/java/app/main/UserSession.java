package app.main;

import android.os.AsyncTask;

import com.bytedance.ttgame.channel.account.SdkUserInfo;
import com.bytedance.ttgame.sdk.module.account.dao.SdkDatabase;
import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

/**
 * Keeps a logged-in user: its session in fusion_userinfo (keyed by the channel uid) and its row in
 * the account list user_info (user_id = channel uid, with the server's user type), off the main
 * thread; GameSdkConfig holds the channel uid as the user id at once.
 */
public class UserSession {
    public static void saveUserInfo(final SdkUserInfo.Data data) {
        // Set before the background save, so the user id is readable at once; a channel uid that
        // is not a number throws here, before anything is saved.
        GameSdkConfig.setsUserId(Long.parseLong(data.getChannel_uid()));
        // Both inserts run on the shared AsyncTask pool, in this order, after saveUserInfo has
        // returned.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            SdkDatabase db = SdkDatabaseHolder.getInstance().getDatabase();
            FusionUserInfoData fusion = new FusionUserInfoData();
            fusion.channelUserId = data.getChannel_uid();
            fusion.sdkOpenId = data.getSdkOpenId();
            fusion.accessToken = data.getAccessToken();
            fusion.createTime = data.getCreateTime();
            db.fusionUserInfoDao().insert(fusion);
            UserInfoData user = new UserInfoData();
            user.userId = Long.parseLong(data.getChannel_uid());
            user.sdkOpenId = data.getSdkOpenId();
            user.token = data.getAccessToken();
            user.isVerified = data.isVerified();
            user.userType = data.getUser_type();
            // The login time is when the row is written, not when the server answered.
            user.loginTime = System.currentTimeMillis();
            db.userInfoDao().insert(user);
        });
    }
}
