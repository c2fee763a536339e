/*
 * The failure thrown when the BMC gives no answer; its message is always
 * Constants.BMC_CANNOT_CONNECT.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.Constants;

/**
 * Thrown when the BMC does not answer.
 */
public class BMCNoResponseException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public BMCNoResponseException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, Constants.BMC_CANNOT_CONNECT);
    }

    /**
     * Use this form to keep the low-level error, such as a timeout, as the cause.
     */
    public BMCNoResponseException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, Constants.BMC_CANNOT_CONNECT, cause);
    }
}
