/*
 * JSON body for LicenseService activation; its single field is written as "LicenseString" and
 * holds the base64 license text.
 */
package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LicenseServiceActivationRequest {
    @JsonProperty("LicenseString")
    private String licenseString;

    public String getLicenseString() {
        return licenseString;
    }

    public void setLicenseString(String licenseString) {
        this.licenseString = licenseString;
    }
}
