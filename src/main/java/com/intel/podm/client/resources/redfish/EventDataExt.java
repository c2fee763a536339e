/*
 * Holds, immutably, the six values of one IPMI event record given at construction: the
 * direction-and-type byte, the sensor type, the sensor name and three event data bytes, all
 * returned unchanged by the getters.
 */
package com.intel.podm.client.resources.redfish;

/**
 * The IPMI event bytes and sensor name a log entry carries in its Oem block.
 */
public class EventDataExt {
    /**
     * Java bytes are signed, so values above 0x7F read as negative: 0x81 reads as -127 and must be
     * masked with 0xFF to give 129.
     */
    private final byte eventDirAndType;
    private final byte sensorType;
    private final String sensorName;
    private final byte eventData1;
    private final byte eventData2;
    private final byte eventData3;

    public EventDataExt(byte eventDirAndType, byte sensorType, String sensorName, byte eventData1, byte eventData2,
                        byte eventData3) {
        this.eventDirAndType = eventDirAndType;
        this.sensorType = sensorType;
        this.sensorName = sensorName;
        this.eventData1 = eventData1;
        this.eventData2 = eventData2;
        this.eventData3 = eventData3;
    }

    public byte getEventDirAndType() {
        return eventDirAndType;
    }

    public byte getSensorType() {
        return sensorType;
    }

    public String getSensorName() {
        return sensorName;
    }

    public byte getEventData1() {
        return eventData1;
    }

    public byte getEventData2() {
        return eventData2;
    }

    public byte getEventData3() {
        return eventData3;
    }
}
