/*
 * Jackson target for a Redfish error body: the top-level error object, its code and message, and a
 * list of extended messages. Every class ignores unknown members, so extra fields never fail the
 * read.
 */
package com.intel.podm.client.redfish.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.redfish.RedfishErrorResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Redfish error body, read from an error response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedfishErrorResponseImpl implements RedfishErrorResponse {
    /**
     * Preset, so a body with no "error" member still yields an ErrorImpl whose code and message
     * are null; only an explicit JSON null makes this field null.
     */
    @JsonProperty("error")
    private ErrorImpl error = new ErrorImpl();

    @Override
    public ErrorImpl getError() {
        return error;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorImpl implements Error {
        @JsonProperty("code")
        private String code;

        @JsonProperty("message")
        private String message;

        @JsonProperty("@Message.ExtendedInfo")
        private List<ExtendedInfoImpl> extendedInfo = new ArrayList<>();

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public List<ExtendedInfo> getExtendedInfo() {
            // Returns a read-only view over the list that was read, so callers cannot add or
            // remove entries.
            return extendedInfo == null ? List.of() : Collections.unmodifiableList(extendedInfo);
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExtendedInfoImpl implements Error.ExtendedInfo {
        @JsonProperty("MessageId")
        private String messageId;

        @JsonProperty("Message")
        private String message;

        @JsonProperty("Severity")
        private String severity;

        @JsonProperty("Resolution")
        private String resolution;

        @Override
        public String getMessageId() {
            return messageId;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getSeverity() {
            return severity;
        }

        @Override
        public String getResolution() {
            return resolution;
        }
    }
}
