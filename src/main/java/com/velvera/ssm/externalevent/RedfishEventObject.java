/*
 * Read-only view of a single Redfish event as decoded fields, its OEM section and its raw message
 * text.
 */
package com.velvera.ssm.externalevent;

public interface RedfishEventObject {
    String getMessageId();
    String getEventType();
    String getMessage();
    RedfishEvents.Oem getOem();
    String getRawMessage();
    String getMessageSeverity();
    String[] getMessageArgs();
}
