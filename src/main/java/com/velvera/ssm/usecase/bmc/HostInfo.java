/*
 * Holds one host's address, login id, password and BMC protocol; the constructor assigns them and
 * the class has only getters, no setters.
 */
package com.velvera.ssm.usecase.bmc;

import com.velvera.ssm.bmc.BmcProtocol;

public class HostInfo {
    private String ip;
    private String id;
    private String password;
    private BmcProtocol protocol;

    /**
     * Arguments are stored as given, without null or format checks.
     */
    public HostInfo(String aIp, String aId, String aPassword, BmcProtocol aProtocol) {
        this.ip = aIp;
        this.id = aId;
        this.password = aPassword;
        this.protocol = aProtocol;
    }
    public String getIp() {
        return this.ip;
    }
    public String getId() {
        return this.id;
    }
    public String getPassword() {
        return this.password;
    }
    public BmcProtocol getProtocol() {
        return this.protocol;
    }
}
