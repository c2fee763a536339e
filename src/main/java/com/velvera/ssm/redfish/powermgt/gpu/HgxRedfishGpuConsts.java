/*
 * String constants shared by the GB200 GPU power commands: GPU name prefixes, the Redfish field
 * names reported when a field is missing, and format templates for out-of-range limit errors.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

public class HgxRedfishGpuConsts {

    public static final String GPU_SXM = "GPU_SXM_";
    public static final String GPU = "GPU_";
    /**
     * Six %s slots. Going by the text, they take, in order, the GPU, the host, the field name, the
     * requested value, the lower bound and the upper bound.
     */
    public static final String ADD_POLICY_LIMIT_OUT_OF_RANGE_MSG = "Failed to apply GPU power policy on GPU[%s] at Host[%s]. "
            + "The value of \"%s\" (%s) is not between %s and %s.";
    /**
     * Same six slots in the same order as the add template. Only the leading sentence differs, so
     * update failures read differently.
     */
    public static final String UPDATE_POLICY_LIMIT_OUT_OF_RANGE_MSG = "Failed to update the GPU power policy on GPU[%s] at Host[%s]. "
            + "The value of \"%s\" (%s) is not between %s and %s.";
    public static final String SET_POINT = "SetPoint";
    public static final String POWER_LIMIT_WATTS = "PowerLimitWatts";
    public static final String ALLOWABLE_MAX = "AllowableMax";
    public static final String ALLOWABLE_MIN = "AllowableMin";
}
