/*
 * Unchecked wrapper created by Errors. It carries either a single cause or a list of related
 * throwables, together with a message.
 */
package com.velvera.ssm.exception;

import java.util.Collections;
import java.util.List;

public class UnhandledException extends RuntimeException {
    private static final long serialVersionUID = -6568486282907611776L;

    /**
     * Defaults to an empty list, so getExceptions returns it unless the list constructor replaces
     * it.
     */
    private List<Throwable> exceptions = Collections.emptyList();

    public UnhandledException(Throwable aRoot) {
        super(aRoot);
    }

    public UnhandledException(String aMsg) {
        super(aMsg);
    }

    public UnhandledException(Throwable aRoot, String aMsg) {
        super(aMsg);
        // The cause is set after super(aMsg), so the message stays the given text rather than the
        // cause's toString.
        initCause(aRoot);
    }

    public UnhandledException(List<Throwable> exceptions, String aMsg) {
        super(aMsg);
        this.exceptions = exceptions;
    }

    public List<Throwable> getExceptions() {
        return this.exceptions;
    }
}
