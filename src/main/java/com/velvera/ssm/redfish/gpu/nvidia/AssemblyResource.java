/*
 * Jackson maps a Redfish Assembly resource onto this class, which keeps only the list of
 * assemblies and, for each one, its @odata.id and Model. Every value is wrapped in Ref, so callers
 * check isAssigned instead of testing for null.
 */
package com.velvera.ssm.redfish.gpu.nvidia;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * The pattern accepts a versioned type such as "#Assembly.v1_2_3.Assembly", a dotted one such as
 * "#Assembly.1.2.3.Assembly", or a bare "#Assembly.Assembly".
 */
@OdataTypes("#Assembly(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Assembly")
public class AssemblyResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

    @JsonProperty("Assemblies")
    @AsUnassigned(value = {AsUnassigned.Strategy.WHEN_NULL, AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION})
    private Ref<List<Assembly>> assemblies = Ref.unassigned();

    public Ref<List<Assembly>> getAssemblies() {
        return assemblies;
    }

    public static class Assembly {

        @JsonProperty("@odata.id")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> odataId = Ref.unassigned();

        @JsonProperty("Model")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> model = Ref.unassigned();

        public Ref<String> getOdataId() {
            return odataId;
        }

        public Ref<String> getModel() {
            return model;
        }
    }
}
