/*
 * Jackson fills one extended-info entry from the members it names and ignores the rest; the four
 * text members read null when absent, while the two lists start out empty.
 */
package com.velvera.ssm.redfish.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One "@Message.ExtendedInfo" entry of an action response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtendedInfo {
    @JsonProperty("MessageId")
    private String messageId;

    @JsonProperty("Severity")
    private String severity;

    @JsonProperty("Resolution")
    private String resolution;

    @JsonProperty("Message")
    private String message;

    /**
     * Initialised to an empty ArrayList so an entry without MessageArgs yields an empty list; an
     * explicit null in the JSON still sets the field to null.
     */
    @JsonProperty("MessageArgs")
    private List<String> messageArgs = new ArrayList<>();

    @JsonProperty("RelatedProperties")
    private List<String> relatedProperties = new ArrayList<>();

    public String getMessageId() {
        return messageId;
    }

    public String getSeverity() {
        return severity;
    }

    public String getResolution() {
        return resolution;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }

    public List<String> getRelatedProperties() {
        return relatedProperties;
    }
}
