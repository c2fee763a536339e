/*
 * Queries Win32_SystemSlot records through the platform Windows element and rewrites cell 7 from a
 * width code into a bit count. appendSMBiosFields then adds four cells to each record and, when an
 * SMBIOS type 9 table has a matching slot designation, fills slot ID, slot type and bus width from
 * it. Without a Windows element, or on any exception, getRecords logs the failure and returns an
 * empty array.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type9;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsSystemSlotInfo extends AbstractSystemSlotInfo {
	private static final Logger LOGGER = LoggerFactory.getLogger(WindowsSystemSlotInfo.class);
	private static final String FAILED_TO_GET_SYSTEM_SLOT_INFORMATION = "Failed to get system slot information.";
	private IWindowsElement mElementImpl;

	public WindowsSystemSlotInfo() {
		mElementImpl = null;
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private String getClassName() {
		return "Win32_SystemSlot";
	}

	private String[] getFields() {
		String[] result = { "Tag", "SlotDesignation", "Caption", "MaxDataWidth",
				"Model", "Number", "PartNumber", "PMESignal",
				"PurposeDescription", "SerialNumber", "Shared", "Version" };
		return result;
	}

	public String[][] getRecords() {
		if (null == mElementImpl) {
			return new String [0][];
		}
		
		try {
			String[][] recordSet = mElementImpl.getRecords(getFields(), getDisplayFields(),
				getClassName());
			int col = recordSet.length;
			if (0 == col) return recordSet;
			
			for (int i=0;i < col; i++) {
				// Cells 3, 7 and 11 are used as the values of SlotDesignation, MaxDataWidth and
				// Number, the second, fourth and sixth fields, which fits the label/value pairing
				// used for the cells appended later.
				recordSet[i][7] = getMappingBitsByVal(recordSet[i][7]);
			}
			return appendSMBiosFields(recordSet);
		} catch (Exception e) {
			LOGGER.error(FAILED_TO_GET_SYSTEM_SLOT_INFORMATION, e);
			return new String [0][];
		}
	}
	
	// Maps a WMI MaxDataWidth code to its width in bits.
	private String getMappingBitsByVal(String aSval) {
		// Codes 0 to 4 double from 8 to 128 bits, so "3" gives "64". Any other integer,
		// non-numeric text, or null, which parseInt rejects with NumberFormatException, leaves
		// "Unknown".
		String bitStr = "Unknown";
		Integer iVal;
		try {
			iVal = Integer.parseInt(aSval);
			switch (iVal){
			case 0: 
				bitStr = "8";
				break;		
			case 1:
				bitStr = "16";
				break;
			case 2:
				bitStr = "32";
				break;
			case 3:
				bitStr = "64";
				break;
			case 4:
				bitStr = "128";
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {
			// skip
		}
		return bitStr;
	}
	
	private String[][] appendSMBiosFields(String[][] aRecordSet) {
		if (0 == aRecordSet.length) return aRecordSet;
		
		int col = aRecordSet.length;
		int row = aRecordSet[0].length;
		// Every new record is four cells longer than the first input record.
		String[][] newRecordSet = new String[col][row + 4];
		String aSlot = null;
		Type9 type9 = null;
		for (int i = 0; i < col; i++) {
			System.arraycopy(aRecordSet[i], 0, newRecordSet[i], 0, aRecordSet[i].length);
			// row is reset to the widened length, so row-4 through row-1 are always the last four
			// cells; for example, 24 input cells give labels and values at 24 to 27.
			row = newRecordSet[i].length;
			aSlot = newRecordSet[i][3].trim();
			type9 = getType9BySlotDesignation(aSlot);
			// Without a matching table, the four added cells stay null and cell 11 keeps its WMI
			// value.
			if (null == type9) continue;

			// The SMBIOS slot ID overwrites the WMI Number value in cell 11.
			newRecordSet[i][11] = Integer.toString( type9.getSlotID() );
			newRecordSet[i][row - 4] = "Type";
			newRecordSet[i][row - 3] = type9.getSlotType();
			newRecordSet[i][row - 2] = "Data Bus Width";
			newRecordSet[i][row - 1] = type9.getSlotDataBusWidth();
		}
		
		return newRecordSet;
	}
	
	/**
	 * Fetches the type 9 tables again on each call, once per record. It returns the first table
	 * whose trimmed designation equals the caller's already-trimmed text, ignoring case, or null
	 * when the list is null, empty or has no match.
	 */
	private Type9 getType9BySlotDesignation(String aSlotDesignation) {
		Type9 type9 = null;
		Type9 found = null;
		
		ISmBiosProvider smBios = SystemSmBiosProvider.getInstance();
		List<ISmBiosTable> dmiType9 = smBios.getTablesByType(9);
		if (null == dmiType9 || 0 == dmiType9.size()) return found;
		
		for (ISmBiosTable type : dmiType9) {
			type9 = (Type9) type;
			if ( type9.getSlotDesignation().trim().equalsIgnoreCase(aSlotDesignation) ){
				found = type9;
				break;
			}
		}
		return found;
		
	}
	
}
