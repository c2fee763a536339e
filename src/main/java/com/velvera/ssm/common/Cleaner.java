/*
 * Static helpers that release an AutoCloseable, an executor or a process without throwing, and do
 * nothing when passed null.
 */
package com.velvera.ssm.common;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quietly releases resources: null is ignored and failures are only logged.
 */
public final class Cleaner {

    private static Logger logger = LoggerFactory.getLogger(Cleaner.class);

    private Cleaner() {
    }

    public static void close(AutoCloseable aCloseable) {
        if (aCloseable == null) {
            return;
        }
        try {
            aCloseable.close();
        } catch (Exception e) {
            logger.debug("close failed", e);
        }
    }

    /** Stops the executor and interrupts its running tasks. */
    public static void close(ExecutorService aExecutor) {
        if (aExecutor != null) {
            // shutdownNow does not wait for tasks to finish, and the list of never-started tasks
            // it returns is dropped.
            aExecutor.shutdownNow();
        }
    }

    /** Ends the process. */
    public static void close(Process aProcess) {
        if (aProcess != null) {
            // destroy returns at once, without waiting for the process to exit.
            aProcess.destroy();
        }
    }
}
