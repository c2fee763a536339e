/*
 * Maps a CMM switch module's JSON onto Ref fields, one per member, for the client library to fill.
 * Each field starts unassigned, so a member missing from the payload can be told apart from one
 * that was sent, and WHEN_NULL treats an explicit JSON null the same way. The @odata.type pattern
 * also lets a word stand before the second Switch: #Switch.v1_0_0.Switch matches as Switch,
 * .v1_0_0., Switch, and #Switch.OemSwitch matches through the bare-dot branch.
 */
package com.velvera.ssm.redfish.chassis.cmmswitch;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.PowerState;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * A switch module of a CMM enclosure. Accepts #Switch.v1_0_0.Switch, #Switch.1.0.0.Switch and
 * #Switch.Switch, with or without a vendor prefix.
 */
@OdataTypes("#\\w*Switch(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)\\w*Switch")
public class CmmSwitchResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    /**
     * Location is read as a plain string here, not as the structured Location that
     * PowerSupplyObject uses.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Location")
    private Ref<String> location = unassigned();

    /**
     * Uses the library's Status type, whereas CmmSwitchStatus keeps state and health as separate
     * optional strings.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Status")
    private Ref<Status> status = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("SwitchType")
    private Ref<String> switchType = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("ModuleName")
    private Ref<String> moduleName = unassigned();

    /**
     * Read as the library's PowerState enum, while CmmSwitchStatus keeps power status as a String,
     * so a conversion is needed between the two.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PowerStatus")
    private Ref<PowerState> powerStatus = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("UID")
    private Ref<String> uid = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("FWVersion")
    private Ref<String> fwVersion = unassigned();

    /**
     * An Integer inside the Ref, matching the Integer type that CmmSwitchStatus uses.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PowerConsumption")
    private Ref<Integer> powerConsumption = unassigned();

    /**
     * A list of NetworkConfig elements, while CmmSwitchStatus holds one IP configuration, address,
     * mask and gateway, so only one element fits there.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("NetworkConfig")
    private Ref<List<NetworkConfig>> networkConfig = unassigned();

    /**
     * The two management-port MAC addresses are separate members, and each has a matching field in
     * CmmSwitchStatus.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("GaMgmt1MACAddress")
    private Ref<String> gaMgmt1MACAddress = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("GaMgmt2MACAddress")
    private Ref<String> gaMgmt2MACAddress = unassigned();

    /**
     * Plain and Product-prefixed members are read side by side here and below, but CmmSwitchStatus
     * has only the plain manufacturer, serial number, version and asset tag.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Manufacturer")
    private Ref<String> manufacturer = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("ProductManufacturer")
    private Ref<String> productManufacturer = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("SerialNumber")
    private Ref<String> serialNumber = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("ProductSerialNumber")
    private Ref<String> productSerialNumber = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Version")
    private Ref<String> version = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("ProductVersion")
    private Ref<String> productVersion = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("AssetTag")
    private Ref<String> assetTag = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("ProductAssetTag")
    private Ref<String> productAssetTag = unassigned();

    /**
     * The getters return the held Ref rather than its value, so the caller still sees whether each
     * member was assigned.
     */
    public Ref<String> getLocation() {
        return location;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<String> getSwitchType() {
        return switchType;
    }

    public Ref<String> getModuleName() {
        return moduleName;
    }

    public Ref<PowerState> getPowerStatus() {
        return powerStatus;
    }

    public Ref<String> getUID() {
        return uid;
    }

    public Ref<String> getFWVersion() {
        return fwVersion;
    }

    public Ref<Integer> getPowerConsumption() {
        return powerConsumption;
    }

    public Ref<List<NetworkConfig>> getNetworkConfig() {
        return networkConfig;
    }

    public Ref<String> getGaMgmt1MACAddress() {
        return gaMgmt1MACAddress;
    }

    public Ref<String> getGaMgmt2MACAddress() {
        return gaMgmt2MACAddress;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getProductManufacturer() {
        return productManufacturer;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getProductSerialNumber() {
        return productSerialNumber;
    }

    public Ref<String> getVersion() {
        return version;
    }

    public Ref<String> getProductVersion() {
        return productVersion;
    }

    public Ref<String> getAssetTag() {
        return assetTag;
    }

    public Ref<String> getProductAssetTag() {
        return productAssetTag;
    }
}
