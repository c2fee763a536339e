/*
 * Immutable record of a running stunnel: the address it listens on, the StunnelParameters it was
 * started with, and a version number. The port is not stored separately; getPort reads it from the
 * parameters on each call.
 */
package com.velvera.ssm.bmc.oem;

import com.velvera.ipmi.stunnel.StunnelParameters;

/**
 * A running stunnel that forwards to the KVM service of a BMC.
 */
public class StunnelInfo {
    private final String ip;
    private final StunnelParameters param;
    private final int version;

    public StunnelInfo(String ip, StunnelParameters param, int version) {
        this.ip = ip;
        this.param = param;
        this.version = version;
    }

    /**
     * @return The address stunnel listens on.
     */
    public String getIP() {
        return ip;
    }

    /**
     * @return The port stunnel listens on.
     */
    public String getPort() {
        // param must be non-null here, or this call throws NullPointerException.
        return param.getSturnnlPort();
    }

    public StunnelParameters getParam() {
        return param;
    }

    public int getVersion() {
        return version;
    }
}
