/*
 * Service contract with a single call that starts the launch trace.
 */
package com.bytedance.ttgame.module.monitor.api;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface IMonitorService extends IService {
    void startTrace();
}
