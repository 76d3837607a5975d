package com.bytedance.ttgame.framework.module.util

/** This build is the international flavor. */
fun isI18nFlavor(): Boolean = true

/**
 * Always false in this build, because isI18nFlavor always answers true.
 */
fun isCnFlavor(): Boolean = !isI18nFlavor()
