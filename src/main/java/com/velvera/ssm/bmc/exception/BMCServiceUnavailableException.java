/*
 * Reports that the BMC service is temporarily unavailable, always wrapping the underlying cause
 * together with the BMC configuration.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class BMCServiceUnavailableException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public BMCServiceUnavailableException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, "The BMC service is temporarily unavailable.", cause);
    }
}
