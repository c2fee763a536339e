/*
 * Checked exception for a failure to work out the arguments of a BIOS update, built from a message
 * alone or from a message and its cause.
 */
package com.velvera.ssm.dao.bios.exception;

public class DetectUpdateBiosArgumentFailedExceptoin extends Exception {

    private static final long serialVersionUID = 1L;

    public DetectUpdateBiosArgumentFailedExceptoin(String msg) {
        super(msg);
    }

    public DetectUpdateBiosArgumentFailedExceptoin(String message, Throwable cause) {
        super(message, cause);
    }
}
