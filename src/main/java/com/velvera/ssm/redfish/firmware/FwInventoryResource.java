/*
 * Binds a Redfish SoftwareInventory payload from an external service to typed, read-only fields
 * through Jackson, with a nested vendor block under Oem. Most properties are Ref values that start
 * unassigned and carry the AsUnassigned WHEN_NULL strategy, so callers check whether a value is
 * assigned before reading it rather than testing for null. Oem is instead a plain object created
 * up front.
 */
package com.velvera.ssm.redfish.firmware;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.util.List;

/**
 * The pattern accepts a type with no version, with a v-style version or with a dotted version, for
 * example "#SoftwareInventory.SoftwareInventory", "#SoftwareInventory.v1_2_0.SoftwareInventory"
 * and "#SoftwareInventory.1.2.0.SoftwareInventory".
 */
@OdataTypes("#SoftwareInventory(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)SoftwareInventory")
public class FwInventoryResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("Updateable")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> updateable = Ref.unassigned();
    @JsonProperty("Version")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> version = Ref.unassigned();
    @JsonProperty("SoftwareId")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> softwareId = Ref.unassigned();
    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();
    /**
     * The JSON key is the singular "RelatedItem", while the field holds a list of OData ids.
     */
    @JsonProperty("RelatedItem")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<ODataId>> relatedItems = Ref.unassigned();
    /**
     * This is not a Ref and is not marked AsUnassigned: it starts as an empty Oem, so getOem
     * returns an object even when the payload has no Oem key.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();
    @JsonProperty("Manufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();
    @JsonProperty("ReleaseDate")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> releaseDate = Ref.unassigned();
    @JsonProperty("WriteProtected")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> writeProtected = Ref.unassigned();

    public Ref<Boolean> getUpdateable() {
        return updateable;
    }

    public Ref<String> getVersion() {
        return version;
    }

    public Ref<String> getSoftwareId() {
        return softwareId;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<List<ODataId>> getRelatedItems() {
        return relatedItems;
    }

    public Oem getOem() {
        return oem;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getReleaseDate() {
        return releaseDate;
    }

    public Ref<Boolean> getWriteProtected() {
        return writeProtected;
    }

    /**
     * This is an inner, non-static class, so each Oem, and the VelveraOem inside it, belongs to
     * one enclosing resource instance.
     */
    @OemType(OemType.Type.TOP_LEVEL_OEM)
    public class Oem extends ExternalServiceResourceImpl.RedfishOem {
        @JsonProperty("Velvera")
        private VelveraOem smcOem = new VelveraOem();

        public class VelveraOem {
            @JsonProperty("UniqueFilename")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> uniqueFilename = Ref.unassigned();

            /**
             * Returns the UniqueFilename value from the Velvera block, which stays unassigned
             * until the payload supplies it.
             */
            public Ref<String> getUFFN() {
                return uniqueFilename;
            }
        }

        public VelveraOem getSMCOem() {
            return smcOem;
        }
    }

}
