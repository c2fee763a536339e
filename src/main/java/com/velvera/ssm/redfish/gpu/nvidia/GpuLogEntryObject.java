/*
 * A mutable holder for one GPU log record. The log controllers' converters fill it from a Redfish
 * LogEntry one field at a time, and callers read it through the getters. A field stays null unless
 * a converter sets it. The HGX converter sets every field, and sets message args only when they
 * are present. The GH200 converter sets only id, name, severity, entry type, created time and
 * message, plus an empty argument list.
 */
package com.velvera.ssm.redfish.gpu.nvidia;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class GpuLogEntryObject {
    private String id;
    private String name;
    private String severity;
    private String entryType;

    /**
     * A LocalDateTime holds no zone or offset. The converters fill this field with
     * toLocalDateTime.
     */
    private LocalDateTime created;

    private String oemRecordFormat;
    private String entryCode;
    private String sensorType;
    /**
     * The wrapper type lets a missing sensor number stay null instead of becoming 0.
     */
    private Integer sensorNumber;

    private String message;
    private String messageId;
    /**
     * The object owns this list. The setter and the getter both copy it, so no list is ever shared
     * with a caller.
     */
    private List<String> messageArgs;
    private String resolution;
    /**
     * The wrapper type keeps three states: true, false, and null when the entry does not say.
     */
    private Boolean resolved;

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

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public LocalDateTime getCreated() {
        return created;
    }

    public void setCreated(LocalDateTime created) {
        this.created = created;
    }

    public String getOemRecordFormat() {
        return oemRecordFormat;
    }

    public void setOemRecordFormat(String oemRecordFormat) {
        this.oemRecordFormat = oemRecordFormat;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public void setEntryCode(String entryCode) {
        this.entryCode = entryCode;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public Integer getSensorNumber() {
        return sensorNumber;
    }

    public void setSensorNumber(Integer sensorNumber) {
        this.sensorNumber = sensorNumber;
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
        // entries without message args never get them set
        return messageArgs == null ? null : new ArrayList<>(messageArgs);
    }

    public void setMessageArgs(List<String> messageArgs) {
        // Copies the argument, so later changes to the caller's list are not seen. A null argument
        // throws NullPointerException from the ArrayList copy constructor, and the HGX converter
        // calls this only when the args are assigned.
        this.messageArgs = new ArrayList<>(messageArgs);
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolved(Boolean resolved) {
        this.resolved = resolved;
    }

    public Boolean getResolved() {
        return resolved;
    }

}
