/*
 * Plain Jackson target for a certificate's issuer block. Each JSON property binds by its
 * PascalCase name to a String field, which stays null when the property is absent. Getters return
 * the fields unchanged, with no Ref wrapping as CertificateResource uses, so callers must
 * null-check.
 */
package com.velvera.ssm.redfish.certificate;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IssuerObject {
    @JsonProperty("City")
    private String city;

    @JsonProperty("CommonName")
    private String commonName;

    @JsonProperty("Country")
    private String country;

    @JsonProperty("Email")
    private String email;

    @JsonProperty("Organization")
    private String organization;

    @JsonProperty("OrganizationalUnit")
    private String organizationalUnit;

    @JsonProperty("State")
    private String state;

    public String getCity() {
        return city;
    }

    public String getCommonName() {
        return commonName;
    }

    public String getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getOrganization() {
        return organization;
    }

    public String getOrganizationalUnit() {
        return organizationalUnit;
    }

    public String getState() {
        return state;
    }
}
