/*
 * Holds a MAC address string exactly as given. It compares without regard to letter case, and
 * Jackson builds it from and writes it back to the same JSON string unchanged.
 */
package com.intel.podm.common.types.net;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * A MAC address as the service reports it, e.g. "0c:c4:7a:00:11:22".
 */
public final class MacAddress {
    private final String address;

    @JsonCreator
    public MacAddress(String address) {
        this.address = Objects.requireNonNull(address, "address");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && ((MacAddress) o).address.equalsIgnoreCase(address);
    }

    @Override
    public int hashCode() {
        // Lower-casing keeps the hash consistent with the case-blind equals, so an upper-case and
        // a lower-case spelling of one address land in the same hash bucket.
        return address.toLowerCase().hashCode();
    }

    @JsonValue
    @Override
    public String toString() {
        return address;
    }
}
