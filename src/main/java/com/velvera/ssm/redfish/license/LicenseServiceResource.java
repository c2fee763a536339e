/*
 * Maps a LicenseService Redfish resource, of which only the Licenses collection link is read; a
 * JSON null is treated as unassigned, and so is an absent field, since the field starts
 * unassigned.
 */
package com.velvera.ssm.redfish.license;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * Accepts types such as "#LicenseService.v1_0_0.LicenseService",
 * "#LicenseService.1.0.0.LicenseService" and "#LicenseService.LicenseService".
 */
@OdataTypes("#LicenseService(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)LicenseService")
public class LicenseServiceResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Licenses")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<ODataId> licenses = Ref.unassigned();

    public Ref<ODataId> getLicenses() {
        return licenses;
    }
}
