/*
 * The failure thrown when the BMC rejects the credentials.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;

/**
 * Thrown when the BMC refuses the user name or password.
 */
public class BMCAuthException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public BMCAuthException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        // The message is always Constants.BMC_LOGIN_FAIL; the underlying error is kept as the
        // cause.
        super(bmcConfig, Constants.BMC_LOGIN_FAIL, cause);
    }
}
