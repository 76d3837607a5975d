package com.bytedance.ttgame.module.bridge;

import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.BridgeLazyConfig;
import app.main.ConfigAuthFilter;
import app.main.ServiceManager;
import app.main.UrlAuthFilterChain;
import app.main.WhiteListManager;

/**
 * Starts the JS bridge once SdkCoreData is set up, in the main process: the BridgeService whose
 * config turns the auth rules on, the auth filter, then the white list.
 */
public class BridgeSetup implements BridgeService {

    public static void init() {
        ServiceManager.getInstance().registerService(BridgeService.class, new BridgeSetup());
        UrlAuthFilterChain.getInstance().addFilter(ConfigAuthFilter.getInstance());
        WhiteListManager.INSTANCE.init();
    }

    /**
     * The app id is also the access key the rules are kept under. Local asset pages pass unchecked.
     */
    @Override
    public BridgeLazyConfig initBridgeLazyConfig() {
        // SdkCoreData is read when the bridge asks for its config, so it must be set up by then.
        SdkConfig config = SdkCoreData.getInstance().getConfig();
        // The version goes in as text, so an updateVersionCode of 12 becomes "12".
        return new BridgeLazyConfig(config.appId, config.appId, String.valueOf(config.updateVersionCode),
                SdkCoreData.getInstance().getDeviceId(), true, "file:///android_asset/");
    }
}
