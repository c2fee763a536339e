/*
 * Reports the boot mode read from a system's BIOS settings, and whether that setting may be
 * changed.
 */
package com.velvera.ssm.redfish.bios;

/**
 * A system's BIOS settings as far as the boot mode goes.
 */
public interface BiosConfig {
    boolean isBootModeReadOnly();

    BootMode getBootMode();
}
