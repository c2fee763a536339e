/*
 * Names the boot modes a system's BIOS can be in, plus UNKNOWN.
 */
package com.velvera.ssm.redfish.bios;

/**
 * The BIOS boot mode; the names are compared, ignoring case, with the BIOS setting's value.
 */
public enum BootMode {
    UEFI,
    LEGACY,
    DUAL,
    UNKNOWN
}
