/*
 * The setters write straight into one final Boot instance created with the object, so a repeated
 * call overwrites the earlier value and the Boot member itself is always written.
 */
package com.velvera.ssm.redfish.computersystem;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.BootSourceMode;
import com.intel.podm.common.types.BootSourceState;
import com.intel.podm.common.types.BootSourceType;

/**
 * The body of a PATCH of the system's Boot object; only the set members are sent.
 */
public class BootParameters {
    @JsonProperty("Boot")
    private final Boot boot = new Boot();

    /**
     * Example: calling only this setter leaves mode, target and BootNext null, so those members
     * are dropped from the body.
     */
    public void setBootSourceOverrideEnabled(BootSourceState state) {
        boot.bootSourceOverrideEnabled = state;
    }

    public void setBootSourceOverrideMode(BootSourceMode mode) {
        boot.bootSourceOverrideMode = mode;
    }

    public void setBootSourceOverrideTarget(BootSourceType target) {
        boot.bootSourceOverrideTarget = target;
    }

    /**
     * BootNext is a plain string and is passed through with no check.
     */
    public void setBootNext(String bootNext) {
        boot.bootNext = bootNext;
    }

    /**
     * NON_NULL applies only to Boot's members, so a BootParameters with no setter called still
     * sends an empty Boot object.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private static class Boot {
        @JsonProperty("BootSourceOverrideEnabled")
        private BootSourceState bootSourceOverrideEnabled;

        @JsonProperty("BootSourceOverrideMode")
        private BootSourceMode bootSourceOverrideMode;

        @JsonProperty("BootSourceOverrideTarget")
        private BootSourceType bootSourceOverrideTarget;

        @JsonProperty("BootNext")
        private String bootNext;
    }
}
