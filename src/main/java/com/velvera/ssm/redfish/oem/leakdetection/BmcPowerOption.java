/*
 * Maps the BMC's leak-detection power reactions, serialised under their JSON names, to and from
 * the internal PowerMode. Two BMC values collapse to DO_NOTHING, so the reverse mapping needs
 * isLegacy to choose between them.
 */
package com.velvera.ssm.redfish.oem.leakdetection;

import com.fasterxml.jackson.annotation.JsonProperty;

public enum BmcPowerOption {
    @JsonProperty("GracefulShutdown") GRACEFUL_SHUTDOWN,
    @JsonProperty("KeepCurrentPowerState") KEEP_CURRENT_POWER_STATE,
    @JsonProperty("None") NONE,
    @JsonProperty("ForceOff") FORCE_OFF;

    public static PowerMode convertTo(BmcPowerOption powerOption) {
        switch (powerOption) {
            case FORCE_OFF:
                return PowerMode.POWER_OFF;
            case GRACEFUL_SHUTDOWN:
                return PowerMode.GRACEFUL_POWER_OFF;
            case NONE:
            case KEEP_CURRENT_POWER_STATE:
                // Because both constants land here, KEEP_CURRENT_POWER_STATE converts back to NONE
                // when isLegacy is false.
                return PowerMode.DO_NOTHING;
        }
        // Reached only if the enum gains a constant that is not listed above; a null argument
        // fails earlier with NullPointerException at the switch.
        throw new IncompatibleClassChangeError();
    }

    public static BmcPowerOption convertTo(boolean isLegacy, PowerMode powerMode) {
        switch (powerMode) {
            case POWER_OFF:
                return FORCE_OFF;
            case GRACEFUL_POWER_OFF:
                return GRACEFUL_SHUTDOWN;
            case DO_NOTHING:
                return isLegacy? KEEP_CURRENT_POWER_STATE : NONE;
        }
        throw new IncompatibleClassChangeError();
    }
}
