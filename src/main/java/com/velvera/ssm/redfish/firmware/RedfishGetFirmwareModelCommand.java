/*
 * Reads the BMC model over Redfish. A ManagerResourceController is obtained from the provider for
 * the current BMC config, the manager resource is fetched, and its model value is returned as is.
 */
package com.velvera.ssm.redfish.firmware;

import com.intel.podm.client.resources.redfish.ManagerResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetFirmwareModelCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

@Order(1)
public class RedfishGetFirmwareModelCommand extends AbstractRedfishCommand implements GetFirmwareModelCommand {
    @Override
    public String getModel() throws BMCCommandRequestException {
        ManagerResourceController resourceController = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);

        try {
            ManagerResource managerResource = resourceController.getManagerResource();
            return managerResource.getModel();
        } catch (ResourceRequestException e) {
            // Resource request failures are translated by BmcCmdRequestExceptionMapper into the
            // BMCCommandRequestException that this command declares.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
