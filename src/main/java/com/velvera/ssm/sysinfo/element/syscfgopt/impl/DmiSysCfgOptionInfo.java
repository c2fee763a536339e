/*
 * Runs dmidecode once when the object is built and keeps its output only if it is non-empty and
 * lacks "command not found"; otherwise the stored content stays null. getRecords passes that
 * content to execute, which reads one value from the first DMI type 12 section and yields at most
 * one one-cell record.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.syscfgopt.SysCfgOptionEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiSysCfgOptionInfo extends AbstractSysCfgOptionInfo implements
		ICommandParser {
	private static final String FAILED_TO_GET_SYSTEM_CFG_OPTIONS_VIA_DMIDECODE = "Failed to get system configuration options via dmidecode.";
	private static Logger logger = LoggerFactory.getLogger(DmiSysCfgOptionInfo.class);
	private String mDmiContent = null;
	
	public DmiSysCfgOptionInfo() {
		String content = CommandShell.execute(getCommand());
		if (!content.isEmpty()  && !content.contains("command not found") ){
			mDmiContent = content;
		}
	}
	
	public String[][] getRecords() {
		return execute(mDmiContent);
	}

	@Override
	public String[][] execute(String aContent) {
		List <String []>result = new LinkedList<String[]>();
		String[] values = new String[1];
		String[] dmiType12 = null;
		
		// With no stored output, the empty list goes straight to returnResult and no parsing is
		// tried.
		if (null == aContent) return returnResult(result);
		
		try {
			DMITypeInfo dmiInfo = new DMITypeInfo(aContent);
			dmiType12 = dmiInfo.getDMITypeInfoString(12);
			// A missing or empty type 12 list returns before combineResult, so the result holds no
			// record at all rather than one with a null cell.
			if (null == dmiType12 || 0 == dmiType12.length) return returnResult(result);
			// Only the first type 12 section is read, even when dmidecode reports several.
			values[0] = dmiInfo.getValue(dmiType12[0], SysCfgOptionEnum.OPTION_1);
			combineResult(result, values);			
		}catch (Exception e) {
			// Any parse failure is logged and execution continues, so returnResult still gets
			// whatever was combined before the failure.
			logger.error(FAILED_TO_GET_SYSTEM_CFG_OPTIONS_VIA_DMIDECODE, e);
		}
		
		return returnResult(result);
	}
	
	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "Oem Strings(dmidecode) parser on Linux(RehHat and Suse) platform";
	}	
}
