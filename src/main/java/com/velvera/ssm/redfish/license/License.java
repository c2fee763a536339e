/*
 * A Jackson model of a licence with three levels. License holds a ProductKey, ProductKey holds a
 * Node and the signatures, and Node holds the id, name and creation date. Every level ignores
 * unknown properties, so extra fields from the BMC are skipped on read instead of failing it.
 * LicenseActivationRequest reuses ProductKey as its body, which is where ProductKey's NON_NULL
 * rule matters: an unset field is left out of what is sent.
 */
package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A BMC feature licence as the BMC stores it:
 * {"ProductKey":{"Node":{"LicenseID","LicenseName","CreateDate"},"Signature","Signature_Spare"}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class License {
    @JsonProperty("ProductKey")
    private ProductKey productKey;

    public ProductKey getProductKey() {
        return productKey;
    }

    public void setProductKey(ProductKey productKey) {
        this.productKey = productKey;
    }

    /**
     * An unset SignatureSpare is left out of the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class ProductKey {
        @JsonProperty("Node")
        private Node node;

        @JsonProperty("Signature")
        private String signature;

        /**
         * The JSON name has an underscore and the Java field does not; the annotation keeps the
         * two matched.
         */
        @JsonProperty("Signature_Spare")
        private String signatureSpare;

        public Node getNode() {
            return node;
        }

        public void setNode(Node node) {
            this.node = node;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getSignatureSpare() {
            return signatureSpare;
        }

        public void setSignatureSpare(String signatureSpare) {
            this.signatureSpare = signatureSpare;
        }
    }

    /**
     * Node declares no NON_NULL rule of its own, unlike ProductKey.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Node {
        @JsonProperty("LicenseID")
        private String licenseID;

        @JsonProperty("LicenseName")
        private String licenseName;

        /**
         * Kept as the raw string with no date parsing, so whatever format the BMC sends is kept
         * unchanged.
         */
        @JsonProperty("CreateDate")
        private String createDate;

        public String getLicenseID() {
            return licenseID;
        }

        public void setLicenseID(String licenseID) {
            this.licenseID = licenseID;
        }

        public String getLicenseName() {
            return licenseName;
        }

        public void setLicenseName(String licenseName) {
            this.licenseName = licenseName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
