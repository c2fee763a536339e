/*
 * Reads Win32_SystemEnclosure records through the platform Windows element, then widens each
 * record with SMBIOS type 3 data. getRecords returns an empty array when there is no Windows
 * element or when any step throws, logging the exception. postHandle pairs records with type 3
 * tables by position and adds three label/value pairs: bootup state, chassis type and OEM value.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.systemenclosure.SystemEnclosureEnum;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type3;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsSystemEnclosureInfo extends AbstractSystemEnclosureInfo {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(WindowsSystemEnclosureInfo.class);
	private static final String FAILED_TO_GET_SYSTEM_ENCLOSURE_INFORMATION = "Failed to get chassis information.";
	private IWindowsElement mElementImpl;

	public WindowsSystemEnclosureInfo() {
		mElementImpl = null;
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private String getClassName() {
		return "Win32_SystemEnclosure";
	}

	private String[] getFields() {
		// The order of these names is the order in which the fields are requested from the Windows
		// element along with getDisplayFields.
		String[] result = { SystemEnclosureEnum.CAPTION.getName(),
				SystemEnclosureEnum.VERSION.getName(),
				SystemEnclosureEnum.MANUFACTURER.getName(),
				SystemEnclosureEnum.LOCK_PRESENT.getName(),
				SystemEnclosureEnum.MODEL.getName(),
				SystemEnclosureEnum.PART_NO.getName(),
				SystemEnclosureEnum.SERIAL_NO.getName(),
				SystemEnclosureEnum.SMBIOS_ASSET_TAG.getName() };
		return result;
	}

	public String[][] getRecords() {
		if (null == mElementImpl) {
			return new String[0][];
		}

		try {
			String[][] recordSet = mElementImpl.getRecords(getFields(),
					getDisplayFields(), getClassName());
			return postHandle(recordSet);
		} catch (Exception e) {
			LOGGER.error(FAILED_TO_GET_SYSTEM_ENCLOSURE_INFORMATION, e);
			return new String[0][];
		}
	}

	// Appends the SMBIOS type 3 bootup state, chassis type and OEM value to each record.
	private String[][] postHandle(String[][] aRecordSet) {
		// An empty record set returns early, so the SMBIOS provider is not queried.
		if (0 == aRecordSet.length) {
			return aRecordSet;
		}

		// Despite the names, col is the record count and row is the cell count of the first
		// record; every new record is sized from that first record plus six.
		int col = aRecordSet.length;
		int row = aRecordSet[0].length;
		// Example: records of 16 cells become 22, with labels at 16, 18 and 20 and their values at
		// 17, 19 and 21.
		String[][] newRecordSet = new String[col][row + 6];
		ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();
		List<ISmBiosTable> dmiType3s = smBios.getTablesByType(3);
		Type3 type3 = null;
		for (int i = 0; i < col; i++) {
			System.arraycopy(aRecordSet[i], 0, newRecordSet[i], 0, row);
			// The i-th record takes the i-th type 3 table; records beyond the number of tables
			// keep their six added cells null.
			type3 = (i < dmiType3s.size()) ? (Type3) dmiType3s.get(i) : null;
			if (null != type3) {
				newRecordSet[i][row] = SystemEnclosureEnum.BOOTUP_STATE
						.getDisplayName();
				newRecordSet[i][row + 1] = type3.getBootupStateString();
				newRecordSet[i][row + 2] = SystemEnclosureEnum.TYPE
						.getDisplayName();
				newRecordSet[i][row + 3] = type3.getChassisType();
				newRecordSet[i][row + 4] = SystemEnclosureEnum.OEM_VALUE
						.getDisplayName();
				// The OEM value is written as lowercase hex with no prefix, so 255 becomes "ff".
				newRecordSet[i][row + 5] = Integer
						.toHexString(type3.getOEMdefined());
			}// end of if for type3
		}// end of for

		return newRecordSet;
	}
}
