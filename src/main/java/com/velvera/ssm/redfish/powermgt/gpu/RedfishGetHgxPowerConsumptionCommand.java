/*
 * Reads the current power draw of each GPU listed by the HGX resource controller and returns one
 * GpuPowerConsumption per GPU whose id the platform's name converter recognizes. execute lists
 * GPUs under the prefix that includes the HGX part and turns each id into a name and displayed
 * slot. It maps that slot back to an origin index and reads environment metrics from the path
 * built with the prefix without the HGX part. convertFrom turns each metrics resource into an OK
 * or NO_READING reading, and resource request failures are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.bmc.powermgt.GpuPowerConsumption;
import com.velvera.ssm.bmc.powermgt.common.PowerConsumptionReading;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerConsumptionCommand;
import com.velvera.ssm.gpu.common.GpuNameInfoConverter;
import com.velvera.ssm.gpu.common.HgxB300NameInfoConverter;
import com.velvera.ssm.gpu.common.NvidiaHgxNameInfoConverter;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuOriginIndexResolver;
import com.velvera.ssm.redfish.gpu.GpuPrefixResolver;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxRedfishCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@Order(1)
public class RedfishGetHgxPowerConsumptionCommand extends AbstractHgxRedfishCommand
        implements GetGpuPowerConsumptionCommand {
    @Override
    public List<GpuPowerConsumption> execute() throws BMCCommandRequestException {
        var gpuResourceController = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        var powerConsumptions = new ArrayList<GpuPowerConsumption>();
        var gpuPlatform = getGpuPlatform();
        // The two prefix forms serve different steps: the one with the HGX part is used for
        // listing GPUs, and the one without it is used for per-GPU metrics paths.
        var gpuPrefix = GpuPrefixResolver.getGpuComponentPrefix(gpuPlatform);
        var nameConverter = getGpuNameInfoConverter(gpuPlatform);
        try {
            var gpus = gpuResourceController.getGpus(gpuPrefix.getPrefixWithHgx());
            // Ids the converter cannot parse yield an empty Optional and are dropped by flatMap,
            // so the result can hold fewer entries than gpus, and no metrics request is sent for
            // the dropped ids.
            var nameInfos = gpus.stream()
                    .map((gpu) -> nameConverter.getNameInfo(gpu.getId(), "GPU"))
                    .flatMap(Optional::stream)
                    .toList();
            for (var nameInfo : nameInfos) {
                var displayedSlot = nameInfo.slot();
                // The slot shown to users is not the index used in the resource path, so it is
                // mapped per platform; for example, a prefix P and an origin index of 3 give the
                // path P3.
                var originIndex = GpuOriginIndexResolver.resolveGpuOriginIndex(gpuPlatform, displayedSlot);
                var gpuComponentName = gpuPrefix.getPrefixWithoutHgx() + originIndex;
                var metricResource = gpuResourceController.getEnvironmentMetricsOfProcessor(gpuComponentName);
                // The displayed slot, not the origin index, goes into the result. One failing
                // metrics request aborts the loop and discards the readings already collected.
                powerConsumptions.add(convertFrom(nameInfo.name(), displayedSlot, metricResource));
            }

            return powerConsumptions;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Missing power data is reported as a NO_READING entry rather than an exception, so one silent
     * GPU does not hide the others.
     */
    private static GpuPowerConsumption convertFrom(
            String gpuComponentName,
            int slot,
            EnvironmentMetricsResource metric) {
        // PowerWatts may be null or present but unassigned, and both cases leave powerWatts null.
        EnvironmentMetricsResource.PowerWatts powerWatts = null;
        if (metric.getPowerWatts() != null) {
            if (metric.getPowerWatts().isAssigned()) {
                powerWatts = metric.getPowerWatts().get();
            }
        }

        PowerConsumptionReading currentPower;
        // A reading is OK only when PowerWatts and its Reading are both assigned; otherwise the
        // entry carries NO_READING with no value.
        if (powerWatts != null && powerWatts.getReading().isAssigned()) {
            currentPower = new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.OK,
                    powerWatts.getReading().get());
        } else {
            currentPower = new PowerConsumptionReading(PowerConsumptionReading.ReadingStatus.NO_READING);
        }

        return new GpuPowerConsumption(gpuComponentName, slot, currentPower);
    }

    /**
     * Only NVIDIA_HGX_B300 gets its own converter, and every other platform value uses the default
     * one; a new converter is created on each call.
     */
    private static GpuNameInfoConverter getGpuNameInfoConverter(GpuPlatformEnum gpuPlatform) {
        GpuNameInfoConverter converter;
        switch (gpuPlatform) {
            case NVIDIA_HGX_B300 -> converter = new HgxB300NameInfoConverter();
            default -> converter = new NvidiaHgxNameInfoConverter();
        }
        return converter;
    }
}
