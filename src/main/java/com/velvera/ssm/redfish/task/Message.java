/*
 * Holds one message of a BMC task as a plain mutable bean: an id, the text, its arguments, the
 * related properties and a severity. Every field starts null, including both lists, so callers
 * must check before iterating them. BmcTask.getInternalMsg reads only the text.
 */
package com.velvera.ssm.redfish.task;

import java.util.List;

/**
 * One message of a BMC task.
 */
public class Message {
    private String messageId;
    private String message;
    private List<String> messageArgs;
    private List<String> relatedProperties;
    private String severity;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }

    public void setMessageArgs(List<String> messageArgs) {
        this.messageArgs = messageArgs;
    }

    public List<String> getRelatedProperties() {
        return relatedProperties;
    }

    public void setRelatedProperties(List<String> relatedProperties) {
        this.relatedProperties = relatedProperties;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }
}
