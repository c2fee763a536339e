/*
 * Sleeps the current thread. An interruption goes to a caller-given handler or, by default, to one
 * that ignores it.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.InterruptedExceptionHandler;

/**
 * Sleeping helpers.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * Sleeps; an interrupt only ends the sleep early. Use
     * {@link InterruptedExceptionHandler#PROPAGATE_EXCEPTION} where an interrupt must stop the
     * caller.
     */
    public static void sleep(long aMillis) {
        // Thread.sleep clears the interrupt flag when it throws, so with this empty handler the
        // interrupt is lost to the caller.
        sleep(aMillis, e -> {
        });
    }

    /**
     * Sleeps; an interrupt is passed to the handler.
     */
    public static void sleep(long aMillis, InterruptedExceptionHandler aHandler) {
        try {
            Thread.sleep(aMillis);
        } catch (InterruptedException e) {
            // The handler decides whether the interrupt ends the caller, as with
            // PROPAGATE_EXCEPTION, or is dropped.
            aHandler.handle(e);
        }
    }
}
