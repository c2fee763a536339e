/*
 * Marks a BMC version that cannot run the command; the converter replaces this message with a
 * qualified-firmware hint only when it lists several distinct failures.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class UnsupportedCmdException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;
    private static final String MSG = "The BMC version is not supported.";

    public UnsupportedCmdException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, MSG);
    }

    public UnsupportedCmdException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig, MSG, cause);
    }
}
