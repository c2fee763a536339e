/*
 * Read-only view of one configured action, implemented by ActionObjectImp; a running plugin
 * reaches one through IPluginExecutionContext.getAction by name.
 */
package com.velvera.ssm.model.plugin;

import java.util.List;

/**
 * An action name bound to a plugin and its argument template with $ARGn$ macros.
 */
public interface IActionObject {

    String getActionName();

    IPluginObject getPlugin();

    List<String> getArgs();

    /**
     * Null when the number of concurrent runs is not limited.
     */
    Integer getMaxInstance();

    int getCheckInterval();
}
