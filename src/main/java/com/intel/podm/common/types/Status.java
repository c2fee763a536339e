/*
 * Immutable holder for the State, Health and HealthRollup of a Redfish Status object.
 * statusFromMap builds one from a JSON object already parsed into a map, converting each member
 * string to its enum through EnumeratedType.stringToEnum. Equality, hashing and toString cover all
 * three fields.
 */
package com.intel.podm.common.types;

import java.util.Map;
import java.util.Objects;

import static com.intel.podm.common.types.EnumeratedType.stringToEnum;

/**
 * The Redfish Status object: State, Health and HealthRollup. A missing or null member is null.
 */
public final class Status {
    private static final String STATE = "State";
    private static final String HEALTH = "Health";
    private static final String HEALTH_ROLLUP = "HealthRollup";

    private final State state;
    private final Health health;
    private final Health healthRollup;

    public Status(State state, Health health, Health healthRollup) {
        this.state = state;
        this.health = health;
        this.healthRollup = healthRollup;
    }

    /**
     * Builds a Status from the JSON members. Other members (such as Oem) are ignored.
     *
     * @throws IllegalArgumentException when a member is not a known value
     */
    public static Status statusFromMap(Map<String, Object> statusMap) {
        return new Status(
                toEnum(State.class, statusMap.get(STATE)),
                toEnum(Health.class, statusMap.get(HEALTH)),
                toEnum(Health.class, statusMap.get(HEALTH_ROLLUP)));
    }

    /**
     * A null or missing member gives null. A non-string throws here, and an unknown string throws
     * from stringToEnum; for example, {"State":"Enabled","Health":5} fails on Health.
     */
    private static <T extends Enum<T> & EnumeratedType> T toEnum(Class<T> type, Object value) {
        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(type.getSimpleName() + " must be a string: " + value);
        }
        return stringToEnum(type, (String) value);
    }

    public State getState() {
        return state;
    }

    public Health getHealth() {
        return health;
    }

    public Health getHealthRollup() {
        return healthRollup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Status)) {
            return false;
        }
        Status other = (Status) o;
        // Compares the enums by identity; two null members count as equal.
        return state == other.state && health == other.health && healthRollup == other.healthRollup;
    }

    @Override
    public int hashCode() {
        return Objects.hash(state, health, healthRollup);
    }

    @Override
    public String toString() {
        // Prints constant names, not JSON values, and null members as null, for example
        // State:ENABLED, Health:null, HealthRollup:null.
        return "State:" + state + ", Health:" + health + ", HealthRollup:" + healthRollup;
    }
}
