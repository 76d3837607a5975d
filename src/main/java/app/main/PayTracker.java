/*
 * Sends the given error JSON to the SDK core log under the event name pay_fail.
 */
package app.main;

import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONObject;

public class PayTracker {
    public static void reportPayFailure(RocketPayInfo payInfo, JSONObject error) {
        SdkCoreData.getInstance().sendLog("pay_fail", error);
    }
}
