/*
 * Message-only SetupRHIStrategyException, thrown when the network path is missing or not a
 * directory.
 */
package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

public class ParseNetworkFailedException extends SetupRHIStrategyException {
    private static final long serialVersionUID = 1L;

    public ParseNetworkFailedException(String msg) {
        super(msg);
    }
}
