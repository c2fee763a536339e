/*
 * Maps the JSON of a Redfish UpdateService resource onto typed fields, each scalar held in a Ref
 * that starts unassigned so a property missing from the response stays distinct from one that is
 * present. The install action is read from Actions.Oem, where either the Smc or the Velvera key
 * fills the same nested object. Two getters reach through that chain to expose its target and
 * action-info strings.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.net.URI;

/**
 * The pattern accepts three forms of the type, e.g. #UpdateService.v1_2_0.UpdateService,
 * #UpdateService.1.2.0.UpdateService or the unversioned #UpdateService.UpdateService.
 */
@OdataTypes("#UpdateService(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)UpdateService")
public class UpdateFwServiceResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Status")
    private Ref<Status> status = Ref.unassigned();

    @JsonProperty("ServiceEnabled")
    private Ref<Boolean> serviceEnabled = Ref.unassigned();

    @JsonProperty("MultipartHttpPushUri")
    private Ref<URI> multipartHttpPushUri = Ref.unassigned();

    @JsonProperty("FirmwareInventory")
    private Ref<ODataId> firmwareInventory = Ref.unassigned();

    /**
     * Starts as a non-null Actions so the install getters can chain through it even when the
     * response carries no Actions object.
     */
    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<Boolean> getServiceEnabled() {
        return serviceEnabled;
    }

    public Ref<URI> getMultipartHttpPushUri() {
        return multipartHttpPushUri;
    }

    public Ref<ODataId> getFirmwareInventory() {
        return firmwareInventory;
    }

    /**
     * If neither Oem install key was present, the nested action keeps its defaults and this
     * returns an unassigned Ref.
     */
    public Ref<String> getUpdateServiceInstallURI() {
        return actions.getOem().updateServiceAction.target;
    }

    public Ref<String> getUpdateServiceInstallActionInfoURI() {
        return actions.getOem().updateServiceAction.actionInfo;
    }

    public class Actions extends RedfishActions {

        @JsonProperty("Oem")
        private Oem oem = new Oem();

        @OemType(OemType.Type.OEM_IN_ACTIONS)
        public class Oem extends RedfishOem {

            /**
             * Both keys deserialize into this one field, so a response using either prefix yields
             * the same install target.
             */
            @JsonProperty("#SmcUpdateService.Install")
            @JsonAlias({ "#VelveraUpdateService.Install" })
            private UpdateServiceAction updateServiceAction = new UpdateServiceAction();
        }

        public Actions.Oem getOem() {
            return oem;
        }
    }

    private static class UpdateServiceAction {
        @JsonProperty("target")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> target = Ref.unassigned();

        @JsonProperty("@Redfish.ActionInfo")
        @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
        private Ref<String> actionInfo = Ref.unassigned();
    }
}
