/*
 * Maps one task's state, times, progress, monitor link and messages into optional Ref fields, plus
 * a vendor progress text read from Oem. Progress can arrive two ways: PercentComplete as an
 * integer, or the vendor Percentage as text, so reading progress means trying getPercentComplete
 * and falling back to getPercentage when it is unassigned. The Oem and its TaskOem are created
 * with the object, so getPercentage never dereferences null.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.TaskState;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.redfish.OemType;

import java.net.URI;
import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;
import static com.intel.podm.common.types.redfish.OemType.Type.TOP_LEVEL_OEM;

/**
 * A member of /redfish/v1/TaskService/Tasks. Accepts #Task.v1_4_3.Task, #Task.1.4.3.Task and
 * #Task.Task.
 */
@OdataTypes("#Task(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Task")
public class TaskResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TaskState")
    private Ref<TaskState> taskState = unassigned();

    /**
     * Start and end times are kept as unparsed strings; nothing here checks their format or order.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("StartTime")
    private Ref<String> startTime = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("EndTime")
    private Ref<String> endTime = unassigned();

    /**
     * Redfish gives this as an integer from 0 to 100; the vendor text "45%" carries the same
     * information but needs the % stripped before it parses to 45.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PercentComplete")
    private Ref<Integer> percentComplete = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TaskMonitor")
    private Ref<URI> taskMonitor = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("Messages")
    private Ref<List<TaskMessageObject>> messages = unassigned();

    /**
     * Created with the object, together with its TaskOem, so getPercentage returns the unassigned
     * Ref rather than failing when the payload lacks Oem.
     */
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public Ref<TaskState> getTaskState() {
        return taskState;
    }

    public Ref<String> getStartTime() {
        return startTime;
    }

    public Ref<String> getEndTime() {
        return endTime;
    }

    public Ref<Integer> getPercentComplete() {
        return percentComplete;
    }

    /**
     * The progress as text such as "45%", from older BMCs that report no PercentComplete.
     */
    public Ref<String> getPercentage() {
        return oem.taskOem.percentage;
    }

    public Ref<URI> getTaskMonitor() {
        return taskMonitor;
    }

    public Ref<List<TaskMessageObject>> getMessages() {
        return messages;
    }

    @OemType(TOP_LEVEL_OEM)
    public class Oem extends RedfishOem {
        @JsonProperty("Velvera")
        private TaskOem taskOem = new TaskOem();

        public class TaskOem {
            @AsUnassigned(WHEN_NULL)
            @JsonProperty("Percentage")
            private Ref<String> percentage = unassigned();
        }
    }
}
