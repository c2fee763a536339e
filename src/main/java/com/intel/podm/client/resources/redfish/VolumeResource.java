/*
 * Maps a Redfish Volume JSON document onto a resource object whose getters hand out the parsed
 * values. The OdataTypes pattern accepts type names such as "#Volume.v1_2_0.Volume",
 * "#Volume.1.2.0.Volume" or "#Volume.Volume". Scalar properties start out unassigned, and their
 * WHEN_NULL marking covers a JSON null. The RAID type is not a top-level property: it is read from
 * a nested vendor Oem object. Drive links are read from the Links object and turned into resource
 * suppliers by the inherited toSuppliers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.LinkName;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.RaidType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.VolumeType;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * Contains mapping of Redfish Volume entity to DTO object.
 */
@OdataTypes("#Volume(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Volume")
public class VolumeResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Status")
    private Ref<Status> status = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Encrypted")
    private Ref<String> encrypted = unassigned();

    /**
     * Created eagerly so getRaidType can reach oem.volumeOem even when the payload has no Oem
     * member.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("VolumeType")
    private Ref<VolumeType> volumeType = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("BlockSizeBytes")
    private Ref<Integer> blockSizeBytes = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("CapacityBytes")
    private Ref<Long> capacityBytes = unassigned();

    /**
     * Created eagerly so getDrives can read links.drives when the payload has no Links member.
     */
    @JsonProperty("Links")
    private RelatedLinks links = new RelatedLinks();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("StripSizeBytes")
    private Ref<Long> stripSizeBytes = unassigned();

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<String> getEncrypted() {
        return encrypted;
    }

    /**
     * Reads through two nested OEM levels, Oem and then the vendor object, and returns that
     * object's RaidType reference. The inner getter is private, but Java lets the enclosing class
     * call it.
     */
    public Ref<RaidType> getRaidType() {
        return oem.volumeOem.getRaidType();
    }

    public Ref<VolumeType> getVolumeType() {
        return volumeType;
    }

    public Ref<Integer> getBlockSizeBytes() {
        return blockSizeBytes;
    }

    public Ref<Long> getCapacityBytes() {
        return capacityBytes;
    }

    public Ref<Long> getStripSizeBytes() {
        return stripSizeBytes;
    }

    /**
     * The LinkName value ties this getter to the "Drives" link. Each ODataId listed under
     * Links.Drives becomes one ResourceSupplier.
     */
    @LinkName("Drives")
    public Iterable<ResourceSupplier> getDrives() throws WebClientRequestException {
        return toSuppliers(links.drives);
    }

    public class RelatedLinks extends ExternalServiceResourceImpl.RedfishLinks {

        @JsonProperty("Drives")
        private List<ODataId> drives;
    }

    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private StorageVolumeOem volumeOem = new StorageVolumeOem();

        public class StorageVolumeOem {
            @JsonProperty("RaidType")
            @AsUnassigned(WHEN_NULL)
            private Ref<RaidType> RaidType = unassigned();

            private Ref<RaidType> getRaidType() {
                return RaidType;
            }
        }
    }
}
