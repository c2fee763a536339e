/*
 * Plain holder for one maintenance event log entry: its record number, text fields describing the
 * event and where it came from, a raw time stamp and an NTP setting; nothing here checks or
 * converts a value.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

/**
 * One entry of the BMC's maintenance event log.
 */
public class MELRecord {
	private int recordID;
	private String serverity;
	private String messageId;
	private String interfaceStr;
	private String user;
	private String source;
	private String message;
	private String category;
	/**
	 * Kept as the array passed in; getTimeStamp hands back that same array, so a caller's change
	 * to it shows in this record.
	 */
	private byte[] timeStamp;
	/**
	 * Null until set, as are the other reference fields; recordID starts at 0.
	 */
	private OEM0x68SetsCommand.NTPSetting ntpSetting;

	public int getRecordID() {
		return recordID;
	}

	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}

	public String getServerity() {
		return serverity;
	}

	public void setServerity(String serverity) {
		this.serverity = serverity;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getInterfaceStr() {
		return interfaceStr;
	}

	public void setInterfaceStr(String interfaceStr) {
		this.interfaceStr = interfaceStr;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public byte[] getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(byte[] timeStamp) {
		this.timeStamp = timeStamp;
	}

	public OEM0x68SetsCommand.NTPSetting getNtpSetting() {
		return ntpSetting;
	}

	public void setNtpSetting(OEM0x68SetsCommand.NTPSetting ntpSetting) {
		this.ntpSetting = ntpSetting;
	}
}
