/*
 * Per-run context that pairs one agent with state local to the run: a command line set after
 * parsing and a data map that plugins share within the run. Action and plugin-list requests go
 * straight to the agent, so they follow its current configuration.
 */
package com.velvera.ssm.model.plugin.internal;

import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.cli.CommandLine;

public class PluginExecutionContextImp implements IPluginExecutionContext {

    private final IAgentObject mAgent;
    /**
     * Null until setCommandLine is called, so getCommandLine before parsing returns null.
     */
    private CommandLine mCommandLine = null;
    /**
     * Each get and put is synchronized on its own, but a read followed by a write is not atomic;
     * the HashMap underneath accepts null keys and values.
     */
    private final Map<String, Object> mData = Collections.synchronizedMap(new HashMap<String, Object>());

    public PluginExecutionContextImp(IAgentObject aAgent) {
        mAgent = aAgent;
    }

    @Override
    public IAgentObject getAgent() {
        return mAgent;
    }

    @Override
    public CommandLine getCommandLine() {
        return mCommandLine;
    }

    @Override
    public void setCommandLine(CommandLine aCommandLine) {
        mCommandLine = aCommandLine;
    }

    @Override
    public Object getData(String aKey) {
        return mData.get(aKey);
    }

    @Override
    public void setData(String aKey, Object aValue) {
        mData.put(aKey, aValue);
    }

    @Override
    public IActionObject getAction(String aActionName) {
        return mAgent.getAction(aActionName);
    }

    @Override
    public IPluginObject getPlugin(String aPluginName) {
        // Linear scan in the agent's list order: with duplicate names the first match wins, and no
        // match gives null.
        for (IPluginObject plugin : mAgent.getPlugins()) {
            if (plugin.getPluginName().equals(aPluginName)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public List<IPluginObject> getPlugins() {
        return mAgent.getPlugins();
    }
}
