/*
 * The failure thrown when the BMC refuses a session because it is already in use.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;

/**
 * Thrown when the BMC refuses a session because others already use it.
 */
public class TooManyConcurrentAccessException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public TooManyConcurrentAccessException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        // The message is always Constants.TOO_MANY_CONCURRENT_ACCESS_SOLUTION rather than the
        // BMC's own text; that text stays reachable through the cause.
        super(bmcConfig, Constants.TOO_MANY_CONCURRENT_ACCESS_SOLUTION, cause);
    }
}
