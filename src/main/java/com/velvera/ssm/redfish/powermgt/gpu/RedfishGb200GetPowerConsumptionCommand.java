/*
 * Reports the current power draw of each GPU the BMC exposes. GPU objects are listed and each id
 * is converted into a name and displayed slot, and GPUs whose id cannot be converted are dropped.
 * For each remaining GPU, the slot is resolved to the origin index that addresses its environment
 * metrics, and the PowerWatts reading becomes a PowerConsumptionReading. Results follow the
 * listing order. A ResourceRequestException on any GPU aborts the whole list instead of yielding a
 * partial result.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource.PowerWatts;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.powermgt.GpuPowerConsumption;
import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;
import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading.ReadingStatus;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerConsumptionCommand;
import com.velvera.ssm.gpu.common.Gb200NameInfoConverter;
import com.velvera.ssm.gpu.common.GpuNameInfo;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

@Order(1)
public class RedfishGb200GetPowerConsumptionCommand extends AbstractGb200RedfishCommand
    implements GetGpuPowerConsumptionCommand {

    @Override
    public List<GpuPowerConsumption> execute() throws BMCCommandRequestException {
        Gb200GpuResourceController gpuResourceController =
            resourceCtrlProvider.provide(Gb200GpuResourceController.class, bmcConfig);

        List<GpuPowerConsumption> powerConsumptions = new ArrayList<>();

        final GpuPlatformPrefix gpuPrefix = getGpuPlatformPrefix();

        try {
            final List<GpuObject> gpus = gpuResourceController.getGpuObjects();
            // flatMap(Optional::stream) keeps only ids the converter recognises, so unparsable GPU
            // ids are skipped silently instead of failing the command.
            final List<GpuNameInfo> nameInfos = gpus.stream().map(
                gpu -> Gb200NameInfoConverter.getNameInfo(gpu.getId())
            ).flatMap(Optional::stream).toList();

            for (GpuNameInfo nameInfo : nameInfos) {
                // The displayed slot is what the caller sees in the result. Only the resolved
                // origin index is used to address the BMC resource.
                int displayedSlot = nameInfo.slot();
                final GpuPlatformEnum gpuPlatform = getGpuPlatform();
                final int originIndex = GpuOriginIndexResolver
                    .resolveGpuOriginIndex(gpuPlatform, displayedSlot);
                String gpuComponentName = gpuPrefix.getPrefixWithoutHgx() + originIndex;
                EnvironmentMetricsResource metricResource = gpuResourceController
                    .getEnvironmentMetricsOfProcessor(gpuComponentName);
                // The reported name is the one from the converted name info, not the constructed
                // resource name, even though the parameter it fills is called gpuComponentName.
                powerConsumptions.add(convertFrom(nameInfo.name(), displayedSlot, metricResource));
            }

            return powerConsumptions;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Produces an OK reading only when PowerWatts and its Reading are both assigned. Every other
     * case gives NO_READING with no value. For example, PowerWatts assigned but Reading unassigned
     * still yields NO_READING.
     */
    private static GpuPowerConsumption convertFrom(
        String gpuComponentName,
        int slot,
        EnvironmentMetricsResource metric
    ) {
        PowerWatts powerWatts = null;
        // Guards against both a null reference and an unassigned one before calling get().
        if (Objects.nonNull(metric.getPowerWatts()) && metric.getPowerWatts().isAssigned()) {
            powerWatts = metric.getPowerWatts().get();
        }

        PowerConsumptionReading currentPower;
        if (Objects.nonNull(powerWatts) && powerWatts.getReading().isAssigned()) {
            currentPower =
                new PowerConsumptionReading(
                    ReadingStatus.OK,
                    powerWatts.getReading().get()
                );
        } else {
            currentPower = new PowerConsumptionReading(ReadingStatus.NO_READING);
        }
        return new GpuPowerConsumption(gpuComponentName, slot, currentPower);
    }
}
