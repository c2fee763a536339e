/*
 * Checked SetupRHIStrategyException subtype that carries only a message and no cause.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

public class AddNetworkIpFailedExceptoin extends SetupRHIStrategyException {
    private static final long serialVersionUID = 1L;

    public AddNetworkIpFailedExceptoin(String msg) {
        super(msg);
    }
}
