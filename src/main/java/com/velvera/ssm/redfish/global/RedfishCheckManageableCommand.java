/*
 * Answers the manageability check with a Result instead of throwing. It gets the manager
 * controller for this BMC from the inherited provider and reads the manager resource. It fails
 * only on a busy manager state or on a request error.
 */
package com.velvera.ssm.redfish.global;

import com.intel.podm.client.resources.redfish.ManagerResource;
import com.intel.podm.common.types.State;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.UnexpectedBMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.manager.ManagerResourceController;

/**
 * Logs in and reads the BMC's manager resource: the BMC is manageable unless the manager reports
 * its firmware being updated or started.
 */
@Order(1)
public class RedfishCheckManageableCommand extends AbstractRedfishCommand implements CheckManageableCommand {

    @Override
    public Result checkManageable() {
        ManagerResourceController controller = resourceCtrlProvider.provide(ManagerResourceController.class, bmcConfig);
        try {
            ManagerResource manager = controller.getManagerResource();
            // A status that is unassigned or null leaves state null, which counts as manageable
            // rather than as an error.
            State state = manager.getStatus().isAssigned() && manager.getStatus().get() != null
                    ? manager.getStatus().get().getState() : null;
            // Only UPDATING and STARTING fail; any other state, including a null one, falls
            // through to a successful Result.
            if (state == State.UPDATING || state == State.STARTING) {
                return new Result(false).addErrors(new UnexpectedBMCCommandRequestException(bmcConfig,
                        new IllegalStateException("The BMC firmware is being updated or initialized.")));
            }
            return new Result();
        } catch (ResourceRequestException e) {
            // A request failure becomes a failed Result that carries the mapped BMC command
            // exception, so callers always receive a Result and never this exception.
            return new Result(false).addErrors(BmcCmdRequestExceptionMapper.map(bmcConfig, e));
        }
    }
}
