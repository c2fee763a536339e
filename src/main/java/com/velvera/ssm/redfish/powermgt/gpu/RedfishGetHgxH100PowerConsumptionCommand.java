/*
 * Reads the present power draw of every HGX H100 GPU the BMC lists. execute gets the GPU objects,
 * turns their IDs into name and slot pairs, fetches the environment metrics of GPU_SXM_<slot> for
 * each pair, and converts each result through convertFrom. A single failed Redfish request aborts
 * the whole call with a mapped BMC exception, so no partial list is returned.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.GpuPowerConsumption;
import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerConsumptionCommand;
import com.velvera.ssm.gpu.common.GpuNameInfo;
import com.velvera.ssm.gpu.common.HgxH100NameInfoConverter;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxH100RedfishCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Command execution to get the GPU power consumption.
 */
@Order(1)
public class RedfishGetHgxH100PowerConsumptionCommand
        extends AbstractHgxH100RedfishCommand
        implements GetGpuPowerConsumptionCommand {

    @Override
    public List<GpuPowerConsumption> execute() throws BMCCommandRequestException {
        HgxGpuResourceController gpuResourceController = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        List<GpuPowerConsumption> powerConsumptions = new ArrayList<>();
        try {
            List<GpuObject> gpus = gpuResourceController.getGpus();
            // Read the environment metrics of each GPU_SXM_<slot> component.
            HgxH100NameInfoConverter nameConverter = new HgxH100NameInfoConverter();
            // IDs the converter cannot parse yield an empty Optional and are dropped by flatMap.
            // Such GPUs are left out of the result rather than reported without a reading, and a
            // BMC with no GPUs gives an empty list.
            List<GpuNameInfo> nameInfos =
                    gpus.stream()
                            .map(gpu -> nameConverter.getNameInfo(gpu.getId(), "GPU"))
                            .flatMap(Optional::stream)
                            .toList();

            for (GpuNameInfo nameInfo : nameInfos) {
                int slot = nameInfo.slot();
                // The metrics name is built from the parsed slot, not the raw GPU ID; e.g. slot 2
                // gives GPU_SXM_2.
                String gpuSxmName = String.format("%s%s", HgxH100RedfishGpuConsts.GPU_SXM, slot);
                EnvironmentMetricsResource metricResource
                        = gpuResourceController.getEnvironmentMetricsOfProcessor(gpuSxmName);
                powerConsumptions.add(convertFrom(nameInfo.name(), slot, metricResource));
            }
            return powerConsumptions;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

    }

    /**
     * Missing data becomes a NO_READING status instead of an error. If PowerWatts is null or
     * unassigned, or has no assigned Reading, the result carries NO_READING; only an assigned
     * Reading gives an OK value.
     */
    private static GpuPowerConsumption convertFrom(String gpuComponentName,
                                                   int slot,
                                                   EnvironmentMetricsResource metric) {
        EnvironmentMetricsResource.PowerWatts powerWatts = null;
        if (metric.getPowerWatts() != null && metric.getPowerWatts().isAssigned()) {
            powerWatts = metric.getPowerWatts().get();
        }
        PowerConsumptionReading currentPower;
        if (powerWatts != null && powerWatts.getReading().isAssigned()) {
            currentPower = new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK,
                    powerWatts.getReading().get());
        } else {
            currentPower = new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.NO_READING);
        }
        return new GpuPowerConsumption(gpuComponentName, slot, currentPower);
    }
}
