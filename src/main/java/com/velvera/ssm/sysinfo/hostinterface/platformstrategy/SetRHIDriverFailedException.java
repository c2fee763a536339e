/*
 * Carries the BMC error as its cause when the driver switch is rejected; the message-only form is
 * used on Linux when no new interface appears after switching.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

public class SetRHIDriverFailedException extends SetupRHIStrategyException {
    private static final long serialVersionUID = 1L;

    public SetRHIDriverFailedException(String msg, Throwable e) {
        super(msg, e);
    }

    public SetRHIDriverFailedException(String msg) {
        super(msg);
    }
}
