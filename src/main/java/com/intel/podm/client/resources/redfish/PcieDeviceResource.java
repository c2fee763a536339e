/*
 * Reads one PCIe device: its model, the link to its functions, and the vendor part of Oem kept as
 * a raw ordered map. The Oem holder is created with the object, so getSystemOem never meets a null
 * holder when the payload has no Oem; only the map inside stays null until the payload carries
 * that vendor block.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.redfish.OemType;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * A member of /redfish/v1/Chassis/1/PCIeDevices. Accepts #PCIeDevice.v1_9_0.PCIeDevice,
 * #PCIeDevice.1.9.0.PCIeDevice and #PCIeDevice.PCIeDevice.
 */
@OdataTypes("#PCIeDevice(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PCIeDevice")
public class PcieDeviceResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Model")
    private String model;

    /**
     * The link to the PCIeFunctions collection; null when absent.
     */
    @JsonProperty("PCIeFunctions")
    private ODataId pcieFunctions;

    /**
     * Created with the object so getSystemOem can dereference it even when the payload has no Oem
     * property.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public String getModel() {
        return model;
    }

    public ODataId getPcieFunctions() {
        return pcieFunctions;
    }

    /**
     * The vendor block of Oem as plain values (such as GPUSlot); null when the device has none.
     */
    public Map<String, Object> getSystemOem() {
        return oem.systemOem;
    }

    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        /**
         * A LinkedHashMap keeps the keys in payload order; the values stay untyped.
         */
        @JsonProperty("Velvera")
        private LinkedHashMap<String, Object> systemOem;
    }
}
