/*
 * Checked exception raised when no tool can store the given key format on the BMC.
 */
package com.velvera.ssm.ipmi.productkey.exception;

/**
 * No tool can store the given keys on the BMC.
 */
public class CreateActivateToolException extends Exception {
    private static final long serialVersionUID = 1L;

    public CreateActivateToolException(String message) {
        super(message);
    }
}
