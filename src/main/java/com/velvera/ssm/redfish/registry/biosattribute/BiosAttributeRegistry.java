/*
 * Jackson reads the registry through three nested static classes: RegistryEntries holds the
 * Attributes list, and each Attributes entry holds one attribute's name, current value, read-only
 * flag, numeric bounds, length limits and the display names of its allowed values. Defaults keep
 * the path non-null down to the list when members are absent: registryEntries starts as an empty
 * RegistryEntries and its attributes as an empty list, so getRegistryEntries().getAttributes() can
 * be iterated without a null check. Unknown members are skipped at every level.
 */
package com.velvera.ssm.redfish.registry.biosattribute;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

/**
 * A BIOS attribute registry (#AttributeRegistry): the attributes with their current values and
 * the rules their values follow.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BiosAttributeRegistry {
    @JsonProperty("RegistryEntries")
    private RegistryEntries registryEntries = new RegistryEntries();

    public RegistryEntries getRegistryEntries() {
        return registryEntries;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RegistryEntries {
        /**
         * Collections.emptyList() is immutable, so adding to the list of a registry that had no
         * Attributes throws UnsupportedOperationException.
         */
        @JsonProperty("Attributes")
        private List<Attributes> attributes = Collections.emptyList();

        public List<Attributes> getAttributes() {
            return attributes;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        @JsonProperty("AttributeName")
        private String attributeName;

        @JsonProperty("DisplayName")
        private String displayName;

        /**
         * Typed Object because the JSON value may be a string, number, boolean or null; Jackson
         * then gives a String, an Integer, Long or BigInteger, a Double, a Boolean, or null.
         */
        @JsonProperty("CurrentValue")
        private Object currentValue;

        /**
         * Primitive, so a missing ReadOnly reads false.
         */
        @JsonProperty("ReadOnly")
        private boolean readOnly;

        /**
         * BigInteger, so bounds outside the long range are read without overflow; null when the
         * member is absent.
         */
        @JsonProperty("LowerBound")
        private BigInteger lowerBound;

        @JsonProperty("UpperBound")
        private BigInteger upperBound;

        /**
         * Boxed Long, so a missing limit reads null, unlike readOnly.
         */
        @JsonProperty("MinLength")
        private Long minLength;

        @JsonProperty("MaxLength")
        private Long maxLength;

        /**
         * Null, not empty, when the attribute lists no Value array, since no default is set.
         */
        @JsonProperty("Value")
        private List<Value> value;

        public String getAttributeName() {
            return attributeName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public Object getCurrentValue() {
            return currentValue;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public BigInteger getLowerBound() {
            return lowerBound;
        }

        public BigInteger getUpperBound() {
            return upperBound;
        }

        public Long getMinLength() {
            return minLength;
        }

        public Long getMaxLength() {
            return maxLength;
        }

        public List<Value> getValue() {
            return value;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Value {
        @JsonProperty("ValueDisplayName")
        private String valueDisplayName;

        public String getValueDisplayName() {
            return valueDisplayName;
        }
    }
}
