/*
 * Signals that an AC cycle of the system did not finish in time, wrapping the underlying cause
 * under a fixed message.
 */
package com.velvera.ssm.redfish.computersystem;

public class SystemAcCycleFailException extends SystemPowerStateFailException {

    private static final long serialVersionUID = 1L;

    private static final String AC_CYCLE_ERROR_MSG = "Failed to AC cycle the system in time.";

    public SystemAcCycleFailException(Throwable e) {
        super(AC_CYCLE_ERROR_MSG, e);
    }
}
