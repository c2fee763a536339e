/*
 * execute initializes the agent DAO on first use and reads -t, -cn and -bc. It then sends the
 * request to checkProcessor or checkMemory. Both start with checkCount and then check the BIOS
 * log. Any failing check makes the result CRITICAL, and every check adds a line to the summary, so
 * a summary can list a count line and several failure lines.
 */
package com.velvera.ssm.agent.plugin.compound;

import com.velvera.ssm.agent.plugin.util.AgentDaoUtil;
import com.velvera.ssm.agent.shell.healthinfo.IConstants;
import com.velvera.ssm.common.bioslog.BiosLogCondition;
import com.velvera.ssm.common.bioslog.BiosLogUtil;
import com.velvera.ssm.common.bioslog.LogErrorTypeEnum;
import com.velvera.ssm.dao.memory.internal.MemECCBean;
import com.velvera.ssm.dao.memory.internal.MemoryInfoProvider;
import com.velvera.ssm.dao.systemInfo.ISystemInfo;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.plugin.IPlugin;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The processor and memory checks the compound health check asks (actions processor_health and
 * memory_health): the count in the inventory against the expected count (-1: any), and the
 * records of the BIOS event log against the BIOS log conditions (CPU failures "p1y1"; correctable
 * and uncorrectable ECC errors of each module "m1d10,M1y1").
 */
public class ComponentHealthPlugin implements IPlugin {

	private static Logger logger = LoggerFactory.getLogger(ComponentHealthPlugin.class);

	@Override
	public IPluginState execute(IPluginExecutionContext aPEC) {
		if (!AgentDaoUtil.isDaoReady()) {
			// The plugin's own class loader is set as context loader before the DAO is
			// initialized, so that the lookups made during initialization use it.
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			AgentDaoUtil.initAgentDao(aPEC);
		}
		CommandLine cl = aPEC.getCommandLine();
		int expectCount = -1;
		try {
			// Integer.parseInt also throws NumberFormatException for a missing -cn (null), so
			// absent and malformed values both mean -1, any count.
			expectCount = Integer.parseInt(cl.getOptionValue("cn"));
		} catch (NumberFormatException e) {
			logger.debug("No expected count: {}", cl.getOptionValue("cn"));
		}
		// A missing -t defaults to "", which falls through to the not-supported answer.
		String type = cl.getOptionValue("t", "");
		if (type.equals("p")) {
			return checkProcessor(expectCount, new BiosLogCondition(cl.getOptionValue("bc")));
		} else if (type.equals("m")) {
			Map<String, BiosLogCondition> conditions = new HashMap<String, BiosLogCondition>();
			// Each condition is keyed by its log type, so "m1d10,M1y1" gives keys "m" and "M", the
			// keys checkMemory reads. A repeated log type keeps the last condition.
			for (String bc : cl.getOptionValue("bc", "").split(",")) {
				BiosLogCondition condition = new BiosLogCondition(bc);
				conditions.put(String.valueOf(condition.getLogType()), condition);
			}
			return checkMemory(expectCount, conditions);
		}
		return new PluginStateImpl(ExitCodeEnum.CRITICAL, "type " + type + " is not supported.");
	}

	private IPluginState checkProcessor(int aExpectCount, BiosLogCondition aCondition) {
		// Sets the plugin's class loader again so that ServiceLocator resolves the service through
		// it.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		int count = ((ISystemInfo) ServiceLocator.getService("systemInfo")).getProcessorsById(1).size();
		StringBuilder sb = new StringBuilder();
		ExitCodeEnum exitCode = checkCount(aExpectCount, count, "processor", sb);

		List<String> failures = BiosLogUtil.readBiosLogFromFile(IConstants.DEFAULT_BIOS_LOG_PATH, aCondition.getDuration())
				.get(LogErrorTypeEnum.CPU_FAILURE);
		// No entry for CPU_FAILURE means no records, i.e. 0 failures.
		int failCount = (failures == null) ? 0 : failures.size();
		// At or above the fail number: with "p1y1", a single CPU failure record within the
		// duration is enough for CRITICAL, overriding an OK count.
		if (failCount >= aCondition.getFailNumber()) {
			exitCode = ExitCodeEnum.CRITICAL;
			sb.append(failCount).append(" CPU failure record(s) in the BIOS log within ")
					.append(aCondition.getDuration()).append(".\n");
		}
		return new PluginStateImpl(exitCode, sb.toString());
	}

	private IPluginState checkMemory(int aExpectCount, Map<String, BiosLogCondition> aConditions) {
		IPhysicalMemoryInfo pm = (IPhysicalMemoryInfo) OSPlatform.getDefaultSysInfoFactory()
				.getObject(SysInfoNameEnum.memory);
		StringBuilder sb = new StringBuilder();
		// The count's state is passed into both ECC checks, which can only raise it to CRITICAL
		// and never lower it.
		ExitCodeEnum exitCode = checkCount(aExpectCount, pm.getTotalCount(), "memory module", sb);

		MemoryInfoProvider provider = new MemoryInfoProvider(OSPlatform.getDefaultSysInfoFactory());
		provider.setBiosLogPath(IConstants.DEFAULT_BIOS_LOG_PATH);
		// The "m" condition only supplies the duration for the summary lines, and checkECC reads
		// it only for a module that is not OK.
		exitCode = checkECC(provider.getMemCECCCheckResult(aConditions), "correctable", aConditions.get("m"), sb, exitCode);
		exitCode = checkECC(provider.getMemUECCCheckResult(aConditions), "uncorrectable", aConditions.get("M"), sb, exitCode);
		return new PluginStateImpl(exitCode, sb.toString());
	}

	/**
	 * CRITICAL when an expected count is given and differs.
	 */
	private ExitCodeEnum checkCount(int aExpectCount, int aCount, String aName, StringBuilder aSb) {
		// Even when the counts differ, the count itself is reported in the mismatch line.
		if (aExpectCount != -1 && aExpectCount != aCount) {
			aSb.append("The number of ").append(aName).append("s is incorrect, expect: ").append(aExpectCount)
					.append(", actual: ").append(aCount).append("\n");
			return ExitCodeEnum.CRITICAL;
		}
		aSb.append(aCount).append(" ").append(aName).append("(s) in the system.\n");
		return ExitCodeEnum.OK;
	}

	private ExitCodeEnum checkECC(List<MemECCBean> aBeans, String aKind, BiosLogCondition aCondition, StringBuilder aSb,
			ExitCodeEnum aExitCode) {
		ExitCodeEnum exitCode = aExitCode;
		for (MemECCBean bean : aBeans) {
			// Every module whose state is not OK gets its own line, with its key and fail count.
			if (bean.getState() != ExitCodeEnum.OK.getValue()) {
				exitCode = ExitCodeEnum.CRITICAL;
				aSb.append(bean.getKey()).append(": ").append(bean.getFailCount()).append(" ").append(aKind)
						.append(" ECC error(s) within ").append(aCondition.getDuration()).append(".\n");
			}
		}
		return exitCode;
	}

	@Override
	public Options getOptions() {
		Options options = new Options();
		options.addOption(new Option("t", "type", true, "p: processor, m: memory"));
		options.addOption(new Option("cn", "checkNumber", true, "Expected number (-1: any)"));
		options.addOption(new Option("bc", "biosLogCondition", true,
				"BIOS log conditions [log type][date limit][fail number], e.g. p1y1 or m1d10,M1y1"));
		return options;
	}
}
