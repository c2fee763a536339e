/*
 * Lists NVSwitch attributes as display label and odd index pairs from 1 to 21, read in declared
 * order by AbstractGpuNvSwitchInfo.
 */
package com.velvera.ssm.sysinfo.element.gpu.nvswitch;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum GpuNvSwitchEnum implements IAttribute {
    NAME ("Name", 1),
    MODEL ("Model", 3),
    FIRMWARE_VERSION ("Firmware Version", 5),
    VENDOR ("Vendor", 7),
    CHASSIS_TYPE ("Chassis Type", 9),
    UUID ("UUID", 11),
    SKU ("Sku", 13),
    COMPONENT_INFO ("Component Info", 15),
    STATE ("State", 17),
    HEALTH ("Health", 19),
    HEALTH_ROLLUP ("Health Rollup", 21);

    private final String displayName;
    private final int index;

    GpuNvSwitchEnum(String name, int index) {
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
	 * Returns the label without spaces, so "Health Rollup" gives "HealthRollup" and "UUID" stays
	 * "UUID"; a "(" in the label would cut it there first.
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
