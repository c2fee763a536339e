package com.velvera.ssm.common;

import com.velvera.ssm.exception.InterruptedExceptionHandler;

/**
 * Sleeping helpers.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * Sleeps; an interrupt ends the sleep early and keeps the thread's interrupt flag.
     */
    public static void sleep(long aMillis) {
        sleep(aMillis, e -> Thread.currentThread().interrupt());
    }

    /**
     * Sleeps; an interrupt is passed to the handler.
     */
    public static void sleep(long aMillis, InterruptedExceptionHandler aHandler) {
        try {
            Thread.sleep(aMillis);
        } catch (InterruptedException e) {
            aHandler.handle(e);
        }
    }
}
