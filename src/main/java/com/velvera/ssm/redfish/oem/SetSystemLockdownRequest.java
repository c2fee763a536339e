/*
 * The primitive boolean is always serialized, so a request whose setter was never called sends
 * SysLockdownEnabled false.
 */
package com.velvera.ssm.redfish.oem;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a PATCH of the system lockdown setting.
 */
public class SetSystemLockdownRequest {
    @JsonProperty("SysLockdownEnabled")
    private boolean systemLockdown;

    public void setSystemLockdown(boolean systemLockdown) {
        this.systemLockdown = systemLockdown;
    }
}
