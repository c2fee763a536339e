/*
 * Rejects a power policy change while Smart Power is managing power settings, always with the same
 * fixed message.
 */
package com.velvera.ssm.bmc.exception;

public class SmartPowerConflictException extends BMCCommandRequestException {
    private static final String ERROR_MSG = "This power policy cannot be modified " +
            "because Smart Power is currently managing power settings.";

    public SmartPowerConflictException() {
        super(ERROR_MSG);
    }
}
