/*
 * Unchecked, so it passes through methods without a throws clause. It is built either from a
 * message or by wrapping a cause, whose toString then becomes its message.
 */
package com.velvera.ssm.exception;

/**
 * An unexpected internal failure, such as data that cannot be read.
 */
public class InternalErrorException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public InternalErrorException(String aMsg) {
        super(aMsg);
    }

    public InternalErrorException(Throwable aRoot) {
        super(aRoot);
    }
}
