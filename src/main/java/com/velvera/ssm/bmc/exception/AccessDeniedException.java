/*
 * Signals that the BMC refused a command because of privilege level, security restrictions or
 * lockdown mode; BmcExceptionConverter maps it to a hint about role privileges, product key and
 * lockdown mode.
 */
package com.velvera.ssm.bmc.exception;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

public class AccessDeniedException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public AccessDeniedException(BmcInterfaceConfig bmcConfig) {
        super(bmcConfig,"An error occurred due to insufficient privilege level, security- restrictions, or system lockdown mode.");
    }

    public AccessDeniedException(BmcInterfaceConfig bmcConfig, Throwable cause) {
        super(bmcConfig,"An error occurred due to insufficient privilege level, security- restrictions, or system lockdown mode.", cause);
    }
}
