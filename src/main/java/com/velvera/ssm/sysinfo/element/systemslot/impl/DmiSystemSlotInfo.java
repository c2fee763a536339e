/*
 * Runs dmidecode at construction and keeps the output if it is non-empty and lacks "command not
 * found". execute turns every DMI type 9 section into one fourteen-cell slot record, taking
 * designation, ID and type from the section. The other cells get a fixed label or a blank string.
 * Records are combined one section at a time.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiSystemSlotInfo extends AbstractSystemSlotInfo implements
		ICommandParser {
	private static final Logger LOGGER = LoggerFactory.getLogger(DmiSystemSlotInfo.class);
	private static final String FAILED_TO_GET_SYSTEM_SLOT_INFORMATION = "Failed to get system slot information.";
	private String mDmiContent = null;
	
	public DmiSystemSlotInfo() {
		String content = CommandShell.execute(getCommand());
		if (!content.isEmpty()  && !content.contains("command not found") ){
			mDmiContent = content;
		}
	}
	
	@Override
	public String[][] execute(String aContent) {
		List <String []>result = new LinkedList<String[]>();
		String[] dmiItem9 = null;
		int num = 0;
		
		// Null content, meaning the command gave nothing usable, yields the empty result without
		// parsing.
		if (null == aContent) return returnResult(result);
			
		try {
			DMITypeInfo dmiInfo = new DMITypeInfo(aContent);
			dmiItem9 = dmiInfo.getDMITypeInfoString(9);
			// A null section list makes length throw; the catch logs it and an empty result is
			// returned.
			for (int i = 0; i < dmiItem9.length; i++) {
				String[] values = new String[14];
				// num begins at 0 and rises once per section, so captions run "System Slot 0",
				// "System Slot 1" and so on, matching the section index.
				values[0] = "System Slot " + Integer.toString(num++);
				values[1] = dmiInfo.getValue(dmiItem9[i], "Designation");
				values[2] = "System Slot";
				values[3] = "";
				values[4] = "";
				values[5] = dmiInfo.getValue(dmiItem9[i], "ID");
				values[6] = "";
				values[7] = "";
				values[8] = "";
				values[9] = "";
				values[10] = "";
				values[11] = "";
				values[12] = dmiInfo.getValue(dmiItem9[i], "Type");
				values[13] = "";
				combineResult(result, values);
			}
		} catch (Exception e) {
			// Records combined for earlier sections stay in result, because returnResult runs
			// after the catch.
			LOGGER.error(FAILED_TO_GET_SYSTEM_SLOT_INFORMATION, e);
		}

		return returnResult(result);
	}
	
	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "SystemSlot(dmidecode) parser on Linux(RehHat and Suse) platform";
	}

	public String[][] getRecords() {
		return execute(mDmiContent);
	}

}
