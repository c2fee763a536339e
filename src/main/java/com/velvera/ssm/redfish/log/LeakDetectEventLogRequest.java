package com.velvera.ssm.redfish.log;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body shaped as {"Oem":{"Velvera":{"LeakDetectEventLog":...}}}. The nested objects are
 * built up front, so the setter never meets a null level.
 */
public class LeakDetectEventLogRequest {
    @JsonProperty("Oem")
    private Oem oem = new Oem();

    public static class Oem {
        @JsonProperty("Velvera")
        private LeakDetectionEventLogOption leakDetectionOption = new LeakDetectionEventLogOption();

        public static class LeakDetectionEventLogOption {
            /**
             * A primitive boolean defaults to false until the setter is called.
             */
            @JsonProperty("LeakDetectEventLog")
            private boolean leakDetectEventLog;
        }
    }

    public LeakDetectEventLogRequest() {
    }

    public void setLeakDetectEventLog(boolean isEnabled) {
        this.oem.leakDetectionOption.leakDetectEventLog = isEnabled;
    }
}
