package com.bytedance.ttgame.framework.module.network;

/**
 * A client bound to one base URL; create gives an object for an API interface.
 */
public interface IRetrofit {
    <T> T create(Class<T> service);
}
