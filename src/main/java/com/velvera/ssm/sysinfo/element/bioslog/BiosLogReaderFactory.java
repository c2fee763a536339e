/*
 * Picks a BIOS event-log reader and runs it. It reads the manufacturer from the first bios element
 * of the default sysinfo factory. When that text contains the vendor string checked below, the
 * access method of the first SMBIOS type 15 table selects one of two readers from
 * BiosLogReaderWrapper. Both readers get the platform's physical-memory accessor. In every other
 * case find returns an empty list.
 */
package com.velvera.ssm.sysinfo.element.bioslog;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IPhysicalMem;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.impl.PhysicalMemoryWrapper;
import com.velvera.ssm.sysinfo.element.bios.impl.Bios;
import com.velvera.ssm.sysinfo.element.bioslog.impl.BiosLogReaderWrapper;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type15;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosLogReaderFactory {
	private static final PhysicalMemoryWrapper PHYSICAL_MEMORY_WRAPPER = PhysicalMemoryWrapper.get();
	private static final BiosLogReaderWrapper BIOS_LOG_READER_WRAPPER = BiosLogReaderWrapper.get();
	private static Logger logger = LoggerFactory.getLogger(BiosLogReaderFactory.class);
	
	/**
	 * Find AMI BIOS DMI logs
	 *
	 * @return A list contains all AMI BIOS DMI logs.
	 */
	public static List<DMIEventLog> find() {
		List<DMIEventLog> result = new ArrayList<DMIEventLog>();
		
		// If the factory yields no element, vendor stays empty, no reader is chosen and the empty
		// list is returned.
		IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.bios).getFirst();
		String vendor = "";
		if (null != element) {
			Bios b = (Bios)element;
			vendor = b.getManufacturer();
		}
		
		// The memory accessor is built for the running platform even when no reader ends up using
		// it.
		IPhysicalMem physicalMem = PlatformUtil.isLinux()?
						PHYSICAL_MEMORY_WRAPPER.genLinuxPhysicalMem()
						:PHYSICAL_MEMORY_WRAPPER.genWindowsPhysicalMem();
		
		IBiosLogReader logReader = null;
		// Matching is case-insensitive, using English locale rules, and the text may appear
		// anywhere in the manufacturer string.
		if (-1 != vendor.toLowerCase(Locale.ENGLISH)
				.indexOf("american megatrends inc.")) {
			// Supports AMI BIOS
			Type15 type15 = getDmiType15();
			if (null == type15) {
				logger.error("Fails to get bios logs because DMI Type15 is null.");
				// A missing type 15 table gives the caller an empty list rather than an exception.
				return result;
			}
			
			// Access method values other than 0x03 and 0x04 leave logReader null, which also leads
			// to the empty result.
			byte b = type15.getAccessMethod();
			if (b == 0x03) {
				logReader = BIOS_LOG_READER_WRAPPER.genAptioAMIBiosLogReader(physicalMem, type15);
			} else if (b == 0x04 ) {
				logReader = BIOS_LOG_READER_WRAPPER.genAMIBiosLogReader(physicalMem, type15);
			}
		}
		
		if (null != logReader) {
			result = logReader.find();
		}
		
		return result;
	}
	
	/**
	 * Returns the first type 15 table, or null when the provider returns null or an empty list;
	 * the cast assumes that entry is a Type15.
	 */
	private static Type15 getDmiType15() {
		ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();
		List<ISmBiosTable> dmiType15 = smBios.getTablesByType(15);
		Type15 type15 = null;
		if (null != dmiType15 && 0 != dmiType15.size()) {
			type15 = (Type15)dmiType15.get(0);
		}
		return type15;
	}

}
