/*
 * Checked exception with a fixed message, for a BMC lacking the SW FRU that holds product keys.
 */
package com.velvera.ssm.ipmi.productkey.exception;

/**
 * The BMC has no SW FRU to keep product keys in.
 */
public class NoSupportSWFRUException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoSupportSWFRUException() {
        super("SWFRU feature is unsupported.");
    }
}
