/*
 * RAID levels of a volume with their JSON strings, which mostly equal the constant names; the
 * triple variants are written RAID1Triple and RAID10Triple. EnumeratedType.stringToEnum resolves
 * exact strings and throws for others.
 */
package com.intel.podm.common.types;

/**
 * RAID type of a volume. The JSON form is the value.
 */
public enum RaidType implements EnumeratedType {
    NONE("None"),
    RAID0("RAID0"),
    RAID1("RAID1"),
    RAID3("RAID3"),
    RAID4("RAID4"),
    RAID5("RAID5"),
    RAID6("RAID6"),
    RAID10("RAID10"),
    RAID01("RAID01"),
    RAID6TP("RAID6TP"),
    RAID1E("RAID1E"),
    RAID50("RAID50"),
    RAID60("RAID60"),
    RAID00("RAID00"),
    RAID10E("RAID10E"),
    RAID1_TRIPLE("RAID1Triple"),
    RAID10_TRIPLE("RAID10Triple");

    private final String value;

    RaidType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
