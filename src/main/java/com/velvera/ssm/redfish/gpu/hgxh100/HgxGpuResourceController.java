/*
 * Declares the operations on an HGX GPU baseboard exposed over Redfish: platform detection,
 * chassis and GPU listing, NVSwitch and UBB details, processor environment metrics, and setting or
 * resetting a per-component power limit. Every operation reports request failures as
 * ResourceRequestException.
 */
package com.velvera.ssm.redfish.gpu.hgxh100;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.util.List;

public interface HgxGpuResourceController {
    /**
     * Builds component names for the processor paths; for example, formatting with "1" gives
     * "GPU_SXM_1".
     */
    String GPU_SXM_COMPONENT_NAME_FORMAT = "GPU_SXM_%s";

    GpuPlatformEnum getGpuPlatform() throws ResourceRequestException;

    List<String> getGpuChassisObject() throws ResourceRequestException;

    /**
     * Get the GPUs
     *
     * @return gpuObjects
     * @throws ResourceRequestException if the request fails
     */
    List<GpuObject> getGpus() throws ResourceRequestException;

    List<String> getGpuIds() throws ResourceRequestException;

    List<NvSwitchObject> getNvSwitches() throws ResourceRequestException;

    UbbObject getUbb() throws ResourceRequestException;

    EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(String componentName) throws ResourceRequestException;

    void setGpuComponentPowerCapping(String componentName, Integer value) throws ResourceRequestException;

    void deleteGpuComponentPowerCapping(String componentName) throws ResourceRequestException;
}
