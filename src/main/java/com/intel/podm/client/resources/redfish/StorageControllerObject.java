/*
 * Maps one storage controller: identity strings stay plain and null when missing, Status is an
 * optional Ref, and the BIOS boot mode and JBOD mode come from the vendor block of Oem.
 * StorageControllerResource reuses every field and getter by extending this class, so a change
 * here also changes how members of the Controllers collection are read. The Oem and its
 * ControllerOem are created with the object, so the two vendor getters never meet a null holder.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.BiosBootModeType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * A storage controller as an element of a Storage resource's StorageControllers; what the BMC does
 * not report is null or unassigned.
 */
public class StorageControllerObject extends ExternalServiceResourceImpl {
    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    @JsonProperty("FirmwareVersion")
    private String firmwareVersion;

    /**
     * Unlike the identity strings, Status is a Ref, so an omitted Status can be told apart from
     * one that was sent.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Status")
    private Ref<Status> status = unassigned();

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<BiosBootModeType> getBiosBootMode() {
        return oem.controllerOem.biosBootMode;
    }

    /**
     * JBOD mode is kept as raw text while BIOS boot mode is mapped to an enum, so callers compare
     * the JBOD string themselves.
     */
    public Ref<String> getJbodMode() {
        return oem.controllerOem.jbodMode;
    }

    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private ControllerOem controllerOem = new ControllerOem();

        public class ControllerOem {
            @AsUnassigned(WHEN_NULL)
            @JsonProperty("BIOSBootMode")
            private Ref<BiosBootModeType> biosBootMode = unassigned();

            @AsUnassigned(WHEN_NULL)
            @JsonProperty("JBODMode")
            private Ref<String> jbodMode = unassigned();
        }
    }
}
