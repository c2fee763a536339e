package com.velvera.ssm.redfish.certificate.type;

import com.intel.podm.common.types.EnumeratedType;

/**
 * Each value keeps the exact wire casing, e.g. "CRLSigning" and "OCSPSigning", which plain
 * camel-casing of the constant name would not give.
 */
public enum KeyUsage implements EnumeratedType {
    /**
     * Key can be used for TLS client authentication
     */
    CLIENT_AUTHENTICATION("ClientAuthentication"),

    /**
     * Key can be used for code signing and integrity checks
     */
    CODE_SIGNING("CodeSigning"),

    /**
     * Key can be used for certificate revocation list signing
     */
    CRL_SIGNING("CRLSigning"),

    /**
     * Key can be used for data encryption
     */
    DATA_ENCIPHERMENT("DataEncipherment"),

    /**
     * Key can be used for decryption only
     */
    DECIPHER_ONLY("DecipherOnly"),

    /**
     * Key can be used as a digital signature
     */
    DIGITAL_SIGNATURE("DigitalSignature"),

    /**
     * Key can be used for email protection
     */
    EMAIL_PROTECTION("EmailProtection"),


    /**
     * Key can be used for encryption only
     */
    ENCIPHER_ONLY("EncipherOnly"),


    /**
     * Key can be used for key agreement
     */
    KEY_AGREEMENT("KeyAgreement"),

    /**
     * Key can be used for signing of certificate
     */
    KEY_CERT_SIGN("KeyCertSign"),

    /**
     * Key can be used for key encipherment
     */
    KEY_ENCIPHERMENT("KeyEncipherment"),

    /**
     * Key can be used as nonrepudiation
     */
    NON_REPUDIATION("NonRepudiation"),


    /**
     * Key can be used as OCSPSigning
     */
    OCSP_SIGNING("OCSPSigning"),

    /**
     * Key can be used for TLS server authentication
     */
    SERVER_AUTHENTICATION("ServerAuthentication"),


    /**
     * Key can be used for trusted timestamping
     */
    TIMESTAMPING("Timestamping");
    /**
     * This string, not the constant name, is what getValue reports.
     */
    private final String value;

    KeyUsage(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the wire string, so logging or concatenating CRL_SIGNING shows "CRLSigning" rather
     * than the constant name.
     */
    @Override
    public String toString() {
        return getValue();
    }
}
