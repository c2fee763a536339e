/*
 * Reads only SysLockdownEnabled from the lockdown resource and ignores all other members.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import static com.intel.podm.common.types.Ref.unassigned;
import static com.intel.podm.common.types.annotations.AsUnassigned.Strategy.WHEN_NULL;

/**
 * The BMC's system lockdown setting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SysLockdownResource {
    /**
     * Unassigned when the member is absent or null, otherwise true or false, so a missing reading
     * is not mistaken for lockdown being off.
     */
    @AsUnassigned(WHEN_NULL)
    @JsonProperty("SysLockdownEnabled")
    private Ref<Boolean> sysLockdownEnabled = unassigned();

    public Ref<Boolean> getSysLockdownEnabled() {
        return sysLockdownEnabled;
    }
}
