/*
 * Runs a compound hardware health check driven by command-line options. execute parses -cn device
 * limits and -bc BIOS log conditions into two maps, then dispatches on the first character of -t
 * to builtin-sensor, processor, memory or storage checks, each delegated to
 * ComponentTypeEnum.checkHealth with a positional argument array. Type 'a' runs all four in turn
 * and joins their CRITICAL outputs into one message; if none is critical, it builds an OK summary
 * from the OS caption, baseboard model, memory totals and a storage summary. OS, board and memory
 * details are cached in static fields shared by every instance, while dispose clears only the two
 * maps.
 */
package com.velvera.ssm.agent.plugin.compound;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompoundHealthPlugin implements IPlugin {
	
	// logger
	private static Logger logger = LoggerFactory.getLogger(CompoundHealthPlugin.class);
	
	/**
	 * Placed between a component's full name and its output in each critical message.
	 */
	private static String WARNING_STRING = " needs attention, ";
	/**
	 * Static caches, filled on the first successful lookup and then reused by every instance
	 * without querying again.
	 */
	private static String mMBName = null;
	private static String mOSVersion = null;
	/**
	 * First is the DIMM count, second the total capacity after division by 1024*1024.
	 */
	private static Pair<Integer, Double> mPhysicalMemoryInfo = null;
	
	/**
	 * Maps the first character of each -cn entry to its integer limit, for example "m2,p1" gives
	 * {m=2, p=1}; a repeated key keeps the last value.
	 */
	private Map<String, Integer> mCheckDevNumMap = new LinkedHashMap<String, Integer>();
	/**
	 * Maps the first character of each -bc condition to the whole condition, for example "m2d4" is
	 * stored under "m".
	 */
	private Map<String, String> mBiosLogConditionMap = new LinkedHashMap<String, String>();
	
	private boolean mDebugMode = false;
	private boolean mIsCheckRaid = false;
	/**
	 * Stays null unless -d is "1", and is passed as-is to every checkHealth call.
	 */
	private StringBuilder mDebugBuffer = null;
	/**
	 * Appended to by every critical check during checkAllHealth and returned as the critical
	 * summary.
	 */
	private StringBuilder mCriticalBuffer = new StringBuilder();
	
	/**
	 * Execute plugin command.
	 */
	@Override
	public IPluginState execute(IPluginExecutionContext aPEC) {
		char type = 0x00;
		String cn = null;
		String bc = null;
		String debugMode = "0"; // disable debug mode as default.
		String isCheckRaid = "0"; // disable check raid as default.
		IPluginState status = null;
		
		// Get option
		CommandLine cl = aPEC.getCommandLine();
		/*--------------------------------------
		 *Get value
		 */
		// CN
		if (cl.hasOption("cn") && !cl.getOptionValue("cn").equals("$ARG2$") && !cl.getOptionValue("cn").equals("")) {
			cn = cl.getOptionValue("cn");
		} else {
			// The default gives each of p, m and d the value -1, the same value the check methods
			// use when a key is absent.
			cn = getNotCheckNumberCN();
		}
		// BC
		if (cl.hasOption("bc") && !cl.getOptionValue("bc").equals("$ARG3$")) {
			bc = cl.getOptionValue("bc");
		} else {
			// The default joins the processor and memory default conditions with a comma.
			bc = ComponentTypeEnum.PROCESSOR.getBioslogCondition()+","+ComponentTypeEnum.MEMORY.getBioslogCondition();
		}
		// R
		if (cl.hasOption("r") && !cl.getOptionValue("r").equals("$ARG4$")) {
			// Any value other than "1" leaves the RAID check off.
			isCheckRaid = cl.getOptionValue("r");
			if (isCheckRaid.equals("1")) {
				mIsCheckRaid = true;
			}
		}
		// D
		if (cl.hasOption("d") && !cl.getOptionValue("d").equals("$ARG5$")) {
			debugMode = cl.getOptionValue("d");
			if (debugMode.equals("1")) {
				mDebugMode = true;
				mDebugBuffer = new StringBuilder();
			}
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("CN = {}", cn);
			logger.debug("BC = {}", bc);
			logger.debug("mIsCheckRaid = {}", mIsCheckRaid);
			logger.debug("mDebugMode = {}", mDebugMode);
		}
		/*--------------------------------------
		 * Parse check number and bios log condition
		 */
		try {
			// An entry that is empty or has a non-numeric tail makes substring or parseInt throw,
			// which is reported here as CRITICAL.
			fillCheckDevNumMap(cn);
		} catch(Exception e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid format: -cn "+cn);
		}
		
		// The whole string must consist of condition tokens, optionally comma-separated;
		// "m2d4,p1h3" passes, "x1d1" fails, and an empty string also passes, leaving the map empty
		// so defaults apply.
		if (!Pattern.matches("(([MmPpd]\\d+[msMdhy]\\d+)+,?)*", bc)) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid format: -bc "+bc);
		}
		fillBiosLogConditionMap(bc);
		
		if (cl.hasOption("t")) {
			// Only the first character counts, so "all" selects 'a'.
			type = cl.getOptionValue("t").charAt(0);
			logger.debug("type = {}", type);
			status = checkHealthByType(aPEC, type, cn, bc);
			logger.debug("Check compound_health exit code = {}", status.getExitCode());
			logger.debug("Check compound_health summary = {}", status.getSummary());
		} else {
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing option: -t");
		}

		// clean resource
		this.dispose();
		return status;
	}
	
	private IPluginState checkHealthByType(IPluginExecutionContext aPEC, char aType, String aCn, String aBc) {
		IPluginState status = null;
		switch(aType) {
		case 'a': 
			status = checkAllHealth(aPEC);
			if (mDebugMode) {
				// In debug mode the summary is replaced by the debug buffer's contents, while the
				// exit code is kept.
				status = new PluginStateImpl(status.getExitCode(), mDebugBuffer.toString());
			}
			break;
		// These builtin sensor letters are forwarded unchanged as the second argument.
		case 'w': case 'f': case 'c': case 't': case 'v': case 's': 
			status = checkBuiltinHealthByType(aPEC, aType);
			break;
		case 'm': 
			status = checkMemoryHealth(aPEC);
			break;
		case 'd': 
			status = checkStorageHealth(aPEC);
			break;
		case 'p':
			status = checkProcessorHealth(aPEC);
			break;
		default:
			status = new PluginStateImpl(ExitCodeEnum.CRITICAL, "type "+aType+" is not supported.");
		}
		return status;
	}
	private IPluginState checkAllHealth(IPluginExecutionContext aPEC) {
		boolean isCritical = false;
		IPluginState status = null;
		// builtin
		status = checkBuiltinHealth(aPEC);
		// Every check runs whatever the earlier results; only CRITICAL sets the flag, so other
		// exit codes still lead to the OK response.
		if (status.getExitCode().equals(ExitCodeEnum.CRITICAL)) {
			isCritical = true;
			appendCriticalMessage(ComponentTypeEnum.BUILTIN_SENSOR_ALL, status);
		}
		// processor 
		status = checkProcessorHealth(aPEC);
		if (status.getExitCode().equals(ExitCodeEnum.CRITICAL)) {
			isCritical = true;
			appendCriticalMessage(ComponentTypeEnum.PROCESSOR, status);
		}
		// memory
		status = checkMemoryHealth(aPEC);
		if (status.getExitCode().equals(ExitCodeEnum.CRITICAL)) {
			isCritical = true;
			appendCriticalMessage(ComponentTypeEnum.MEMORY, status);
		}
		// storage
		status = checkStorageHealth(aPEC);
		if (status.getExitCode().equals(ExitCodeEnum.CRITICAL)) {
			isCritical = true;
			appendCriticalMessage(ComponentTypeEnum.STORAGE, status);
		}
		
		if (isCritical) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL, mCriticalBuffer.toString());
		} else {
			// Building the OK text triggers a further storage check through
			// getHardDiskCountMessage.
			return new PluginStateImpl(ExitCodeEnum.OK, getOKResponse(aPEC));
		}
	}

	private IPluginState checkBuiltinHealth(IPluginExecutionContext aPEC) {
		String arguments[] = {""};
		IPluginState status = ComponentTypeEnum.BUILTIN_SENSOR_ALL.checkHealth(aPEC, arguments, mDebugBuffer);
		return status;
	}
	
	private IPluginState checkBuiltinHealthByType(IPluginExecutionContext aPEC, char aBuiltinType) {
		// The first argument is always an empty string; the sensor letter follows it as a
		// one-character string.
		String arguments[] = {"", aBuiltinType+""};
		IPluginState status = ComponentTypeEnum.BUILTIN_SENSOR_BY_TYPE.checkHealth(aPEC, arguments, mDebugBuffer);
		return status;
	}
	
	private IPluginState checkProcessorHealth(IPluginExecutionContext aPEC) {
		// A limit of -1 is sent when -cn named no processor entry.
		int checkNum = mCheckDevNumMap.containsKey("p")? mCheckDevNumMap.get("p"):-1;
		String bc = mBiosLogConditionMap.containsKey("p")? mBiosLogConditionMap.get("p"):ComponentTypeEnum.PROCESSOR.getBioslogCondition();
		String arguments[] = {"", checkNum+"", bc};
		logger.debug("checkProcessorHealth argument = {}", arguments);
		
		IPluginState status = ComponentTypeEnum.PROCESSOR.checkHealth(aPEC, arguments, mDebugBuffer);
		return status;
	}
	
	private IPluginState checkMemoryHealth(IPluginExecutionContext aPEC) {
		int checkNum = mCheckDevNumMap.containsKey("m")? mCheckDevNumMap.get("m"):-1;
		String defaultBC = ComponentTypeEnum.MEMORY.getBioslogCondition();
		String bc = null;
		boolean hasBc4CECC = mBiosLogConditionMap.containsKey("m");
		boolean hasBc4UECC = mBiosLogConditionMap.containsKey("M");
		// The memory condition is the CECC part and the UECC part joined by a comma. A missing
		// part is taken from the default, which must therefore contain a comma: with only -bc
		// m2d4, the result is "m2d4" followed by the default's text from its comma onward.
		if (hasBc4CECC && hasBc4UECC) {
			bc = mBiosLogConditionMap.get("m")+","+mBiosLogConditionMap.get("M");
		} else if (hasBc4CECC) {
			bc = mBiosLogConditionMap.get("m")+defaultBC.substring(defaultBC.indexOf(","));
		} else if (hasBc4UECC) {
			bc = defaultBC.substring(0, defaultBC.indexOf(","))+","+mBiosLogConditionMap.get("M");
		} else {
			bc = defaultBC;
		}
		
		String arguments[] = {"", ""+checkNum, bc};
		logger.debug("checkMemoryHealth argument = {}", arguments);
		IPluginState status =  ComponentTypeEnum.MEMORY.checkHealth(aPEC, arguments, mDebugBuffer);
		return status;
	}
	private IPluginState checkStorageHealth(IPluginExecutionContext aPEC) {
		int checkNum = mCheckDevNumMap.containsKey("d")? mCheckDevNumMap.get("d"):-1;
		// The RAID flag travels as "1" or "0" in the fourth position, after a fixed "1".
		String checkRaid = mIsCheckRaid? "1":"0";
		String arguments[] = {"", checkNum+"", "1", checkRaid};
		logger.debug("checkStorageHealth checkNum = {}", checkNum);
		IPluginState status = null;
		
		status = ComponentTypeEnum.STORAGE.checkHealth(aPEC, arguments, mDebugBuffer);
		return status;
	}
	
	private void appendCriticalMessage(ComponentTypeEnum aType, IPluginState aStatus) {
		// Produces "<full name> needs attention, <output> " so successive entries are separated by
		// a space.
		mCriticalBuffer.append(aType.getFullName());
		mCriticalBuffer.append(WARNING_STRING);
		mCriticalBuffer.append(aStatus.getOutputData()).append(" ");
	}
	
	private String getOKResponse(IPluginExecutionContext aPEC) {
		StringBuilder sb = new StringBuilder();
		sb.append("OK").append(" - ");
		sb.append("System: ").append(getOSVersion()).append(", ");
		sb.append("Product: ").append(getMBName()).append(", ");
		
		Pair<Integer, Double> mem = getPhysicalMemoryInfo();
		// The capacity comes first, then the DIMM count, each followed by ", ".
		sb.append(mem.getSecond()).append(" GB RAM").append(", ");
		sb.append(mem.getFirst()).append(" DIMM(s)").append(", ");
		
		sb.append(getHardDiskCountMessage(aPEC));
		return sb.toString();
	}
	
	private String getOSVersion() {
		// A null element returns the still-null cache, so the lookup is retried on the next call.
		if (null != mOSVersion) return mOSVersion;
		
		@SuppressWarnings("unchecked")
		IElement element = OSPlatform.getDefaultSysInfoFactory().
				getObject(SysInfoNameEnum.os).getFirst();
		
		if (null == element) {
			return mOSVersion;
		}

		OperatingSystem os = (OperatingSystem) element;
		mOSVersion = os.getCaption();
	
		return mOSVersion;
	}
	
	private String getMBName() {
		// Same caching rule as getOSVersion: a null baseboard element leaves the cache empty for a
		// retry.
		if (null != mMBName) return mMBName;
		
		@SuppressWarnings("unchecked")
		IElement element = OSPlatform.getDefaultSysInfoFactory().
				getObject(SysInfoNameEnum.baseboard).getFirst();
		
		if (null == element) {
			return mMBName;
		}

		Baseboard mb =(Baseboard) element;
		mMBName = mb.getModel();
	
		return mMBName;
	}
	
	private Pair<Integer, Double> getPhysicalMemoryInfo() {
		if (null != mPhysicalMemoryInfo) return mPhysicalMemoryInfo;
		
		IPhysicalMemoryInfo pm = (IPhysicalMemoryInfo)
				OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.memory);

		int ramNum = pm.getTotalCount();
		// The divisor is a power of two, so the exact BigDecimal divide always terminates; for
		// example 16777216 / 1048576 gives 16.0.
		double totalSize = pm.getTotalCapacity().divide(new BigDecimal(1024*1024)).doubleValue();
		
		mPhysicalMemoryInfo = new Pair<Integer, Double>(ramNum, totalSize);
		return mPhysicalMemoryInfo;
	}
	
	private String getHardDiskCountMessage(IPluginExecutionContext aPEC) {
		String arguments[] = {""};
		IPluginState status = null;
		
		// With only the empty first argument, the storage check's summary is used as the
		// disk-count text.
		status = ComponentTypeEnum.STORAGE.checkHealth(aPEC, arguments, mDebugBuffer);
		return status.getSummary();
	}
	
	private String getNotCheckNumberCN() {
		StringBuilder sb = new StringBuilder();
		// Builds "p-1,m-1,d-1", which fillCheckDevNumMap parses into three -1 limits.
		sb.append("p").append("-1").append(",");
		sb.append("m").append("-1").append(",");
		sb.append("d").append("-1");
		return sb.toString();
	}
	
	/**
	 * Return command line options.
	 */
	@Override
	public Options getOptions() {
		Options groupOptions = new Options();
		Option option;
		
		// type
		option = new Option("t", "type", true, "filter item type. (a:all, w:power, f:fan, c:current, d:disk, m:memory, t:temperature, v:voltage, s:switch, p:processor)");
		groupOptions.addOption(option);
		// check number limit
		option = new Option("cn", "checkNumber", true, "Check device number. [device type][number limit],... \nExample: m2,p1,d3. ");
		groupOptions.addOption(option);
		// bios log condition
		option = new Option("bc", "biosLogCondition", true, "Bios Log Condition. [log type][Date Limit][Fail Number],... \n" +
													        "Example: m2d4,p1d3,M1h1. \n " +
													        " (log type: m=ECC,M=UECC, p:CPU)");
		groupOptions.addOption(option);
		// enable disk cache mode
		option = new Option("dc", "diskCacheMode", true, "Enable disk cache mode.");
		groupOptions.addOption(option);
		// check raid
		option = new Option("r", "checkRaid", true, "Check Raid");
		groupOptions.addOption(option);
		// debug mode
		option = new Option("d", "debugMode", true, "Enable debug mode.");
		groupOptions.addOption(option);
		return groupOptions;
	}

	/**
	 * Release resource.
	 */
	@Override
	public void dispose() {
		// The static OS, board and memory caches are not touched here and survive across runs.
		mCheckDevNumMap.clear();
		mBiosLogConditionMap.clear();
	}
	
	/**
	 * Fill check device number map
	 * @param aCheckDevNumString check device number string with following format.
	 *        m1,p1,r1,d5
	 */
	private void fillCheckDevNumMap(String aCheckDevNumString) {
		logger.debug("CheckDevNumString str = {}", aCheckDevNumString);
		// For example, " m2, p1" splits into " m2" and " p1", which are trimmed before parsing.
		String cns[] = aCheckDevNumString.split(",");
		
		for (String cn:cns) {
			cn = cn.trim(); // remove leading white characters and trailing white characters
			// The key is the single leading character and the rest must parse as an int: "d10"
			// gives d=10, while "m" alone fails on parseInt("").
			String key = cn.substring(0, 1);
			String valueStr = cn.substring(1);
			int value = Integer.parseInt(valueStr);
			mCheckDevNumMap.put(key, value);
		}
	}
	
	/**
	 * Fill bios log condition map
	 * @param aBiosLogConditionString bios log condition string with following format.
	 * 
	 * [log type][Date Limit][Fail Number]
	 * Example: m2d4 or m2h1
	 *
	 */
	private void fillBiosLogConditionMap(String aBiosLogConditionString) {
		logger.debug("BiosLogConditionString str = {}", aBiosLogConditionString);
		// Ex: m1d3,p2h10,m2y1 => [m1d3][p2h10][m2y1] 
		Pattern p1 = Pattern.compile("[MmPpd]\\d+[msdMhy]\\d+");
		Matcher m1 = p1.matcher(aBiosLogConditionString);
		while (m1.find()) {
			String str = m1.group();
			// "m" and "M" are distinct keys for the CECC and UECC conditions; a repeated key keeps
			// the last token.
			String key = str.substring(0, 1);
			mBiosLogConditionMap.put(key, str);
		}
	}
}
