/*
 * Supplies the GPU baseboard display field labels, taken from GpuBaseboardEnum in index order, to
 * both instances and static callers.
 */
package com.velvera.ssm.sysinfo.element.gpu.baseboard.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.gpu.baseboard.GpuBaseboardEnum;
import com.velvera.ssm.sysinfo.element.gpu.baseboard.IGpuBaseboardInfo;

import java.util.Arrays;

public abstract class AbstractGpuBaseboardInfo extends AbstractElementInfo implements IGpuBaseboardInfo {
	
	private static String[] displayFields = {
			GpuBaseboardEnum.CHASSIS_TYPE.getDisplayName(), 
			GpuBaseboardEnum.NAME.getDisplayName(), 
			GpuBaseboardEnum.MODEL.getDisplayName(), 
			GpuBaseboardEnum.SERIAL_NUMBER.getDisplayName(),
			GpuBaseboardEnum.PART_NUMBER.getDisplayName(), 
			GpuBaseboardEnum.VENDOR.getDisplayName(), 
			GpuBaseboardEnum.COMPONENT_INFO.getDisplayName() };
	
	/**
	 * Copies the shared static array into a new one on each call, since toArray with a zero-length
	 * argument allocates a fresh array, so callers cannot reorder or overwrite the labels.
	 */
	@Override
	public String[] getDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields() {
		return  Arrays.asList(displayFields).toArray(new String[0]);
	}
}
