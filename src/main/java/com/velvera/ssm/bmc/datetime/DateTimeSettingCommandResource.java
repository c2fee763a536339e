/*
 * JSON body for a date and time setting. Jackson maps each field to a capitalised property name
 * such as DateTime or TimeZoneName, so a maintainer renaming a field must keep its annotation.
 */
package com.velvera.ssm.bmc.datetime;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL leaves unset fields out of the JSON instead of writing them as null, so setting only
 * the offset produces an object holding just DateTimeLocalOffset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DateTimeSettingCommandResource {
	@JsonProperty("DateTime")
	private String datetime;
	@JsonProperty("DateTimeLocalOffset")
	private String dateTimeLocalOffset;
	@JsonProperty("AutoDSTEnabled")
	private Boolean autoDSTEnabled;
	@JsonProperty("TimeZoneName")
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
