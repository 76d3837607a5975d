package app.main

/** Hands finished spans to the installed monitor agent as "tracing" logs. */
object SpanCollector {
    /**
     * Lets Java callers reach the object as SpanCollector.getInstance().
     */
    @JvmStatic
    fun getInstance(): SpanCollector = this

    fun collect(record: SpanRecord) {
        ApmMonitor.monitorLog("tracing", record.toJson())
    }
}
