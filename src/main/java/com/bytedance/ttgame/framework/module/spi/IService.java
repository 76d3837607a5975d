package com.bytedance.ttgame.framework.module.spi;

/**
 * Marker for service interfaces served by ModuleManager.
 */
public interface IService {
}
