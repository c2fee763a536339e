/*
 * Reports the JVM's used heap as a plugin state whose summary carries Nagios-style perf data. Each
 * limit is optional, and critical is checked before warning.
 */
package com.velvera.ssm.agent.plugin.admin;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

/**
 * The agent JVM's used heap in MB, against optional warning and critical limits in MB.
 */
public class HeapInfo {
    private static final long MB = 1024 * 1024;

    private HeapInfo() {
    }

    /**
     * @param aWarning warning limit in MB, or null
     * @param aCritical critical limit in MB, or null
     * @return OK, WARNING or CRITICAL when the used heap is above a limit; UNKNOWN for a limit
     *         that is no number
     */
    public static IPluginState getUsedHeap(String aWarning, String aCritical) {
        Runtime runtime = Runtime.getRuntime();
        // Heap taken from the OS minus its free part, truncated to whole MB: 1,572,864,000 bytes
        // give 1500.
        long used = (runtime.totalMemory() - runtime.freeMemory()) / MB;
        long max = runtime.maxMemory() / MB;
        Long warning;
        Long critical;
        try {
            // A null limit turns that check off. Text that is no number, e.g. "1G", makes the
            // whole call return UNKNOWN.
            warning = aWarning == null ? null : Long.valueOf(aWarning.trim());
            critical = aCritical == null ? null : Long.valueOf(aCritical.trim());
        } catch (NumberFormatException e) {
            return new PluginStateImpl(ExitCodeEnum.UNKNOWN,
                    "Invalid heap limit (MB): -w " + aWarning + " -c " + aCritical);
        }
        ExitCodeEnum code = ExitCodeEnum.OK;
        // Strictly above: a used heap equal to a limit stays at the lower state. Above both limits
        // gives CRITICAL.
        if (critical != null && used > critical) {
            code = ExitCodeEnum.CRITICAL;
        } else if (warning != null && used > warning) {
            code = ExitCodeEnum.WARNING;
        }
        // Example: used 1500, warning 1200, no critical limit, max 2048 gives
        // "|used_heap=1500MB;1200;;0;2048".
        return new PluginStateImpl(code, "Used heap " + used + " MB of " + max + " MB|used_heap=" + used + "MB;"
                + (warning == null ? "" : warning) + ";" + (critical == null ? "" : critical) + ";0;" + max);
    }
}
