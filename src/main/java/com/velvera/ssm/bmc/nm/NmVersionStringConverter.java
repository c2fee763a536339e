package com.velvera.ssm.bmc.nm;

import com.velvera.ssm.bmc.utilities.VersionConverter;
import com.velvera.ssm.common.StringUtil;

/**
* Node manager version string create from byte1 and byte2 in {@link com.velvera.ssm.ipmi.nm.NMCapabilitiesBean} object.
*/
public final class NmVersionStringConverter {
    private NmVersionStringConverter() {

    }

    /**
     * resolve byte1 and byte2 to String.
     * @param majorFirmwareRevision In NMCapabilitiesBean
     * @param minorFirmwareRevision In NMCapabilitiesBean
     * @return Node manager version string.
     */
    public static String convert(byte majorFirmwareRevision, byte minorFirmwareRevision) {
        // The minor revision becomes two lowercase hex digits with a leading zero. For example, 10
        // gives "0a" and (byte) 0xA5 gives "a5" rather than a negative value.
        return StringUtil.apendStrings(VersionConverter.convert(majorFirmwareRevision),
            ".", String.format("%02x", minorFirmwareRevision));
    }

    /**
     * resolve byte1 and byte2 String.
     * @param majorFirmwareRevision In NMCapabilitiesBean
     * @param minorFirmwareRevision In NMCapabilitiesBean
     * @return Node manager version string.
     */
    public static String convert(int majorFirmwareRevision, int minorFirmwareRevision) {
        // The casts keep only the low 8 bits, so 0x1A5 converts the same as 0xA5.
        return convert((byte) majorFirmwareRevision, (byte) minorFirmwareRevision);
    }
}
