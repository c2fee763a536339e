/*
 * Maps a Redfish SoftwareInventory resource from JSON into typed fields through Jackson. Most
 * fields are Ref holders that start as Ref.unassigned(), so a property absent from the response
 * leaves isAssigned false. Vendor data sits under the Oem object, which is split into a Velvera
 * part and an AMD part; the AMD part nests a VersionID object.
 */
package com.velvera.ssm.redfish.softwareinventory;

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
 * The pattern accepts the type with no version segment (#SoftwareInventory.SoftwareInventory),
 * with a vN_N_N segment such as #SoftwareInventory.v1_2_0.SoftwareInventory, or with a dotted
 * N.N.N segment.
 */
@OdataTypes({"#SoftwareInventory(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)SoftwareInventory"})
public class SwInventoryResource extends ExternalServiceResourceImpl implements ExternalServiceResource {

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

    // Bound to the JSON property RelatedItem, in the singular, even though the field holds a list
    // of links.
    @JsonProperty("RelatedItem")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<ODataId>> relatedItems = Ref.unassigned();

    // Created up front rather than as a Ref, so getOem returns an empty Oem when the response has
    // no Oem property.
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    // Both vendor sections are created eagerly, so getSMCOem and getAmdOem return an object even
    // when the vendor key is absent; only their inner Refs show whether data arrived.
    @OemType(OemType.Type.TOP_LEVEL_OEM)
    public class Oem extends ExternalServiceResourceImpl.RedfishOem {
        @JsonProperty("Velvera")
        private VelveraOem smcOem = new VelveraOem();

        @JsonProperty("AMD")
        private AmdOem amdOem = new AmdOem();

        /**
         * Reads Oem.Velvera.UniqueFilename; getUFFN hands back that Ref unchanged.
         */
        public class VelveraOem {
            @JsonProperty("UniqueFilename")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> uniqueFilename = Ref.unassigned();

            public Ref<String> getUFFN() {
                return uniqueFilename;
            }
        }

        public VelveraOem getSMCOem() {
            return smcOem;
        }

        /**
         * Reads Oem.AMD.VersionID as a nested VersionID object rather than as a string.
         */
        public class AmdOem {
            @JsonProperty("VersionID")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<VersionID> versionID = Ref.unassigned();

            public Ref<VersionID> getVersionID() {
                return versionID;
            }
        }

        public AmdOem getAmdOem() {
            return amdOem;
        }
    }

    // Manufacturer, ReleaseDate and WriteProtected follow the same unassigned-by-default pattern;
    // ReleaseDate is kept as the raw string, with no date parsing.
    @JsonProperty("Manufacturer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> manufacturer = Ref.unassigned();

    @JsonProperty("ReleaseDate")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> releaseDate = Ref.unassigned();

    @JsonProperty("WriteProtected")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> writeProtected = Ref.unassigned();

    // Getters return the Ref holders themselves, so callers check isAssigned before reading the
    // value.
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
}
