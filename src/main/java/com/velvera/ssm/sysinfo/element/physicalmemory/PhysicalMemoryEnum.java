/*
 * Defines the physical memory attributes, each a display name with an index, and derives a compact
 * key from the name through getName. Some constants share an index, such as BANK_LABEL and
 * BANK_LOCATOR at 5 and CAPACITY and SIZE at 17. Pairs like DATA_WIDTH_UNIT and DATA_WIDTH differ
 * only by the unit suffix, so both give the same getName result.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum PhysicalMemoryEnum implements IAttribute {

	TAG("Tag", 1),
	DESCRIPTION("Description", 3),
	BANK_LABEL("Bank Label", 5),
	BANK_LOCATOR("Bank Locator", 5),
	DEVICE_LOCATOR("Device Locator", 7),
	LOCATOR("Locator", 7),
	POS_IN_ROW("Position In Row", 9),
	MODEL("Model", 11),
	MANUFACTURER("Manufacturer", 13),
	PART_NO("Part Number", 15),
	CAPACITY("Capacity (Bytes)", 17),
	SIZE("Size", 17),
	DATA_WIDTH_UNIT("Data Width (Bits)", 19),
	TOTAL_WIDTH_UNIT("Total Width (Bits)", 21),
	DATA_WIDTH("Data Width", 19),
	TOTAL_WIDTH("Total Width", 21),
	SERIAL_NO("Serial Number", 23),
	MANUFACTURING_DATE("Manufacturing Date", 25),
	SPEED("Speed", 27),
	STATE("State", 29),
	HEALTH("Health", 31),
	MEMORY_TYPE("Memory Type", 33),
	MEMORY_DEVICE_TYPE("Memory Device Type", 35),
	FIRMWARE_REVISION("Firmware Revision", 37)

	;

	private final String mDisplayName;
	private final int mIndex;
	private PhysicalMemoryEnum(String aDisplayName, int aIndex)
	{
		mDisplayName = aDisplayName;
		mIndex = aIndex;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}
	@Override
	public int getIndex() {
		return mIndex;
	}
	/**
	 * Example: "Capacity (Bytes)" takes the unit branch and becomes "Capacity"; "Position In Row"
	 * has no parenthesis and becomes "PositionInRow".
	 */
	@Override
	public String getName() {
		String result;
		if(-1 != getDisplayName().indexOf("("))
		{
			result = filterUnitInName();
		}else{
			result = getDisplayName().replace(" ", "").trim();
		}
		return result;
	}

	/**
	 * Cuts at the first "(" before removing spaces, so "Total Width (Bits)" becomes "TotalWidth".
	 */
	private String filterUnitInName(){
		String result = getDisplayName().substring(0, getDisplayName().indexOf("("));
		result = result.replace(" ", "").trim();
		return result;
	}

}
