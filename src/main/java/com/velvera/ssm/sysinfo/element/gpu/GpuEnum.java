/*
 * Lists the GPU attributes, each pairing a display label with a fixed odd index from 1 to 45, and
 * derives a compact key from the label through getName. AbstractGpuInfo reads these labels in
 * declared order to build its display field list.
 */
package com.velvera.ssm.sysinfo.element.gpu;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum GpuEnum implements IAttribute{

	TYPE("Type", 1), 
	NAME("Name", 3), 
	MODEL("Model", 5), 
	SERIAL_NUMBER("Serial Number", 7), 
	PART_NUMBER("Part Number", 9), 
	FIRMWARE_VERSION("Firmware Version", 11),
	STATE("State", 13),
	HEALTH("Health", 15),
	HEALTH_ROLLUP("Health Rollup", 17),
	GPU_SLOT_ID("GPU Slot ID", 19),
	BOARD_PART_NUMBER("Board Part Number", 21),
	MEMORY_VENDOR("Memory Vendor", 23),
	MEMORY_PART_NUMBER("Memory Part Number", 25),
	ECC_STATISTIC("ECC Statistic", 27),
	GPU_GUID("GPU GUID", 29),
	INFOROM_VERSION("InfoROM Version", 31),
	GPU_VENDOR("GPU Vendor", 33),
	GPU_CAPACITY0("GPU Capacity 0", 35),
	GPU_CAPACITY1("GPU Capacity 1", 37),
	GPU_CAPACITY2("GPU Capacity 2", 39),
	COMPONENT_INFO("Component Info", 41),
	POWER_LIMIT("Power Limit", 43),
	DRIVER_VERSION("Driver Version", 45);

	private final String displayName;
	private final int index;

	GpuEnum(String name, int index) {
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
	 * Removes every space from the label, so "GPU Slot ID" becomes "GPUSlotID"; if the label holds
	 * a "(", everything from it onward is dropped first.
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
