/*
 * Pairs a value with SUCCESS, ERROR or LOADING plus an optional message and log id. The static
 * factories set the fields that fit each state. equals and hashCode cover all four fields, so
 * LiveData observers can compare two emissions.
 */
package com.bytedance.ttgame.framework.module.network;

import java.util.Objects;

/**
 * A value with its load state, for LiveData of network-backed data.
 */
public class Resource<T> {
    public enum Status { SUCCESS, ERROR, LOADING }

    public final Status status;
    public final T data;
    public final String message;
    public final String logId;

    public Resource(Status status, T data, String message, String logId) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.logId = logId;
    }

    public static <T> Resource<T> success(T data, String logId) {
        return new Resource<>(Status.SUCCESS, data, null, logId);
    }

    /**
     * An error can still carry data, which lets an error arrive together with a previously loaded
     * value.
     */
    public static <T> Resource<T> error(String msg, T data, String logId) {
        return new Resource<>(Status.ERROR, data, msg, logId);
    }

    /**
     * A loading state carries neither a message nor a log id.
     */
    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null, null);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof ignores the type argument, so equality rests only on the four fields compared
        // with null-safe Objects.equals, and hashCode hashes the same four.
        if (!(o instanceof Resource)) {
            return false;
        }
        Resource<?> r = (Resource<?>) o;
        return status == r.status && Objects.equals(data, r.data) && Objects.equals(message, r.message)
                && Objects.equals(logId, r.logId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, data, message, logId);
    }
}
