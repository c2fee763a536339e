/*
 * Checked exception for a failure to create an IFlashBIOS, built with a message and cause.
 */
package com.velvera.ssm.dao.bios.exception;

public class CreateFlashBIOSException extends Exception {

    private static final long serialVersionUID = 1L;

    public CreateFlashBIOSException(String message, Throwable cause) {
        super(message, cause);
    }
}
