/*
 * Extends the raw SEL record with display data filled in through setters after construction:
 * sensor name and type text, message, severity, acknowledgment state, NTP setting and display
 * timestamp. The copy constructor takes the record's event and header fields and gives the bean a
 * disabled NTP setting. Time formatting therefore falls back to the raw timestamp until
 * setNTPSetting supplies an enabled setting. The no-argument constructor leaves the NTP setting
 * null.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.io.Serializable;

public class SELRecordBean extends SELRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	private String eventID;	
	private String sensorName;
	private String sensorEventKey;
	private String sensorTypeStr;
	private String message;
	private String sensorTypeKey;
	/**
	 * Defaults to the UNKNOWN severity name. bmcSeverity stays null until it is set, and the CSV
	 * export prefers it whenever it is non-null.
	 */
	private String severity = SeverityEnum.UNKNOWN.getName();
	private String bmcSeverity;
	private OEM0x68SetsCommand.NTPSetting ntpSetting;
	/**
	 * Set only through makrAsProblem; nothing in this class clears it.
	 */
	private boolean isProblematic = false;
	private byte[] displayTimestamp;
	/**
	 * New beans start unacknowledged.
	 */
	private AckedEnum ack = AckedEnum.UNACKED;
		
	public SELRecordBean() {
	}
	
	public SELRecordBean(SELRecord record) {		
		setEventData1(record.getEventData1());
		setEventData2(record.getEventData2());
		setEventData3(record.getEventData3());
		setEventDir(record.getEventDir());
		setEventType(record.getEventType());
		setSensorType(record.getSensorType());
		setEvMRev(record.getEvMRev());
		setGeneratorID(record.getGeneratorID());
		setRaw(record.getRaw());
		setRecordID(record.getRecordID());
		setRecordType(record.getRecordType());
		setSensorNumber(record.getSensorNumber());
		setTimeStamp(record.getTimeStamp());	
		
		// Without this step getNTPSetting would return null for copied records; with NTP disabled,
		// the time code uses the raw four-byte timestamp.
		ntpSetting = new OEM0x68SetsCommand.NTPSetting();
		ntpSetting.setEnable(false);
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}
	
	public void setNTPSetting( OEM0x68SetsCommand.NTPSetting setting ) {
		this.ntpSetting = setting;
	}
	
	public OEM0x68SetsCommand.NTPSetting getNTPSetting() {
		return this.ntpSetting;
	}

	public void setSensorStr(String aSensor) {
		this.sensorTypeStr = aSensor;
	}
	
	public String getSensorStr() {
		return this.sensorTypeStr;
	}
	
	public void setMessage(String aMessage) {
		this.message = aMessage;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setSensorTypeKey(String sensorTypeKey) {
		this.sensorTypeKey = sensorTypeKey;
	}
	
	public String getSensorTypeKey() {
		return this.sensorTypeKey;
	}
			
	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}
	
	public boolean isProblematic() {
		return isProblematic;
	}
	
	public void makrAsProblem() {
		this.isProblematic = true;
	}
		
	public String getSensorEventKey() {
		return sensorEventKey;
	}

	public void setSensorEventKey(String sensorEventKey) {
		this.sensorEventKey = sensorEventKey;
	}
	
	public byte[] getDisplayTimestamp() {
		return displayTimestamp;
	}

	public void setDisplayTimestamp(byte[] displayTimestamp) {
		// The array is stored and returned as the same object, so later changes by a caller show
		// through the bean.
		this.displayTimestamp = displayTimestamp;
	}
	
	@Override
	public String toString() {
		
		// The parent's text comes first; each of the four added lines ends with a bare newline
		// rather than the platform separator.
		StringBuilder sb = new StringBuilder(super.toString());		
		sb.append("SensorType    = ").append(this.getSensorStr()).append("\n");
		sb.append("Message       = ").append(this.getMessage()).append("\n");
		sb.append("Severity      = ").append(this.getSeverity()).append("\n");
		sb.append("IsProblematic = ").append(this.isProblematic()).append("\n");
				
		return sb.toString();
	}

	/**
	 * @return the ack
	 */
	public AckedEnum getAck() {
		return ack;
	}

	/**
	 * @param ack the ack to set
	 */
	public void setAck(AckedEnum ack) {
		this.ack = ack;
	}

	/**
	 * @return the bmcSeverity
	 */
	public String getBmcSeverity() {
		return bmcSeverity;
	}

	/**
	 * @param bmcSeverity the bmcSeverity to set
	 */
	public void setBmcSeverity(String bmcSeverity) {
		this.bmcSeverity = bmcSeverity;
	}

	public void setEventID(String id) {
		this.eventID = id;		
	}
	public String getEventID() {
		return this.eventID;		
	}
}
