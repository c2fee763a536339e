/*
 * Maps the BIOS volatile memory mode strings "1LM" and "2LM" to constants. Any other value becomes
 * UNKNOWN.
 */
package com.velvera.ssm.redfish.bios;

public enum VolatileMemoryModeType {
    HBM_ONLY_OR_FLAT("1LM"),
    HBM_CACHE("2LM"),
    UNKNOWN("");

    private String modeValue;

    VolatileMemoryModeType(String modeValue) {
        this.modeValue = modeValue;
    }

    public String getModeValue() {
        return modeValue;
    }

    public static VolatileMemoryModeType parseString(String typeValue) {
        VolatileMemoryModeType result = UNKNOWN;
        for (VolatileMemoryModeType type: VolatileMemoryModeType.values()) {
            // The match is exact and case-sensitive, so "1lm" or a null input gives UNKNOWN.
            if (type.getModeValue().equals(typeValue)) {
                result = type;
                break;
            }
        }
        return result;
    }
}
