/*
 * The failure thrown when the BMC rejects a new password under its password rules.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;

/**
 * Thrown when the BMC refuses a password that does not meet its password rules.
 */
public class InvalidBmcPasswordRuleException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public InvalidBmcPasswordRuleException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        // The message is always Constants.INVALID_BMC_PASSWORD_RULE, whatever the BMC said; the
        // BMC's error is kept as the cause.
        super(bmcConfig, Constants.INVALID_BMC_PASSWORD_RULE, cause);
    }
}
