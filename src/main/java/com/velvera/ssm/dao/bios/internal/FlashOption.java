/*
 * Mutable parameter object for a BIOS flash, holding the ROM file plus the BMC login and address
 * that PlatformSupportCheckerImpl turns into a Redfish BMC configuration.
 */
package com.velvera.ssm.dao.bios.internal;

public class FlashOption {
    private String id;
    private String pwd;
    private String romFile;
    private String ip;
    /**
     * Boxed, so an unset port stays null.
     */
    private Integer port;
    /**
     * No constructor sets this; it is assigned only through setTimeoutSec and stays null
     * otherwise.
     */
    private Integer timeoutSec;

    /**
     * Leaves id, password, ip and port null.
     */
    public FlashOption(String aRomFile) {
        this.romFile = aRomFile;
    }

    public FlashOption(String aId, String aPwd, String aRomFile, String  ip, Integer port) {
        this.id = aId;
        this.pwd = aPwd;
        this.romFile = aRomFile;
        this.ip = ip;
        this.port = port;
    }

    /**
     * Leaves ip and port null.
     */
    public FlashOption(String aId, String aPwd, String aRomFile) {
        this(aId, aPwd, aRomFile, null, null);
    }

    public String getId() {
        return id;
    }

    public String getPwd() {
        return pwd;
    }

    public String getRomFile() {
        return romFile;
    }

    public void setId(String aId) {
        this.id = aId;
    }

    public void setPwd(String aPwd) {
        this.pwd = aPwd;
    }

    public void setRomFile(String aRomFile) {
        this.romFile = aRomFile;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getTimeoutSec() {
        return timeoutSec;
    }

    public void setTimeoutSec(Integer timeoutSec) {
        this.timeoutSec = timeoutSec;
    }
}
