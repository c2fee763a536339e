/*
 * Thrown by both strategies when reading the driver from the BMC fails, with the BMC error as
 * cause.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

public class GetRHIDriverFailedException extends SetupRHIStrategyException {
    private static final long serialVersionUID = 1L;

    public GetRHIDriverFailedException(String msg, Throwable e) {
        super(msg, e);
    }
}
