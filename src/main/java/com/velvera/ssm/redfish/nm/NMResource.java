/*
 * Maps the Node Manager OEM Redfish resource onto fields by their JSON member names, and the
 * OdataTypes pattern accepts the SmcNodeManager type with or without a version segment. The list
 * and object members start as empty instances, so their getters have something to return when the
 * JSON omits them. Actions and the two Psys flags start as null and stay null when absent. The
 * ClearAllPolicies action target is turned into a URI through toSupplier.
 */
package com.velvera.ssm.redfish.nm;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Oem node manager resource representation.
 */
@OdataTypes("#SmcNodeManager(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)SmcNodeManager")
public class NMResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    @JsonProperty("Capabilities")
    private List<NMCapabilitiesObject> capabilities = new ArrayList<>();

    @JsonProperty("Statistics")
    private List<NMStatisticsObject> statistics = new ArrayList<>();

    @JsonProperty("Version")
    private NMVersionObject version = new NMVersionObject();

    @JsonProperty("Selftest")
    private NMSelftestObject selftest = new NMSelftestObject();

    @JsonProperty("Policy")
    private List<NMPolicyObject> policy = new ArrayList<>();

    @JsonProperty("Actions")
    private Actions actions;

    @JsonProperty("IntelPsysEnabled")
    private Boolean intelPsysEnabled;

    @JsonProperty("IntelPsysSupported")
    private Boolean intelPsysSupported;

    public List<NMCapabilitiesObject> getCapabilities() {
        return capabilities;
    }

    public List<NMStatisticsObject> getStatistics() {
        return statistics;
    }

    public NMVersionObject getVersion() {
        return version;
    }

    public NMSelftestObject getSelftest() {
        return selftest;
    }

    public List<NMPolicyObject> getPolicy() {
        return policy;
    }

    /**
     * Requires that the parsed response carried an Actions member; otherwise actions is null and
     * this call throws NullPointerException.
     */
    public URI getClearAllPoliciesUri() {
        return toSupplier(actions.clearAllPolicies.target).getUri();
    }

    public class Actions extends RedfishActions {

        @JsonProperty("#SmcNodeManager.ClearAllPolicies")
        private ClearAllPolicies clearAllPolicies = new ClearAllPolicies();

        public class ClearAllPolicies {
            @JsonProperty("target")
            private ODataId target;
        }
    }

    /**
     * Returns the Boolean as parsed, so null means the JSON had no IntelPsysEnabled member, and
     * callers that unbox it must allow for that.
     */
    public Boolean isIntelPsysEnabled() {
        return intelPsysEnabled;
    }

    public Boolean isIntelPsysSupported() {
        return intelPsysSupported;
    }
}
