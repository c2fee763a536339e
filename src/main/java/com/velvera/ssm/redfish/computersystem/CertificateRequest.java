/*
 * Request body that carries a certificate string and its type under the keys CertificateString and
 * CertificateType. Jackson leaves either key out of the JSON when its value is null.
 */
package com.velvera.ssm.redfish.computersystem;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.redfish.certificate.type.CertificateType;

public class CertificateRequest {
    @JsonProperty("CertificateString")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String certificateString;

    @JsonProperty("CertificateType")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private CertificateType certificateType;

    /**
     * The getters are marked JsonIgnore so the JSON names come from the annotated fields and not
     * from the getter names.
     */
    @JsonIgnore
    public String getCertificateString() {
        return certificateString;
    }

    public void setCertificateString(String certificateString) {
        this.certificateString = certificateString;
    }

    @JsonIgnore
    public CertificateType getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(CertificateType certificateType) {
        this.certificateType = certificateType;
    }
}
