/*
 * Mutable bean with the BMC address, login ID, password and protocol. The interactor copies these
 * into a HostInfo and, for any protocol other than KCS, checks over Redfish regardless of the
 * protocol given.
 */
package com.velvera.ssm.usecase.bmc.passivecheck;

import com.velvera.ssm.bmc.BmcProtocol;

/**
 * The BMC to ask.
 */
public class IsPassiveCheckSupportedInput {
    private String ipmiAddr;
    private String ipmiId;
    private String ipmiPwd;
    /**
     * Only KCS changes the outcome; any other value leads to a Redfish check.
     */
    private BmcProtocol protocol;

    public String getIpmiAddr() {
        return ipmiAddr;
    }

    public void setIpmiAddr(String ipmiAddr) {
        this.ipmiAddr = ipmiAddr;
    }

    public String getIpmiId() {
        return ipmiId;
    }

    public void setIpmiId(String ipmiId) {
        this.ipmiId = ipmiId;
    }

    public String getIpmiPwd() {
        return ipmiPwd;
    }

    public void setIpmiPwd(String ipmiPwd) {
        this.ipmiPwd = ipmiPwd;
    }

    public BmcProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(BmcProtocol protocol) {
        this.protocol = protocol;
    }
}
