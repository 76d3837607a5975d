/*
 * Wraps an OkHttp ResponseBody so a caller can read it as a stream; the caller must close it.
 */
package app.main;

import java.io.Closeable;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * An unread reply body; the reader must close it.
 */
public class StreamingResponse implements Closeable {
    private final ResponseBody body;

    StreamingResponse(ResponseBody body) {
        this.body = body;
    }

    public InputStream in() {
        return body.byteStream();
    }

    /**
     * OkHttp's contentLength, which is -1 when the length is unknown.
     */
    public long length() {
        return body.contentLength();
    }

    @Override
    public void close() {
        body.close();
    }
}
