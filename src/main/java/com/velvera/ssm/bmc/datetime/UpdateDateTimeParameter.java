/*
 * Mutable input for changing date and time settings: local offset, automatic daylight-saving flag
 * and time zone name. Unlike DateTimeSetting it holds no date-time value, and each Boolean or
 * string stays null until set.
 */
package com.velvera.ssm.bmc.datetime;

public class UpdateDateTimeParameter {
	private String dateTimeLocalOffset;
	private Boolean autoDSTEnabled;
	private String timeZoneName;

	public String getDateTimeLocalOffset() {
		return dateTimeLocalOffset;
	}

	public void setDateTimeLocalOffset(String dateTimeLocalOffset) {
		this.dateTimeLocalOffset = dateTimeLocalOffset;
	}

	public Boolean getAutoDSTEnabled() {
		return autoDSTEnabled;
	}

	public void setAutoDSTEnabled(Boolean autoDSTEnabled) {
		this.autoDSTEnabled = autoDSTEnabled;
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public void setTimeZoneName(String timeZoneName) {
		this.timeZoneName = timeZoneName;
	}
}
