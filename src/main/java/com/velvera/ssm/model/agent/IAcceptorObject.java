/*
 * Settings for one listening port of the agent, with optional TLS key stores.
 */
package com.velvera.ssm.model.agent;

import java.net.InetAddress;

/**
 * A listening port of the agent.
 */
public interface IAcceptorObject {

    /**
     * AgentObjectImp.getAcceptor looks acceptors up by this key with equals and returns the first
     * match.
     */
    String getKey();

    /**
     * Null binds to all interfaces.
     */
    InetAddress getAddress();

    int getPort();

    boolean getSslEnabled();

    boolean isCheckAllowIp();

    IKeystoreObject getAgentKeystore();

    /**
     * Null when client certificates are not checked.
     */
    IKeystoreObject getTrustKeystore();
}
