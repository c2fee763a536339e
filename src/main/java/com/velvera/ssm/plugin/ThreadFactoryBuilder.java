/*
 * Builds ThreadFactory instances whose threads share a name prefix, daemon flag, uncaught
 * exception handler and context class loader. Callers start with get, chain name, deamon and
 * uncaughtExceptionHandler, then call build. The returned factory reads the builder's fields each
 * time it makes a thread, so later builder changes also reach factories already built.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.exception.CommonUncaughtExceptionHandler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use builder pattern to build a thread factory
 */
public final class ThreadFactoryBuilder {
	private static final Logger logger = LoggerFactory.getLogger(ThreadFactoryBuilder.class);
    /**
     * Shared by every builder, so suffixes are unique across all factories: factories named "A_"
     * and "B_" may produce "A_0" and then "B_1".
     */
    private static final AtomicLong count = new AtomicLong(0);
    private String threadName = "Thread_";
    private boolean isDeamon;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = CommonUncaughtExceptionHandler.get();

    private ThreadFactoryBuilder() {

    }

    public static ThreadFactoryBuilder get() {
        return new ThreadFactoryBuilder();
    }


    public static ThreadFactoryBuilder get(String aThreadName) {
        return new ThreadFactoryBuilder().name(aThreadName);
    }

    public ThreadFactory build() {
        final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        return runnable -> {
            final Thread t = new Thread(runnable, threadName + count.getAndIncrement());
            // new threads use the class loader of the thread that built the factory
            t.setContextClassLoader(classLoader);
            t.setDaemon(isDeamon);
            t.setUncaughtExceptionHandler(uncaughtExceptionHandler);
            // A new thread inherits its creator's priority, so any raised or lowered value is
            // reset to normal here.
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        };

    }

    public ThreadFactoryBuilder name(String aThreadName) {
        this.threadName = aThreadName;
        return this;
    }

    public ThreadFactoryBuilder deamon(){
        this.isDeamon = true;
        return this;
    }

    public ThreadFactoryBuilder uncaughtExceptionHandler(Thread.UncaughtExceptionHandler aUncaughtExceptionHandler) {
        // A null handler is ignored, which leaves the common handler in place.
        if (aUncaughtExceptionHandler != null) {
            this.uncaughtExceptionHandler = aUncaughtExceptionHandler;
        }
        return this;
    }
}
