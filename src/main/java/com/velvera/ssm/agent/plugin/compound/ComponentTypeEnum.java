/*
 * Each constant pairs a display name with the agent action that checks the component. checkHealth
 * runs that action with the caller's arguments. The default BIOS log condition exists only for the
 * processor and memory constants.
 */
package com.velvera.ssm.agent.plugin.compound;

import com.velvera.ssm.agent.AdminUtil;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.plugin.IPluginState;

/**
 * The components the compound health check asks, each through the agent action that checks it.
 * The arguments are a request's: the first is the action, the rest fill its $ARGn$.
 */
public enum ComponentTypeEnum {
	/** $ARG1$ expected count, $ARG2$ BIOS log condition */
	PROCESSOR("Processor", "processor_health", "p1y1"),
	/** $ARG1$ expected count, $ARG2$ BIOS log conditions (correctable, uncorrectable ECC) */
	MEMORY("Memory", "memory_health", "m1d10,M1y1"),
	/** $ARG1$ expected count, $ARG2$ SMART check, $ARG3$ RAID check */
	STORAGE("Storage", "storage_health", null),
	/**
	 * Shares its full name with BUILTIN_SENSOR_BY_TYPE, so getFullName cannot tell the two apart.
	 */
	BUILTIN_SENSOR_ALL("Built-in Sensors", "health_status", null),
	/** $ARG1$ sensor type */
	BUILTIN_SENSOR_BY_TYPE("Built-in Sensors", "health_type", null);

	private final String mFullName;
	private final String mActionName;
	private final String mBioslogCondition;

	ComponentTypeEnum(String aFullName, String aActionName, String aBioslogCondition) {
		mFullName = aFullName;
		mActionName = aActionName;
		mBioslogCondition = aBioslogCondition;
	}

	public String getFullName() {
		return mFullName;
	}

	/**
	 * The default BIOS log condition ([type][time][unit][count]; "m1d10": 10 correctable ECC errors
	 * within one day), or null.
	 */
	public String getBioslogCondition() {
		return mBioslogCondition;
	}

	/**
	 * Runs this component's action.
	 *
	 * @param aArguments the action's arguments; the first is replaced by the action name
	 * @param aDebugBuffer gets each component's result when not null
	 */
	public IPluginState checkHealth(IPluginExecutionContext aPEC, String[] aArguments, StringBuilder aDebugBuffer) {
		// The arguments are cloned so that the caller's array keeps its own first element. ["x",
		// "2", "p1y1"] runs as "processor_health!2!p1y1".
		String[] args = aArguments.clone();
		args[0] = mActionName;
		IPluginState state = AdminUtil.executePlugin(aPEC, mActionName, args);
		if (null != aDebugBuffer) {
			// Each line looks like "Processor (processor_health!2!p1y1): OK - summary", one per
			// component checked.
			aDebugBuffer.append(mFullName).append(" (").append(String.join("!", args)).append("): ")
					.append(state.getExitCode()).append(" - ").append(state.getSummary()).append("\n");
		}
		return state;
	}
}
