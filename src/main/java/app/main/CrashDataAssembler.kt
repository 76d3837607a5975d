/*
 * assemble reads the shared CrashSdk registries into a JSONObject and wraps it in a CrashBody.
 * Callers can then add filters and custom params to that body before taking the JSON.
 */
package app.main

import org.json.JSONObject

/**
 * Turns one CrashData into the report body: the crash itself, tags, the extra info registered for
 * its process type, user and device data, script stack and the registered sdk ids.
 */
object CrashDataAssembler {

    fun getInstance(): CrashDataAssembler = this

    fun assemble(type: ProcessType, data: CrashData): CrashBody {
        val json = JSONObject()
            .put("crash_type", type.name)
            .put("crash_name", data.name)
            .put("crash_reason", data.reason)
            .put("data", data.stack)
            .put("package", data.packageName)
            .put("process_name", data.processName)
            .put("crash_time", data.time)
            .put("tags", JSONObject(CrashSdk.tags))
            .put("filters", JSONObject())
        // Entries come from each source registered for ALL or for exactly this type. A JAVA-only
        // source adds nothing to a GAME report. A later source overwrites an earlier one's key.
        val custom = JSONObject()
        for ((source, registered) in CrashSdk.attachSources) {
            if (registered == ProcessType.ALL || registered == type) {
                source.provide(type)?.forEach { (k, v) -> custom.put(k, v) }
            }
        }
        json.put("custom", custom)
        CrashSdk.sdkInfo?.let { info ->
            val params = HashMap(info.commonParams ?: emptyMap())
            // Blocked keys are removed from a copy, so the source's map is untouched. For example,
            // params {a, b} with b blocked send only {a}.
            info.blockedKeys?.forEach { params.remove(it) }
            json.put("uid", info.userId)
                .put("device_id", info.deviceId)
                .put("session_id", info.sessionValue)
                .put("common_params", JSONObject(params))
            // The counters key appears only when the source provides counters.
            info.counters?.let { json.put("counters", JSONObject(it)) }
        }
        CrashSdk.scriptCallback?.let { json.put("script_stack", it.crashJson) }
        // JSON keys must be strings, so the sdk id 1234 becomes "1234".
        json.put("sdk_info", JSONObject(CrashSdk.sdks.mapKeys { it.key.toString() }))
        return CrashBody(json)
    }

    class CrashBody(private val json: JSONObject) {
        fun addFilter(key: String, value: String): CrashBody {
            // assemble always creates "filters" and "custom", so both getJSONObject calls find
            // their object.
            json.getJSONObject("filters").put(key, value)
            return this
        }

        fun addCustomParam(key: String, value: String): CrashBody {
            json.getJSONObject("custom").put(key, value)
            return this
        }

        fun getJson(): JSONObject = json
    }
}
