/*
 * relateRedPacket sends a single relate_red_packet event through the SDK core log, carrying the
 * unique id from GameSdkConfig as sdk_open_id.
 */
package com.bytedance.ttgame.module.redpacket;

import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketService implements IRedPacketService {
    @Override
    public void relateRedPacket() {
        JSONObject params = new JSONObject();
        // If put throws, the empty catch still lets the event go out, only without sdk_open_id.
        try {
            params.put("sdk_open_id", GameSdkConfig.getUniqueId());
        } catch (JSONException ignore) {
        }
        SdkCoreData.getInstance().sendLog("relate_red_packet", params);
    }
}
