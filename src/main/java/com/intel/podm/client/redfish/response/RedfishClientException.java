/*
 * Wraps Redfish failures for callers that need the service's error body when there is one; they
 * check getExternalServiceError for null to tell the two kinds of failure apart.
 */
package com.intel.podm.client.redfish.response;

import com.intel.podm.common.types.redfish.ExternalServiceError;

/**
 * A Redfish request failed: either the service answered with an error (then
 * {@link #getExternalServiceError()} tells what it answered and this exception has no cause), or
 * the request could not be made (then the cause tells why).
 */
public class RedfishClientException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Transient: Java serialization does not write it, so a deserialized copy of the exception
     * returns null here even when the service answered.
     */
    private final transient ExternalServiceError externalServiceError;

    public RedfishClientException(Throwable cause) {
        super(cause);
        this.externalServiceError = null;
    }

    public RedfishClientException(String message, ExternalServiceError externalServiceError) {
        super(message);
        this.externalServiceError = externalServiceError;
    }

    /**
     * Null when the service gave no answer.
     */
    public ExternalServiceError getExternalServiceError() {
        return externalServiceError;
    }
}
