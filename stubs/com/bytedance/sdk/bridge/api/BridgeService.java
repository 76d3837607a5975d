// Stand-in for the bridge library's service interface: only what the SDK calls.
package com.bytedance.sdk.bridge.api;

import app.main.BridgeLazyConfig;

public interface BridgeService {
    BridgeLazyConfig initBridgeLazyConfig();
}
