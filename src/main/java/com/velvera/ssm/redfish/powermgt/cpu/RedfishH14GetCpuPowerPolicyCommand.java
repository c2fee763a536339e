/*
 * Reads the current CPU power policy from the chassis CPU power limit control and turns it into a
 * PowerPolicy. The control's set point becomes the limit, and a control mode equal to Disabled
 * marks the policy as disabled. A missing resource is logged and gives an empty result. Other
 * resource request failures become BMCCommandRequestException. The PowerPolicyRequest argument is
 * not read.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.GetCpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.chassis.controls.ControlResource;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.powermgt.AbstractH14RedfishCommand;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishH14GetCpuPowerPolicyCommand extends AbstractH14RedfishCommand implements GetCpuPowerPolicyCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishH14GetCpuPowerPolicyCommand.class);
    /**
     * Compared case-sensitively with the control mode; any other string counts as enabled.
     */
    private static final String DISABLED_CONTROL_MODE = "Disabled";

    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        final ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            final ControlResource cpuPowerLimitResource = controller.getCpuPowerLimitResource();
            return toPowerPolicy(cpuPowerLimitResource);
        } catch (ResourceNotFoundException e) {
            LOGGER.warn(CpuConst.FAILED_TO_GET_CPU_POWER_LIMITS, bmcConfig.getIp(), e);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

        return Optional.empty();
    }

    private static Optional<PowerPolicy> toPowerPolicy(ControlResource controlResource) {
        // Without a set point there is no limit value to report, so the result is empty even
        // though the resource exists.
        if (controlResource.getSetPoint() == null) {
            return Optional.empty();
        }
        boolean isDisabled = controlResource.getControlMode().equals(DISABLED_CONTROL_MODE);
        // Only the limit and the disabled flag are filled; the middle argument is left empty.
        return Optional.of(new PowerPolicy(
            controlResource.getSetPoint(),
            Optional.empty(),
            Optional.of(isDisabled)
        ));
    }

    /**
     * Package-private, so code in the same package can replace the inherited commandProvider.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
