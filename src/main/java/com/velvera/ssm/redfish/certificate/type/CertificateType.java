/*
 * Pairs each certificate format with the string used for it in JSON, which getValue returns.
 */
package com.velvera.ssm.redfish.certificate.type;

import com.intel.podm.common.types.EnumeratedType;

/**
 * The format of a certificate (Certificate.CertificateType). The JSON form is the value.
 */
public enum CertificateType implements EnumeratedType {
    PEM("PEM"),
    /**
     * Here the JSON string differs from the constant name: PEM_CHAIN is written PEMchain.
     */
    PEM_CHAIN("PEMchain"),
    PKCS7("PKCS7");

    private final String value;

    CertificateType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
