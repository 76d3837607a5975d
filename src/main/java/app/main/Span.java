/*
 * Deprecated tracing span recording ids, service and operation names, start and finish times,
 * string tags and timed log entries for one unit of work. A span is made from a SpanContext or
 * from names with fresh ids, and withOperation creates a child sharing the trace id with its
 * parent id pointing at this span. start stamps the begin time, the add and set methods accumulate
 * data, and finish stamps the end time and thread name, then posts the span to the work handler,
 * where a SpanRecord is built and given to SpanCollector.
 */
package app.main;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Deprecated
public class Span {
    private static final String TAG = "Span";

    /**
     * span所在的唯一链路id
     */
    private long traceId;

    /**
     * 对应父span的id或者链路id
     */
    private long parentId;

    /**
     * 服务名
     */
    private String serviceName;

    /**
     * 操作名
     */
    private String operationName;

    /**
     * spanId 唯一
     */
    private long spanId;

    /**
     * 关联的上下文的Id
     */
    private long refId;

    /**
     * span开始时间
     */
    private long startTs;

    /**
     * span结束时间
     */
    private long finishTs;

    /**
     * span 结束时的线程名
     */
    private String threadName;

    /**
     * tags,对应与opentracing中的tags
     */
    private Map<String, String> tags;

    /**
     * 对应opentracing中的logs
     */
    private List<SpanLog> logs;

    /**
     * 是否是错误
     */
    private boolean errorTag;

    /**
     * Set only by the SpanContext constructor; spans created from names or as children leave it
     * null.
     */
    private SpanContext context;

    public Span(SpanContext spanContext) {
        this.context = spanContext;
        traceId = spanContext.getTraceId();
        parentId = spanContext.getParentId();
        this.serviceName = spanContext.getServiceName();
        this.operationName = spanContext.getOperationName();
        spanId = spanContext.getSpanId();
        refId = spanContext.getRefId();
    }

    public Span(String serviceName, String operationName) {
        // A root span: trace id and span id are two separate fresh values from IdGenerator, and
        // parent id and ref id are 0.
        this(serviceName, operationName, IdGenerator.nextId(), 0, IdGenerator.nextId(), 0);
    }

    public Span(String serviceName, String operationName, long traceId, long parentId, long spanId, long refId) {
        this.traceId = traceId;
        this.parentId = parentId;
        this.serviceName = serviceName;
        this.operationName = operationName;
        this.spanId = spanId;
        this.refId = refId;
    }

    /**
     * start span
     */
    public Span start() {
        // If start is never called, startTs stays 0 in the record.
        startTs = System.currentTimeMillis();
        return this;
    }

    /**
     * finish span
     */
    public void finish() {
        finishTs = System.currentTimeMillis();
        threadName = Thread.currentThread().getName();
        // The SpanRecord is built later on the work-handler thread from this live span, so tags or
        // logs added after finish but before the post runs can appear in it. Calling finish twice
        // posts two records.
        ThreadUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                SpanCollector.getInstance().collect(new SpanRecord(Span.this));
            }
        });
    }

    public Span withOperation(String operation) {
        // Child span: same trace id and service, parent id set to this span id, new span id, ref
        // id 0; for example a span with trace 7 and span 9 yields a child with trace 7 and parent
        // 9. The child has no context and no start time until started.
        return new Span(serviceName, operation, traceId, spanId, IdGenerator.nextId(), 0);
    }

    public Span withOperationRef(String operation, long refId) {
        return new Span(serviceName, operation, traceId, spanId, IdGenerator.nextId(), refId);
    }


    public Span setRefId(long refId) {
        this.refId = refId;
        return this;
    }

    public Span addLog(String log) {
        if (log == null) {
            return this;
        }
        // Logs and tags are created on first use, so getLogs and getTags return null until
        // something is added; a null log string is ignored.
        if (logs == null) {
            logs = new LinkedList<>();
        }
        logs.add(new SpanLog(System.currentTimeMillis(), log, null));
        return this;
    }

    public Span addLogFields(String log, Map<String, String> logFields) {
        if (log == null) {
            return this;
        }
        if (logs == null) {
            logs = new LinkedList<>();
        }
        logs.add(new SpanLog(System.currentTimeMillis(), log, logFields));
        return this;
    }

    public Span setError(String error) {
        return setTag("error", error);
    }


    /**
     * Any key equal to "error" sets errorTag, which then stays true even if the tag is later
     * overwritten; the value itself may be null.
     */
    public Span setTag(String key, String value) {
        if (tags == null) {
            tags = new HashMap<>();
        }
        if (TextUtils.equals(key, "error")) {
            errorTag = true;
        }
        tags.put(key, value);
        return this;
    }


    public long getStartTs() {
        return startTs;
    }

    public long getFinishTs() {
        return finishTs;
    }

    public String getThreadName() {
        return threadName;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public List<SpanLog> getLogs() {
        return logs;
    }

    public boolean isErrorTag() {
        return errorTag;
    }

    public long getRefId() {
        return refId;
    }

    public long getTraceId() {
        return traceId;
    }

    public long getParentId() {
        return parentId;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public long getSpanId() {
        return spanId;
    }

    public SpanContext getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "Span{" +
                "traceId='" + traceId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", operationName='" + operationName + '\'' +
                ", spanId='" + spanId + '\'' +
                ", refId='" + refId + '\'' +
                ", startTs=" + startTs +
                ", finishTs=" + finishTs +
                ", threadName='" + threadName + '\'' +
                ", tags=" + tags +
                ", logs=" + logs +
                ", errorTag=" + errorTag +
                '}';
    }
}
