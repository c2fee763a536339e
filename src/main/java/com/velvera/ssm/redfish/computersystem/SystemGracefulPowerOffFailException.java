/*
 * A power-state failure with one fixed message, for a system that did not power off in time; it
 * takes no arguments.
 */
package com.velvera.ssm.redfish.computersystem;

public class SystemGracefulPowerOffFailException extends SystemPowerStateFailException {
    private static final long serialVersionUID = 1L;

    private static final String GRACEFUL_POWER_OFF_ERROR_MSG = "Failed to power off the system in time.";

    public SystemGracefulPowerOffFailException() {
        super(GRACEFUL_POWER_OFF_ERROR_MSG);
    }
}
