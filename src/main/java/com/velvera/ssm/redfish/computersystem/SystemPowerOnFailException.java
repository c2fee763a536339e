/*
 * Signals that powering on the system did not finish in time, using a fixed message with either no
 * cause or a wrapped one.
 */
package com.velvera.ssm.redfish.computersystem;

public class SystemPowerOnFailException extends SystemPowerStateFailException {
    private static final long serialVersionUID = 1L;

    private static final String POWER_ON_ERROR_MSG = "Failed to power on the system in time.";

    public SystemPowerOnFailException() {
        super(POWER_ON_ERROR_MSG);
    }

    public SystemPowerOnFailException(Throwable e) {
        super(POWER_ON_ERROR_MSG, e);
    }
}
