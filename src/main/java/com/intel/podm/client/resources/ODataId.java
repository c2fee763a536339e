/*
 * Immutable link value that Jackson builds through the @odata.id creator. Its identity is the raw
 * string, so equals and hashCode treat two links with the same text, or two links both without
 * one, as equal.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;
import java.util.Objects;

/**
 * A link: {"@odata.id": "/redfish/v1/..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ODataId {
    @JsonProperty("@odata.id")
    private final String oDataId;

    @JsonCreator
    public ODataId(@JsonProperty("@odata.id") String oDataId) {
        this.oDataId = oDataId;
    }

    /**
     * Null when the link had no "@odata.id".
     */
    public URI toUri() {
        // URI.create throws IllegalArgumentException for a string that is not a valid URI.
        return oDataId == null ? null : URI.create(oDataId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ODataId && Objects.equals(((ODataId) o).oDataId, oDataId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(oDataId);
    }

    @Override
    public String toString() {
        return oDataId;
    }
}
