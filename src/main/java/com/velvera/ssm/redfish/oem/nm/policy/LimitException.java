/*
 * Lists the actions a policy may take when its limit is exceeded, each paired with the string used
 * in JSON.
 */
package com.velvera.ssm.redfish.oem.nm.policy;

import com.intel.podm.common.types.EnumeratedType;

import java.util.Optional;

public enum LimitException implements EnumeratedType {

    NO_ACTION("NoAction"),
    HARD_POWER_OFF("HardPowerOff"),
    LOG_EVENT_ONLY("LogEventOnly"),
    LOG_EVENT_AND_POWER_OFF("LogEventAndPowerOff");

    private final String value;

    LimitException(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the constant whose string matches exactly; differently cased text, unknown text or
     * null gives an empty Optional.
     */
    public static Optional<LimitException> parse(final String value) {
        for (LimitException type : LimitException.values()) {
            if (type.getValue().equals(value)) {
                return Optional.of(type);
            }
        }
        return Optional.empty();
    }

    }
