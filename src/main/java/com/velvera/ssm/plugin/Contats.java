/*
 * Constant strings for plugin result entries: two entry types with their severities, and the line
 * separator.
 */
package com.velvera.ssm.plugin;

public interface Contats {
    String ENTRY_TYPE_IGNORE_EXCEPTION = "BMC.IgnoredException";
    String SEVERITY_IGNORE_EXCEPTION = "CRITICAL";
    String ENTRY_TYPE_DISCONNECTION = "BMC.Disconnection";
    String SEVERITY_DISCONNECTION = "ERROR";
    
    String NEW_LINE = "\n";
}
