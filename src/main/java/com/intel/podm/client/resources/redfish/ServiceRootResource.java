/*
 * Reads the service root's Redfish version and three service links as plain fields; each getter
 * returns its field as is, so a caller tests a link for null to learn whether the service offers
 * that feature.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;

/**
 * The service root, /redfish/v1. A link the service does not offer is null.
 */
@OdataTypes("#ServiceRoot(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)ServiceRoot")
public class ServiceRootResource extends ExternalServiceResourceImpl {
    /**
     * The version stays a string, so comparing "1.9.0" with "1.11.0" as text puts 1.9.0 last;
     * split on the dots to compare versions.
     */
    @JsonProperty("RedfishVersion")
    private String redfishVersion;

    @JsonProperty("LicenseService")
    private ODataId licenseService;

    @JsonProperty("DumpService")
    private ODataId dumpService;

    @JsonProperty("CmmSwitches")
    private ODataId cmmSwitches;

    public String getRedfishVersion() {
        return redfishVersion;
    }

    public ODataId getLicenseService() {
        return licenseService;
    }

    public ODataId getDumpService() {
        return dumpService;
    }

    public ODataId getCmmSwitches() {
        return cmmSwitches;
    }
}
