/*
 * Lists the GPU baseboard attributes as display label and odd index pairs, 1 to 13, which
 * AbstractGpuBaseboardInfo reads in declared order.
 */
package com.velvera.ssm.sysinfo.element.gpu.baseboard;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum GpuBaseboardEnum implements IAttribute{
	CHASSIS_TYPE("Chassis Type", 1), 
	NAME("Name", 3), 
	MODEL("Model", 5), 
	SERIAL_NUMBER("Serial Number", 7), 
	PART_NUMBER("Part Number", 9), 
	VENDOR("Vendor", 11), 
	COMPONENT_INFO("Component Info", 13);

	private final String displayName;
	private final int index;

	GpuBaseboardEnum(String name, int index) {
		this.displayName = name;
		this.index = index;
	}
	
	@Override
	public String getDisplayName() {
		return this.displayName;
	}
	
	@Override
	public int getIndex() {
		return this.index;
	}

	/**
	 * Builds the key by stripping spaces, so "Chassis Type" yields "ChassisType"; any text from a
	 * "(" onward would be cut off before that.
	 */
	@Override
	public String getName() {
		
		if ( -1 != this.getDisplayName().indexOf("(")) {
			return filterUnitInName(); 
		}
		
		return this.getDisplayName().replace(" ", "").trim();
	}
	
	private String filterUnitInName() {
		return this.getDisplayName().substring(0, this.getDisplayName().indexOf("(")).replace(" ", "").trim();
	}
}
