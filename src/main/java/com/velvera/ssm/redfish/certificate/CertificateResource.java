/*
 * Maps a Redfish Certificate JSON resource onto Ref-wrapped fields through Jackson, with each
 * field starting unassigned until the property arrives with a value. Most getters hand back the
 * stored Ref as is. The two validity bounds are different: they are kept as raw strings and
 * converted to OffsetDateTime by trans on every getter call, so a bad date shows up as an
 * unassigned Ref when it is read rather than when the resource is bound.
 */
package com.velvera.ssm.redfish.certificate;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.velvera.ssm.redfish.certificate.type.CertificateType;
import com.velvera.ssm.redfish.certificate.type.KeyUsage;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The pattern accepts three type forms: a versioned namespace such as
 * "#Certificate.v1_2_0.Certificate", a dotted numeric one such as
 * "#Certificate.1.2.0.Certificate", or the bare "#Certificate.Certificate".
 */
@OdataTypes("#Certificate(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Certificate")
public class CertificateResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    private static Logger logger = LoggerFactory.getLogger(CertificateResource.class);

    /**
     * WHEN_NULL makes an explicit JSON null count as unassigned, so callers cannot tell a null
     * property from a missing one; the same rule holds for every field below.
     */
    @JsonProperty("CertificateString")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> certificateString = Ref.unassigned();

    @JsonProperty("CertificateType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<CertificateType> certificateType = Ref.unassigned();


    @JsonProperty("Fingerprint")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> fingerprint = Ref.unassigned();


    @JsonProperty("FingerprintHashAlgorithm")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> fingerprintHashAlgorithm = Ref.unassigned();


    @JsonProperty("Issuer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<IssuerObject> issuer = Ref.unassigned();

    @JsonProperty("KeyUsage")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<KeyUsage>> keyUsage = Ref.unassigned();

    @JsonProperty("SerialNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> serialNumber = Ref.unassigned();


    @JsonProperty("SignatureAlgorithm")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> signatureAlgorithm = Ref.unassigned();


    @JsonProperty("Subject")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SubjectObject> subject = Ref.unassigned();


    @JsonProperty("UefiSignatureOwner")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> uefiSignatureOwner = Ref.unassigned();

    /**
     * Stored as the raw string and parsed only in getValidNotAfter, so this field never holds a
     * date type itself.
     */
    @JsonProperty("ValidNotAfter")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> validNotAfter = Ref.unassigned();

    @JsonProperty("ValidNotBefore")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> validNotBefore = Ref.unassigned();

    public Ref<String> getCertificateString() {
        return certificateString;
    }

    public Ref<CertificateType> getCertificateType() {
        return certificateType;
    }

    public Ref<String> getFingerprint() {
        return fingerprint;
    }

    public Ref<String> getFingerprintHashAlgorithm() {
        return fingerprintHashAlgorithm;
    }

    public Ref<IssuerObject> getIssuer() {
        return issuer;
    }

    public Ref<List<KeyUsage>> getKeyUsage() {
        return keyUsage;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public Ref<SubjectObject> getSubject() {
        return subject;
    }

    public Ref<String> getUefiSignatureOwner() {
        return uefiSignatureOwner;
    }

    /**
     * Parses anew on each call and gives unassigned for a missing or unparseable value, so a null
     * check alone is not enough.
     */
    public Ref<OffsetDateTime> getValidNotAfter() {
        return trans(validNotAfter);
    }

    public Ref<OffsetDateTime> getValidNotBefore() {
        return trans(validNotBefore);
    }

    /**
     * Translate string to DateTime
     *
     * @param time string
     * @return DateTime, unassigned if the string is missing or cannot be parsed
     */
    private static Ref<OffsetDateTime> trans(Ref<String> time) {
        // A missing value returns early without a log line, unlike a malformed one.
        if (!time.isAssigned()) {
            return Ref.unassigned();
        }

        String timeStr = time.get();
        logger.debug("timeStr: {}", timeStr);
        try {
            // The text must be ISO-8601 with an offset, e.g. "2030-01-01T00:00:00Z" parses, while
            // "2030-01-01" has no time or offset and throws.
            return Ref.of(OffsetDateTime.parse(timeStr));
        } catch (DateTimeParseException e) {
            // The failure is logged at warn with the exception and then falls through to
            // unassigned, giving callers the same result as a missing value.
            logger.warn("Failed to parse date time \"{}\".", time.get(), e);
        }
        return Ref.unassigned();
    }
}
