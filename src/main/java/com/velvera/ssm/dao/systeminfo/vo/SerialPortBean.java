/*
 * Holds one serial port record as five text properties, on top of what BaseDumpDomainBean carries.
 * Each field has a plain get/set pair that stores and returns the value unchanged, with no parsing
 * or checks.
 */
package com.velvera.ssm.dao.systemInfo.vo;

import java.io.Serializable;

public class SerialPortBean extends BaseDumpDomainBean implements Serializable {
  /**
   * This stream id is fixed, so changing it makes instances serialized under the old value fail to
   * deserialize.
   */
  private static final long serialVersionUID = -6811814701966242240L;

  private String serialportId;
	private String deviceId;
	private String name;
	/**
	 * This is kept as a String rather than a boolean, so callers read the text themselves.
	 */
	private String osAutoDiscovered;
	private String providerType;
	public String getSerialportId() {
		return serialportId;
	}
	public void setSerialportId(String serialportId) {
		this.serialportId = serialportId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOsAutoDiscovered() {
		return osAutoDiscovered;
	}
	public void setOsAutoDiscovered(String osAutoDiscovered) {
		this.osAutoDiscovered = osAutoDiscovered;
	}
	public String getProviderType() {
		return providerType;
	}
	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}
}
