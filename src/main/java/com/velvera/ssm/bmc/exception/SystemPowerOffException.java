/*
 * Reports that the target system is powered off, tied to the BMC configuration and carrying a
 * fixed message.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class SystemPowerOffException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public SystemPowerOffException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig, "The system is powered off.");
    }
}
