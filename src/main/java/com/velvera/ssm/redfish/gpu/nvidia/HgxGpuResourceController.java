package com.velvera.ssm.redfish.gpu.nvidia;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.UbbObject;

import java.util.List;

/**
 * Every method may send a Redfish request and reports failure as ResourceRequestException. Through
 * the proxy, the first call also probes the Chassis collection to choose the root URI.
 */
public interface HgxGpuResourceController {

    /**
     * @return GPU platform.
     * @throws ResourceRequestException when operation is not successful.
     */
    GpuPlatformEnum getGpuPlatform() throws ResourceRequestException;

    /**
     * @return Chassis URI.
     * @throws ResourceRequestException when operation is not successful.
     */
    List<String> getGpuChassisObject() throws ResourceRequestException;

    /**
     * @param chassisId Processor name.
     * @return List of {@link GpuObject}.
     * @throws ResourceRequestException when operation is not successful.
     */
    List<GpuObject> getGpus(String chassisId) throws ResourceRequestException;

    /**
     * @param chassisName Processor name.
     * @return Processor URI.
     * @throws ResourceRequestException when operation is not successful.
     */
    List<String> getGpuIds(String chassisName) throws ResourceRequestException;

    /**
     * @return NvSwitch info.
     * @throws ResourceRequestException when operation is not successful.
     */
    List<NvSwitchObject> getNvSwitches() throws ResourceRequestException;

    /**
     * @return {@link UbbObject} object.
     * @throws ResourceRequestException when operation is not successful.
     */
    UbbObject getUbb() throws ResourceRequestException;

    /**
     * @param gpuId GPU's ID.
     * @return Environment metrics of the processor.
     * @throws ResourceRequestException when operation is not successful.
     */
    EnvironmentMetricsResource getEnvironmentMetricsOfProcessor(String gpuId) throws ResourceRequestException;

    /**
     * Sets power capping value of GPU component specified as parameter.
     *
     * @param gpuId             GPU's ID.
     * @param powerCappingWatts power capping value.
     * @throws ResourceRequestException when operation is not successful.
     */
    void setGpuComponentPowerCapping(String gpuId, Integer powerCappingWatts)
            throws ResourceRequestException;

    /**
     * Disables power capping for existing GPU component.
     *
     * @param gpuId GPU's ID.
     * @throws ResourceRequestException when operation is not successful.
     */
    void deleteGpuComponentPowerCapping(String gpuId)
            throws ResourceRequestException;
}
