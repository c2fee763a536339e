/*
 * Reads one task message: its registry id, the formatted text, the arguments that fill it, the
 * affected properties and a severity kept as plain text; missing values are null and unknown
 * properties are ignored.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One element of a task's Messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskMessageObject {
    @JsonProperty("MessageId")
    private String messageId;

    @JsonProperty("RelatedProperties")
    private List<String> relatedProperties;

    @JsonProperty("Message")
    private String message;

    /**
     * MessageArgs keep their order, so in Redfish the first element fills %1 of the registry
     * message, the second %2.
     */
    @JsonProperty("MessageArgs")
    private List<String> messageArgs;

    @JsonProperty("Severity")
    private String severity;

    public String getMessageId() {
        return messageId;
    }

    public List<String> getRelatedProperties() {
        return relatedProperties;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }

    public String getSeverity() {
        return severity;
    }
}
