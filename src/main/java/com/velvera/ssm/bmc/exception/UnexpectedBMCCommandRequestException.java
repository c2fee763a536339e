/*
 * Wraps an unforeseen cause from a BMC request; its message matches the hint BmcExceptionConverter
 * returns for this type, so both paths show the same text.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class UnexpectedBMCCommandRequestException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;
    private static final String MSG = "Please check the parameter(s) and BMC configuration";

    public UnexpectedBMCCommandRequestException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }
}
