/*
 * Clears chassis intrusion through the Redfish chassis controller. It first requires that
 * PhysicalSecurity exists and reports an intrusion sensor number; otherwise it throws
 * UnsupportedBMCException. Resource request failures are mapped to BMCCommandRequestException.
 * isChassisIntrusionCleared reads the state without that sensor check.
 */
package com.velvera.ssm.redfish.chassis;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.ClearIntrusionCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.Optional;

@Order(1)
public class RedfishClearIntrusionCommand extends AbstractRedfishCommand
        implements ClearIntrusionCommand {

    @Override
    public void clearIntrusion()
            throws BMCCommandRequestException {
        try {
            ChassisResourceController chassisController =
                    resourceCtrlProvider
                            .provide(ChassisResourceController.class, bmcConfig);
            Optional<PhysicalSecurity> physicalSecurityOpt =
                    chassisController.getPhysicalSecurity();
            // Both parts are required: absent PhysicalSecurity, or one with a null sensor number,
            // counts as unsupported.
            boolean isChassisIntrusionAvailable = physicalSecurityOpt.isPresent() &&
                    physicalSecurityOpt.get().getIntrusionSensorNumber() != null;
            if (!isChassisIntrusionAvailable) {
                // The check comes before the clear call, so no clear request reaches a BMC without
                // an intrusion sensor.
                throw new UnsupportedBMCException(bmcConfig);
            }
            chassisController.clearChassisIntrusion();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    @Override
    public boolean isChassisIntrusionCleared() throws BMCCommandRequestException {
        // Unlike clearIntrusion, this method does no sensor check, and the provider call sits
        // outside the try.
        ChassisResourceController chassisController =
                resourceCtrlProvider
                        .provide(ChassisResourceController.class, bmcConfig);

        try {
            return chassisController.isChassisIntrusionCleared();
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
