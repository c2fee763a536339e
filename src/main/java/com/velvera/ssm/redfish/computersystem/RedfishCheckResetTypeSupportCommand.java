/*
 * Builds the list of reset type strings a host supports. A CMM host gets an empty list without its
 * system resource being read. Otherwise the list comes from the reset action arguments when the
 * system resource has reset action info assigned, or else from a fixed default of four types. The
 * AC cycle value is appended when the OEM system extension reset target is assigned. Request
 * errors from any step, including the CMM check, are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.computersystem;

import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.intel.podm.common.types.actions.ResetType;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.CheckResetTypeSupportCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.bmc.BmcInfoResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Order(1)
public class RedfishCheckResetTypeSupportCommand extends AbstractRedfishCommand implements CheckResetTypeSupportCommand {

    @Override
    public List<String> checkResetTypeSupport() throws BMCCommandRequestException {
        try {
            if (isCmmHost()) {
                // An empty list means no reset type matches, so the AC cycle check in
                // RedfishAcCycleCommand reports not executable for a CMM.
                return Collections.emptyList();
            }

            SystemResourceController controller = resourceCtrlProvider.provide(SystemResourceController.class, bmcConfig);

            ArrayList<String> supportedResetType = new ArrayList<>();

            ComputerSystemResource systemResource = controller.getSystemResource();
            // Assigned reset action info means the BMC's own list of allowed values is used
            // instead of the default.
            if (systemResource.getResetActionInfo().isAssigned()) {
                supportedResetType.addAll(controller.getResetActionArgs());
            } else {
                // Fallback when reset action info is not assigned: graceful shutdown, force on,
                // force off and force restart.
                supportedResetType.addAll(List.of(ResetType.GRACEFUL_SHUTDOWN.getValue(), ResetType.FORCE_ON.getValue(), ResetType.FORCE_OFF.getValue(),
                    ResetType.FORCE_RESTART.getValue()));
            }

            // This is checked after either branch, so AC cycle can also be added to the default
            // list. If the reset action arguments already contain it, it appears twice.
            if (systemResource.getOemSystemExtensionResetTarget().isAssigned()) {
                supportedResetType.add(ResetType.AC_CYCLE.getValue());
            }

            return supportedResetType;
        } catch(ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    /**
     * The CMM check is made through the BMC info controller. A request error here goes to the same
     * catch as the other steps.
     */
    private boolean isCmmHost() throws ResourceRequestException {
        var bmcInfoResourceController = resourceCtrlProvider.provide(BmcInfoResourceController.class, bmcConfig);
        return bmcInfoResourceController.isCMM();
    }
}
