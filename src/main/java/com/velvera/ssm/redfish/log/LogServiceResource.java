/*
 * Maps a Redfish LogService resource so callers can read its record limit, overwrite policy,
 * clock, status, entries link, ClearLog action target and the OEM leak-detection flag. The nested
 * Oem and Actions objects are created at construction, so their getters and the
 * getLeakDetectEventLog shortcut have an object to walk through when the service omits those
 * blocks. Ref fields start unassigned, which lets callers tell an omitted property from a present
 * one; the plain fields stay null instead.
 */
package com.velvera.ssm.redfish.log;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.time.OffsetDateTime;

/**
 * Accepts #LogService.LogService as well as versioned forms such as #LogService.v1_1_0.LogService.
 */
@OdataTypes("#LogService(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)LogService")
public class LogServiceResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @JsonProperty("MaxNumberOfRecords")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> maxNumberOfRecords = Ref.unassigned();

    @JsonProperty("OverWritePolicy")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> overWritePolicy = Ref.unassigned();

    /**
     * Unlike the Ref fields, this has no unassigned default, so getDateTime returns null when the
     * service omits DateTime.
     */
    @JsonProperty("DateTime")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private OffsetDateTime dateTime;

    @JsonProperty("DateTimeLocalOffset")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> dateTimeLocalOffset = Ref.unassigned();

    @JsonProperty("ServiceEnabled")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> serviceEnabled = Ref.unassigned();

    /**
     * Status, LogEntryType and Entries are plain fields, so their getters return null rather than
     * an unassigned Ref when the property is absent.
     */
    @JsonProperty("Status")
    private Status status;

    @JsonProperty("LogEntryType")
    private String logEntryType;

    @JsonProperty("Oem")
    private Oem oem = new Oem();

    /**
     * Link to the log's entries collection; LogServicesController builds the entries URI itself
     * from a format string rather than following this link.
     */
    @JsonProperty("Entries")
    private ODataId entries;
    @JsonProperty("Actions")
    private Actions actions = new Actions();

    public LogServiceResource() {
        super();
    }

    /**
     * Top-level Oem block. Only the Velvera sub-object with its LeakDetectEventLog flag is
     * mapped.
     */
    @OemType(OemType.Type.TOP_LEVEL_OEM)
    public class Oem extends ExternalServiceResourceImpl.RedfishOem {

        @JsonProperty("Velvera")
        private VelveraLogServiceOem logServiceOem = new VelveraLogServiceOem();

        public Oem() {
            super();
        }

        /**
         * Holds the one mapped vendor property; its Ref starts unassigned, so an absent flag can
         * be told apart from false.
         */
        public static class VelveraLogServiceOem {
            @JsonProperty("LeakDetectEventLog")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<Boolean> leakDetectEventLog = Ref.unassigned();
        }
    }

    /**
     * Holds the ClearLog action; LogServicesController posts to its target URI to clear the log
     * and skips the post when the target is unassigned.
     */
    public class Actions extends ExternalServiceResourceImpl.RedfishActions {
        @JsonProperty("#LogService.ClearLog")
        private ClearLog clearlog = new ClearLog();

        public Actions() {
            super();
        }

        public class ClearLog {
            @JsonProperty("target")
            @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
            private Ref<String> target = Ref.unassigned();

            public Ref<String> getTarget() {
                return this.target;
            }
        }

        public ClearLog getClearlog() {
            return this.clearlog;
        }
    }

    public Ref<Integer> getMaxNumberOfRecords() {
        return this.maxNumberOfRecords;
    }

    public Ref<String> getOverWritePolicy() {
        return this.overWritePolicy;
    }

    public OffsetDateTime getDateTime() {
        return this.dateTime;
    }

    public Ref<String> getDateTimeLocalOffset() {
        return this.dateTimeLocalOffset;
    }

    public Ref<Boolean> getServiceEnabled() {
        return this.serviceEnabled;
    }

    public Status getStatus() {
        return this.status;
    }

    public String getLogEntryType() {
        return this.logEntryType;
    }

    public Oem getOem() {
        return this.oem;
    }

    public ODataId getEntries() {
        return this.entries;
    }

    public Actions getActions() {
        return this.actions;
    }

    /**
     * Shortcut through Oem.Velvera. It is unassigned when the service omits the flag.
     */
    public Ref<Boolean> getLeakDetectEventLog() {
        return this.oem.logServiceOem.leakDetectEventLog;
    }
}
