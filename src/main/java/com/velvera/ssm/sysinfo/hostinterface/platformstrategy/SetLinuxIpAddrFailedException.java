/*
 * Extends Exception directly rather than SetupRHIStrategyException, so LinuxSetupRHIStrategy
 * rewraps it.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

public class SetLinuxIpAddrFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public SetLinuxIpAddrFailedException(String msg) {
        super(msg);
    }
}
