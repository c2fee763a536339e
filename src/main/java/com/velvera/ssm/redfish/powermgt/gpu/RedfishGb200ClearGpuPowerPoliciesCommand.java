/*
 * Removes the power cap from every GPU the BMC lists. Component names come back carrying the
 * HGX-form prefix. The text after that prefix is reattached to the non-HGX prefix to address each
 * GPU's capping resource. A failure to list the GPUs aborts the command. A failed delete on one
 * GPU is only logged, and the loop moves on to the next GPU.
 */
package com.velvera.ssm.redfish.powermgt.gpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.gpu.ClearGpuPowerPoliciesCommand;
import com.velvera.ssm.gpu.common.GpuPlatformPrefix;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.gb200.Gb200GpuResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractGb200RedfishCommand;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishGb200ClearGpuPowerPoliciesCommand extends AbstractGb200RedfishCommand
    implements ClearGpuPowerPoliciesCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(
        RedfishGb200ClearGpuPowerPoliciesCommand.class
    );
    private static final String POLICY_GPU_DELETE_FAIL_MSG =
        "[{}] Failed to delete the policy on the GPU {}.";

    @Override
    public void execute() throws BMCCommandRequestException {
        Gb200GpuResourceController controller = resourceCtrlProvider
            .provide(Gb200GpuResourceController.class, bmcConfig);
        try {
            GpuPlatformPrefix gpuPrefix = getGpuPlatformPrefix();
            List<String> gpuComponentNames = controller.getGpuComponentNames();
            String gpuPrefixWithoutHgx = gpuPrefix.getPrefixWithoutHgx();
            // Ids are taken as listed and are not passed through the origin-index resolution that
            // the single-GPU commands use.
            List<String> gpuIds = gpuComponentNames.stream()
                .map(componentName -> extractGpuId(componentName, gpuPrefix.getPrefixWithHgx()))
                .toList();
            // clearGpuPolicy catches its own failures, so one GPU that rejects the delete does not
            // stop the others from being cleared.
            gpuIds.forEach(id -> clearGpuPolicy(controller, id, gpuPrefixWithoutHgx));
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Cuts off as many characters as the prefix is long, without checking that the name actually
     * starts with it. A name shorter than the prefix makes substring throw
     * StringIndexOutOfBoundsException. The id stays a string, so leading zeros are kept.
     */
    private static String extractGpuId(String componentName, String gpuPrefixWithHgx) {
        return componentName.substring(gpuPrefixWithHgx.length());
    }

    private void clearGpuPolicy(
        Gb200GpuResourceController gpuResourceController,
        String id,
        String gpuPrefix
    ) {
        try {
            gpuResourceController.deleteGpuComponentPowerCapping(gpuPrefix + id);
        } catch (ResourceRequestException e) {
            // The exception is the last argument with no matching placeholder, so SLF4J logs its
            // stack trace after the host IP and GPU id.
            LOGGER.warn(POLICY_GPU_DELETE_FAIL_MSG, bmcConfig.getIp(), id, e);
        }
    }
}
