/*
 * A read-only view of a Redfish error body as nested interfaces: the response holds one Error, and
 * the Error holds a code, a message and a list of ExtendedInfo entries. Each ExtendedInfo entry
 * has its own message ID, message, severity and resolution.
 */
package com.intel.podm.common.types.redfish;

import java.util.List;

/**
 * The Redfish error body: {"error": {"code", "message", "@Message.ExtendedInfo": [...]}}.
 */
public interface RedfishErrorResponse {
    Error getError();

    interface Error {
        String getCode();

        String getMessage();

        /**
         * Never null; empty when the service sent none.
         */
        List<ExtendedInfo> getExtendedInfo();

        interface ExtendedInfo {
            String getMessageId();

            String getMessage();

            String getSeverity();

            String getResolution();
        }
    }
}
