/*
 * An immutable holder for the next boot device.
 */
package com.velvera.ssm.bmc.bios.bootoption;

/**
 * The device a system boots from next.
 */
public class BootOption {
    public enum BootDeviceEnum {
        BOOT_FROM_HDD,
        BOOT_FROM_CDROM
    }

    /**
     * Final, so a different device needs a new BootOption.
     */
    private final BootDeviceEnum bootDevice;

    public BootOption(BootDeviceEnum bootDevice) {
        this.bootDevice = bootDevice;
    }

    public BootDeviceEnum getBootDevice() {
        return bootDevice;
    }
}
