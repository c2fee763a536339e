/*
 * Wraps a License.ProductKey under the JSON key "ProductKey"; it has no getter, so Jackson writes
 * the field through its annotation.
 */
package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body posted to the LicenseManager's ActivateLicense action.
 */
public class LicenseActivationRequest {
    @JsonProperty("ProductKey")
    private License.ProductKey productkey;

    public void setProductkey(License.ProductKey productkey) {
        this.productkey = productkey;
    }
}
