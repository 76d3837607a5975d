/*
 * Extra-info source that returns a new single-entry map with the key "scene" for any process type,
 * ignoring processType.
 */
package com.bytedance.ttgame.module.crash.impl

import app.main.ExtraInfoSource
import app.main.ProcessType

class SceneTagProvider(private val scene: String) : ExtraInfoSource {

    override fun provide(processType: ProcessType?): MutableMap<out String, out String> {
        val map = mutableMapOf<String, String>()
        map.put(CrashService.SCENE_TAG_KEY, scene)
        return map
    }

}
