/*
 * Reads the current power cap of one H100 SXM GPU from the environment metrics that the HGX H100
 * GPU resource controller returns for the processor "GPU_SXM_<target ID>". The set point of the
 * power limit becomes the limit of a PowerPolicy whose other two fields stay empty. Controller
 * errors are turned into BMC command exceptions using the BMC configuration.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.gpu.GetGpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxH100GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractH100RedfishCommand;

import java.util.Optional;

@Order(1)
public class RedfishH100GetGpuPowerPolicyCommand extends AbstractH100RedfishCommand implements GetGpuPowerPolicyCommand {

    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {

        var command = resourceCtrlProvider.provide(HgxH100GpuResourceController.class, bmcConfig);

        try {
            var envMetrics = command.getEnvironmentMetricsOfProcessor(
                    H100RedfishGpuConsts.GPU_SXM + powerPolicyRequest.getTargetId());

            // The power limit object and its set point must both be assigned before get() is
            // called on them, and the short-circuit || skips the second check when the outer field
            // is unassigned.
            if (!envMetrics.getPowerLimitWatts().isAssigned()
                    || !envMetrics.getPowerLimitWatts().get().getSetPoint().isAssigned()) {
                throw new FieldNotFoundException(HgxRedfishGpuConsts.SET_POINT);
            }
            var limit = envMetrics.getPowerLimitWatts().get().getSetPoint();
            // Whenever the read succeeds, a present Optional is returned. A missing set point
            // raises FieldNotFoundException, which is mapped like the other request errors.
            return Optional.of(new PowerPolicy(limit.get(), Optional.empty(), Optional.empty()));
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
