/*
 * Reads the FilterRules collection as just its Members links, each an ODataId that points at one
 * rule; everything else in the response is ignored.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The IP access control rules of the BMC (.../IPAccessControl/FilterRules/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterRulesResource {
    /**
     * Unassigned when Members is absent or null; an assigned empty list means the response listed
     * no rules.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Members")
    private Ref<List<ODataId>> members = unassigned();

    public Ref<List<ODataId>> getMembers() {
        return members;
    }
}
