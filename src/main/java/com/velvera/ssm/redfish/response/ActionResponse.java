/*
 * Models the body a BMC returns after an action, which carries either a Success object or an
 * Accepted object with extended info. Code and message come from Success when it is assigned and
 * from Accepted otherwise. getTaskId takes the task id from Id or from the first extended-info
 * message argument.
 */
package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * BMC response every time an action is sent.
 */
public class ActionResponse {
    private static String TASK_URI = "/redfish/v1/TaskService/Tasks/";

    @JsonProperty("Accepted")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Accepted accepted = new Accepted();

    @JsonProperty("Success")
    private Ref<Success> success = Ref.unassigned();

    @JsonProperty("Id")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> id = Ref.unassigned();

    public Accepted getAccepted() {
        return accepted;
    }

    /**
     * Success takes precedence when assigned; otherwise the value comes from Accepted, which
     * starts as an empty instance.
     */
    public String getCode() {
        if (success.isAssigned()) {
            return success.get().getCode();
        }
        return accepted.getCode();
    }

    public String getMessage() {
        if (success.isAssigned()) {
            return success.get().getMessage();
        }
        return accepted.getMessage();
    }

    /**
     * Only the first entry is read, so every detail getter below expects at least one
     * extended-info entry.
     */
    public ExtendedInfo getExtendedInfo() {
        return accepted.getExtendedInfos().get(0);
    }

    public String getMessageId() {
        return getExtendedInfo().getMessageId();
    }

    public String getSeverity() {
        return getExtendedInfo().getSeverity();
    }

    public String getResolution() {
        return getExtendedInfo().getResolution();
    }

    public String getExtendedMessage() {
        return getExtendedInfo().getMessage();
    }

    public List<String> getMessageArgs() {
        return getExtendedInfo().getMessageArgs();
    }

    public List<String> getRelatedProperties() {
        return getExtendedInfo().getRelatedProperties();
    }

    public Ref<String> getId() {
        return id;
    }

    /**
     * Without an Id, the first message argument is treated as a task URI and its collection prefix
     * is stripped, so /redfish/v1/TaskService/Tasks/7 gives 7.
     */
    public String getTaskId() {
        return id.isAssigned() ? id.get() : getMessageArgs().get(0).replace(TASK_URI, "");
    }
}
