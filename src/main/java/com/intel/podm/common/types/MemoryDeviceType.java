/*
 * Lists memory device types with their JSON strings. Most strings equal the constant name, but
 * FAST_PAGE_MODE, PIPELINED_NIBBLE and LOGICAL use mixed case, so lookups through
 * EnumeratedType.stringToEnum must use the JSON spelling.
 */
package com.intel.podm.common.types;

/**
 * Memory device type of a DIMM. The JSON form is the value.
 */
public enum MemoryDeviceType implements EnumeratedType {
    DDR("DDR"),
    DDR2("DDR2"),
    DDR3("DDR3"),
    DDR4("DDR4"),
    DDR4_SDRAM("DDR4_SDRAM"),
    DDR4E_SDRAM("DDR4E_SDRAM"),
    LPDDR4_SDRAM("LPDDR4_SDRAM"),
    DDR3_SDRAM("DDR3_SDRAM"),
    LPDDR3_SDRAM("LPDDR3_SDRAM"),
    DDR2_SDRAM("DDR2_SDRAM"),
    DDR2_SDRAM_FB_DIMM("DDR2_SDRAM_FB_DIMM"),
    DDR2_SDRAM_FB_DIMM_PROBE("DDR2_SDRAM_FB_DIMM_PROBE"),
    DDR_SGRAM("DDR_SGRAM"),
    DDR_SDRAM("DDR_SDRAM"),
    ROM("ROM"),
    SDRAM("SDRAM"),
    EDO("EDO"),
    FAST_PAGE_MODE("FastPageMode"),
    PIPELINED_NIBBLE("PipelinedNibble"),
    LOGICAL("Logical"),
    HBM("HBM"),
    HBM2("HBM2"),
    HBM2E("HBM2E"),
    HBM3("HBM3"),
    GDDR("GDDR"),
    GDDR2("GDDR2"),
    GDDR3("GDDR3"),
    GDDR4("GDDR4"),
    GDDR5("GDDR5"),
    GDDR5X("GDDR5X"),
    GDDR6("GDDR6"),
    DDR5("DDR5"),
    LPDDR5_SDRAM("LPDDR5_SDRAM"),
    /**
     * OEM keeps the all-capital JSON string OEM here, while LogEntryType uses Oem; the two strings
     * are not interchangeable.
     */
    OEM("OEM");

    private final String value;

    MemoryDeviceType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
