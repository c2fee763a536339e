/*
 * Maps each power domain between a numeric id and the string used in JSON, with one lookup in each
 * direction, both scanning the constants in declaration order.
 */
package com.velvera.ssm.redfish.oem.nm.domain;

import com.intel.podm.common.types.EnumeratedType;

import java.util.Optional;

public enum DomainEnum implements EnumeratedType {

    AC_TOTAL_PLATFORM_POWER(0, "ACTotalPlatformPower"),
    CPU_SUBSYSTEM(1, "CPUSubsystem"),
    MEMORY_SUBSYSTEM(2, "MemorySubsystem"),
    HW_PROTECTION(3, "HWProtection"),
    PCIE(4, "PCIe"),
    DC_TOTAL_PLATFORM_POWER(5, "DCTotalPlatformPower"),
    CPU_PERFORMANCE(6, "CPUPerformance");

    private final String value;
    private final int id;

    DomainEnum(int id, String value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }

    /**
     * Matches the string exactly and case-sensitively, so "pcie" gives an empty Optional; null
     * also gives empty, because equals on a constant's non-null value returns false.
     */
    public static Optional<DomainEnum> parse(final String domain) {
        for (DomainEnum type: DomainEnum.values()) {
            if (type.getValue().equals(domain)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the string for an id, e.g. 5 gives "DCTotalPlatformPower"; an unknown id such as 7
     * returns an empty string instead of throwing.
     */
    public static String getDomain(int id) {
        for (DomainEnum type: DomainEnum.values()) {
            if (type.getId() == id) {
                return type.getValue();
            }
        }
        return "";
    }
}
