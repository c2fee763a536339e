/*
 * Jackson maps a posted Redfish event body onto this class. The Events array becomes a list of
 * Event, each with string fields, an argument array, an optional log entry link and an Oem object.
 * Unknown properties are skipped at every level, and fields absent from the JSON keep their
 * defaults.
 */
package com.velvera.ssm.externalevent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The body a BMC's event service posts to a subscription's destination (#Event): its Events list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedfishEvents {
    @JsonProperty("Events")
    private List<Event> events = Collections.emptyList();

    public List<Event> getEvents() {
        return events;
    }

    /**
     * One event record.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Event {
        @JsonProperty("EventType")
        private String eventType;

        @JsonProperty("Severity")
        private String severity;

        @JsonProperty("MessageSeverity")
        private String messageSeverity;

        @JsonProperty("Message")
        private String message;

        @JsonProperty("MessageId")
        private String messageId;

        @JsonProperty("MessageArgs")
        private String[] messageArgs = new String[0];

        @JsonProperty("LogEntry")
        private ODataId logEntry;

        @JsonProperty("Oem")
        private Oem oem;

        public String getEventType() {
            return eventType;
        }

        public String getSeverity() {
            return severity;
        }

        public String getMessageSeverity() {
            return messageSeverity;
        }

        public String getMessage() {
            return message;
        }

        public String getMessageId() {
            return messageId;
        }

        public String[] getMessageArgs() {
            return messageArgs;
        }

        /**
         * The log entry the event was recorded as, if the BMC links one.
         */
        public Optional<ODataId> getLogEntry() {
            // The only field wrapped in Optional; the other getters return null when the property
            // was absent.
            return Optional.ofNullable(logEntry);
        }

        public Oem getOem() {
            return oem;
        }
    }

    /**
     * The event's vendor extension, carried on to the event objects; none of its members is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Oem {
    }
}
