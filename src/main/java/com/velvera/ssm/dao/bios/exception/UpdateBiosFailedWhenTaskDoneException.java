/*
 * Checked exception, built from a message only, for a BIOS update seen to fail once its task is
 * done.
 */
package com.velvera.ssm.dao.bios.exception;

public class UpdateBiosFailedWhenTaskDoneException extends Exception {

    private static final long serialVersionUID = 1L;

    public UpdateBiosFailedWhenTaskDoneException(String message) {
        super(message);
    }
}
