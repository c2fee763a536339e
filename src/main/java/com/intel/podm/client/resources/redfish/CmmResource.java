/*
 * Extends the manager resource with CMM-specific JSON: master and slave summaries and chassis
 * information kept as raw JSON trees, a typed middle-plane object, and links to power and thermal
 * subsystems. The two links are stored as ODataId values and are turned into resource suppliers
 * only when their getters run.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

@OdataTypes("#CMM(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)CMM")
public class CmmResource extends ManageResource {
    /**
     * Raw JsonNode, so the summary's layout is not checked during reading. These four fields are
     * package-private, while the two link fields are private.
     */
    @JsonProperty("MasterCMMSummary")
    @AsUnassigned(WHEN_NULL)
    Ref<JsonNode> masterCMMSummaries = unassigned();

    @JsonProperty("SlaveCMMSummary")
    @AsUnassigned(WHEN_NULL)
    Ref<JsonNode> slaveCMMSummaries = unassigned();

    @JsonProperty("MiddlePlane")
    @AsUnassigned(WHEN_NULL)
    Ref<MiddlePlane> middlePlane = unassigned();

    @JsonProperty("ChassisInformation")
    @AsUnassigned(WHEN_NULL)
    Ref<JsonNode> chassisInformation = unassigned();

    @JsonProperty("PowerSubsystem")
    @AsUnassigned(WHEN_NULL)
    private Ref<ODataId> powerSubsystem = unassigned();

    @JsonProperty("ThermalSubsystem")
    @AsUnassigned(WHEN_NULL)
    private Ref<ODataId> thermalSubsystem = unassigned();

    /**
     * The getter name is singular and the field name is plural; both refer to the MasterCMMSummary
     * property.
     */
    public Ref<JsonNode> getMasterCMMSummary() {
        return masterCMMSummaries;
    }

    public Ref<JsonNode> getSlaveCMMSummary() {
        return slaveCMMSummaries;
    }

    public Ref<MiddlePlane> getMiddlePlane() {
        return middlePlane;
    }

    public Ref<JsonNode> getChassisInformation() {
        return chassisInformation;
    }

    /**
     * LinkName labels this getter as the powerSubsystem link. The stored id is passed through the
     * inherited toSupplier inside Ref.map, and the thermal getter below works the same way.
     */
    @LinkName("powerSubsystem")
    public Ref<ResourceSupplier> getPowerSubsystem() {
        return powerSubsystem.map(odataId -> toSupplier(odataId));
    }

    @LinkName("thermalSubsystem")
    public Ref<ResourceSupplier> getThermalSubsystem() {
        return thermalSubsystem.map(odataId -> toSupplier(odataId));
    }
}
