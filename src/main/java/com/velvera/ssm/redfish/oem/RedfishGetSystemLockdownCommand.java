/*
 * Reports whether system lockdown is on by asking ManagerResourceController about the BMC's
 * manager resource. A forbidden resource or a missing field both count as lockdown off. Any other
 * request failure is mapped to a BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.oem;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetSystemLockdownCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceForbiddenException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

@Order(1)
public class RedfishGetSystemLockdownCommand extends AbstractRedfishCommand implements GetSystemLockdownCommand {

    @Override
    public boolean mode() throws BMCCommandRequestException {
        ManagerResourceController managerResourceController = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        try {
            return managerResourceController.isSysLockdown();
        } catch (ResourceRequestException ex) {
            ///
            /// If sysLockdown not found, the BMC does not support sysLockdown,
            /// sysLockdown should be considered as disable.
            ///
            if (ex instanceof ResourceForbiddenException || ex instanceof FieldNotFoundException) {
                // A forbidden response is handled the same way as a missing field, so a user
                // without rights to the resource sees lockdown as off.
                return false;
            }

            throw BmcCmdRequestExceptionMapper.map(bmcConfig, ex);
        }
    }

}
