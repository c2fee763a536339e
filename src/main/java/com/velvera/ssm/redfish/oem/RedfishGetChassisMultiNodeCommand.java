/*
 * Reads the chassis Redfish resource of a BMC and returns its OEM multi-node data as a
 * ChassisMultiNode. A chassis without multi-node data raises UnsupportedBMCException. Redfish
 * request failures go through BmcCmdRequestExceptionMapper.
 */
package com.velvera.ssm.redfish.oem;

import com.intel.podm.client.resources.redfish.ChassisOemMultiNode;
import com.intel.podm.client.resources.redfish.ChassisResource;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.multinode.data.ChassisMultiNode;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedBMCException;
import com.velvera.ssm.bmc.oem.GetChassisMultiNodeCommand;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

@Order(1)
public class RedfishGetChassisMultiNodeCommand extends AbstractRedfishCommand implements GetChassisMultiNodeCommand {

    @Override
    public ChassisMultiNode getChassisMultiNode() throws BMCCommandRequestException {
        ChassisResourceController controller = resourceCtrlProvider.provide(ChassisResourceController.class, bmcConfig);
        try {
            ChassisResource chassisResource = controller.getChassisResource();
            // An unassigned multi-node value means the BMC offers no such data. It is checked
            // before get() is called on it.
            if (!chassisResource.getMultiNode().isAssigned()) {
                throw new UnsupportedBMCException(bmcConfig);
            }

            return convertMultiNode(chassisResource.getMultiNode().get());
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private ChassisMultiNode convertMultiNode(ChassisOemMultiNode resource) {
        ChassisMultiNode out = new ChassisMultiNode();
        // Copies only the assigned fields. Any field the BMC omits keeps the value a new
        // ChassisMultiNode starts with.
        resource.getConfigurationId().ifAssigned(out::setConfigurationId);
        resource.getSystemPartNo().ifAssigned(out::setSystemPartNo);
        resource.getSystemSerialNo().ifAssigned(out::setSystemSerialNo);
        resource.getBackplaneLocation().ifAssigned(out::setBackplaneLocation);
        return out;
    }

}
