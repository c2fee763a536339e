/*
 * Lists the file types that the BMC file commands handle, each with a text name, a byte code and a
 * flag saying whether it can be exported. Lookups go either by name, returning null when nothing
 * matches, or by code, throwing IllegalArgumentException when nothing matches.
 */
package com.velvera.ssm.bmc.file;

import java.util.Arrays;

/**
 * The enum for bmc file type
 */
public enum FileTypeEnum {
    BMC_CFG("bmc_cfg", (byte) 0x01, false),
    BIOS_SETTING("bios_setting", (byte) 0x02, true),
    BIOS_DAT("bios_dat", (byte) 0x03, true),
    BIOS_DMI("bios_dmi", (byte) 0x04, true),
    BIOS_NEW_DMI("bios_new_dmi", (byte) 0x05, false),
    BIOS_SMBIOS("bios_fullsmbios", (byte) 0x07, true),
    /**
     * Shares the code -1 with BIOSNVILE; parseValue scans in declaration order, so looking up -1
     * returns this constant.
     */
    BIOS_NEW_SMBIOS("bios_new_smbios", (byte) -1, false),
    BIOS_VPD("bios_vpd", (byte) 0x08, true),
    BIOSNVILE("biosnvile", (byte) -1, false),
    IPMI_CAPS("ipmi_caps", (byte) 0x09, true),
    BIOS_SATA("bios_sata", (byte) 0x0b, false),
    LICENSES("licenses", (byte) 0x19, false),
    SW_FRU("sw_fru", (byte) 0x20, true),
    BIOS_CAPS("bios_caps", (byte) 0x22, true);
    
    private final String name;
    private final byte value;
    private final boolean canExport;
    
    private FileTypeEnum(final String name, final byte value, final boolean canExport) {
        this.value = value;
        this.name = name;
        this.canExport = canExport;
    }

    /**
     * Filled with the signed decimal value of the byte, so an unmatched 0x30 gives "Unknown file
     * type: (byte) 48".
     */
    private static final String UNKNOWN_FILE_TYPE = "Unknown file type: (byte) %s";

    public String getName() {
        return name;
    }
    
    public byte getValue() {
        return value;
    }

    public boolean canExport() {
        return canExport;
    }

    /**
     * Compares against the exact, case-sensitive name field rather than the constant name, so
     * "bios_fullsmbios" finds BIOS_SMBIOS.
     */
    public static FileTypeEnum parseName(final String name) {
        return Arrays.stream(FileTypeEnum.values())
                .filter(f -> f.name.equals(name))
                .findFirst()
                .orElse(null);
    }
    
    public static FileTypeEnum parseValue(final byte aValue) {
        return Arrays.stream(FileTypeEnum.values())
                .filter(f -> f.value == aValue)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format(UNKNOWN_FILE_TYPE, String.valueOf(aValue))));
    }
}
