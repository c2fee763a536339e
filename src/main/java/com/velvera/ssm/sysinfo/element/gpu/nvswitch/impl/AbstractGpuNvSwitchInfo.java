/*
 * Supplies the 11 NVSwitch display field labels from GpuNvSwitchEnum, in enum order, to instances
 * and static callers alike.
 */
package com.velvera.ssm.sysinfo.element.gpu.nvswitch.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.gpu.baseboard.IGpuBaseboardInfo;
import com.velvera.ssm.sysinfo.element.gpu.nvswitch.GpuNvSwitchEnum;

import java.util.Arrays;

public abstract class AbstractGpuNvSwitchInfo extends AbstractElementInfo implements IGpuBaseboardInfo {

    /**
     * Labels come from the enum rather than literals, so renaming a display name there changes the
     * field list here.
     */
    private static String[] displayFields = {
    		GpuNvSwitchEnum.NAME.getDisplayName(),
    		GpuNvSwitchEnum.MODEL.getDisplayName(),
    		GpuNvSwitchEnum.FIRMWARE_VERSION.getDisplayName(),
    		GpuNvSwitchEnum.VENDOR.getDisplayName(),
    		GpuNvSwitchEnum.CHASSIS_TYPE.getDisplayName(),
    		GpuNvSwitchEnum.UUID.getDisplayName(),
    		GpuNvSwitchEnum.SKU.getDisplayName(),
    		GpuNvSwitchEnum.COMPONENT_INFO.getDisplayName(),
    		GpuNvSwitchEnum.STATE.getDisplayName(),
    		GpuNvSwitchEnum.HEALTH.getDisplayName(),
    		GpuNvSwitchEnum.HEALTH_ROLLUP.getDisplayName()
    };

    /**
     * Returns a new copy of the shared array each time, so changes made by a caller do not reach
     * later calls.
     */
    @Override
    public String[] getDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    public static String[] getStaticDisplayFields() {
		return  Arrays.asList(displayFields).toArray(new String[0]);
	}

}
