/*
 * A process-wide singleton: setAgent swaps the agent, and each newPluginExecutionContext call
 * wraps whichever agent is current at that moment. A context made before a reload keeps the agent
 * it was built with.
 */
package com.velvera.ssm.agent;

import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IPluginExecutionContext;
import com.velvera.ssm.model.plugin.internal.PluginExecutionContextImp;

/**
 * Holds the running agent and hands out execution contexts on it.
 */
public class AgentPlatform {

    private static final AgentPlatform mDefault = new AgentPlatform();

    /**
     * Volatile so that handler threads see the agent set on a reload without locking. It is null
     * until the first setAgent.
     */
    private volatile IAgentObject mAgent = null;

    private AgentPlatform() {
    }

    public static AgentPlatform getDefaultInstance() {
        return mDefault;
    }

    /**
     * Set at start and again when the configuration is reloaded.
     */
    public void setAgent(IAgentObject aAgent) {
        mAgent = aAgent;
    }

    public IPluginExecutionContext newPluginExecutionContext() {
        return new PluginExecutionContextImp(mAgent);
    }
}
