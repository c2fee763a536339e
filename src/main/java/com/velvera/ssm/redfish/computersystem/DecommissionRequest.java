/*
 * Request body that holds the decommission type names, written under the JSON key
 * OEMDecommissionTypes. Because it is a Set, each name appears at most once.
 */
package com.velvera.ssm.redfish.computersystem;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

public class DecommissionRequest {
    @JsonProperty("OEMDecommissionTypes")
    private Set<String> decommissionType;

    public Set<String> getDecommissionType() {
        return decommissionType;
    }

    public void setDecommissionType(Set<String> decommissionType) {
        this.decommissionType = decommissionType;
    }
}
