/*
 * Signals that the BMC could not be reached, wrapping the cause together with the BMC
 * configuration and the Constants.BMC_UNREACHABLE message, so callers can tell this failure apart.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;

/**
 * Thrown when the BMC can't be reached over the network.
 */
public class UnreachableResourceException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public UnreachableResourceException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, Constants.BMC_UNREACHABLE, cause);
    }
}
