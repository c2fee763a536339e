/*
 * Reports the allowable power-limit range, taken from the first GPU the BMC lists. That GPU's
 * numeric id is parsed from the HGX-form component name and rebuilt with the non-HGX prefix to
 * fetch its environment metrics. PowerLimitWatts, AllowableMax and AllowableMin are all checked
 * before use. An empty GPU list raises ResourceNotFoundException, and a missing field raises
 * FieldNotFoundException naming it.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource.PowerLimitWatts;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.Threshold;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerThresholdCommand;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

import java.util.List;

@Order(1)
public class RedfishGb200GetPowerThresholdCommand extends AbstractGb200RedfishCommand
    implements GetGpuPowerThresholdCommand {

    @Override
    public Threshold execute() throws BMCCommandRequestException {
        try {
            Gb200GpuResourceController controller = resourceCtrlProvider
                .provide(Gb200GpuResourceController.class, bmcConfig);
            EnvironmentMetricsResource envMetrics = getAvailableMetrics(controller);
            // The get() calls here rely on getAvailableMetrics having validated every field they
            // read.
            PowerLimitWatts powerLimitWatts = envMetrics.getPowerLimitWatts().get();
            // Threshold takes the maximum first and the minimum second.
            return new Threshold(
                powerLimitWatts.getAllowableMax().get(),
                powerLimitWatts.getAllowableMin().get()
            );

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private EnvironmentMetricsResource getAvailableMetrics(
        Gb200GpuResourceController controller
    )
        throws ResourceRequestException {
        final GpuPlatformPrefix gpuPrefix = getGpuPlatformPrefix();
        List<String> gpuComponentNames = controller.getGpuComponentNames();
        // With no GPUs there is no source for the range, so the command fails instead of returning
        // defaults.
        if (gpuComponentNames.isEmpty()) {
            throw new ResourceNotFoundException();
        }

        String firstComponentName = gpuComponentNames.get(0);
        // Parsing drops leading zeros, so a suffix "07" becomes 7 and the rebuilt name ends in
        // "7". A non-numeric suffix throws NumberFormatException, which the
        // ResourceRequestException catch in execute does not map.
        int gpuIndex = extractGpuId(firstComponentName, gpuPrefix.getPrefixWithHgx());
        // The parsed id is used as is, with no origin-index resolution, unlike the single-GPU
        // policy commands.
        String gpuComponentName = gpuPrefix.getPrefixWithoutHgx() + gpuIndex;
        EnvironmentMetricsResource envMetrics = controller
            .getEnvironmentMetricsOfProcessor(gpuComponentName);
        validateAllowableLimits(envMetrics);
        return envMetrics;
    }

    private static int extractGpuId(String componentName, String gpuPrefixWithHgx) {
        String idPart = componentName.substring(gpuPrefixWithHgx.length());
        return Integer.parseInt(idPart);
    }

    /**
     * Fields are checked outermost first, and the first one that is missing is the one named in
     * the exception.
     */
    private static void validateAllowableLimits(
        EnvironmentMetricsResource environmentMetricsResource
    )
        throws FieldNotFoundException {
        final Ref<PowerLimitWatts> powerLimitWatts
            = environmentMetricsResource.getPowerLimitWatts();

        if (!powerLimitWatts.isAssigned()) {
            throw new FieldNotFoundException(HgxRedfishGpuConsts.POWER_LIMIT_WATTS);
        }

        if (!powerLimitWatts.get().getAllowableMax().isAssigned()) {
            throw new FieldNotFoundException(HgxRedfishGpuConsts.ALLOWABLE_MAX);
        }

        if (!powerLimitWatts.get().getAllowableMin().isAssigned()) {
            throw new FieldNotFoundException(HgxRedfishGpuConsts.ALLOWABLE_MIN);
        }
    }
}
