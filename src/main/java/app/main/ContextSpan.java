package app.main;

/**
 * The span of a SpanContext, sharing its ids.
 */
public class ContextSpan extends Span {
    public ContextSpan(SpanContext context) {
        // All state comes from the given SpanContext.
        super(context);
    }
}
