/*
 * Builds one 22-column computer-system record for a Unix-like host from processor details, SMBIOS
 * type 1 and chassis data, logical memory, and the output of a combined whoami, host and domain
 * command run. getRecords reads the processor values first, then the first type 1 table, the
 * chassis element, the command results and the memory total, and passes the finished value array
 * to combineResult. A processor failure only blanks two columns. Any failure after that point
 * leaves the result without a record.
 */
package com.velvera.ssm.sysinfo.element.computersystem.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CompositeCommand;
import com.velvera.ssm.sysinfo.command.impl.DomainCmd;
import com.velvera.ssm.sysinfo.command.impl.HostCmd;
import com.velvera.ssm.sysinfo.command.impl.WhoAmICmd;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.logicalmemory.impl.LogicalMemory;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.SystemEnclosure;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type1;
import com.velvera.ssm.sysinfo.util.BootModeUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComputerSystemInfo extends AbstractComputerSystemInfo {

	private static Logger logger = LoggerFactory.getLogger(ComputerSystemInfo.class);

	/**
	 * Owner, host name and domain are set together by parseCompoundQuery. They keep their empty
	 * defaults when the command run does not return exactly three values.
	 */
	protected String mOwner = "";
	protected String mHostName = "";
	protected String mDomainName = "";

	public ComputerSystemInfo() {

	}

	public ComputerSystemInfo(IElementInfoFactory aElementFactory, ISysInfoSupport aSysInfoSupport) {
		mElementFactory = aElementFactory;
		mSysInfoSupport = aSysInfoSupport;
	}

	@Override
	public String[][] getRecords() {
		List<String[]> result = new LinkedList<String[]>();
		if (containsNullObject()) {
			return returnResult(result);
		}

		String[] values = null;
		// These empty defaults stay in columns 1 and 5 when either processor lookup throws, so the
		// record is still built.
		String cpuSystemType = "";
		String cpuTotalCount = "";
		try {
			cpuSystemType = getCpuSystemType();
			cpuTotalCount = getCpuTotalCount();
		} catch (Exception ex) {
			logger.error("Failed to get processor information.", ex);
		}

		try {
			ISmBiosProvider smBios = mSmBiosProvider;
			List<ISmBiosTable> dmiType1 = smBios.getTablesByType(1);
			// Without a type 1 table no record is produced. When several tables exist, only the
			// first is used.
			if (0 == dmiType1.size()) {
				logger.warn("Fails to get computer system.");
				return returnResult(result);
			}
			Type1 type1 = (Type1) dmiType1.get(0);
			SystemEnclosure chassis = getSystemEnclosure();

			parseCompoundQuery();

			LogicalMemory logicalMemory = (LogicalMemory) OSPlatform.getDefaultSysInfoFactory()
					.getObject(SysInfoNameEnum.logicalmemory).getFirst();

			// The total is scaled by 1024, so 16384 becomes 16777216. A missing memory element
			// throws here, and the catch below leaves the result empty.
			BigDecimal visibleMemory = new BigDecimal(logicalMemory.getTotalPhysicalMemory());

			// Column 8 holds the user returned by the command run, while column 11 is always
			// "root". The chassis-based columns 7 and 13 fall back to empty when no chassis
			// element exists.
			values = new String[] { fVal(mHostName), /* 0:name */
					cpuSystemType, /* 1:system type */
					"", /* 2:description */
					fVal(type1.getManufacturer()), /* 3:manufacturer */
					fVal(type1.getProductName()), /* 4:model */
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
					fVal(type1.getUUID()), /* 12:uuid */
					fVal(chassis != null ? chassis.getAssetTag() : ""), /* 13:asset */
					fVal(type1.getVerison()), /* 14:version */
					fVal(type1.getSerialNumber()), /* 15:serial no */
					fVal(type1.getSKUNumber()), /* 16:sku no */
					fVal(type1.getFamily()), /* 17:family */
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
	 * Runs the three commands as one composite and parses the combined output. Index 0 is read as
	 * the owner, 1 as the host name and 2 as the domain, matching the order in which the commands
	 * are added.
	 */
	protected void parseCompoundQuery() {
		ICommand whoAmICmd = new WhoAmICmd();
		ICommand hostCmd = new HostCmd();
		ICommand domainCmd = new DomainCmd();
		ICommand compound = new CompositeCommand();
		compound.add(whoAmICmd);
		compound.add(hostCmd);
		compound.add(domainCmd);
		List<Object> objs = (List) compound.parse(compound.execute());
		// A null or wrongly sized result leaves the current field values untouched; on first use
		// these are empty.
		if (null == objs || 3 != objs.size()) {
			return;
		}

		mOwner = (String) objs.get(0);
		mHostName = (String) objs.get(1);
		mDomainName = (String) objs.get(2);
	}

	/**
	 * Returns null instead of failing when the default factory yields no chassis element, and the
	 * record builders turn that null into empty columns.
	 */
	protected SystemEnclosure getSystemEnclosure() {
		IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.chassis).getFirst();
		if (null == element) {
			return null;
		}
		SystemEnclosure enclosure = (SystemEnclosure) element;
		return enclosure;
	}

	/**
	 * Each processor helper fetches the element again from mElementFactory, so a missing factory
	 * or processor element throws into the caller's catch.
	 */
	protected String getCpuSystemType() {
		IProcessorInfo cpuInfo = (IProcessorInfo) mElementFactory.getObject(SysInfoNameEnum.processor);
		return cpuInfo.getSystemType();
	}

	protected String getCpuTotalCount() {
		IProcessorInfo cpuInfo = (IProcessorInfo) mElementFactory.getObject(SysInfoNameEnum.processor);
		return String.valueOf(cpuInfo.getTotalCount());
	}

}
