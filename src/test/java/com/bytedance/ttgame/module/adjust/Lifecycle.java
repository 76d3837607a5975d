package com.bytedance.ttgame.module.adjust;

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle;

import java.util.concurrent.atomic.AtomicInteger;

import app.main.SubModuleContext;

/** A module the tree lacks, present for tests: counts its starts. */
public class Lifecycle implements ModuleLifecycle {
    /**
     * The counter is static and never reset, so it counts every onInit in the process.
     */
    public static final AtomicInteger inits = new AtomicInteger();

    @Override
    public void onInit(SubModuleContext subModuleContext) {
        inits.incrementAndGet();
    }

    @Override
    public void onRelease(SubModuleContext subModuleContext) {
    }
}
