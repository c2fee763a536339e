/*
 * Serializable mutable holder for a BMC date and time setting: the date-time string, its local
 * offset, an automatic daylight-saving flag and a time zone name. Values are kept as strings
 * without parsing. The flag is a Boolean that stays null when unset, which is distinct from false.
 */
package com.velvera.ssm.bmc.datetime;

import java.io.Serializable;

public class DateTimeSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	private String datetime;
	private String dateTimeLocalOffset;
	private Boolean autoDSTEnabled;
	private String timeZoneName;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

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
