/*
 * Starts the service; GodzillaService installs its crash handler here.
 */
package com.bytedance.ttgame.module.godzilla.api

interface IGodzillaService {
    fun start()
}
