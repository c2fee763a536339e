/*
 * Returns per-blade summary info over Redfish by delegating to a CmmResourceControllerProxy for
 * this BMC config. The proxy picks the controller for the CMM's generation on first use, and
 * request failures are mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.cmm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.cmm.blades.GetBladesInfoCommand;
import com.velvera.ssm.bmc.cmm.blades.data.BladeInfo;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

@Order(1)
public class RedfishGetBladesInfoCommand extends AbstractRedfishCommand implements GetBladesInfoCommand {

    @Override
    public List<BladeInfo> execute() throws BMCCommandRequestException {
        try {
            CmmResourceController controller = this.resourceCtrlProvider.provide(CmmResourceControllerProxy.class, this.bmcConfig);
            // The controller's list is returned unchanged, so an empty list means no blade was
            // resolved.
            return controller.getBladeInfos();
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(this.bmcConfig, ex);
        }
    }
}
