/*
 * Mutable holder for NTP settings to apply: an enable flag, up to three server names and a
 * daylight saving flag. Every field is a boxed type with no default, so any setting left unset
 * stays null, and the class carries no JSON annotations.
 */
package com.velvera.ssm.bmc.oem.ntp;

public class UpdateNTPParameter {

    private Boolean ntpEnable;
    private String primaryNtpServer;
    private String secondaryNtpServer;
    /**
     * Third server slot, which the legacy NTP resource in this package has no field for.
     */
    private String tertiaryNtpServer;
    private Boolean daylightSavingTime;

    public Boolean isNtpEnable() {
        return ntpEnable;
    }

    public void setNtpEnable(Boolean ntpEnable) {
        this.ntpEnable = ntpEnable;
    }

    public String getPrimaryNtpServer() {
        return primaryNtpServer;
    }

    public void setPrimaryNtpServer(String primaryNtpServer) {
        this.primaryNtpServer = primaryNtpServer;
    }

    public String getSecondaryNtpServer() {
        return secondaryNtpServer;
    }

    public void setSecondaryNtpServer(String secondaryNtpServer) {
        this.secondaryNtpServer = secondaryNtpServer;
    }

    public String getTertiaryNtpServer() {
        return tertiaryNtpServer;
    }

    public void setTertiaryNtpServer(String tertiaryNtpServer) {
        this.tertiaryNtpServer = tertiaryNtpServer;
    }

    public Boolean isDaylightSavingTime() {
        return daylightSavingTime;
    }

    public void setDaylightSavingTime(Boolean daylightSavingTime) {
        this.daylightSavingTime = daylightSavingTime;
    }
}
