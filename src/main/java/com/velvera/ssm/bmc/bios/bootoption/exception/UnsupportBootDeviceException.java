/*
 * The failure thrown when the boot device asked for is refused.
 */
package com.velvera.ssm.bmc.bios.bootoption.exception;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Thrown when the BMC can't set the boot device asked for.
 */
public class UnsupportBootDeviceException extends BMCCommandRequestException {
    private static final long serialVersionUID = 1L;

    public UnsupportBootDeviceException() {
        // This constructor leaves the BMC config null, so the log message carries no IP.
        super("The boot device is not supported.");
    }
}
