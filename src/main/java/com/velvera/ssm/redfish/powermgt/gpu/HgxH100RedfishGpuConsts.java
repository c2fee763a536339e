/*
 * Shared names for the HGX H100 GPU power commands: the GPU_SXM_ prefix, Redfish field names
 * reported in errors, and out-of-range message templates.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

public class HgxH100RedfishGpuConsts {
    /**
     * Joined with a slot or target id to name a GPU's environment metrics, e.g. 3 gives GPU_SXM_3.
     */
    public static final String GPU_SXM = "GPU_SXM_";
    /**
     * Filled in by validatePowerLimit in order: GPU target id, BMC IP, field name, requested
     * value, allowable min, allowable max.
     */
    public static final String ADD_POLICY_LIMIT_OUT_OF_RANGE_MSG = "Failed to apply GPU power policy"
            + " on GPU[%s] at Host[%s]. The value of \"%s\" (%s) is not between %s and %s.";

    public static final String UPDATE_POLICY_LIMIT_OUT_OF_RANGE_MSG = "Failed to update the GPU power policy"
            + " on GPU[%s] at Host[%s]. The value of \"%s\" (%s) is not between %s and %s.";
    public static final String SET_POINT = "SetPoint";
    public static final String POWER_LIMIT_WATTS = "PowerLimitWatts";
    public static final String ALLOWABLE_MAX = "AllowableMax";
    public static final String ALLOWABLE_MIN = "AllowableMin";
}
