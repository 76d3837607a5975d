/*
 * Turns a Span into the flat JSON object the monitor takes, with tags as an object and logs as an
 * array of timestamp, message and fields objects.
 */
package app.main

import org.json.JSONArray
import org.json.JSONObject

/** A finished span as the JSON the monitor takes. */
class SpanRecord(private val span: Span) {
    fun toJson(): JSONObject {
        val logs = JSONArray()
        // Null logs give an empty array, and null fields or tags give an empty object, so the logs
        // and tags keys are always present.
        span.logs?.forEach { logs.put(JSONObject().put("timestamp", it.timestamp).put("message", it.message).put("fields", JSONObject(it.fields ?: emptyMap<String, String>()))) }
        // org.json drops a key whose value is null, so a span without a parent id, for example,
        // has no parent_id key.
        return JSONObject()
            .put("trace_id", span.traceId)
            .put("parent_id", span.parentId)
            .put("span_id", span.spanId)
            .put("ref_id", span.refId)
            .put("service", span.serviceName)
            .put("operation", span.operationName)
            .put("start_ts", span.startTs)
            .put("finish_ts", span.finishTs)
            .put("thread", span.threadName)
            .put("error", span.isErrorTag)
            .put("tags", JSONObject(span.tags ?: emptyMap<String, String>()))
            .put("logs", logs)
    }
}
