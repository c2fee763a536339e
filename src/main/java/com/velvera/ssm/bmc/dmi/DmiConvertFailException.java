/*
 * The checked exception thrown when DMI data cannot be converted; it carries only a message.
 */
package com.velvera.ssm.bmc.dmi;

/**
 * Thrown when DMI info can't be converted to or from a DMI file.
 */
public class DmiConvertFailException extends Exception {
    private static final long serialVersionUID = 1L;

    public DmiConvertFailException(String message) {
        super(message);
    }
}
