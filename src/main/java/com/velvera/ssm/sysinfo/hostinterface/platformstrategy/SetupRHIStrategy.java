/*
 * Platform-specific setup of the Redfish host interface, given the host IP and its mask.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

public interface SetupRHIStrategy {
    void execute(final String hostIp, final String hostIpMask) throws SetupRHIStrategyException;
}
