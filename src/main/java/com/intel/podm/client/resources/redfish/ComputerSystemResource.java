/*
 * Maps a computer system's Redfish JSON onto typed fields that Jackson fills, and exposes them
 * through getters and link suppliers. Scalar properties are Ref values that start unassigned, so a
 * property absent from the payload stays unassigned rather than null. Boot and Actions start as
 * empty objects, so getters can walk into them without null checks. The Bios and VirtualMedia
 * links become suppliers through the inherited toSupplier, and the two action getters dig the
 * target or ActionInfo out of the nested Actions objects.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.IndicatorLed;
import com.intel.podm.common.types.PowerState;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.OEM_IN_ACTIONS;

/**
 * A computer system (/redfish/v1/Systems/1). Accepts #ComputerSystem.v1_16_0.ComputerSystem,
 * #ComputerSystem.1.16.0.ComputerSystem and #ComputerSystem.ComputerSystem.
 */
@OdataTypes("#ComputerSystem(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)ComputerSystem")
public class ComputerSystemResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PowerState")
    private Ref<PowerState> powerState = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("BiosVersion")
    private Ref<String> biosVersion = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("IndicatorLED")
    private Ref<IndicatorLed> indicatorLed = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("LocationIndicatorActive")
    private Ref<Boolean> locationIndicatorActive = unassigned();

    /**
     * Starts non-null so getBootObject never returns null when the payload has no Boot object.
     */
    @JsonProperty("Boot")
    private Boot boot = new Boot();

    @JsonProperty("Bios")
    private ODataId bios;

    @JsonProperty("VirtualMedia")
    private ODataId virtualMedia;

    /**
     * Starts non-null, and its own Oem does too, so the two action getters can read actions.reset
     * and actions.oem without checking the containers.
     */
    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public Ref<PowerState> getPowerState() {
        return powerState;
    }

    public Ref<String> getBiosVersion() {
        return biosVersion;
    }

    public Ref<IndicatorLed> getIndicatorLed() {
        return indicatorLed;
    }

    public Ref<Boolean> getLocationIndicatorActive() {
        return locationIndicatorActive;
    }

    public Boot getBootObject() {
        return boot;
    }

    /**
     * Null when the system links no Bios resource.
     */
    @LinkName("bios")
    public ResourceSupplier getBios() {
        return bios == null ? null : toSupplier(bios);
    }

    /**
     * Null when the system links no VirtualMedia collection.
     */
    @LinkName("virtualMedia")
    public ResourceSupplier<MembersListResource> getVirtualMedia() {
        return virtualMedia == null ? null : toSupplier(virtualMedia);
    }

    /**
     * The @Redfish.ActionInfo of the reset action.
     */
    public Ref<String> getResetActionInfo() {
        // Only the presence of the reset action is checked; when it is present, its actionInfo is
        // itself unassigned if the payload gave no @Redfish.ActionInfo.
        return actions.reset == null ? unassigned() : actions.reset.actionInfo;
    }

    /**
     * The target of the OEM reset (AC cycle) action.
     */
    public Ref<String> getOemSystemExtensionResetTarget() {
        return actions.oem.systemExtensionReset == null ? unassigned() : actions.oem.systemExtensionReset.target;
    }

    /**
     * Keys are the Redfish action names under Actions; a missing action leaves its field null,
     * which the getters turn into unassigned.
     */
    public class Actions extends RedfishActions {
        @JsonProperty("#ComputerSystem.Reset")
        private Action reset;

        @JsonProperty("Oem")
        private Oem oem = new Oem();

        @OemType(OEM_IN_ACTIONS)
        public class Oem extends RedfishOem {
            @JsonProperty("#OemSystemExtensions.Reset")
            private Action systemExtensionReset;
        }
    }

    public static class Action {
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("target")
        private Ref<String> target = unassigned();

        @AsUnassigned(WHEN_NULL)
        @JsonProperty("@Redfish.ActionInfo")
        private Ref<String> actionInfo = unassigned();
    }
}
