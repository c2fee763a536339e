/*
 * Marks a feature the BMC lacks, with or without a cause; the fixed message equals the converter's
 * hint, so a user sees the same text either way.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class UnsupportedBMCException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;
    private static final String MSG = "This feature is not supported on the BMC.";

    public UnsupportedBMCException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public UnsupportedBMCException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }
}
