/*
 * Maps a memory module's Redfish JSON into Ref fields that Jackson fills and the getters return
 * unchanged, with the physical position in a nested MemoryLocation. A vendor manufacturer name
 * comes from the Velvera block of the top-level Oem and is reached through
 * getOemList().getOemName(). Oem and its MemoryOem start as empty objects, so that call never
 * dereferences null when the payload has no Oem. Each Ref field starts unassigned, so properties
 * the payload omits stay unassigned instead of null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.MemoryDeviceType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * A memory module (/redfish/v1/Systems/1/Memory/{id}). Accepts #Memory.v1_10_0.Memory,
 * #Memory.1.10.0.Memory and #Memory.Memory.
 */
@OdataTypes("#Memory(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Memory")
public class MemoryResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("DeviceLocator")
    private Ref<String> deviceLocator = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Manufacturer")
    private Ref<String> manufacturer = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("SerialNumber")
    private Ref<String> serialNumber = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PartNumber")
    private Ref<String> partNumber = unassigned();

    /**
     * Capacity is in mebibytes, so a 32 GiB module reports 32768; an Integer holds up to about 2
     * PiB in these units.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("CapacityMiB")
    private Ref<Integer> capacityMib = unassigned();

    /**
     * DataWidthBits and BusWidthBits differ when the bus carries bits beyond the data, for example
     * 64 and 72 on an ECC module.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("DataWidthBits")
    private Ref<Integer> dataWidthBits = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("BusWidthBits")
    private Ref<Integer> busWidthBits = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("OperatingSpeedMhz")
    private Ref<Integer> operatingSpeedMhz = unassigned();

    /**
     * MemoryType stays a free string, while MemoryDeviceType is parsed into the MemoryDeviceType
     * enum.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("MemoryType")
    private Ref<String> memoryType = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("MemoryDeviceType")
    private Ref<MemoryDeviceType> memoryDeviceType = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("MemoryLocation")
    private Ref<MemoryLocation> memoryLocation = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("FirmwareRevision")
    private Ref<String> firmwareRevision = unassigned();

    /**
     * Kept as the shared Status type, with state and health as Redfish reports them.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Status")
    private Ref<Status> status = unassigned();

    /**
     * Starts non-null so getOemList() returns an object even when the payload has no Oem.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public Ref<String> getDeviceLocator() {
        return deviceLocator;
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

    public Ref<Integer> getCapacityMib() {
        return capacityMib;
    }

    public Ref<Integer> getDataWidthBits() {
        return dataWidthBits;
    }

    public Ref<Integer> getBusWidthBits() {
        return busWidthBits;
    }

    public Ref<Integer> getOperatingSpeedMhz() {
        return operatingSpeedMhz;
    }

    public Ref<String> getMemoryType() {
        return memoryType;
    }

    public Ref<MemoryDeviceType> getMemoryDeviceType() {
        return memoryDeviceType;
    }

    public Ref<MemoryLocation> getMemoryLocation() {
        return memoryLocation;
    }

    public Ref<String> getFirmwareRevision() {
        return firmwareRevision;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    /**
     * Returns the whole Oem object rather than the name; callers read the vendor name through
     * getOemName().
     */
    public Oem getOemList() {
        return oem;
    }

    /**
     * Unknown properties inside MemoryLocation are ignored, and each of socket, controller,
     * channel and slot is unassigned when absent, so a location may be partial, for example only
     * Socket 0 and Slot 3.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MemoryLocation {
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("Socket")
        private Ref<Integer> socket = unassigned();

        @AsUnassigned(WHEN_NULL)
        @JsonProperty("MemoryController")
        private Ref<Integer> memoryController = unassigned();

        @AsUnassigned(WHEN_NULL)
        @JsonProperty("Channel")
        private Ref<Integer> channel = unassigned();

        @AsUnassigned(WHEN_NULL)
        @JsonProperty("Slot")
        private Ref<Integer> slot = unassigned();

        public Ref<Integer> getSocket() {
            return socket;
        }

        public Ref<Integer> getMemoryController() {
            return memoryController;
        }

        public Ref<Integer> getChannel() {
            return channel;
        }

        public Ref<Integer> getSlot() {
            return slot;
        }
    }

    /**
     * The vendor block of Oem: the manufacturer's name when the standard Manufacturer is absent.
     */
    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private MemoryOem memoryOem = new MemoryOem();

        /**
         * Null when the BMC reports none.
         */
        public String getOemName() {
            return memoryOem.manufacturer;
        }

        /**
         * Manufacturer here is a plain String, unlike the Ref Manufacturer of the outer resource,
         * so its absence shows as null.
         */
        public class MemoryOem {
            @JsonProperty("Manufacturer")
            private String manufacturer;
        }
    }
}
