/*
 * Sets a CPU power limit on the chassis of this platform. It first refuses with
 * SmartPowerConflictException when isSmartPowerOn reports smart power active on the manager. It
 * then validates the requested limit with CpuPowerLimitValidator and writes it only when
 * validation passes. Resource request failures in both steps become BMCCommandRequestException
 * through BmcCmdRequestExceptionMapper.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.SmartPowerConflictException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.AddCpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractH14RedfishCommand;

@Order(1)
public class RedfishH14AddCpuPowerPolicyCommand extends AbstractH14RedfishCommand implements AddCpuPowerPolicyCommand {
    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        final ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        final ManagerResourceController mgrController = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        CpuPowerLimitValidator powerLimitValidator = new CpuPowerLimitValidator(controller);
        // A ResourceNotFoundException from the smart power query is ignored, so a manager without
        // that resource does not block setting the limit.
        try {
            if (isSmartPowerOn(mgrController)) {
                throw new SmartPowerConflictException();
            }
        } catch (ResourceNotFoundException e) {
            // Do nothing.
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }

        try {
            // Validation must come before the write; an exception from check leaves the current
            // limit unchanged and propagates out of execute.
            powerLimitValidator.check(request.getLimit());
            controller.setCpuPowerLimitResource(request.getLimit());

        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Package-private, so code in the same package can replace the inherited commandProvider.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        this.commandProvider = provider;
    }
}
