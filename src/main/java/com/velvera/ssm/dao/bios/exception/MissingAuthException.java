/*
 * Unchecked, so it need not be declared; its fixed message names both missing credentials.
 */
package com.velvera.ssm.dao.bios.exception;

/**
 * Unchecked exception raised when a flash through the BMC is asked for without a BMC user ID or
 * password.
 */
public class MissingAuthException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MissingAuthException() {
        super("The BMC user ID and password are required.");
    }
}
