/*
 * Models the nested JSON shape ProductKey, then Node, then LicenseID, LicenseName and CreateDate,
 * which Jackson binds through the @JsonProperty names. createLicense builds that whole tree from
 * three strings.
 */
package com.velvera.ssm.bmc.license;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class represent for KCS(NM) licenses JSON response format.
 */
public class KCSLicense {
    /**
     * Jackson maps this field by the capitalised name given here, not by the Java field name, so
     * the JSON key must match it exactly.
     */
    @JsonProperty("ProductKey")
    private ProductKey productKey;

    public ProductKey getProductKey() {
        return productKey;
    }

    public void setProductKey(ProductKey productKey) {
        this.productKey = productKey;
    }

    /**
     * Builds a fully linked tree in one call: createLicense(id, name, date) yields a license whose
     * getProductKey().getNode().getLicenseID() returns id. No argument is checked, so nulls pass
     * through into the node.
     */
    public static KCSLicense createLicense(String licenseID, String licenseName, String createDate) {
        ProductKey pk = new ProductKey();
        Node node = new Node();
        node.setLicenseID(licenseID);
        node.setLicenseName(licenseName);
        node.setCreateDate(createDate);
        pk.setNode(node);

        KCSLicense license = new KCSLicense();
        license.setProductKey(pk);
        return license;
    }

    public static class ProductKey {
        @JsonProperty("Node")
        private Node node;

        public Node getNode() {
            return node;
        }

        public void setNode(Node node) {
            this.node = node;
        }
    }

    /**
     * Leaf object carrying the license fields; each JSON name differs from its Java field only in
     * case, as with licenseID and LicenseID.
     */
    public static class Node {
        @JsonProperty("LicenseID")
        private String licenseID;
        @JsonProperty("LicenseName")
        private String licenseName;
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
