/*
 * Holds one entry of the SEL severity JSON config as a mutable bean filled through its setters,
 * and converts it into the SELRecordBean form.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.bmc.sel.SeverityEnum;

import java.io.Serializable;

/**
 * SEL record data form
 */
public class SelConfigItem implements Serializable {
    private static final long serialVersionUID = 1L;

    // Severity mean the event's severity.
    private String severity = SeverityEnum.UNKNOWN.getName();
    // SensorTypeKey means the sensor type key, for example: key is "Voltage_Warning"
    private String sensorTypeKey;
    private String sensorTypeStr;
    private String message;
    private String matchType;
    // DeassertKey means the deassert event key
    private String deassertKey;
    /**
     * A non-empty event id files the item at the top level of the mapping table, and the id is
     * also part of the merge key.
     */
    private String eventId;
    /**
     * Only stored and printed here; toSELRecordBean does not copy it.
     */
    private String allEventIncludes;


    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public void setSensorTypeKey(String sensorTypeKey) {
        this.sensorTypeKey = sensorTypeKey;
    }

    public void setSensorTypeStr(String sensorTypeStr) {
        this.sensorTypeStr = sensorTypeStr;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMatchType(String matchType) {
        this.matchType = matchType;
    }

    public void setDeassertKey(String deassertKey) {
        this.deassertKey = deassertKey;
    }

    public String getSeverity() {
        return severity;
    }

    public String getSensorTypeKey() {
        return sensorTypeKey;
    }

    public String getSensorTypeStr() {
        return this.sensorTypeStr;
    }

    public String getMessage() {
        return message;
    }

    public String getMatchType() {
        return this.matchType;
    }

    public String getDeassertKey() {
        return this.deassertKey;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAllEventIncludes() {
        return allEventIncludes;
    }

    public void setAllEventIncludes(String allEventIncludes) {
        this.allEventIncludes = allEventIncludes;
    }


    /**
     * Convert SEL record data form to SELRecordBean entity data form
     */
    public SELRecordBean toSELRecordBean() {
        // Copies severity, sensorTypeKey, sensorTypeStr (as sensorStr), message and eventId. The
        // matchType, deassertKey and allEventIncludes fields are not carried over.
        SELRecordBean selRecord = new SELRecordBean();
        selRecord.setSeverity(severity);
        selRecord.setSensorTypeKey(sensorTypeKey);
        selRecord.setSensorStr(sensorTypeStr);
        selRecord.setMessage(message);
        selRecord.setEventID(eventId);
        return selRecord;
    }


    @Override
    public String toString() {
        // Starts with Object.toString (class name and hash code), then prints one line per field
        // except sensorTypeKey; the trailing comments show example values.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("SensorType    \t= ").append(this.getSensorTypeStr()).append("\n");  // Voltage
        sb.append("Message       \t= ").append(this.getMessage()).append("\n");        // Voltage Upper Critical
        sb.append("Severity      \t= ").append(this.getSeverity()).append("\n");       // Critical
        sb.append("MatchType     \t= ").append(this.getMatchType()).append("\n");      // all
        sb.append("DeassertKey   \t= ").append(this.getDeassertKey()).append("\n");
        sb.append("EventId   \t \t= ").append(this.getEventId()).append("\n");
        sb.append("AllEventIncludes = ").append(this.getAllEventIncludes()).append("\n");
        return sb.toString();
    }
}
