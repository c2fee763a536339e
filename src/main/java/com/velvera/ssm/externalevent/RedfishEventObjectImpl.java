/*
 * Mutable RedfishEventObject that is built either from a parsed RedfishEvents.Event or empty and
 * then filled through setters. The event constructor copies every field except the raw message.
 * That must be set separately with setRawMessage, and until then getRawMessage returns null.
 */
package com.velvera.ssm.externalevent;

public class RedfishEventObjectImpl implements RedfishEventObject {

    private String eventType;
    private String message;
    private String messageId;
    private String messageSeverity;
    private String rawMessage;
    private String[] messageArgs;
    private RedfishEvents.Oem oem;

    /**
     * Keeps the event's messageArgs array reference as it is; only the getter makes a copy.
     */
    public RedfishEventObjectImpl(RedfishEvents.Event e) {
        eventType = e.getEventType();
        message = e.getMessage();
        messageId = e.getMessageId();
        oem = e.getOem();
        messageSeverity = e.getMessageSeverity();
        messageArgs = e.getMessageArgs();
    }

    public RedfishEventObjectImpl() {
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public String getEventType() {
        return eventType;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public RedfishEvents.Oem getOem() {
        return oem;
    }

    @Override
    public String getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(String rawMsg) {
        this.rawMessage = rawMsg;
    }

    @Override
    public String getMessageSeverity() {
        return messageSeverity;
    }

    /**
     * Returns a copy so callers cannot alter the stored arguments; null stays null.
     */
    @Override
    public String[] getMessageArgs() {
        return messageArgs == null ? null : messageArgs.clone();
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageSeverity(String messageSeverity) {
        this.messageSeverity = messageSeverity;
    }

    /**
     * Stores the caller's array without copying, so later changes the caller makes show through
     * getMessageArgs.
     */
    public void setMessageArgs(String[] messageArgs) {
        this.messageArgs = messageArgs;
    }

    public void setOem(RedfishEvents.Oem oem) {
        this.oem = oem;
    }
}
