/*
 * Factory for a client bound to the given base URL.
 */
package com.bytedance.ttgame.framework.module.network;

public interface IRetrofitService {
    IRetrofit createNewRetrofit(String baseUrl);
}
