/*
 * Maps a JSON log entry onto typed fields, keeping optional ones in Ref so that a missing or null
 * value stays unassigned. The Oem object is handled by setOem, which reads one nested object. From
 * it, setOem builds an SmcLogEntryExt when an Interface key exists and an EventDataExt from
 * RawEventData. The event bytes come from EventData1..3 or, failing those, from the parsed
 * MessageId. Because JSON keys may arrive in any order, a RawEventData node seen before MessageId
 * is parked in deferredRawEventData and finished by setMessageId. The getOem* byte getters read
 * that EventDataExt directly, so it has to be built before they are called.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.common.types.EventSeverity;
import com.intel.podm.common.types.LogEntryType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;
import com.intel.podm.common.types.annotations.AsUnassigned.Strategy;
import com.intel.podm.common.types.redfish.IgnoreAutomaticOem;
import com.velvera.ssm.exception.UnhandledException;

import java.net.URI;
import java.time.OffsetDateTime;
import java.util.List;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.velvera.ssm.common.ByteUtil.parseHexStringtoByte;
import static com.velvera.ssm.common.ByteUtil.parseHextringtoBytes;

public class LogEntryObject {
    @JsonProperty("@odata.id")
    private URI oDataId;
    @JsonProperty("Id")
    private String id;
    @JsonProperty("Name")
    private String name;
    @JsonProperty("Severity")
    private EventSeverity severity;
    @JsonProperty("EntryType")
    private LogEntryType entryType;
    @JsonProperty("Created")
    private OffsetDateTime created;
    @JsonProperty("OemRecordFormat")
    private String oemRecordFormat;
    @JsonProperty("EntryCode")
    private String entryCode;
    /**
     * SensorType and OemSensorType are both kept, and getSensorType chooses between them.
     */
    @JsonProperty("SensorType")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> sensorType = unassigned();
    @JsonProperty("OemSensorType")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> oemSensorType = unassigned();
    @JsonProperty("SensorNumber")
    private Integer sensorNumber;
    @JsonProperty("Message")
    private String message;
    @JsonProperty("MessageId")
    private String messageId;
    /**
     * Holds the RawEventData node while MessageId is still unset; setMessageId takes and clears
     * it, and it stays set if MessageId never arrives.
     */
    private JsonNode deferredRawEventData;
    @JsonProperty("MessageArgs")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<List<String>> messageArgs = unassigned();
    /**
     * Built by setupEventDataExt or supplied through setEventDataExt; it stays null when Oem has
     * no RawEventData or while parsing is deferred.
     */
    @IgnoreAutomaticOem
    private EventDataExt eventDataExt;
    /**
     * Built by setSmcLogEntryExt only when the nested Oem object has an Interface key, and null
     * otherwise.
     */
    @IgnoreAutomaticOem
    private SmcLogEntryExt smcLogEntryExt;


    @JsonProperty("Resolution")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<String> resolution = unassigned();

    @JsonProperty("Resolved")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<Boolean> resolved = unassigned();

    @JsonProperty("Links")
    @AsUnassigned(Strategy.WHEN_NULL)
    private Ref<RelatedLinks> links = unassigned();


    public URI getoDataId() {
        return oDataId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EventSeverity getSeverity() {
        return severity;
    }

    public LogEntryType getEntryType() {
        return entryType;
    }

    public OffsetDateTime getCreated() {
        return created;
    }

    public String getOemRecordFormat() {
        return oemRecordFormat;
    }

    public String getEntryCode() {
        return entryCode;
    }

    /**
     * OemSensorType wins: with OemSensorType "A" and SensorType "B" the result is "A", with only
     * SensorType "B" it is "B", and with neither assigned it is the empty string rather than null.
     */
    public String getSensorType() {
        if (oemSensorType.isAssigned()) {
            return oemSensorType.get();
        } else if (sensorType.isAssigned()) {
            return sensorType.get();
        }
        return "";
    }

    public Integer getSensorNumber() {
        return sensorNumber;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public Ref<List<String>> getMessageArgs() {
        return messageArgs;
    }

    public EventDataExt getOem() {
        return eventDataExt;
    }

    /**
     * Each byte getter delegates to eventDataExt with no null check, so an EventDataExt must exist
     * before any of them is called.
     */
    public byte getOemEventDirAndType() {
        return eventDataExt.getEventDirAndType();
    }

    public byte getOemSensorTypeCode() {
        return eventDataExt.getSensorType();
    }

    public byte getOemEventData1() {
        return eventDataExt.getEventData1();
    }

    public byte getOemEventData2() {
        return eventDataExt.getEventData2();
    }

    public byte getOemEventData3() {
        return eventDataExt.getEventData3();
    }

    public String getSensorName() {
        return eventDataExt.getSensorName();
    }

    public SmcLogEntryExt getSmcLogEntryExt() {
        return smcLogEntryExt;
    }


    /**
     * An unassigned Resolution yields the empty string.
     */
    public String getResolution() {
        return resolution.orElse("");
    }


    /**
     * An unassigned Resolved yields false, so a missing value reads the same as an explicit false.
     */
    public Boolean getResolved() {
        return resolved.orElse(false);
    }

    public Ref<RelatedLinks> getLinks() {
        return links;
    }


    /**
     * Only the Velvera object under Oem is read; any other Oem content is ignored. Any
     * exception from the nested parsing is rethrown as UnhandledException with the raw Oem JSON.
     */
    @JsonProperty("Oem")
    public void setOem(JsonNode jsonNode) {
        try {
            JsonNode spermicroNode = jsonNode.get("Velvera");
            if (spermicroNode == null) {
                return;
            }
            // The Interface key alone decides whether an SmcLogEntryExt is built; User, Source and
            // Category without it are not read.
            if (spermicroNode.get("Interface") != null) {
                setSmcLogEntryExt(spermicroNode);
            }
            // RawEventData is checked separately from Interface, so an entry can end up with
            // either extension, both or neither.
            JsonNode rawEventDatanode = spermicroNode.get("RawEventData");
            if (rawEventDatanode != null) {
                setupEventDataExt(rawEventDatanode);
            }
        } catch (Exception e) {
            throw new UnhandledException("Parse oem fields failed, the raw message is " + jsonNode.toString());
        }
    }

    private void setupEventDataExt(JsonNode node) {
        // These three keys must exist: a missing one makes get return null and the asText call
        // throw. setOem turns that into UnhandledException, but when reached from setMessageId it
        // propagates unwrapped.
        byte eventDirAndType = parseHexStringtoByte(node.get("EventDirAndType").asText());
        byte sensorTypeByte = parseHexStringtoByte(node.get("SensorType").asText());
        String sensorName = node.get("SensorName").asText();

        byte eventData1;
        byte eventData2;
        byte eventData3;

        // Without explicit event data, the bytes are taken from the message id
        boolean hasEventData = node.get("EventData1") != null;
        // With no EventData1 and no MessageId yet, the node is parked and eventDataExt stays null
        // until setMessageId supplies an id.
        if (!hasEventData && this.messageId == null) {
            this.deferredRawEventData = node;
            return;
        }
        if (!hasEventData) {
            // When MessageId is read after Oem, parsing resumes once it is set. The
            // parsed id needs at least three bytes or the indexing below fails.
            byte[] messageIdBytes = parseHextringtoBytes(this.messageId);
            // Only the first three parsed bytes are used, in order, as EventData1..3; any further
            // bytes are ignored.
            eventData1 = messageIdBytes[0];
            eventData2 = messageIdBytes[1];
            eventData3 = messageIdBytes[2];
        } else {
            // Only EventData1 was tested for presence, so EventData2 and EventData3 must also be
            // present on this branch.
            eventData1 = parseHexStringtoByte(node.get("EventData1").asText());
            eventData2 = parseHexStringtoByte(node.get("EventData2").asText());
            eventData3 = parseHexStringtoByte(node.get("EventData3").asText());
        }

        // The direction/type byte, the sensor type byte and the sensor name come from RawEventData
        // whichever source supplied the three data bytes.
        this.eventDataExt = new EventDataExt(eventDirAndType, sensorTypeByte, sensorName, eventData1, eventData2,
            eventData3);
    }

    @JsonProperty("MessageId")
    private void setMessageId(String messageId) {
        // The id is stored before resuming, because setupEventDataExt reads this.messageId.
        this.messageId = messageId;
        if (deferredRawEventData != null) {
            JsonNode node = deferredRawEventData;
            // Cleared before the call so the node is processed once; if the new id is null,
            // setupEventDataExt parks the node again.
            deferredRawEventData = null;
            setupEventDataExt(node);
        }
    }

    private void setSmcLogEntryExt(JsonNode spermicroNode) {
        JsonNode interfaceNode = spermicroNode.get("Interface");
        JsonNode userNode = spermicroNode.get("User");
        JsonNode sourceNode = spermicroNode.get("Source");
        JsonNode categoryNode = spermicroNode.get("Category");
        // A fresh SmcLogEntryExt replaces any earlier one, and each absent key leaves its setter
        // uncalled.
        this.smcLogEntryExt = new SmcLogEntryExt();
        if (interfaceNode != null) {
            this.smcLogEntryExt.setInterface(interfaceNode.asText());
        }
        if (userNode != null) {
            this.smcLogEntryExt.setUser(userNode.asText());
        }
        if (sourceNode != null) {
            this.smcLogEntryExt.setSource(sourceNode.asText());
        }
        if (categoryNode != null) {
            this.smcLogEntryExt.setCategory(categoryNode.asText());
        }
    }

    /**
     * Overwrites whatever setupEventDataExt built, and a later setupEventDataExt run overwrites a
     * value set here.
     */
    public void setEventDataExt(EventDataExt eventDataExt) {
        this.eventDataExt = eventDataExt;
    }


    /**
     * Only OriginOfCondition has a field here; the Ref stays unassigned when it is missing or
     * null.
     */
    public static class RelatedLinks {
        @JsonProperty("OriginOfCondition")
        @AsUnassigned(Strategy.WHEN_NULL)
        Ref<OriginOfCondition> originOfCondition = unassigned();

        public Ref<OriginOfCondition> getOriginOfCondition() {
            return originOfCondition;
        }
    }

    public static class OriginOfCondition {
        @JsonProperty("@odata.id")
        @AsUnassigned(Strategy.WHEN_NULL)
        Ref<String> odataIdString = unassigned();

        public Ref<String> getOdataIdString() {
            return odataIdString;
        }
    }

}
