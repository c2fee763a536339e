/*
 * Wraps a cause from a failed BMC request with a fixed generic message, which
 * BmcExceptionConverter shows as it stands because it has no specific hint for this type.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class BadRequestResourceException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;
    private static final String MSG_FROM_BMC = "Some problems occurred when making a request to the BMC.";

    public BadRequestResourceException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG_FROM_BMC, cause);
    }

}
