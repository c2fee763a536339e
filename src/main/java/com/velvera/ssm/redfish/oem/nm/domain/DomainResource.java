/*
 * Maps a domain resource read from an external service: its capabilities object and its list of
 * statistics entries, each held in a Ref that stays unassigned when the JSON field is missing or
 * null.
 */
package com.velvera.ssm.redfish.oem.nm.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * The regex accepts a versioned suffix such as ".v1_0_0.", a dotted-number suffix such as
 * ".1.0.0.", or a single dot between NmDomain and Domain.
 */
@OdataTypes("#NmDomain(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Domain")
public class DomainResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    @JsonProperty("Capabilities")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<NMCapabilitiesObject> capabilities = Ref.unassigned();

    @JsonProperty("Statistics")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<NMStatisticsObject>> statistics = Ref.unassigned();

    /**
     * Callers check whether the Ref is assigned before reading it, since an absent field stays
     * unassigned rather than null.
     */
    public Ref<NMCapabilitiesObject> getCapabilities() {
        return this.capabilities;
    }

    public Ref<List<NMStatisticsObject>> getStatistics() {
        return this.statistics;
    }
}
