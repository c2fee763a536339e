package com.velvera.ssm.bmc.oem;

/**
 * NTP setting information.
 */
public class NTPSettingInfo {

    /**
     * Until a setter is called, the booleans default to false and the strings to null.
     */
    private boolean enable;

    private boolean daylightSaving;

    /**
     * Kept separately from daylightSaving, and nothing here keeps the two consistent.
     */
    private boolean autoDayLightSaving;

    /**
     * A free-form string such as "GMT-7 Pacific Daylight Time". It is stored without parsing or
     * validation.
     */
    private String timezone;

    /**
     * Server names are stored exactly as given. Any server that was never set stays null.
     */
    private String primaryNTPServer;

    private String secondaryNTPServer;

    private String tertiaryNTPServer;

    public NTPSettingInfo() {
    }

    /**
     * Is NTP enabled.
     *
     * @return true if enabled.
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Get NTP time zone.
     *
     * @return time zone.
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * Is daylight saving enabled.
     */
    public boolean isDaylightSaving() {
        return daylightSaving;
    }

    /**
     * Get primary NTP server.
     *
     * @return primary NTP server.
     */
    public String getPrimaryNTPServer() {
        return primaryNTPServer;
    }

    /**
     * Get secondary NTP server.
     *
     * @return secondary NTP server.
     */
    public String getSecondaryNTPServer() {
        return secondaryNTPServer;
    }

    /**
     * Set daylight saving enabled.
     * @param daylightSaving true for enabling daylight saving.
     */
    public void setDaylightSaving(boolean daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    /**
     * Get auto daylight saving value.
     *
     * @return true if auto daylight saving.
     */
    public boolean isAutoDayLightSaving() {
        return autoDayLightSaving;
    }
    
    /**
     * Set auto daylight saving value.
     * @param autoDayLightSaving true for auto daylight saving.
     */
    public void setAutoDayLightSaving(boolean autoDayLightSaving) {
        this.autoDayLightSaving = autoDayLightSaving;
    }
    
    /**
     * Set NTP enabled value.
     * @param enable true for enabling NTP.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Set user selected time zone.
     * @param timezone e.g GMT-7 Pacific Daylight Time.
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /** Set the primary NTP server. 
     * @param primaryNTPServer e.g. time.nist.gov.
     */
    public void setPrimaryNTPServer(String primaryNTPServer) {
        this.primaryNTPServer = primaryNTPServer;
    }

    /** Set the secondary NTP server. 
     * @param secondaryNTPServer e.g. time.nist.gov.
     */
    public void setSecondaryNTPServer(String secondaryNTPServer) {
        this.secondaryNTPServer = secondaryNTPServer;
    }

    /**
     * Get the Tertiary NTP server.     e.g. time.nist.gov.
     */
    public String getTertiaryNTPServer() {
        return tertiaryNTPServer;
    }

    /** Set the tertiary NTP server. 
     * @param tertiaryNTPServer e.g. time.nist.gov.
     */
    
    public void setTertiaryNTPServer(String tertiaryNTPServer) {
        this.tertiaryNTPServer = tertiaryNTPServer;
    }
    

}
