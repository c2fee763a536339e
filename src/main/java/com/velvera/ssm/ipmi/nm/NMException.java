/*
 * Checked exception for a failed Node Manager request.
 */
package com.velvera.ssm.ipmi.nm;

/**
 * A failed Node Manager request.
 */
public class NMException extends Exception {
    private static final long serialVersionUID = 1L;

    public NMException(String message) {
        super(message);
    }

    public NMException(Throwable cause) {
        // The cause must not be null, since its message is read here and reused as this
        // exception's message.
        super(cause.getMessage(), cause);
    }
}
