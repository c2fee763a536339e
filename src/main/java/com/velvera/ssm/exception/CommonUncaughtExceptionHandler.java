/*
 * Provides one lazily created handler for uncaught throwables, shared by every caller of get(). It
 * logs each throwable at error level through SLF4J, and prints the stack trace instead when error
 * logging is off. The static handleFunction and the instance method handle both route to the same
 * logic and return a null Void. That lets them be passed where a function from Throwable to a
 * value is expected.
 */
package com.velvera.ssm.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final Logger logger = LoggerFactory.getLogger(CommonUncaughtExceptionHandler.class);

    private static CommonUncaughtExceptionHandler instance = null;

    private CommonUncaughtExceptionHandler() {
    }

    /**
     * Synchronized so that concurrent first calls cannot each create their own instance.
     */
    public synchronized static CommonUncaughtExceptionHandler get() {
        if (instance == null) {
            instance = new CommonUncaughtExceptionHandler();
        }

        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        if (logger.isErrorEnabled()) {
            // The message is empty, so the throwable's own text and stack trace are all that gets
            // logged.
            logger.error("", ex);
        }
        else {
            ex.printStackTrace();
        }
    }

    public static Void handleFunction(Throwable ex) {
        get().uncaughtException(Thread.currentThread(), ex);
        return null;
    }

    public Void handle(Throwable e) {
        this.uncaughtException(Thread.currentThread(), e);
        return null;
    }
}
