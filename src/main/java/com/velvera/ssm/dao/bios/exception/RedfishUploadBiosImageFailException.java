/*
 * Checked exception that wraps the cause of a failed Redfish BIOS image upload.
 */
package com.velvera.ssm.dao.bios.exception;

public class RedfishUploadBiosImageFailException extends Exception {

    private static final long serialVersionUID = 1L;

    public RedfishUploadBiosImageFailException(Throwable e) {
        super(e);
    }
}
