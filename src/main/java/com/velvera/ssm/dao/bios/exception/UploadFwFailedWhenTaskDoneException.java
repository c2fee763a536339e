/*
 * Checked exception, built from a message only, for a firmware upload seen to fail once its task
 * is done.
 */
package com.velvera.ssm.dao.bios.exception;

public class UploadFwFailedWhenTaskDoneException extends Exception {

    private static final long serialVersionUID = 1L;

    public UploadFwFailedWhenTaskDoneException(String message) {
        super(message);
    }
}
