/*
 * Builds the request body for setting a GPU power limit. Jackson serializes it as
 * {"PowerLimitWatts":{"SetPoint":n}}.
 */
package com.velvera.ssm.redfish.gpu.nvidia;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HgxPowerCappingRequestBean {

    @JsonProperty("PowerLimitWatts")
    private final PowerLimitWatts powerLimitWatts = new PowerLimitWatts();

    public PowerLimitWatts getPowerLimitWatts() {
        return powerLimitWatts;
    }

    public static class PowerLimitWatts {

        @JsonProperty("SetPoint")
        private Integer setPoint;

        public void setSetPoint(Integer setPoint) {
            this.setPoint = setPoint;
        }

        public Integer getSetPoint() {
            return setPoint;
        }
    }
}
