/*
 * Builds a sorted SNMP message with one processor table row per processor reported by the
 * systemInfo service, and derives each row's status column from CPU failure events in a BIOS log.
 * dumpSNMPMessage numbers processors from 1 and writes each column as an OID, a type tag and a
 * value. For the status column it calls fetchCPUStatus with that number, which reads the log at
 * mBiosLogPath using mCheckDuration. Both settings are per instance and take effect on the next
 * dump.
 */
package com.velvera.ssm.agent.shell.healthinfo.snmpimpl;

import com.velvera.ssm.agent.shell.healthinfo.ISNMPPlugin;
import com.velvera.ssm.agent.shell.healthinfo.OidUtil;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.DMIEventLog;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.systemInfo.vo.ProcessorBean;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessorImp implements ISNMPPlugin
{
    private static Logger logger = LoggerFactory.getLogger (ProcessorImp.class);
    
    static final String PROCESSOR_OID = SNMPPluginEnum.PROCESSOR.getOid();

    /**
     * Column numbers of the processor table; the gaps (8, 13, 15 to 17, 19) are columns this
     * plugin never writes.
     */
    private static String processorIndex = "1";
    private static String processorName = "2";
    private static String processorDescription = "3";
    private static String processorManufacturerName = "4";
    private static String processorStatus = "5";
    private static String processorMaximumSpeed = "6";
    private static String processorCurrentSpeed = "7";
    private static String processorLoadingPercentage = "9";
    private static String processorCoreEnabled = "10";
    private static String processorCoreCount = "11";
    private static String processorThreadCount = "12";
    private static String processorSocketDesignation = "14";
    private static String processorVersionName = "18";
    private static String processorDeviceID = "20";
    private static String processorCpuID = "21";
    private static String cpuIntelOnDemandSupported = "22";
    
    private String mBiosLogPath = DEFAULT_BIOS_LOG_PATH;
    /**
     * Passed unchanged to both BiosLogUtil calls in fetchCPUStatus; the setter changes it for
     * later dumps.
     */
    private String mCheckDuration = "1d";
    
    public String getCheckDuration ()
    {
	return mCheckDuration;
    }
    
    public void setCheckDuration (String aCheckDuration)
    {
	this.mCheckDuration = aCheckDuration;
    }

    public String getBiosLogPath ()
    {
	return mBiosLogPath;
    }

    public void setBiosLogPath (String aBiosLogPath)
    {
	this.mBiosLogPath = aBiosLogPath;
    }
    
    @Override
    public String dumpSNMPMessage ()
    {
	StringBuilder sb = new StringBuilder ();
	// The context class loader is switched to this plugin's loader before the service lookup and
	// left that way.
	Thread.currentThread ().setContextClassLoader (this.getClass ().getClassLoader ());

	ISystemInfo SystemInfoDao = (ISystemInfo) ServiceLocator.getService ("systemInfo");

	List<ProcessorBean> processors = SystemInfoDao.getProcessorsById (1);

	int i = 0;
	for (ProcessorBean processor : processors)
	{
	    // Rows are numbered from 1 in the order the service returns processors. The same number is
	    // the row index in every OID, the value of the index column and the cpuIndex matched
	    // against log events.
	    i = i + 1;
	    String indexStr = String.valueOf(i);

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorIndex, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (indexStr).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorName, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getName ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorDescription, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getDescription ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorManufacturerName, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getManufacturer ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorStatus, indexStr));
	    sb.append (",").append ("integer").append (",");
	    // Each processor triggers its own read of the BIOS log, so a dump of n processors reads
	    // the file n times; the value sent is the status enum's getValue.
	    sb.append (fetchCPUStatus (i).getValue ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorMaximumSpeed, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getMaxClockSpeed()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorCurrentSpeed, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getCurrentClockSpeed ()).append ("\n");

	    // The load percentage column is written only on Windows, so rows on other platforms have
	    // no column 9.
	    if (PlatformUtil.isWindows())
	    {
		sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorLoadingPercentage, indexStr));
		sb.append (",").append ("string").append (",");
		sb.append (processor.getLoadPercentage()).append ("\n");
	    }

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorCoreEnabled, indexStr));
	    sb.append (",").append ("integer").append (",");
	    sb.append (processor.getCoreEnabled ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorCoreCount, indexStr));
	    sb.append (",").append ("integer").append (",");
	    sb.append (processor.getCoreCount ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorThreadCount, indexStr));
	    sb.append (",").append ("integer").append (",");
	    sb.append (processor.getThreadCount ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorSocketDesignation, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getSocketDesignation ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorVersionName, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getVer ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorDeviceID, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getProcessorId ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", processorCpuID, indexStr));
	    sb.append (",").append ("string").append (",");
	    sb.append (processor.getCpuId ()).append ("\n");

	    sb.append (StringUtil.joinOIDs (PROCESSOR_OID, "1", cpuIntelOnDemandSupported, indexStr));
	    sb.append (",").append ("integer").append (",");
	    // The on-demand flag is sent as an integer, 1 for true and 0 for false.
	    sb.append (processor.getIntelOnDemandSupported () ? 1 : 0).append ("\n");
	}
	return OidUtil.toSortedSNMPMessage (sb.toString ());
    }
    
    /**
     * Returns CRITICAL as soon as one CPU failure event in the log names this processor, or names
     * "NA", which matches every processor; otherwise it returns OK. A missing log file is only
     * logged as a warning and also yields OK, so a processor whose log cannot be found reports the
     * same status as one with no matching event.
     */
    private ExitCodeEnum fetchCPUStatus (int cpuIndex)
    {
	if (!FileUtil.isExist (mBiosLogPath))
	{
	    logger.warn("File Not Found: {}", mBiosLogPath);
	    return ExitCodeEnum.OK;
	}
	
	Map<LogErrorTypeEnum, List<String>> map = BiosLogUtil.readBiosLogFromFile(
		mBiosLogPath, mCheckDuration
	);

	// Only the CPU_FAILURE group of the parsed log is examined, so other error types never affect
	// the status.
	List<String> rawData = map.get (LogErrorTypeEnum.CPU_FAILURE);
	List<DMIEventLog> logList = BiosLogUtil.convertDmiEventLogs (mCheckDuration, rawData);
	
	for (DMIEventLog dmiEventLog : logList)
	{
	    // Events without JSON data or without a CpuIndex key cannot be tied to a processor and are
	    // skipped.
	    if (dmiEventLog.getJsonData () == null || dmiEventLog.getJsonData ().containsKey ("CpuIndex") == false)
	    {
		continue;
	    }
	    Object cpuIndexJson = dmiEventLog.getJsonData ().get ("CpuIndex");
	    logger.debug ("CpuIndex={}, indexStr={}", cpuIndex, cpuIndexJson);

	    // A string "NA" marks the failure for every processor. A numeric CpuIndex may arrive as
	    // Double or Integer, and both are compared by value against the 1-based row number, so 2.0
	    // or 2 matches cpuIndex 2. Other strings and other types match nothing.
	    if (cpuIndexJson instanceof String && cpuIndexJson.equals ("NA"))
	    {
		return ExitCodeEnum.CRITICAL;
	    }
	    else if (cpuIndexJson instanceof Double && ((Double) cpuIndexJson) == cpuIndex)
	    {
		return ExitCodeEnum.CRITICAL;
	    }
	    else if (cpuIndexJson instanceof Integer && ((Integer) cpuIndexJson) == cpuIndex)
	    {
		return ExitCodeEnum.CRITICAL;
	    }
	}

	// Reached when no event matched this processor, which includes the case of an empty
	// CPU_FAILURE list.
	return ExitCodeEnum.OK;
    }
}
