/*
 * Names how strongly power is corrected toward the limit, each paired with the string used in
 * JSON; PolicyCreateRequest defaults to Auto.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.intel.podm.common.types.EnumeratedType;

import java.util.Optional;

public enum PowerCorrectionType implements EnumeratedType {

    AUTO("Auto"),
    NON_AGGRESSIVE("NonAggressive"),
    AGGRESSIVE("Aggressive");

    private final String value;

    PowerCorrectionType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the constant whose string equals the input exactly; lower-case "auto" or null gives
     * an empty Optional.
     */
    public static Optional<PowerCorrectionType> parse(final String value) {
        for (PowerCorrectionType type : PowerCorrectionType.values()) {
            if (type.getValue().equals(value)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }

}
