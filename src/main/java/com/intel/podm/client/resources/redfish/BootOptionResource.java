/*
 * Reads a boot option's display name and UEFI device path from JSON, each declared to stay
 * unassigned when the property is absent or null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * Accepts three type forms, for example #BootOption.v1_0_0.BootOption,
 * #BootOption.1.0.0.BootOption and #BootOption.BootOption.
 */
@OdataTypes("#BootOption(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)BootOption")
public class BootOptionResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("DisplayName")
    private Ref<String> displayName = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("UefiDevicePath")
    private Ref<String> uefiDevicePath = unassigned();

    /**
     * Getters return the stored Ref itself, leaving callers to test whether a value was set.
     */
    public Ref<String> getDisplayName() {
        return displayName;
    }

    public Ref<String> getUefiDevicePath() {
        return uefiDevicePath;
    }
}
