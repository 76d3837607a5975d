/*
 * setParams stores did and iid. Each reportNow then sends a secure_report event carrying the scene
 * and the last values stored.
 */
package com.bytedance.ttgame.module.secure;

import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports security-relevant moments (such as "pay") with the device they happened on.
 */
public class SecureService implements ISecureService {
    /**
     * Volatile, so a report made on any thread sees the latest setParams. Both fields start empty,
     * so reports made before setParams send empty strings.
     */
    private volatile String did = "";
    private volatile String iid = "";

    @Override
    public void setParams(String did, String iid) {
        this.did = did;
        this.iid = iid;
    }

    @Override
    public void reportNow(String scene) {
        JSONObject params = new JSONObject();
        try {
            params.put("scene", scene).put("did", did).put("iid", iid);
        } catch (JSONException ignored) {
        }
        SdkCoreData.getInstance().sendLog("secure_report", params);
    }
}
