/*
 * Wraps an integer HTTP status so callers can compare it with the named constants and classify it
 * by its hundreds digit. The factory makes a new object on every call, and equality compares only
 * the number, so codes must be compared with equals and not with ==.
 */
package com.intel.podm.common.types.net;

import java.util.Objects;

/**
 * An HTTP status code. Any code can be held; the constants name the ones the client tells apart.
 */
public final class HttpStatusCode {
    public static final HttpStatusCode BADREQUEST = new HttpStatusCode(400);
    public static final HttpStatusCode UNAUTHORIZED = new HttpStatusCode(401);
    public static final HttpStatusCode FORBIDDEN = new HttpStatusCode(403);
    public static final HttpStatusCode NOT_FOUND = new HttpStatusCode(404);
    public static final HttpStatusCode METHOD_NOT_ALLOWED = new HttpStatusCode(405);
    public static final HttpStatusCode SERVICE_UNAVAILABLE = new HttpStatusCode(503);

    private final int statusCode;

    private HttpStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * httpStatusCode(404) is a new instance that equals NOT_FOUND but is not the same reference.
     */
    public static HttpStatusCode httpStatusCode(int statusCode) {
        return new HttpStatusCode(statusCode);
    }

    /**
     * 2xx.
     */
    public boolean isSuccessful() {
        // Integer division drops the last two digits, so 204 / 100 is 2 and counts as success,
        // while 199 gives 1 and does not.
        return statusCode / 100 == 2;
    }

    /**
     * 3xx.
     */
    public boolean isRedirection() {
        return statusCode / 100 == 3;
    }

    public int toInt() {
        return statusCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HttpStatusCode && ((HttpStatusCode) o).statusCode == statusCode;
    }

    @Override
    public int hashCode() {
        // Hashes the int alone, which keeps it consistent with equals.
        return Objects.hashCode(statusCode);
    }

    @Override
    public String toString() {
        return String.valueOf(statusCode);
    }
}
