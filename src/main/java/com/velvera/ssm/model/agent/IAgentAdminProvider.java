/*
 * Lets an adminable plugin stop or restart the agent and unload or load plugins; every operation
 * except exit reports an IPluginState.
 */
package com.velvera.ssm.model.agent;

import com.velvera.ssm.plugin.IPluginState;

/**
 * Administration of the running agent, handed to adminable plugins.
 */
public interface IAgentAdminProvider {

    void exit();

    IPluginState restart(int aWaitSecs);

    IPluginState unloadPlugin(String aPluginKey);

    IPluginState loadPlugin(String aPluginName);
}
