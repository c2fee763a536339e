/*
 * Constants for the GPU name converters; they treat DEFAULT_SLOT (-1) as a failed slot parse.
 */
package com.velvera.ssm.gpu.common;

public final class GpuNameInfoConsts {
    public static final String GPU_DEVICE_TYPE = "GPU";
    public static final String GPU_COMPONENT_NAME_PREFIX = "GPU";
    public static final String NV_SWITCH_COMPONENT_NAME_PREFIX = "NVSwitch";

    public static final int DEFAULT_SLOT = -1;

    private GpuNameInfoConsts() {}
}
