/*
 * Produces the same 22-column computer-system record as its parent, but reads the system fields
 * from dmidecode text instead of SMBIOS tables. The constructor runs dmidecode once and caches the
 * text. getRecords feeds that text to execute, which parses the type 1 sections into fields that
 * the getType1 helpers then read. Host, user and domain still come from the inherited command run,
 * and chassis, processor and memory come from the element factories.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.util.BootModeUtil;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiComputerSystemInfo extends ComputerSystemInfo implements ICommandParser {

	private static Logger logger = LoggerFactory.getLogger(DmiComputerSystemInfo.class);

	/**
	 * Set on each execute call and read by the getType1 helpers, so those helpers return null
	 * until execute has parsed some content.
	 */
	private DMITypeInfo mDmiInfo = null;
	private String[] mDmiType1 = null;

	/**
	 * Stays null when dmidecode returns nothing or reports "command not found", which makes
	 * getRecords return an empty array.
	 */
	private String mDmiContent = null;

	public DmiComputerSystemInfo() {
		String content = CommandShell.execute("dmidecode");
		if (content.equals("") || -1 != content.indexOf("command not found")) {
			return;
		}

		mDmiContent = content;
	}

	/**
	 * Also serves as the parser entry point for text captured elsewhere. Null input gives an empty
	 * array and leaves the parsed fields as they were.
	 */
	@Override
	public String[][] execute(String aContent) {
		List<String[]> result = new ArrayList<String[]>();
		if (null == aContent) {
			return result.toArray(new String[result.size()][]);
		}
		mDmiInfo = new DMITypeInfo(aContent);
		// Holds the type 1 sections of the output; the getters below read only the first of them.
		mDmiType1 = mDmiInfo.getDMITypeInfoString(1);

		String[] values = null;
		String cpuSystemType = "";
		String cpuTotalCount = "";
		try {
			cpuSystemType = getCpuSystemType();
			cpuTotalCount = getCpuTotalCount();
		} catch (Exception ex) {
			logger.error("Failed to get processor information.", ex);
		}

		try {
			SystemEnclosure chassis = getSystemEnclosure();

			LogicalMemory logicalMemory = (LogicalMemory) OSPlatform.getDefaultSysInfoFactory()
					.getObject(SysInfoNameEnum.logicalmemory).getFirst();
			BigDecimal visibleMemory = new BigDecimal(logicalMemory.getTotalPhysicalMemory());

			// Here the command run comes after the chassis and memory lookups, so a memory failure
			// skips it and leaves owner, host and domain unchanged.
			parseCompoundQuery();

			values = new String[] { fVal(mHostName), /* 0:name */
					cpuSystemType, /* 1:system type */
					"", /* 2:description */
					fVal(getType1Manufacturer()), /* 3:manufacturer */
					fVal(getType1Model()), /* 4:model */
					cpuTotalCount, /* 5:cpu count */
					String.valueOf(visibleMemory.multiply(new BigDecimal(1024))), /* 6:memory */
					fVal(chassis != null
							? StringUtil
									.apendStrings(new Object[] { chassis.getBootupState(), BootModeUtil.getBootModeOnLinux() })
							: ""), /* 7:bootup state */
					fVal(mOwner), /* 8:username */
					fVal(mDomainName), /* 9:domain */
					"", /* 10:contact */
					"root", /* 11:owner */
					fVal(getType1UUID()), /* 12:uuid */
					fVal(chassis != null ? chassis.getAssetTag() : ""), /* 13:asset */
					fVal(getType1Version()), /* 14:version */
					fVal(getType1SerialNumber()), /* 15:serial no */
					fVal(getType1SKUNumber()), /* 16:sku no */
					fVal(getType1Family()), /* 17:family */
					"", /* 18:product model */
					"", /* 19:product serial no */
					"", /* 20:sys serial number */
					"[]", /* 21:components */
			};
			combineResult(result, values);
		} catch (Exception e) {
			logger.error("Fails to get computer system.", e);
		}
		return returnResult(result);
	}

	/**
	 * Each getType1 helper returns null when no type 1 section was found, and fVal then receives
	 * null for the matching column. Otherwise the helper looks up one field of the first section
	 * by its ComputerSystemEnum key.
	 */
	protected String getType1Manufacturer() {
		if (null == mDmiType1 || 0 == mDmiType1.length) {
			return null;
		}

		return mDmiInfo.getValue(mDmiType1[0], ComputerSystemEnum.MANUFACTURER);
	}

	protected String getType1Model() {
		if (null == mDmiType1 || 0 == mDmiType1.length) {
			return null;
		}

		return mDmiInfo.getValue(mDmiType1[0], ComputerSystemEnum.PRODUCT_NAME);
	}

	protected String getType1UUID() {
		if (null == mDmiType1 || 0 == mDmiType1.length) {
			return null;
		}

		return mDmiInfo.getValue(mDmiType1[0], ComputerSystemEnum.UUID);
	}

	protected String getType1Version() {
		if (null == mDmiType1 || 0 == mDmiType1.length) {
			return null;
		}

		return mDmiInfo.getValue(mDmiType1[0], ComputerSystemEnum.VERSION);
	}

	protected String getType1Family() {
		if (null == mDmiType1 || 0 == mDmiType1.length) {
			return null;
		}

		return mDmiInfo.getValue(mDmiType1[0], ComputerSystemEnum.FAMILY);
	}

	protected String getType1SKUNumber() {
		if (null == mDmiType1 || 0 == mDmiType1.length) {
			return null;
		}

		return mDmiInfo.getValue(mDmiType1[0], ComputerSystemEnum.SKU_NO);
	}

	protected String getType1SerialNumber() {
		if (null == mDmiType1 || 0 == mDmiType1.length) {
			return null;
		}

		return mDmiInfo.getValue(mDmiType1[0], ComputerSystemEnum.SERIAL_NO);
	}

	/**
	 * Names the command whose output execute expects to parse.
	 */
	@Override
	public String getCommand() {
		return "dmidecode";
	}

	@Override
	public String getDescription() {
		return "ComputerSystem(dmidecode) parser on Linux(RehHat and Suse) platform";
	}

	/**
	 * Re-parses the text cached at construction on every call instead of running dmidecode again.
	 */
	@Override
	public String[][] getRecords() {
		return execute(mDmiContent);
	}

}
