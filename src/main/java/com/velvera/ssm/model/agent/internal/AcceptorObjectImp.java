/*
 * Immutable acceptor settings: every value is fixed by the constructor and returned as given.
 */
package com.velvera.ssm.model.agent.internal;

import com.velvera.ssm.model.agent.IAcceptorObject;
import com.velvera.ssm.model.agent.IKeystoreObject;

import java.net.InetAddress;

public class AcceptorObjectImp implements IAcceptorObject {

    private final String mKey;
    private final InetAddress mAddress;
    private final int mPort;
    private final boolean mSslEnabled;
    private final boolean mCheckAllowIp;
    private final IKeystoreObject mAgentKeystore;
    private final IKeystoreObject mTrustKeystore;

    /**
     * No argument is checked here, neither the port range nor a null key; the key store objects
     * are kept by reference and may be shared with other acceptors.
     */
    public AcceptorObjectImp(String aKey, InetAddress aAddress, int aPort, boolean aSslEnabled, boolean aCheckAllowIp,
            IKeystoreObject aAgentKeystore, IKeystoreObject aTrustKeystore) {
        mKey = aKey;
        mAddress = aAddress;
        mPort = aPort;
        mSslEnabled = aSslEnabled;
        mCheckAllowIp = aCheckAllowIp;
        mAgentKeystore = aAgentKeystore;
        mTrustKeystore = aTrustKeystore;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public InetAddress getAddress() {
        return mAddress;
    }

    @Override
    public int getPort() {
        return mPort;
    }

    @Override
    public boolean getSslEnabled() {
        return mSslEnabled;
    }

    @Override
    public boolean isCheckAllowIp() {
        return mCheckAllowIp;
    }

    @Override
    public IKeystoreObject getAgentKeystore() {
        return mAgentKeystore;
    }

    @Override
    public IKeystoreObject getTrustKeystore() {
        return mTrustKeystore;
    }
}
