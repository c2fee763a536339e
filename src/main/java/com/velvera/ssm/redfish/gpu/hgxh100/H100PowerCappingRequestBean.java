/*
 * Request body for setting a GPU power limit. Jackson writes it as
 * {"PowerLimitWatts":{"SetPoint":value}}, and the caller fills in SetPoint after construction.
 */
package com.velvera.ssm.redfish.gpu.hgxh100;

import com.fasterxml.jackson.annotation.JsonProperty;

public class H100PowerCappingRequestBean {
    @JsonProperty("PowerLimitWatts")
    private final PowerLimitWatts powerLimitWatts;

    /**
     * The nested object is created here and the field is final, so getPowerLimitWatts never
     * returns null.
     */
    public H100PowerCappingRequestBean() {
        powerLimitWatts = new PowerLimitWatts();
    }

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
