/*
 * Jackson model of the dump service resource read over Redfish. The OData type patterns accept
 * both the standard and the OEM dump service type names, with an optional version segment. The
 * three action entries are optional. Each getter wraps its entry in a Ref that is unassigned when
 * either the whole Actions object or that entry is missing, so callers can test presence without
 * null checks.
 */
package com.velvera.ssm.redfish.oem.dumpservice;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.Optional;

/**
 * Matches, for example, "#DumpService.v1_2_0.DumpService", "#DumpService.1.2.0.DumpService" or
 * "#DumpService.DumpService".
 */
@OdataTypes({"#DumpService(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)DumpService",
        "#OemDumpService(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)OemDumpService"})
public class DumpServiceResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    @JsonProperty("Actions")
    private Actions actions;

    // Empty only when the response had no Actions object; the capability check treats any present
    // object as download support.
    public Optional<Actions> getActions() {
        return Optional.ofNullable(this.actions);
    }

    public Ref<Actions.ActionType> getSmcCreateDump() {
        return actions != null && actions.smcCreateDump != null ? Ref.of(actions.smcCreateDump) : Ref.unassigned();
    }

    public Ref<Actions.ActionType> getOemCreateDump() {
        return actions != null && actions.oemCreateDump != null ? Ref.of(actions.oemCreateDump) : Ref.unassigned();
    }

    public Ref<Actions.ActionType> getOemCollectDump() {
        return actions != null && actions.oemCollectDump != null ? Ref.of(actions.oemCollectDump) : Ref.unassigned();
    }

    public class Actions extends ExternalServiceResourceImpl.RedfishActions {
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        @JsonProperty("#SmcDumpService.CreateDump")
        private ActionType smcCreateDump;
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        @JsonProperty("#OemDumpService.CreateDump")
        private ActionType oemCreateDump;
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        @JsonProperty("#OemDumpService.Collect")
        private ActionType oemCollectDump;

        public Actions() { }

        public static class ActionType {
            /**
             * Per Redfish, the URI to which the action is posted.
             */
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            @JsonProperty("target")
            private String target;

            /**
             * Link to the ActionInfo resource that lists the action's parameters and their allowed
             * values.
             */
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            @JsonProperty("@Redfish.ActionInfo")
            private ODataId actionInfo;
       }
    }
}
