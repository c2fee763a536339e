package com.velvera.ssm.redfish.powermgt.gpu;

import com.intel.podm.client.resources.redfish.EnvironmentMetricsResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.Threshold;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerThresholdCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxH100RedfishCommand;

import java.util.List;

/**
 * Get the GPU power thresholds via Redfish.
 */
@Order(1)
public class RedfishHgxH100GetPowerThresholdCommand
        extends AbstractHgxH100RedfishCommand
        implements GetGpuPowerThresholdCommand {
    /**
     * {@inheritDoc}
     */
    @Override
    public Threshold execute() throws BMCCommandRequestException {
        try {

            HgxGpuResourceController controller = resourceCtrlProvider
                    .provide(HgxGpuResourceControllerProxy.class, bmcConfig);
            EnvironmentMetricsResource envMetrics = getAvailableMetrics(controller);

            // These get() calls cannot meet an unassigned value, because getAvailableMetrics
            // already ran validateAllowableLimits on PowerLimitWatts, AllowableMax and
            // AllowableMin.
            EnvironmentMetricsResource.PowerLimitWatts powerLimitWatts = envMetrics.getPowerLimitWatts().get();

            // Threshold takes the allowable maximum first and the minimum second.
            return new Threshold(powerLimitWatts.getAllowableMax().get(), powerLimitWatts.getAllowableMin().get());
        } catch (ResourceRequestException e) {
            // ResourceRequestException from the Redfish calls above is turned into the
            // BMCCommandRequestException this command declares.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * The method is used to get the available environment metrics of gpu PowerLimitWatts.
     *
     * @param controller HGX GPU resource controller
     * @return The environment metrics, which report the status of the gpu PowerLimitWatts
     * @throws ResourceRequestException If no gpu is found or any error occurs while retrieving data
     */
    private static EnvironmentMetricsResource getAvailableMetrics(HgxGpuResourceController controller)
            throws ResourceRequestException {
        List<String> ids = controller.getGpuIds();
        // With no GPU ids, get(0) below would fail, so an empty list is reported as
        // ResourceNotFoundException instead.
        if (ids.isEmpty()) {
            throw new ResourceNotFoundException();
        }
        // Only the first GPU is queried, and its limits stand for the whole threshold. The bare id
        // gets the "GPU_SXM_" prefix, so id "0" becomes "GPU_SXM_0".
        String firstGpuId = "GPU_SXM_" + ids.get(0);
        EnvironmentMetricsResource envMetrics = controller.getEnvironmentMetricsOfProcessor(firstGpuId);

        validateAllowableLimits(envMetrics);
        return envMetrics;
    }

    /**
     * Validate that the allowable limits of the GPU environment metrics are assigned.
     *
     * @param envMetrics The GPU environment metrics
     * @throws FieldNotFoundException If any of the allowable limits are missing
     */
    private static void validateAllowableLimits(EnvironmentMetricsResource envMetrics)
            throws FieldNotFoundException {
        Ref<EnvironmentMetricsResource.PowerLimitWatts> powerLimitWatts = envMetrics.getPowerLimitWatts();

        // PowerLimitWatts is checked first because the two checks after it call get() on it.
        if (!powerLimitWatts.isAssigned()) {
            throw new FieldNotFoundException("PowerLimitWatts");
        }
        if (!powerLimitWatts.get().getAllowableMax().isAssigned()) {
            throw new FieldNotFoundException("AllowableMax");
        }
        if (!powerLimitWatts.get().getAllowableMin().isAssigned()) {
            throw new FieldNotFoundException("AllowableMin");
        }
    }
}
