package com.velvera.ssm.tool.logger;

import com.velvera.ssm.plugin.IPluginState;

/**
 * Writes one event to the system's event log.
 */
public interface ILogger {
    /**
     * @param id the event id
     * @param message the event text
     * @param source the program that reports the event
     * @param severity 0 for information, 1 for critical
     */
    IPluginState log(int id, String message, String source, int severity);
}
