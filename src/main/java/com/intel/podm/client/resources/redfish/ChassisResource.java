/*
 * Maps a chassis. Identity strings are Refs that stay unassigned when missing or null, status,
 * type and physical security are plain fields that may be null, and sub-resource links are
 * ODataIds. Each link getter, tagged with LinkName, hands out a supplier through toSupplierOrNull,
 * so a missing link yields null rather than a supplier with a null URI. Vendor data lives in the
 * Oem object under one vendor member, whose getters read straight through oem.chassisOem, and
 * Links.Drives gives the older drive list.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.ChassisType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;
import com.velvera.ssm.redfish.chassis.PhysicalSecurity;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * A chassis.
 */
@OdataTypes("#Chassis(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Chassis")
public class ChassisResource extends ManageResource {
    @JsonProperty("Model")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> model = unassigned();

    @JsonProperty("Manufacturer")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> manufacturer = unassigned();

    @JsonProperty("SerialNumber")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> serialNumber = unassigned();

    @JsonProperty("PartNumber")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> partNumber = unassigned();

    /**
     * Plain field, null when absent; its JSON goes through the StatusDeserializer that the module
     * registers.
     */
    @JsonProperty("Status")
    private Status status;

    @JsonProperty("ChassisType")
    private ChassisType chassisType;

    @JsonProperty("UUID")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> uuid = unassigned();

    @JsonProperty("SKU")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> sku = unassigned();

    @JsonProperty("PhysicalSecurity")
    private PhysicalSecurity physicalSecurity;

    /**
     * Links to sub-resources; null when the chassis does not have them.
     */
    @JsonProperty("Power")
    private ODataId power;

    @JsonProperty("Thermal")
    private ODataId thermal;

    @JsonProperty("PowerSubsystem")
    private ODataId powerSubsystem;

    @JsonProperty("ThermalSubsystem")
    private ODataId thermalSubsystem;

    @JsonProperty("EnvironmentMetrics")
    private ODataId environmentMetrics;

    @JsonProperty("Controls")
    private ODataId controls;

    @JsonProperty("Drives")
    private ODataId drives;

    @JsonProperty("PCIeDevices")
    private ODataId pcieDevices;

    /**
     * Preset, so a chassis without a Links member still has one, with drives null, which gives
     * getLegacyDrives an empty list.
     */
    @JsonProperty("Links")
    private Links links = new Links();

    /**
     * Preset, so the OEM getters find an empty ChassisOem when Oem or its vendor member is absent,
     * and then return unassigned Refs or a null supplier.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getPartNumber() {
        return partNumber;
    }

    /**
     * Null when the chassis reports no status.
     */
    public Status getStatus() {
        return status;
    }

    public ChassisType getChassisType() {
        return chassisType;
    }

    public Ref<String> getUuid() {
        return uuid;
    }

    public Ref<String> getSku() {
        return sku;
    }

    /**
     * Null when the chassis has no PhysicalSecurity object.
     */
    public PhysicalSecurity getPhysicalSecurity() {
        return physicalSecurity;
    }

    @LinkName("power")
    public ResourceSupplier getPower() {
        // A supplier reads only when its get is called; for a chassis whose Power is {"@odata.id":
        // "/redfish/v1/Chassis/1/Power"}, it reads that path through this chassis's client.
        return toSupplierOrNull(power);
    }

    @LinkName("thermal")
    public ResourceSupplier getThermal() {
        return toSupplierOrNull(thermal);
    }

    @LinkName("powerSubsystem")
    public ResourceSupplier getPowerSubsystem() {
        return toSupplierOrNull(powerSubsystem);
    }

    @LinkName("thermalSubsystem")
    public ResourceSupplier getThermalSubsystem() {
        return toSupplierOrNull(thermalSubsystem);
    }

    @LinkName("environmentMetrics")
    public ResourceSupplier getEnvironmentMetrics() {
        return toSupplierOrNull(environmentMetrics);
    }

    @LinkName("controls")
    public ResourceSupplier getControls() {
        return toSupplierOrNull(controls);
    }

    @LinkName("drives")
    public ResourceSupplier getDrives() {
        return toSupplierOrNull(drives);
    }

    @LinkName("pcieDevices")
    public ResourceSupplier getPCIeDevices() {
        return toSupplierOrNull(pcieDevices);
    }

    /**
     * The drives listed under Links (older BMCs), each read on its own.
     */
    @LinkName("legacyDrives")
    public Iterable<ResourceSupplier> getLegacyDrives() throws WebClientRequestException {
        // toSuppliers turns null into an empty list, so a chassis without Links.Drives yields no
        // suppliers, and three linked drives yield three.
        return toSuppliers(links.drives);
    }

    @LinkName("blade")
    public ResourceSupplier getBlade() {
        // Null when the vendor object has no Blade link.
        return toSupplierOrNull(oem.chassisOem.blade);
    }

    public Ref<String> getBoardId() {
        return oem.chassisOem.boardId;
    }

    public Ref<String> getGUID() {
        return oem.chassisOem.guid;
    }

    /**
     * Assigned on a blade system whose chassis links its CMM.
     */
    public Ref<ODataId> getCMM() {
        // Returned as the raw link wrapped in a Ref, not as a supplier, so reading the CMM is left
        // to the caller.
        return oem.chassisOem.cmm;
    }

    public Ref<ChassisOemMultiNode> getMultiNode() {
        return oem.chassisOem.multiNode;
    }

    /**
     * Null check for single links: toSupplier would call toUri on a null link and throw
     * NullPointerException, so an absent link becomes a null supplier instead.
     */
    private ResourceSupplier toSupplierOrNull(ODataId link) {
        return link == null ? null : toSupplier(link);
    }

    /**
     * Inner, non-static class extending RedfishLinks; Drives is the only member it maps.
     */
    public class Links extends RedfishLinks {
        @JsonProperty("Drives")
        private List<ODataId> drives;
    }

    /**
     * Only the one vendor member is mapped, into a ChassisOem preset empty, so its Refs start
     * unassigned.
     */
    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private ChassisOem chassisOem = new ChassisOem();

        public class ChassisOem {
            @JsonProperty("BoardID")
            @AsUnassigned(WHEN_NULL)
            private Ref<String> boardId = unassigned();

            @JsonProperty("GUID")
            @AsUnassigned(WHEN_NULL)
            private Ref<String> guid = unassigned();

            @JsonProperty("CMM")
            @AsUnassigned(WHEN_NULL)
            private Ref<ODataId> cmm = unassigned();

            /**
             * Plain link, null when absent, turned into a supplier by getBlade.
             */
            @JsonProperty("Blade")
            private ODataId blade;

            /**
             * Unassigned when MultiNode is missing or null; otherwise the whole object is read as
             * a ChassisOemMultiNode.
             */
            @JsonProperty("MultiNode")
            @AsUnassigned(WHEN_NULL)
            private Ref<ChassisOemMultiNode> multiNode = unassigned();
        }
    }
}
