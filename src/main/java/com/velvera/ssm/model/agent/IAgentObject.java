/*
 * The configured agent: thread pool size, allowed client IPs, acceptors, plugins and actions, plus
 * a version and a key-value store that can change at run time.
 */
package com.velvera.ssm.model.agent;

import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.net.InetAddress;
import java.util.List;

/**
 * The agent with its acceptors, plugins and actions.
 */
public interface IAgentObject {

    int getThreadpoolSize();

    String getVersion();

    void setVersion(String aVersion);

    List<IAcceptorObject> getAcceptors();

    /**
     * AgentObjectImp returns null for a key or action name that matches nothing.
     */
    IAcceptorObject getAcceptor(String aKey);

    List<InetAddress> getAllowIps();

    List<IPluginObject> getPlugins();

    IPluginObject getPlugin(String aKey);

    IActionObject getAction(String aActionName);

    /**
     * Values plugins share at run time.
     */
    Object getData(String aKey);

    void setData(String aKey, Object aValue);
}
