/*
 * A plain holder for one log entry. The severity and entry type are podm enums, the creation time
 * is a LocalDateTime, and the message arguments are a list. Every field reads null until set,
 * including messageArgs, so an entry without arguments may give null rather than an empty list.
 */
package com.velvera.ssm.redfish.gpu.amd;

import com.intel.podm.common.types.EventSeverity;
import com.intel.podm.common.types.LogEntryType;

import java.time.LocalDateTime;
import java.util.List;

/**
 * One GPU log entry of an AMD baseboard.
 */
public class GpuLogEntryObject {
    private String id;
    private String name;
    private EventSeverity severity;
    private LogEntryType entryType;
    /**
     * LocalDateTime carries no zone or offset, so any offset of the source timestamp is not kept
     * in this field.
     */
    private LocalDateTime created;
    private String message;
    private String messageId;
    /**
     * Stored by reference as given, so later changes the caller makes to the list show through the
     * getter.
     */
    private List<String> messageArgs;
    /**
     * Kept as a plain string, not as a resolved link or resource.
     */
    private String originOfCondition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EventSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(EventSeverity severity) {
        this.severity = severity;
    }

    public LogEntryType getEntryType() {
        return entryType;
    }

    public void setEntryType(LogEntryType entryType) {
        this.entryType = entryType;
    }

    public LocalDateTime getCreated() {
        return created;
    }

    public void setCreated(LocalDateTime created) {
        this.created = created;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }

    public void setMessageArgs(List<String> messageArgs) {
        this.messageArgs = messageArgs;
    }

    public String getOriginOfCondition() {
        return originOfCondition;
    }

    public void setOriginOfCondition(String originOfCondition) {
        this.originOfCondition = originOfCondition;
    }
}
