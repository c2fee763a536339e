/*
 * A waiting loop hands the exception it caught to a handler it was given; a lambda or the shared
 * constant both fit.
 */
package com.velvera.ssm.exception;

/**
 * Decides what an interrupted wait does.
 */
@FunctionalInterface
public interface InterruptedExceptionHandler {

    /**
     * Keeps the thread's interrupt flag and throws an {@link UnhandledException}, so the caller's
     * loop ends.
     */
    InterruptedExceptionHandler PROPAGATE_EXCEPTION = e -> {
        // Catching InterruptedException cleared the flag, so restoring it lets code further up
        // still see the interrupt.
        Thread.currentThread().interrupt();
        throw new UnhandledException(e);
    };

    void handle(InterruptedException aException);
}
