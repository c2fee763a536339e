/*
 * Holds OEM multi-node chassis data read from JSON: part and serial numbers, backplane details,
 * firmware version and naming, plus a configuration number and a link to node resources. Every
 * field starts unassigned and is declared to stay so on a JSON null. The getters simply hand back
 * the stored Ref values.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

public class ChassisOemMultiNode {
    /**
     * This is the only numeric field; every other field except nodes holds text.
     */
    @JsonProperty("ConfigurationID")
    @AsUnassigned(WHEN_NULL)
    private Ref<Integer> configurationId = unassigned();

    @JsonProperty("MCUFirmwareVersion")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> mcuFirmwareVersion = unassigned();

    @JsonProperty("UserDefinedSystemName")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> userDefinedSystemName = unassigned();

    @JsonProperty("SystemPartNo")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> systemPartNo = unassigned();

    @JsonProperty("SystemSerialNo")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> systemSerialNo = unassigned();

    @JsonProperty("ChassisPartNo")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> chassisPartNo = unassigned();

    @JsonProperty("ChassisSerialNo")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> chassisSerialNo = unassigned();

    @JsonProperty("BackplaneModelName")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> backplaneModelName = unassigned();

    @JsonProperty("BackplaneSerialNo")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> backplaneSerialNo = unassigned();

    @JsonProperty("BackplaneRevision")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> backplaneRevision = unassigned();

    @JsonProperty("TwinType")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> twinType = unassigned();

    /**
     * BackplaneLocation is free text here, separate from the structured Location type in this
     * package.
     */
    @JsonProperty("BackplaneLocation")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> backplaneLocation = unassigned();

    /**
     * SelfID is kept as plain text; no parsing is done on it here.
     */
    @JsonProperty("SelfID")
    @AsUnassigned(WHEN_NULL)
    private Ref<String> selfId = unassigned();

    /**
     * Kept as a raw ODataId. Unlike the link getters in CmmResource, nothing here turns it into a
     * resource supplier, so callers resolve it themselves.
     */
    @JsonProperty("Nodes")
    @AsUnassigned(WHEN_NULL)
    private Ref<ODataId> nodes = unassigned();

    /**
     * Each getter returns the wrapper as stored, so a caller tells a missing value from a present
     * one through Ref, not through null.
     */
    public Ref<Integer> getConfigurationId() {
        return configurationId;
    }

    public Ref<String> getMcuFirmwareVersion() {
        return mcuFirmwareVersion;
    }

    public Ref<String> getUserDefinedSystemName() {
        return userDefinedSystemName;
    }

    public Ref<String> getSystemPartNo() {
        return systemPartNo;
    }

    public Ref<String> getSystemSerialNo() {
        return systemSerialNo;
    }

    public Ref<String> getChassisPartNo() {
        return chassisPartNo;
    }

    public Ref<String> getChassisSerialNo() {
        return chassisSerialNo;
    }

    public Ref<String> getBackplaneModelName() {
        return backplaneModelName;
    }

    public Ref<String> getBackplaneSerialNo() {
        return backplaneSerialNo;
    }

    public Ref<String> getBackplaneRevision() {
        return backplaneRevision;
    }

    public Ref<String> getTwinType() {
        return twinType;
    }

    public Ref<String> getBackplaneLocation() {
        return backplaneLocation;
    }

    public Ref<String> getSelfId() {
        return selfId;
    }

    public Ref<ODataId> getNodes() {
        return nodes;
    }
}
