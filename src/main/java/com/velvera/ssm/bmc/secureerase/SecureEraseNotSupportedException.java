/*
 * Declares a checked BMC command exception for secure erase that carries the BMC interface
 * configuration along with its message.
 */
package com.velvera.ssm.bmc.secureerase;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public class SecureEraseNotSupportedException extends BMCCommandRequestException {

    /** Exception serial version ID. */
    private static final long serialVersionUID = 1L;

    /**
     * Both arguments pass unchanged to the superclass constructor.
     */
    public SecureEraseNotSupportedException(BmcInterfaceConfig bmcConfig, String msg) {
        super(bmcConfig, msg);
    }
}
