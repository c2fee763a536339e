/*
 * Maps a drive's Redfish JSON into typed Ref fields that Jackson fills and the getters return as
 * they stand. Standard properties sit at the top level. Error counters and firmware state come
 * from the Velvera block of the top-level Oem, and action targets come from Actions and its Oem.
 * Every container (Oem, DriveOem, Actions, ActionsOem) starts as an empty object, so the getters
 * walk through them without null checks, while a missing action leaves its field null and the
 * getters return unassigned instead.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.MediaType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.math.BigDecimal;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.OEM_IN_ACTIONS;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * A drive of a chassis or a storage controller. Accepts #Drive.v1_9_0.Drive, #Drive.1.9.0.Drive
 * and #Drive.Drive.
 */
@OdataTypes("#Drive(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Drive")
public class DriveResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Model")
    private Ref<String> model = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Manufacturer")
    private Ref<String> manufacturer = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("SerialNumber")
    private Ref<String> serialNumber = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Revision")
    private Ref<String> revision = unassigned();

    /**
     * BigDecimal keeps a decimal speed such as 6.0 or 22.5 exactly as written, without binary
     * rounding.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("CapableSpeedGbs")
    private Ref<BigDecimal> capableSpeedGbs = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("MediaType")
    private Ref<MediaType> mediaType = unassigned();

    /**
     * Long, since capacities in bytes run past Integer.MAX_VALUE of 2,147,483,647: a 4 TB drive is
     * about 4,000,000,000,000 bytes.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("CapacityBytes")
    private Ref<Long> capacityBytes = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PhysicalLocation")
    private Ref<PhysicalLocation> physicalLocation = unassigned();

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getSerialNumber() {
        return serialNumber;
    }

    public Ref<String> getRevision() {
        return revision;
    }

    public Ref<BigDecimal> getCapableSpeedGbs() {
        return capableSpeedGbs;
    }

    public Ref<MediaType> getMediaType() {
        return mediaType;
    }

    public Ref<Long> getCapacityBytes() {
        return capacityBytes;
    }

    public Ref<PhysicalLocation> getPhysicalLocation() {
        return physicalLocation;
    }

    /**
     * These four getters read the Velvera values; each is unassigned when the Oem block, its
     * Velvera object or the property itself is absent.
     */
    public Ref<Integer> getOtherErrCount() {
        return oem.driveOem.otherErrCount;
    }

    public Ref<Integer> getPredFailCount() {
        return oem.driveOem.predFailCount;
    }

    public Ref<Integer> getMediaErrCount() {
        return oem.driveOem.mediaErrCount;
    }

    public Ref<String> getFirwareState() {
        return oem.driveOem.firmwareState;
    }

    /**
     * The target of the secure erase action; unassigned when the drive has none.
     */
    public Ref<String> getSecureEraseTarget() {
        return actions.secureErase == null ? unassigned() : actions.secureErase.target;
    }

    /**
     * Returns the target of the OEM AssignSpare action, not the action itself; unassigned when the
     * action is absent.
     */
    public Ref<String> getAssignSpare() {
        return actions.oem.assignSpare == null ? unassigned() : actions.oem.assignSpare.target;
    }

    public Ref<String> getIndicateTarget() {
        return actions.oem.indicate == null ? unassigned() : actions.oem.indicate.target;
    }

    /**
     * Maps the Velvera object of the drive's top-level Oem; the initial empty DriveOem keeps
     * getOtherErrCount and its siblings from dereferencing null.
     */
    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private DriveOem driveOem = new DriveOem();

        public class DriveOem {
            @AsUnassigned(WHEN_NULL)
            @JsonProperty("OtherErrCount")
            private Ref<Integer> otherErrCount = unassigned();

            @AsUnassigned(WHEN_NULL)
            @JsonProperty("PredFailCount")
            private Ref<Integer> predFailCount = unassigned();

            @AsUnassigned(WHEN_NULL)
            @JsonProperty("MediaErrCount")
            private Ref<Integer> mediaErrCount = unassigned();

            @AsUnassigned(WHEN_NULL)
            @JsonProperty("FirmwareState")
            private Ref<String> firmwareState = unassigned();
        }
    }

    /**
     * #Drive.SecureErase is a standard action read directly under Actions, while AssignSpare and
     * Indicate are read from Actions.Oem, even though their keys also carry the #Drive prefix.
     */
    public class Actions extends RedfishActions {
        @JsonProperty("#Drive.SecureErase")
        private Action secureErase;

        @JsonProperty("Oem")
        private ActionsOem oem = new ActionsOem();

        @OemType(OEM_IN_ACTIONS)
        public class ActionsOem extends RedfishOem {
            @JsonProperty("#Drive.AssignSpare")
            private Action assignSpare;

            @JsonProperty("#Drive.Indicate")
            private Action indicate;
        }
    }

    public static class Action {
        @AsUnassigned(WHEN_NULL)
        @JsonProperty("target")
        private Ref<String> target = unassigned();
    }
}
