/*
 * Deprecated descriptor of a span's identity: service and operation names, trace id, parent id,
 * span id and ref id. Children are derived with withOperation and withOperationRef, and getSpan
 * lazily attaches one ContextSpan built from this context.
 */
package app.main;

/**
 * span上下文
 */
@Deprecated
public class SpanContext {

    /**
     * 服务名
     */
    private final String serviceName;

    /**
     * span所在的唯一链路id
     */
    private final long traceId;

    /**
     * 对应父span的id或者链路id
     */
    private long parentId;

    /**
     * 操作名
     */
    private final String operationName;

    /**
     * spanId 唯一
     */
    private final long spanId;

    /**
     * 关联的上下文的Id
     */
    private long refId;


    private ContextSpan span;

    /**
     * Package-private; used by the with methods to create children inside a known trace.
     */
    SpanContext(String serviceName, long traceId, long parentId, String operationName, long id, long refId) {
        this.serviceName = serviceName;
        this.traceId = traceId;
        this.parentId = parentId;
        this.operationName = operationName;
        spanId = id;
        this.refId = refId;
    }

    /**
     * Root context with fresh trace and span ids; parent id and ref id stay at their default 0.
     */
    public SpanContext(String serviceName, String operationName) {
        this.serviceName = serviceName;
        this.operationName = operationName;
        traceId = IdGenerator.nextId();
        spanId = IdGenerator.nextId();
    }


    /**
     * Synchronized so concurrent first calls still share one ContextSpan; every call returns that
     * same instance.
     */
    public synchronized ContextSpan getSpan() {
        if (span == null) {
            span = new ContextSpan(this);
        }
        return span;
    }

    /**
     * The child keeps trace id and service, takes this span id as its parent id and gets a new
     * span id; withOperationRef records the given ref id instead of 0.
     */
    public SpanContext withOperation(String operation) {
        return new SpanContext(serviceName, traceId, spanId, operation, IdGenerator.nextId(), 0);
    }

    public SpanContext withOperationRef(String operation, long refId) {
        return new SpanContext(serviceName, traceId, spanId, operation, IdGenerator.nextId(), refId);
    }

    @Override
    public String toString() {
        return "SpanContext{" +
                "service='" + serviceName + '\'' +
                ", traceId='" + traceId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", operationName='" + operationName + '\'' +
                ", spanId='" + spanId + '\'' +
                '}';
    }
    public static final class Builder {

    }

    public String getServiceName() {
        return serviceName;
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

    public long getSpanId() {
        return spanId;
    }

    public long getRefId() {
        return refId;
    }
}
