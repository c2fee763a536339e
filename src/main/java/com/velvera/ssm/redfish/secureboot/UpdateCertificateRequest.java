/*
 * Request body for uploading a certificate. It pairs the certificate text with its format under
 * the JSON keys CertificateString and CertificateType.
 */
package com.velvera.ssm.redfish.secureboot;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateCertificateRequest {

    @JsonProperty("CertificateString")
    private String certificateString;

    /**
     * The controller always sets this to PEM before posting.
     */
    @JsonProperty("CertificateType")
    private String certificateType;

    public String getCertificateString() {
        return certificateString;
    }

    public void setCertificateString(String certificateString) {
        this.certificateString = certificateString;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

}
