/*
 * A BMC command that reports whether the BMC firmware accepts HSM licence keys, throwing on a
 * failed request.
 */
package com.velvera.ssm.bmc.license;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Tells whether the BMC firmware takes HSM licence keys.
 */
public interface CheckHsmSupportCommand extends BMCCommand {
    boolean isHsmSupported() throws BMCCommandRequestException;
}
