/*
 * Per-run view a plugin gets. PluginExecutionContextImp backs it with an agent, a settable command
 * line and a key-value data map, and passes action and plugin lookups on to the agent.
 */
package com.velvera.ssm.model.plugin;

import com.velvera.ssm.model.agent.IAgentObject;

import java.util.List;

import org.apache.commons.cli.CommandLine;

/**
 * What a plugin sees of one run: the parsed command line, run data and the agent.
 */
public interface IPluginExecutionContext {

    IAgentObject getAgent();

    CommandLine getCommandLine();

    void setCommandLine(CommandLine aCommandLine);

    Object getData(String aKey);

    void setData(String aKey, Object aValue);

    IActionObject getAction(String aActionName);

    /**
     * Looks the plugin up by its name.
     */
    IPluginObject getPlugin(String aPluginName);

    List<IPluginObject> getPlugins();
}
