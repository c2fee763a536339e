/*
 * Checked exception for a boot mode setting that is present but has no value; every instance
 * carries the same fixed message.
 */
package com.velvera.ssm.redfish.bios;

/**
 * The BIOS settings name the boot mode but give it no value.
 */
public class BootModeValueNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public BootModeValueNotFoundException() {
        super("The boot mode setting has no value.");
    }
}
