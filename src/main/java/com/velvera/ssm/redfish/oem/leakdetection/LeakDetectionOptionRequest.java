/*
 * Builds the JSON body for changing leak detection settings. Each setter fills one field, and the
 * NON_NULL rules leave out any field that is still null. For example, setEnabled(true) with
 * setPowerOption(FORCE_OFF) serialises to
 * {"Enabled":true,"Oem":{"Velvera":{"PowerOption_LeakDetected":"ForceOff"}}}.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LeakDetectionOptionRequest {
    @JsonProperty("Enabled")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean enabled;
    @JsonProperty("CriticalReactionType")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private BmcPowerOption criticalReactionType;
    @JsonProperty("Oem")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Oem oem;

    public static class Oem {
        @JsonProperty("Velvera")
        private LeakDetectionOption leakDetectionOption = new LeakDetectionOption();

        public static class LeakDetectionOption {
            @JsonProperty("PowerOption_LeakDetected")
            @JsonInclude(JsonInclude.Include.NON_NULL)
            private BmcPowerOption powerOption;
            @JsonProperty("LeakDetectionLockEnabled")
            @JsonInclude(JsonInclude.Include.NON_NULL)
            private Boolean leakDetectionLockEnabled;
        }
    }

    /**
     * Oem is created only by the OEM setters, so a request that sets only Enabled or
     * CriticalReactionType has no "Oem" key. Once it exists, "Velvera" is always written,
     * though its null fields are left out.
     */
    public void setPowerOption(BmcPowerOption powerOption) {
        if (oem == null)
            oem = new Oem();
        oem.leakDetectionOption.powerOption = powerOption;
    }

    /**
     * Because the parameter is primitive, the lock flag is always sent once this is called, and
     * false is written as false rather than left out.
     */
    public void setLeakDetectionLockEnabled(boolean leakDetectionLockEnabled) {
        if (oem == null)
            oem = new Oem();
        oem.leakDetectionOption.leakDetectionLockEnabled = leakDetectionLockEnabled;
    }

    /**
     * Passing null clears a value set earlier and drops "Enabled" from the body.
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCriticalReactionType(BmcPowerOption criticalReactionType) {
        this.criticalReactionType = criticalReactionType;
    }
}
