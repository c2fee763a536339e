/*
 * Lists the boot override targets with their JSON strings; getValue gives the string, and
 * EnumeratedType.stringToEnum finds a constant by exact match and throws for an unknown target.
 */
package com.intel.podm.common.types;

/**
 * Boot source override target. The JSON form is the value.
 */
public enum BootSourceType implements EnumeratedType {
    NONE("None"),
    PXE("Pxe"),
    FLOPPY("Floppy"),
    CD("Cd"),
    USB("Usb"),
    HDD("Hdd"),
    BIOS_SETUP("BiosSetup"),
    UTILITIES("Utilities"),
    DIAGS("Diags"),
    UEFI_SHELL("UefiShell"),
    UEFI_TARGET("UefiTarget"),
    /**
     * The JSON string SDCard keeps both capital letters, unlike the other strings here.
     */
    SD_CARD("SDCard"),
    UEFI_HTTP("UefiHttp"),
    REMOTE_DRIVE("RemoteDrive"),
    UEFI_BOOT_NEXT("UefiBootNext");

    private final String value;

    BootSourceType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
