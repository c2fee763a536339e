/*
 * Names whether a policy is stored as persistent or volatile, each paired with the string used in
 * JSON.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.intel.podm.common.types.EnumeratedType;

import java.util.Optional;

public enum PolicyStorage implements EnumeratedType {

    PERSISTENT("Persistent"),
    VOLATILE("Volatile");

    private final String value;

    PolicyStorage(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the string; no match or null yields an empty Optional.
     */
    public static Optional<PolicyStorage> parse(final String value) {
        for (PolicyStorage type : PolicyStorage.values()) {
            if (type.getValue().equals(value)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }
}
