/*
 * Jackson fills the version string and two revision numbers; a missing revision reads 0, while a
 * missing version string reads null.
 */
package com.velvera.ssm.redfish.nm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Version of the SmcNodeManager resource.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NMVersionObject {
    /**
     * Kept as the raw string sent, with no parsing.
     */
    @JsonProperty("IntelNMVersion")
    private String intelNMVersion;

    @JsonProperty("MajorRevision")
    private int majorRevision;

    @JsonProperty("MinorRevision")
    private int minorRevision;

    public String getIntelNMVersion() {
        return intelNMVersion;
    }

    public int getMajorRevision() {
        return majorRevision;
    }

    public int getMinorRevision() {
        return minorRevision;
    }
}
