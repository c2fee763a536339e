/*
 * Maps the BMC's OEM NTP settings from JSON into Ref fields that start unassigned, so each getter
 * can tell a reported value from one the payload left out. Jackson fills the fields and callers
 * read them through the getters; nothing is computed or shared beyond that. A CMM and a BMC report
 * different enable fields, so a caller has to look at both NTPEnable and TimeUpdateMode to learn
 * whether time sync is on.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The BMC's OEM NTP settings (/redfish/v1/Managers/1/Oem/&lt;Oem&gt;/NTP). A CMM reports
 * TimeUpdateMode instead of NTPEnable. Accepts #NTP.v1_0_0.NTP, #NTP.1.0.0.NTP and #NTP.NTP, with
 * or without a vendor prefix.
 */
@OdataTypes("#\\w*NTP(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)\\w*NTP")
public class NTPResource extends ExternalServiceResourceImpl implements ExternalServiceResource {
    /**
     * Stays unassigned when the payload omits NTPEnable, which is what a CMM payload gives.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("NTPEnable")
    private Ref<Boolean> ntpEnable = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("TimeUpdateMode")
    private Ref<String> timeUpdateMode = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("PrimaryNTPServer")
    private Ref<String> primaryNTPServer = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("SecondaryNTPServer")
    private Ref<String> secondaryNTPServer = unassigned();

    @AsUnassigned(WHEN_NULL)
    @JsonProperty("DaylightSavingTime")
    private Ref<Boolean> daylightSavingTime = unassigned();

    public Ref<Boolean> getNTPEnable() {
        return ntpEnable;
    }

    public Ref<String> getTimeUpdateMode() {
        return timeUpdateMode;
    }

    public Ref<String> getPrimaryNTPServer() {
        return primaryNTPServer;
    }

    public Ref<String> getSecondaryNTPServer() {
        return secondaryNTPServer;
    }

    public Ref<Boolean> getDaylightSavingTime() {
        return daylightSavingTime;
    }
}
