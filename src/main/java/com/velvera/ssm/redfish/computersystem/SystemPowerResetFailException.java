/*
 * A reboot failure under one fixed message that keeps the power-off or power-on failure as its
 * cause, so callers can read the cause.
 */
package com.velvera.ssm.redfish.computersystem;

public class SystemPowerResetFailException extends SystemPowerStateFailException {
    private static final long serialVersionUID = 1L;

    private static final String POWER_RESET_ERROR_MSG = "Failed to reboot the system in time.";

    /**
     * Wraps the power off or power on failure of the reboot.
     */
    public SystemPowerResetFailException(Throwable e) {
        super(POWER_RESET_ERROR_MSG, e);
    }
}
