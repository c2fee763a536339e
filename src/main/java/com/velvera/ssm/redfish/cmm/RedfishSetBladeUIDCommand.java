/*
 * Sets a blade's UID indicator by asking the chassis controller for the blade's node ids and then
 * setting the UID on each node in turn. A failure to read the node ids is mapped to
 * BMCCommandRequestException at once and nothing is set. A failure on a single node is only logged
 * and kept, and it surfaces only when no node succeeded.
 */
package com.velvera.ssm.redfish.cmm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.cmm.blades.SetBladeUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishSetBladeUIDCommand extends AbstractRedfishCommand implements SetBladeUIDCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishSetBladeUIDCommand.class);

    @Override
    public void execute(Integer bladeId, boolean uidFlag) throws BMCCommandRequestException {
        var controller = resourceCtrlProvider.provide(CmmResourceControllerProxy.class, bmcConfig);
        List<Integer> nodeIds = getNodeIds(controller, bladeId);
        setNodeUIDWithBestEffort(controller, bladeId, nodeIds, uidFlag);
    }

    /**
     * ResourceRequestException goes through the shared mapper so the lookup error is reported the
     * same way as the other Redfish command errors.
     */
    private List<Integer> getNodeIds(CmmResourceController controller, Integer bladeId) throws BMCCommandRequestException {
        try {
            return controller.getNodeIds(bladeId);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }

    private void setNodeUIDWithBestEffort(CmmResourceController controller, Integer bladeId, List<Integer> nodeIds, boolean uidFlag)
            throws BMCCommandRequestException {
        // Set UID LED by best effort, try to set all node in blade, then return result as following:
        //  (1) If any node success in setNodeUID, then this API will return success.
        //  (2) If all node failed in setNodeUID, then raise first exception
        Exception firstFailure = null;
        // Set by any single success, so one working node is enough to make the whole call succeed.
        boolean haveSuccess = false;

        for (Integer nodeId : nodeIds) {
            try {
                controller.setNodeUID(bladeId, nodeId, uidFlag);
                haveSuccess = true;
            } catch (Exception e) {
                if (firstFailure == null) {
                    firstFailure = e;
                }

                LOGGER.warn("setNodeUID failed, bladeId={}, nodeId={}, uidFlag={}", bladeId, nodeId, uidFlag, e);
            }
        }

        // An empty nodeIds list leaves firstFailure null, so the method returns normally without
        // setting anything. Example: with nodes 1, 2 and 3 where only node 2 fails, the call
        // succeeds. If all three fail, node 1's exception is thrown and the other two are only
        // logged.
        if (!haveSuccess && firstFailure != null) {
            // A ResourceRequestException uses the same mapper as the node-id lookup, and any other
            // exception type is wrapped through BMCCommandRequestException.as.
            if (firstFailure instanceof ResourceRequestException) {
                throw BmcCmdRequestExceptionMapper.map(bmcConfig, (ResourceRequestException) firstFailure);
            } else {
                throw BMCCommandRequestException.as(bmcConfig, firstFailure);
            }
        }
    }
}
