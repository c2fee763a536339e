/*
 * Supplies the 23 GPU display field labels drawn from GpuEnum, in the same order as the enum's
 * indices 1 to 45. Both the instance and static getters return fresh copies of one shared array,
 * so the order set here is the order every caller receives.
 */
package com.velvera.ssm.sysinfo.element.gpu.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.gpu.GpuEnum;
import com.velvera.ssm.sysinfo.element.gpu.IGpuInfo;

import java.util.Arrays;

public abstract class AbstractGpuInfo extends AbstractElementInfo implements IGpuInfo {
	
	/**
	 * Keep this list in step with GpuEnum: a new constant appears among the display fields only if
	 * it is added here too.
	 */
	private static String[] displayFields = {
			GpuEnum.TYPE.getDisplayName(),
			GpuEnum.NAME.getDisplayName(),
			GpuEnum.MODEL.getDisplayName(),
			GpuEnum.SERIAL_NUMBER.getDisplayName(),
			GpuEnum.PART_NUMBER.getDisplayName(),
			GpuEnum.FIRMWARE_VERSION.getDisplayName(),
			GpuEnum.STATE.getDisplayName(),
			GpuEnum.HEALTH.getDisplayName(),
			GpuEnum.HEALTH_ROLLUP.getDisplayName(),
			GpuEnum.GPU_SLOT_ID.getDisplayName(),
			GpuEnum.BOARD_PART_NUMBER.getDisplayName(),
			GpuEnum.MEMORY_VENDOR.getDisplayName(),
			GpuEnum.MEMORY_PART_NUMBER.getDisplayName(),
			GpuEnum.ECC_STATISTIC.getDisplayName(),
			GpuEnum.GPU_GUID.getDisplayName(),
			GpuEnum.INFOROM_VERSION.getDisplayName(),
			GpuEnum.GPU_VENDOR.getDisplayName(),
			GpuEnum.GPU_CAPACITY0.getDisplayName(),
			GpuEnum.GPU_CAPACITY1.getDisplayName(),
			GpuEnum.GPU_CAPACITY2.getDisplayName(),
			GpuEnum.COMPONENT_INFO.getDisplayName(),
			GpuEnum.POWER_LIMIT.getDisplayName(),
			GpuEnum.DRIVER_VERSION.getDisplayName()};
	
	
	@Override
	public String[] getDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields() {
		return  Arrays.asList(displayFields).toArray(new String[0]);
	}

}
