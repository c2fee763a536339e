/*
 * Checked exception, so callers must handle a failed flash; the second constructor keeps the
 * underlying failure as its cause.
 */
package com.velvera.ssm.dao.bios.exception;

/**
 * Checked exception raised when a BIOS flash fails; the message is the flash summary.
 */
public class FlashBIOSInternalException extends Exception {

    private static final long serialVersionUID = 1L;

    public FlashBIOSInternalException(String message) {
        super(message);
    }

    public FlashBIOSInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
