/*
 * Holds, as plain strings, five properties Jackson reads from one CMM summary object. Any other
 * property is ignored, and an absent one leaves its field null, since the class has no setters or
 * defaults.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The summary of one CMM on a blade enclosure (MasterCMMSummary, SlaveCMMSummary).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CmmSummary {
    @JsonProperty("CMMStatus")
    private String cmmStatus;

    @JsonProperty("CMMLocation")
    private String cmmLocation;

    @JsonProperty("IPAddress")
    private String ipAddress;

    @JsonProperty("CMMMACAddress")
    private String cmmMACAddress;

    @JsonProperty("FirmwareRevision")
    private String firmwareRevision;

    public String getCmmStatus() {
        return cmmStatus;
    }

    public String getCmmLocation() {
        return cmmLocation;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getCmmMACAddress() {
        return cmmMACAddress;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }
}
