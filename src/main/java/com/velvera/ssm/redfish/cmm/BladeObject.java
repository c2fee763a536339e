/*
 * Jackson fills the plain fields and leaves null for absent members; @odata.id arrives as a
 * java.net.URI, not a String.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;

/**
 * One element of the Blades list of a CMM's blade collection.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BladeObject {
    @JsonProperty("@odata.id")
    private URI oDataId;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Location")
    private String location;

    public URI getODataId() {
        return oDataId;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
