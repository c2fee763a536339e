/*
 * Removes the GPU power cap from every GPU the BMC lists. execute fetches all GPU IDs and calls
 * clearGpuPolicy for each one; only a failure to list the IDs is mapped and thrown.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.gpu.ClearGpuPowerPoliciesCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.hgxh100.HgxGpuResourceControllerProxy;
import com.velvera.ssm.redfish.powermgt.AbstractHgxH100RedfishCommand;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <HGX-H100> Command execution to delete all of GPU power control setting.
 */
@Order(1)
public class RedfishHgxH100ClearGpuPowerPoliciesCommand
        extends AbstractHgxH100RedfishCommand
        implements ClearGpuPowerPoliciesCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishHgxH100ClearGpuPowerPoliciesCommand.class);
    /**
     * The two placeholders take the BMC IP and GPU ID; the exception passed after them is logged
     * by SLF4J as the cause.
     */
    private static final String POLICY_GPU_DELETE_FAIL_MSG = "[{}] Failed to delete the policy on the GPU {}.";

    @Override
    public void execute() throws BMCCommandRequestException {

        HgxGpuResourceController controller = resourceCtrlProvider.provide(HgxGpuResourceControllerProxy.class, bmcConfig);
        try {
            List<String> gpus = controller.getGpuIds();
            gpus.forEach(id -> clearGpuPolicy(controller, id));
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * A failure on one GPU is logged as a warning and does not stop the remaining GPUs, so the
     * command can succeed while some caps stay in place.
     */
    private void clearGpuPolicy(HgxGpuResourceController controller, String id) {
        try {
            controller.deleteGpuComponentPowerCapping(HgxH100RedfishGpuConsts.GPU_SXM + id);
        } catch (ResourceRequestException e) {
            LOGGER.warn(POLICY_GPU_DELETE_FAIL_MSG, bmcConfig.getIp(), id, e);
        }
    }
}
