/*
 * Request failure for a rejected power limit, carrying only a caller-supplied message and no BMC
 * configuration.
 */
package com.velvera.ssm.bmc.exception;

public class PowerLimitValidationFailedException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public PowerLimitValidationFailedException(String message) {
        super(message);
    }
}
