/*
 * Builds the Windows computer-system record by querying two WMI classes and then widening the
 * packed result with SMBIOS type 1 and platform data. getRecords reads twelve fields from
 * Win32_ComputerSystem and the UUID from Win32_ComputerSystemProduct, packs both into one row, and
 * calls postHandle only when an SMBIOS type 1 table exists. postHandle copies that row into a
 * longer one, overwrites some slots with processor count, memory and boot mode, and appends
 * display-name and value pairs for the SMBIOS fields. Any SMBIOS failure returns the WMI-only row.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type1;
import com.velvera.ssm.sysinfo.util.BootModeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsComputerSystemInfo extends AbstractComputerSystemInfo {

	private static Logger logger = LoggerFactory.getLogger(WindowsComputerSystemInfo.class);

	private IWindowsElement mElementImpl = null;
	/**
	 * Filled in getRecords just before postHandle, which reads its first table.
	 */
	private List<ISmBiosTable> mDmiType1 = null;

	// WMI namespace holding the Win32_ComputerSystem classes
	private static final String DEFAULT_WMI_NAMESPACE = "root\\CIMV2";

	public WindowsComputerSystemInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private String getClassName() {
		return "Win32_ComputerSystem";
	}

	private String getClassName2() {
		return "Win32_ComputerSystemProduct";
	}

	@Override
	public String[][] getRecords() {
		logger.debug("Enter WindowsComputerSystemInfo getRecords");
		List<String[]> recordList = new ArrayList<String[]>();
		List<String> allResult = new ArrayList<String>();
		// for WMI
		List<String> partialResult1 = mElementImpl.getValues(getFields(), getClassName(), DEFAULT_WMI_NAMESPACE);
		List<String> partialResult2 = mElementImpl.getValues(getFields2(), getClassName2(), DEFAULT_WMI_NAMESPACE);
		allResult = mElementImpl.getPackedRecord(allResult, partialResult1, getDisplayFields(), getFields());
		allResult = mElementImpl.getPackedRecord(allResult, partialResult2, getDisplayFields2(), getFields2());
		// The list always receives exactly one row, so the record has a single entry.
		recordList.add(allResult.toArray(new String[allResult.size()]));
		// End for WMI

		String[][] record = recordList.toArray(new String[recordList.size()][]);
		int col = record.length;
		if (0 == col) {
			logger.debug("Leave WindowsComputerSystemInfo getRecords, no col");
			return record;
		}
		logger.debug("Leave WindowsComputerSystemInfo getRecords and do postHandle");
		try {
			// Uses the platform singleton provider. An empty table list keeps the WMI-only row.
			ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();
			mDmiType1 = smBios.getTablesByType(1);
			if (0 == mDmiType1.size()) {
				logger.warn("Fails to get computer system.");
				return record;
			}
			return postHandle(record);
		} catch (Exception e) {
			logger.warn("Failed to get windows computer system.", e);
		}

		return record;
	}

	private String[][] postHandle(String[][] aRecord) {
		Type1 type1 = (Type1) mDmiType1.get(0);

		String[][] record = aRecord;
		int col = record.length;
		// The widened row is the packed length plus 18, and the fixed indexes below reach 43, so
		// the packed row needs at least 26 entries. A shorter row makes the writes throw, which
		// getRecords catches before returning the WMI-only row.
		int row = record[0].length;
		String[][] newRecordSet = new String[col][row + 18];
		// Only the first row is copied, which matches the single row that getRecords builds.
		System.arraycopy(record[0], 0, newRecordSet[0], 0, row);

		LogicalMemory logicalMem = (LogicalMemory) OSPlatform.getDefaultSysInfoFactory()
				.getObject(SysInfoNameEnum.logicalmemory).getFirst();

		IProcessorInfo cpuInfo = (IProcessorInfo) OSPlatform.getDefaultSysInfoFactory()
				.getObject(SysInfoNameEnum.processor);

		for (int i = 0; i < col; i++) {
			// Slots 11, 13, 15 and 25 replace values already copied from the WMI row. Slots 26 to
			// 43 take display names at even indexes and their values at odd indexes.
			newRecordSet[i][11] = String.valueOf(cpuInfo.getTotalCount());
			newRecordSet[i][13] = getVisibleMemorySize(logicalMem);

			// The boot mode is appended to whatever bootup state WMI supplied in this slot.
			newRecordSet[i][15] = newRecordSet[i][15] + BootModeUtil.getBootModeOnWindows();

			newRecordSet[i][25] = type1.getUUID();
			// Asset, product model, product serial and system serial carry empty values, and the
			// components slot carries an empty list literal.
			newRecordSet[i][26] = ComputerSystemEnum.ASSET.getDisplayName();
			newRecordSet[i][27] = "";
			newRecordSet[i][28] = ComputerSystemEnum.VERSION.getDisplayName();
			newRecordSet[i][29] = type1.getVerison();

			newRecordSet[i][30] = ComputerSystemEnum.SERIAL_NO.getDisplayName();
			newRecordSet[i][31] = type1.getSerialNumber();
			newRecordSet[i][32] = ComputerSystemEnum.SKU_NO.getDisplayName();
			newRecordSet[i][33] = type1.getSKUNumber();
			newRecordSet[i][34] = ComputerSystemEnum.FAMILY.getDisplayName();
			newRecordSet[i][35] = type1.getFamily();

			newRecordSet[i][36] = ComputerSystemEnum.PRODUCT_MODEL.getDisplayName();
			newRecordSet[i][37] = "";
			newRecordSet[i][38] = ComputerSystemEnum.PRODUCT_SERIAL_NO.getDisplayName();
			newRecordSet[i][39] = "";

			newRecordSet[i][40] = ComputerSystemEnum.SYS_SERIAL_NUMBER.getDisplayName();
			newRecordSet[i][41] = "";

			newRecordSet[i][42] = ComputerSystemEnum.COMPONENT_INFO.getDisplayName();
			newRecordSet[i][43] = "[]";
		}
		return newRecordSet;
	}

	/**
	 * Scales the reported total by 1024 and prints it without exponent notation, so "8388608"
	 * gives "8589934592". A missing memory element yields an empty string instead of failing.
	 */
	private static String getVisibleMemorySize(LogicalMemory logicalMem) {
		if (null == logicalMem) {
			return "";
		}

		String memorySizeKb = logicalMem.getTotalPhysicalMemory();

		BigDecimal memorySize = new BigDecimal(memorySizeKb).multiply(new BigDecimal("1024"));

		return memorySize.toPlainString();
	}

	/**
	 * Keeps only the first twelve parent display names, matching the twelve WMI fields listed in
	 * getFields.
	 */
	@Override
	public String[] getDisplayFields() {
		return Arrays.copyOfRange(super.getDisplayFields(), 0, 12);
	}

	private String[] getDisplayFields2() {
		return new String[] { ComputerSystemEnum.UUID.getDisplayName() };
	}

	private String[] getFields() {
		return new String[] { ComputerSystemEnum.NAME.getName(), ComputerSystemEnum.SYSTEM_TYPE.getName(),
				ComputerSystemEnum.DESCRIPTION.getName(), ComputerSystemEnum.MANUFACTURER.getName(),
				ComputerSystemEnum.MODEL.getName(), ComputerSystemEnum.CPU_COUNT.getName(),
				ComputerSystemEnum.TOTAL_PHYSICAL_MEMORY.getName(), ComputerSystemEnum.BOOTUP_STATE.getName(),
				ComputerSystemEnum.USER_NAME.getName(), ComputerSystemEnum.DOMAIN.getName(),
				ComputerSystemEnum.CONTACT.getName(), ComputerSystemEnum.OWNER.getName() };
	}

	private String[] getFields2() {
		return new String[] { ComputerSystemEnum.UUID.getName() };
	}
}
