/*
 * Contract for storing did and iid and for sending a report for a scene.
 */
package com.bytedance.ttgame.module.secure.api;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface ISecureService extends IService {
    void setParams(String did, String iid);

    void reportNow(String scene);
}
