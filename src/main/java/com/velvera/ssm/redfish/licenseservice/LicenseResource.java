/*
 * Maps a Redfish License resource and keeps only its EntitlementId; getLicense returns that ID,
 * which stays unassigned when the property is absent.
 */
package com.velvera.ssm.redfish.licenseservice;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * Accepts unversioned and versioned type names, e.g. #License.License, #License.v1_0_0.License or
 * #License.1.0.0.License.
 */
@OdataTypes("#License(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)License")
public class LicenseResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("EntitlementId")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> entitlementId = Ref.unassigned();

    public Ref<String> getLicense() {
        return this.entitlementId;
    }
}
