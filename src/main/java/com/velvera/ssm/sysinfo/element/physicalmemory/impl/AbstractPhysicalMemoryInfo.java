/*
 * Base for physical memory info: it fixes the column headings, turns the rows from getRecords into
 * PhysicalMemory elements through GenericIterator, and totals capacity and module counts over
 * those elements. Every iterator() call asks getRecords for fresh rows, so each total walks a new
 * snapshot. Two protected helpers serve subclasses that build rows: one decodes a packed size
 * value into a byte count, and one splits a combined manufacturer and date string.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.element.physicalmemory.PhysicalMemoryEnum;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractPhysicalMemoryInfo extends AbstractElementInfo implements IPhysicalMemoryInfo {

	/**
	 * Attributes handed to GenericIterator for each element: tag, capacity and memory device type.
	 */
	private static IAttribute[] mappingFieldEnum = new IAttribute[]{
			PhysicalMemoryEnum.TAG,
			PhysicalMemoryEnum.CAPACITY,
			PhysicalMemoryEnum.MEMORY_DEVICE_TYPE
		};

	/**
	 * Headings in row order. A subclass row must place its 19 values in exactly this sequence for
	 * each column to line up.
	 */
	private static String[] displayFields = new String[]{
		PhysicalMemoryEnum.TAG.getDisplayName(),
		PhysicalMemoryEnum.DESCRIPTION.getDisplayName(),
		PhysicalMemoryEnum.BANK_LABEL.getDisplayName(),
		PhysicalMemoryEnum.DEVICE_LOCATOR.getDisplayName(),
		PhysicalMemoryEnum.POS_IN_ROW.getDisplayName(),
		PhysicalMemoryEnum.MODEL.getDisplayName(),
		PhysicalMemoryEnum.MANUFACTURER.getDisplayName(),
		PhysicalMemoryEnum.PART_NO.getDisplayName(),
		PhysicalMemoryEnum.CAPACITY.getDisplayName(),
		PhysicalMemoryEnum.DATA_WIDTH_UNIT.getDisplayName(),
		PhysicalMemoryEnum.TOTAL_WIDTH_UNIT.getDisplayName(),
		PhysicalMemoryEnum.SERIAL_NO.getDisplayName(),
		PhysicalMemoryEnum.MANUFACTURING_DATE.getDisplayName(),
		PhysicalMemoryEnum.SPEED.getDisplayName(),
		PhysicalMemoryEnum.STATE.getDisplayName(),
		PhysicalMemoryEnum.HEALTH.getDisplayName(),
		PhysicalMemoryEnum.MEMORY_TYPE.getDisplayName(),
		PhysicalMemoryEnum.MEMORY_DEVICE_TYPE.getDisplayName(),
		PhysicalMemoryEnum.FIRMWARE_REVISION.getDisplayName(),
	};

	@Override
	public String[] getDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields(){
		return Arrays.asList(displayFields).toArray(new String[0]);

	}

	@Override
	public BigDecimal getTotalCapacity() {
		BigDecimal totalSize = new BigDecimal(0);
		Iterator<IElement> iterator = this.iterator();
		PhysicalMemory pm = null;
		while (null!=iterator && iterator.hasNext()) {
			pm = (PhysicalMemory) iterator.next();
			if( ! pm.getCapacity().equals("")){
				BigDecimal sizeKB = new BigDecimal(Long.parseLong(pm.getCapacity())/1024);
				if(sizeKB.intValue() != 0){
					totalSize = totalSize.add( sizeKB );
				}
			}
		}
		return totalSize;
	}

	@Override
	public int getTotalCount() {
		int i =0;
		Iterator<IElement> iterator = this.iterator();
		PhysicalMemory pm = null;
		while (null!=iterator && iterator.hasNext()) {
			pm = (PhysicalMemory) iterator.next();
			if( ! pm.getCapacity().equals("")){
				BigDecimal sizeKB = new BigDecimal(Long.parseLong(pm.getCapacity())/1024);
				if(sizeKB.intValue() != 0){
					i++;
				}
			}
		}
		return i;
	}

	@Override
	public int getHwDesignedCount() {
		int i =0;
		Iterator<IElement> iterator = this.iterator();
		while (null!=iterator && iterator.hasNext()) {
			iterator.next();
			i++;
		}
		return i;
	}

	/**
	 * When bit 15 is set, the low 15 bits are taken as KB; otherwise the whole value is taken as
	 * MB. For example, 0x8200 gives 512 * 1024 = 524288 bytes and 8192 gives 8192 * 1048576 =
	 * 8589934592.
	 */
	protected String convertToBytes(Short aValue)
	{
		String capacity = "";
		BigDecimal decimal = null;
		if((aValue & 0x8000) == 0x8000){
			decimal = new BigDecimal((aValue & 0x7FFF) * 1024L );
		}else {
			decimal = new BigDecimal((aValue * 1024L) * 1024L);
		}
		capacity =  decimal.abs().toString();
		return capacity;
	}

	/**
	 * All of "(", ":" and ")" must be present. The name is the text before the last "(" and the
	 * date is the text between the last ":" and the last ")", so "Vendor (Week: 12)" gives
	 * ("Vendor", "12"). Otherwise the whole input becomes the name with an empty date.
	 */
	protected static Pair<String, String> getManufacturerNDate(String aManufacturerNDate)
	{
		if(-1 != aManufacturerNDate.indexOf("(") &&
			-1 != aManufacturerNDate.indexOf(":") &&
			-1 != aManufacturerNDate.indexOf(")"))
		{
			String name = aManufacturerNDate.substring(0, aManufacturerNDate.lastIndexOf("(")).trim();
			String date = aManufacturerNDate.substring(aManufacturerNDate.lastIndexOf(":") + 1, aManufacturerNDate.lastIndexOf(")")).trim();
			return new Pair<String, String>(name, date);
		}else{
			return new Pair<String, String>(aManufacturerNDate, "");
		}
	}

	@Override
	public Iterator<IElement> iterator() {
		return new GenericIterator<IElement>(SysInfoNameEnum.memory, mappingFieldEnum, this.returnList(getRecords()));
	}

}
