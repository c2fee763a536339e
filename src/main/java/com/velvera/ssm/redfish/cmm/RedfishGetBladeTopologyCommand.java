/*
 * Runs the blade-topology command over Redfish. It obtains a CmmResourceControllerProxy for this
 * command's BMC config and wraps that controller's blade list in a BladeTopology. Request failures
 * are converted through BmcCmdRequestExceptionMapper, so callers see only
 * BMCCommandRequestException.
 */
package com.velvera.ssm.redfish.cmm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.cmm.blades.GetBladeTopologyCommand;
import com.velvera.ssm.bmc.cmm.blades.data.Blade;
import com.velvera.ssm.bmc.cmm.blades.data.BladeTopology;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.redfish.AbstractRedfishCommand;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(1)
public class RedfishGetBladeTopologyCommand extends AbstractRedfishCommand implements GetBladeTopologyCommand {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishGetBladeTopologyCommand.class);

    @Override
    public BladeTopology execute() throws BMCCommandRequestException {
        BladeTopology bladeTopology = new BladeTopology();
        try {
            // Requesting the proxy rather than a concrete controller defers the CMM generation
            // check until the first getBlades call.
            CmmResourceController controller = this.resourceCtrlProvider.provide(CmmResourceControllerProxy.class, this.bmcConfig);
            List<Blade> blades = controller.getBlades();
            bladeTopology.setBlades(blades);
            LOGGER.debug("Blade Topology has size:{}", blades.size());
        } catch (ResourceRequestException ex) {
            throw BmcCmdRequestExceptionMapper.map(this.bmcConfig, ex);
        }
        return bladeTopology;
    }
}
