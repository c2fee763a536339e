/*
 * A BMC command that activates the licence key described by HsmKeyInfo, throwing when the request
 * fails.
 */
package com.velvera.ssm.bmc.license;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Activates an HSM licence key on the BMC.
 */
public interface ActivateLicenseCommand extends BMCCommand {
    void activate(HsmKeyInfo hsmKeyInfo) throws BMCCommandRequestException;
}
