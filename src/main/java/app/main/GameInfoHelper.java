package app.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONObject;

/**
 * The game tells which role on which server is playing; keys it leaves out keep their value.
 */
public class GameInfoHelper {
    public static void setGameInfo(Context context, JSONObject info) {
        if (info == null) {
            return;
        }
        // A missing key keeps the previous value, so a partial update changes only the keys it
        // has.
        GameSdkConfig.roleId = info.optString("role_id", GameSdkConfig.roleId);
        GameSdkConfig.roleName = info.optString("role_name", GameSdkConfig.roleName);
        GameSdkConfig.serverID = info.optString("server_id", GameSdkConfig.serverID);
        // The whole object is logged, including keys not stored above.
        SdkCoreData.getInstance().sendLog("game_info", info);
    }
}
