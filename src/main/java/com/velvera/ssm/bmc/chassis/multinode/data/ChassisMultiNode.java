/*
 * Mutable holder for chassis-level identity of a multi-node system: a configuration id, system
 * part and serial numbers and a backplane location. Every field starts null and changes only
 * through its setter, with no validation or conversion.
 */
package com.velvera.ssm.bmc.chassis.multinode.data;

public class ChassisMultiNode {
	/**
	 * Boxed Integer, so null marks an unset id, distinct from zero.
	 */
	private Integer configurationId;
	private String systemPartNo;
	private String systemSerialNo;
	private String backplaneLocation;

	public String getSystemPartNo() {
		return systemPartNo;
	}

	public void setSystemPartNo(String systemPartNo) {
		this.systemPartNo = systemPartNo;
	}

	public String getSystemSerialNo() {
		return systemSerialNo;
	}

	public void setSystemSerialNo(String systemSerialNo) {
		this.systemSerialNo = systemSerialNo;
	}

	public Integer getConfigurationId() {
		return configurationId;
	}

	public String getBackplaneLocation() {
		return backplaneLocation;
	}

	public void setConfigurationId(Integer configurationId) {
		this.configurationId = configurationId;
	}

	public void setBackplaneLocation(String backplaneLocation) {
		this.backplaneLocation = backplaneLocation;
	}
}
