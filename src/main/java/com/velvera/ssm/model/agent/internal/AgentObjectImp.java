/*
 * Agent configuration built once from the lists passed to the constructor, with a version and a
 * data map that may change later from any thread. Lookups scan a list in order and return the
 * first element whose name equals the argument, or null when none does.
 */
package com.velvera.ssm.model.agent.internal;

import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IAgentObject;
import com.velvera.ssm.model.plugin.IActionObject;
import com.velvera.ssm.model.plugin.IPluginObject;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentObjectImp implements IAgentObject {

    private final int mThreadpoolSize;
    /**
     * The lists are kept as passed, not copied, so the getters expose the same objects and outside
     * changes show through.
     */
    private final List<InetAddress> mAllowIps;
    private final List<IAcceptorObject> mAcceptors;
    private final List<IPluginObject> mPlugins;
    private final List<IActionObject> mActions;
    /**
     * volatile so that a version set by one thread is seen by readers on other threads without
     * locking.
     */
    private volatile String mVersion = null;
    /**
     * Each get or put is synchronized on the map, but a read followed by a write from a caller is
     * not atomic; the HashMap accepts null keys and values.
     */
    private final Map<String, Object> mData = Collections.synchronizedMap(new HashMap<String, Object>());

    public AgentObjectImp(int aThreadpoolSize, List<InetAddress> aAllowIps, List<IAcceptorObject> aAcceptors,
            List<IPluginObject> aPlugins, List<IActionObject> aActions) {
        mThreadpoolSize = aThreadpoolSize;
        mAllowIps = aAllowIps;
        mAcceptors = aAcceptors;
        mPlugins = aPlugins;
        mActions = aActions;
    }

    @Override
    public int getThreadpoolSize() {
        return mThreadpoolSize;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public void setVersion(String aVersion) {
        mVersion = aVersion;
    }

    @Override
    public List<IAcceptorObject> getAcceptors() {
        return mAcceptors;
    }

    @Override
    public IAcceptorObject getAcceptor(String aKey) {
        for (IAcceptorObject acceptor : mAcceptors) {
            // Every acceptor needs a non-null key, since equals is called on it, and the same
            // holds for plugin keys and action names below; a null argument matches nothing and
            // gives null.
            if (acceptor.getKey().equals(aKey)) {
                return acceptor;
            }
        }
        return null;
    }

    @Override
    public List<InetAddress> getAllowIps() {
        return mAllowIps;
    }

    @Override
    public List<IPluginObject> getPlugins() {
        return mPlugins;
    }

    @Override
    public IPluginObject getPlugin(String aKey) {
        for (IPluginObject plugin : mPlugins) {
            if (plugin.getKey().equals(aKey)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public IActionObject getAction(String aActionName) {
        for (IActionObject action : mActions) {
            if (action.getActionName().equals(aActionName)) {
                return action;
            }
        }
        return null;
    }

    @Override
    public Object getData(String aKey) {
        return mData.get(aKey);
    }

    @Override
    public void setData(String aKey, Object aValue) {
        mData.put(aKey, aValue);
    }
}
