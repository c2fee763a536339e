/*
 * Maps one processor into optional Ref fields for identity, speed, core counts and status, a
 * nullable ProcessorId object, and an on-demand section taken from the vendor block of Oem. The
 * Oem and its inner ProcessorOem are created with the object, so the two on-demand getters walk
 * oem.processorOem without null checks when the payload has no Oem at all. Every other getter only
 * returns its field; nothing is computed or cached.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.ProcessorArchitecture;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * One member of /redfish/v1/Systems/1/Processors. Accepts #Processor.v1_11_0.Processor,
 * #Processor.1.11.0.Processor and #Processor.Processor.
 */
@OdataTypes("#Processor(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Processor")
public class ProcessorResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    /**
     * Socket is kept as a string label; nothing here parses it into a number.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Socket")
    private Ref<String> socket = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("ProcessorArchitecture")
    private Ref<ProcessorArchitecture> processorArchitecture = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Manufacturer")
    private Ref<String> manufacturer = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Model")
    private Ref<String> model = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Version")
    private Ref<String> version = unassigned();

    /**
     * OperatingSpeedMHz is in megahertz, so 2400 means 2.4 GHz.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("OperatingSpeedMHz")
    private Ref<Integer> operatingSpeedMHz = unassigned();

    /**
     * The core and thread counts are stored as reported with no cross-check; a 24-core part with
     * two threads per core would give TotalCores 24 and TotalThreads 48.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TotalCores")
    private Ref<Integer> totalCores = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TotalEnabledCores")
    private Ref<Integer> totalEnabledCores = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TotalThreads")
    private Ref<Integer> totalThreads = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Status")
    private Ref<Status> status = unassigned();

    /**
     * Null when the processor reports no ProcessorId.
     */
    @JsonProperty("ProcessorId")
    private ProcessorIdObject processorId;

    /**
     * Created with the object, together with its ProcessorOem, so the on-demand getters never
     * dereference null when Oem or its vendor block is missing.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public Ref<String> getSocket() {
        return socket;
    }

    public Ref<ProcessorArchitecture> getProcessorArchitecture() {
        return processorArchitecture;
    }

    public Ref<String> getManufacturer() {
        return manufacturer;
    }

    public Ref<String> getModel() {
        return model;
    }

    public Ref<String> getVersion() {
        return version;
    }

    public Ref<Integer> getOperatingSpeedMHz() {
        return operatingSpeedMHz;
    }

    public Ref<Integer> getTotalCores() {
        return totalCores;
    }

    public Ref<Integer> getTotalEnabledCores() {
        return totalEnabledCores;
    }

    public Ref<Integer> getTotalThreads() {
        return totalThreads;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public ProcessorIdObject getProcessorId() {
        return processorId;
    }

    /**
     * Reaches through two holders created with the object; when the vendor block is absent it
     * returns the unassigned initial Ref.
     */
    public Ref<Boolean> getIntelOnDemandSupported() {
        return oem.processorOem.intelOnDemandSupported;
    }

    /**
     * Same path as the flag above; an absent list stays unassigned rather than empty, so check
     * isAssigned before iterating.
     */
    public Ref<List<IntelOnDemandLicenseObject>> getIntelLicense() {
        return oem.processorOem.intelLicense;
    }

    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        /**
         * Oem and ProcessorOem are non-static inner classes, so each holder is bound to the
         * enclosing instance that creates it.
         */
        @JsonProperty("Velvera")
        private ProcessorOem processorOem = new ProcessorOem();

        public class ProcessorOem {
            @AsUnassigned(WHEN_NULL)
            @JsonProperty("IntelOnDemandSupported")
            private Ref<Boolean> intelOnDemandSupported = unassigned();

            @AsUnassigned(WHEN_NULL)
            @JsonProperty("IntelOnDemandLicense")
            private Ref<List<IntelOnDemandLicenseObject>> intelLicense = unassigned();
        }
    }
}
