/*
 * Signals that a BMC reply was not what a command expected, wrapping the cause together with the
 * BMC configuration and the shared Constants.BMC_MSSAGE text.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;

/**
 * Thrown when the BMC answers in a way the command does not expect.
 */
public class UnexpectedResourceException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public UnexpectedResourceException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, Constants.BMC_MSSAGE, cause);
    }
}
