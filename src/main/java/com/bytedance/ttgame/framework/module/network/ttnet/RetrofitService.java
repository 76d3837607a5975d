package com.bytedance.ttgame.framework.module.network.ttnet;

import com.bytedance.ttgame.framework.module.network.IRetrofit;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;

/**
 * The IRetrofitService that ModuleManager hands out: clients built by TTRetrofitFactory.
 */
public class RetrofitService implements IRetrofitService {
    @Override
    public IRetrofit createNewRetrofit(String baseUrl) {
        // No caching happens in this class; whether clients are shared is up to TTRetrofitFactory.
        return TTRetrofitFactory.createCompatibleRetrofit(baseUrl);
    }
}
