/*
 * Removes the power cap from every GPU the controller lists. A failure while listing GPUs is
 * mapped and thrown. A delete failure on a single GPU is only logged as a warning and the loop
 * moves on, so execute can return normally while some caps are still in place. Each listed id is
 * appended directly to the prefix without the HGX part, with no origin index mapping, unlike the
 * single-GPU delete command.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.gpu.ClearGpuPowerPoliciesCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuPrefixResolver;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxRedfishCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishHgxClearGpuPowerPoliciesCommand extends AbstractHgxRedfishCommand
        implements ClearGpuPowerPoliciesCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishHgxClearGpuPowerPoliciesCommand.class);
    /**
     * SLF4J placeholders take the BMC IP and then the GPU id. The exception is passed as an extra
     * last argument, so it is logged with its stack trace.
     */
    private static final String POLICY_GPU_DELETE_FAIL_MSG = "[{}] Failed to delete the policy on the GPU {}.";

    @Override
    public void execute() throws BMCCommandRequestException {
        var controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        try {
            var gpuPlatform = getGpuPlatform();
            var gpuPrefix = GpuPrefixResolver.getGpuComponentPrefix(gpuPlatform);
            var gpus = controller.getGpuIds(gpuPrefix.getPrefixWithHgx());
            var gpuPrefixWithoutHgx = gpuPrefix.getPrefixWithoutHgx();
            // Every GPU gets a delete attempt, because clearGpuPolicy catches its own failures
            // instead of ending the loop.
            gpus.forEach(id -> clearGpuPolicy(controller, id, gpuPrefixWithoutHgx));
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Runs per GPU and swallows ResourceRequestException after logging it, which keeps one failed
     * delete from stopping the rest.
     */
    private void clearGpuPolicy(HgxGpuResourceController controller, String id, String gpuPrefix) {
        try {
            controller.deleteGpuComponentPowerCapping(gpuPrefix + id);
        } catch (ResourceRequestException e) {
            LOGGER.warn(POLICY_GPU_DELETE_FAIL_MSG, bmcConfig.getIp(), id, e);
        }
    }
}
