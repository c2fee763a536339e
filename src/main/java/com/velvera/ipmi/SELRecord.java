/*
 * One System Event Log record held as parsed fields plus a 16-byte copy of the raw record. fromRaw
 * is the only parser. The setters change single fields without touching raw, so after a set the
 * two can differ. toString formats every field for display, passing the timestamp to ByteUtility
 * as a date.
 */
package com.velvera.ipmi;

import java.io.Serializable;
import java.util.Arrays;

/**
 * One 16-byte SEL record (IPMI v2.0 table 32-1). eventDir keeps the direction bit in place
 * (00h assertion, 80h deassertion); eventType is the event/reading type (bits 6-0).
 */
public class SELRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private int recordID;
	private byte recordType;
	/**
	 * The four timestamp bytes as received, left for ByteUtility to format.
	 */
	private byte[] timeStamp;
	private byte[] generatorID;
	private byte evMRev;
	private byte sensorType;
	private byte sensorNumber;
	private byte eventDir;
	private byte eventType;
	private byte eventData1;
	private byte eventData2;
	private byte eventData3;
	/**
	 * A 16-byte copy taken by fromRaw; getRaw and the other array getters return the stored array
	 * itself, so a caller's changes show in the record.
	 */
	private byte[] raw;

	/**
	 * Record ID 0-1, record type 2, timestamp 3-6, generator ID 7-8, EvM revision 9, sensor type
	 * 10, sensor number 11, direction and type 12, event data 13-15.
	 */
	public static SELRecord fromRaw(byte[] raw) {
		// raw must hold at least 16 bytes; a shorter array throws ArrayIndexOutOfBoundsException
		// at the first missing index.
		SELRecord record = new SELRecord();
		// The record ID is least significant byte first. Example: bytes 34 12 give 1234h = 4660.
		record.recordID = (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8;
		record.recordType = raw[2];
		record.timeStamp = Arrays.copyOfRange(raw, 3, 7);
		record.generatorID = Arrays.copyOfRange(raw, 7, 9);
		record.evMRev = raw[9];
		record.sensorType = raw[10];
		record.sensorNumber = raw[11];
		// Example: byte 12 = 81h gives eventDir 80h (deassertion) and eventType 01h.
		record.eventDir = (byte) (raw[12] & 0x80);
		record.eventType = (byte) (raw[12] & 0x7F);
		record.eventData1 = raw[13];
		record.eventData2 = raw[14];
		record.eventData3 = raw[15];
		// Bytes after the sixteenth are dropped; the fields above already read all 16.
		record.raw = Arrays.copyOf(raw, 16);
		return record;
	}

	public int getRecordID() {
		return recordID;
	}

	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}

	public byte getRecordType() {
		return recordType;
	}

	public void setRecordType(byte recordType) {
		this.recordType = recordType;
	}

	public byte[] getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(byte[] timeStamp) {
		this.timeStamp = timeStamp;
	}

	public byte[] getGeneratorID() {
		return generatorID;
	}

	public void setGeneratorID(byte[] generatorID) {
		this.generatorID = generatorID;
	}

	public byte getEvMRev() {
		return evMRev;
	}

	public void setEvMRev(byte evMRev) {
		this.evMRev = evMRev;
	}

	public byte getSensorType() {
		return sensorType;
	}

	public void setSensorType(byte sensorType) {
		this.sensorType = sensorType;
	}

	public byte getSensorNumber() {
		return sensorNumber;
	}

	public void setSensorNumber(byte sensorNumber) {
		this.sensorNumber = sensorNumber;
	}

	public byte getEventDir() {
		return eventDir;
	}

	public void setEventDir(byte eventDir) {
		this.eventDir = eventDir;
	}

	public byte getEventType() {
		return eventType;
	}

	public void setEventType(byte eventType) {
		this.eventType = eventType;
	}

	public byte getEventData1() {
		return eventData1;
	}

	public void setEventData1(byte eventData1) {
		this.eventData1 = eventData1;
	}

	public byte getEventData2() {
		return eventData2;
	}

	public void setEventData2(byte eventData2) {
		this.eventData2 = eventData2;
	}

	public byte getEventData3() {
		return eventData3;
	}

	public void setEventData3(byte eventData3) {
		this.eventData3 = eventData3;
	}

	public byte[] getRaw() {
		return raw;
	}

	public void setRaw(byte[] raw) {
		this.raw = raw;
	}

	/**
	 * One "Name = value" line per field, each ending in "\n".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("RecordID      = ").append(recordID).append("\n");
		sb.append("RecordType    = ").append(ByteUtility.byteToHex(recordType)).append("\n");
		// The timestamp is shown as a date; the record ID is in decimal, and the other single
		// bytes are in hex.
		sb.append("TimeStamp     = ").append(ByteUtility.fourByteToDateFormat2(timeStamp)).append("\n");
		sb.append("GeneratorID   = ").append(ByteUtility.bytesToHex(generatorID)).append("\n");
		sb.append("EvMRev        = ").append(ByteUtility.byteToHex(evMRev)).append("\n");
		sb.append("SensorType    = ").append(ByteUtility.byteToHex(sensorType)).append("\n");
		sb.append("SensorNumber  = ").append(ByteUtility.byteToHex(sensorNumber)).append("\n");
		sb.append("EventDir      = ").append(ByteUtility.byteToHex(eventDir)).append("\n");
		sb.append("EventType     = ").append(ByteUtility.byteToHex(eventType)).append("\n");
		// The three event data bytes are shown as one hex string.
		sb.append("EventData     = ").append(ByteUtility.bytesToHex(new byte[] { eventData1, eventData2, eventData3 }))
				.append("\n");
		return sb.toString();
	}
}
