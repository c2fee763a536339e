/*
 * Runs dmidecode at construction and keeps the output only when it is non-empty and lacks "command
 * not found". getRecords hands it to execute, which builds one eleven-cell chassis record from the
 * first DMI type 3 section. A lock status is turned into TRUE/FALSE by getLockStatus, and
 * exceptions are logged, leaving the result without that record.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.systemenclosure.SystemEnclosureEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiSystemEnclosureInfo extends AbstractSystemEnclosureInfo
		implements ICommandParser {
	private static final String FAILED_TO_GET_CHASSIS_VIA_DMIDECODE = "Failed to get chassis information via dmidecode.";
	private static Logger logger = LoggerFactory.getLogger(DmiSystemEnclosureInfo.class);
	private String mDmiContent = null;
	public DmiSystemEnclosureInfo() {
		String content = CommandShell.execute(getCommand());
		if (!content.isEmpty()  && !content.contains("command not found") ){
			mDmiContent = content;
		}
	}
	
	@Override
	public String[][] execute(String aContent) {
		List <String []>result = new LinkedList<String[]>();
		// Cell layout: 0 is a fixed caption, 1–3 are version, manufacturer and lock flag, 4 and 5
		// stay blank, 6–7 are serial and asset tag, and 8–10 are bootup state, chassis type and
		// OEM value.
		String[] values = new String[11];
		String[] dmiItem3 = null;
		
		if (null == aContent) return returnResult(result);
		
		try {
			DMITypeInfo dmiInfo = new DMITypeInfo(aContent);
			dmiItem3 = dmiInfo.getDMITypeInfoString(3);
			// No type 3 section means an empty result; only the first section is used when several
			// exist.
			if (null == dmiItem3 || 0 == dmiItem3.length) return returnResult(result);
			values[0] = "System Enclosure";
			values[1] = dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.VERSION);
			values[2] = dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.MANUFACTURER);
			values[3] = getLockStatus(dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.LOCK));
			values[4] = "";
			values[5] = "";
			values[6] = dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.SERIAL_NO);
			values[7] = dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.ASSET_TAG);
			// From 3 table type
			values[8] = dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.BOOTUP_STATE);
			values[9] = dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.TYPE);
			values[10] = dmiInfo.getValue(dmiItem3[0], SystemEnclosureEnum.OEM_INFO);
			
			combineResult(result, values);			
		}catch (Exception e) {
			logger.error(FAILED_TO_GET_CHASSIS_VIA_DMIDECODE, e);
		}
		
		return returnResult(result);
	}
	
	/**
	 * A raw value containing "Not", matched case-sensitively, gives "FALSE" and anything else
	 * "TRUE", so "Not Present" gives FALSE and "Present" gives TRUE. A null value makes contains
	 * throw, which execute catches and logs, so no record is added.
	 */
	private String getLockStatus(String aValue) {
		String lockStatus = "TRUE";
		if ( aValue.contains("Not") ) {
			lockStatus = "FALSE";
		}
		return lockStatus;
	}
	
	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "SystemEnclosure(dmidecode) parser on Linux(RehHat and Suse) platform";
	}

	public String[][] getRecords() {
		return execute(mDmiContent);
	}

}
