package com.velvera.ssm.redfish.powermgt.gpu;

/**
 * This class is a container of all public constants about NVIDIA H100 GPU.
 */
public class H100RedfishGpuConsts {

    // NVIDIA H100 SXM GPU Redfish ID is expressed as "GPU_SXM_<GPU ID>" such as GPU_SXM_1, GPU_SXM_2,...
    public static final String GPU_SXM = "GPU_SXM_";
}
