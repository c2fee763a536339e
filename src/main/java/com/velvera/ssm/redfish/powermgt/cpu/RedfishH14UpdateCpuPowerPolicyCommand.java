/*
 * Sets a new CPU power limit through Redfish resources and refuses while SmartPower is on. execute
 * gets a chassis controller and a manager controller from resourceCtrlProvider for bmcConfig. It
 * checks the SmartPower state through the manager, then validates the requested limit against the
 * chassis and writes it there. A resource request failure from either step is converted by
 * BmcCmdRequestExceptionMapper into the BMC command exception that the interface declares.
 */
package com.velvera.ssm.redfish.powermgt.cpu;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.SmartPowerConflictException;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.cpu.UpdateCpuPowerPolicyCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;
import com.velvera.ssm.redfish.powermgt.AbstractH14RedfishCommand;

@Order(1)
public class RedfishH14UpdateCpuPowerPolicyCommand extends AbstractH14RedfishCommand
        implements UpdateCpuPowerPolicyCommand {

    @Override
    public void execute(PowerPolicyRequest request) throws BMCCommandRequestException {
        ChassisResourceController controller =
                resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        ManagerResourceController mgrController =
                resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);

        CpuPowerLimitValidator powerLimitValidator = new CpuPowerLimitValidator(controller);

        try {
            // A missing SmartPower resource is tolerated, so only an explicit on state blocks the
            // update.
            if (isSmartPowerOn(mgrController)) {
                throw new SmartPowerConflictException();
            }
        } catch (ResourceNotFoundException e) {
            // SmartPower not available: treat it as off
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
        try {
            // Validation runs first so that a limit it rejects is never written to the chassis.
            powerLimitValidator.check(request.getLimit());
            controller.setCpuPowerLimitResource(request.getLimit());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * Package-level setter that replaces the inherited commandProvider.
     */
    void setBMCCommandProvider(BMCCommandProvider provider) {
        commandProvider = provider;
    }
}
