/*
 * Immutable holder of the KVM port, CA mode and stunnel version of a BMC. All three are set once
 * in the constructor and only read afterwards.
 */
package com.velvera.ssm.bmc.oem;

/**
 * How to reach the KVM (remote video) service of a BMC.
 */
public class KVMInfo {
    private final int port;
    private final int caMode;
    private final int stunnelVersion;

    public KVMInfo(int port, int caMode, int stunnelVersion) {
        this.port = port;
        this.caMode = caMode;
        this.stunnelVersion = stunnelVersion;
    }

    public int getPort() {
        return port;
    }

    public int getCAMode() {
        return caMode;
    }

    public int getStunnelVersion() {
        return stunnelVersion;
    }
}
