package com.velvera.ssm.bmc.oem.ntp;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL makes Jackson leave out any field still null, so only the values that were set reach
 * the JSON body.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LegacyNTPSettingCommandResource {

    /**
     * The annotations fix the JSON key names, so renaming a Java field does not change the wire
     * format. Boxed Booleans let null mean "not sent" rather than false.
     */
    @JsonProperty("NTPEnable")
    private Boolean ntpEnable;

    @JsonProperty("PrimaryNTPServer")
    private String primaryNtpServer;

    @JsonProperty("SecondaryNTPServer")
    private String secondaryNtpServer;

    @JsonProperty("DaylightSavingTime")
    private Boolean daylightSavingTime;

    @JsonProperty("AutoDaylightSaving")
    private Boolean autoDaylightSaving;

    /**
     * Get the value of 'NTPEnable'
     */
    public Boolean isNtpEnable() {
        return ntpEnable;
    }

    /**
     * Set the value of 'NTPEnable'
     * @param ntpEnable to set
     */
    public void setNtpEnable(Boolean ntpEnable) {
        this.ntpEnable = ntpEnable;
    }

    /**
     * Get the value of 'PrimaryNTPServer'
     */
    public String getPrimaryNtpServer() {
        return primaryNtpServer;
    }

    /**
     * Set the value of 'PrimaryNTPServer' with a string
     */
    public void setPrimaryNtpServer(String primaryNtpServer) {
        this.primaryNtpServer = primaryNtpServer;
    }

    /**
     * Get the value of 'SecondaryNTPServer'
     */
    public String getSecondaryNtpServer() {
        return secondaryNtpServer;
    }

    /**
     * Sets the value of 'SecondaryNTPServer'. Leaving it null omits the key from the request.
     */
    public void setSecondaryNtpServer(String secondaryNtpServer) {
        this.secondaryNtpServer = secondaryNtpServer;
    }

    /**
     * Get the value of 'DaylightSavingTime'
     */
    public Boolean isDaylightSavingTime() {
        return daylightSavingTime;
    }

    /**
     * Set the value of 'DaylightSavingTime'
     */
    public void setDaylightSavingTime(Boolean daylightSavingTime) {
        this.daylightSavingTime = daylightSavingTime;
    }

    /**
     * Get the value of 'AutoDaylightSaving'
     */
    public Boolean getAutoDaylightSaving() {
        return autoDaylightSaving;
    }

    /**
     * Set the value of 'AutoDaylightSaving'
     */
    public void setAutoDaylightSaving(Boolean autoDaylightSaving) {
        this.autoDaylightSaving = autoDaylightSaving;
    }
}
