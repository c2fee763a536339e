/*
 * Checked exception, built from a message only, saying Redfish is unsupported.
 */
package com.velvera.ssm.dao.bios.exception;

public class RedfishNotSupportedException extends Exception {

    private static final long serialVersionUID = 1L;

    public RedfishNotSupportedException(String message) {
        super(message);
    }
}
