/*
 * Base checked exception for host interface setup, so callers can catch every failure through one
 * type; the four constructors mirror those of Exception.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

public class SetupRHIStrategyException extends Exception {
    private static final long serialVersionUID = 1L;

    public SetupRHIStrategyException(String msg, Throwable e) {
        super(msg, e);
    }

    public SetupRHIStrategyException(String msg) {
        super(msg);
    }

    public SetupRHIStrategyException(Throwable e) {
        super(e);
    }

    public SetupRHIStrategyException() {
    }
}
