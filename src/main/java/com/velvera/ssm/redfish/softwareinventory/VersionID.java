/*
 * Holds the AMD VersionID object from a software inventory's Oem section; its version is read from
 * the ComponentDetails property and stays unassigned when that property is absent.
 */
package com.velvera.ssm.redfish.softwareinventory;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

public class VersionID {
    @JsonProperty("ComponentDetails")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> version = Ref.unassigned();

    public Ref<String> getVersion() {
        return version;
    }
}
