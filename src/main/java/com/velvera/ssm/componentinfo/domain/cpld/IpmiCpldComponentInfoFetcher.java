/*
 * Reads motherboard CPLD firmware inventory with a single GetCPLDVersionCommand over the
 * configured BMC interface. This runs only after the base class has ruled out a pre-AST2500
 * platform. The reported version string becomes a one-entry list via ComponentsAssembler.
 */
package com.velvera.ssm.componentinfo.domain.cpld;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetCPLDVersionCommand;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryComponent;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpmiCpldComponentInfoFetcher extends AbstractCpldComponentInfoFetcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(IpmiCpldComponentInfoFetcher.class);

    public IpmiCpldComponentInfoFetcher(BMCCommandProvider bmcCmdProvider, BmcInterfaceConfig bmcConfig) {
        super(bmcCmdProvider, bmcConfig);
    }

    /**
     * Only BMCCommandRequestException is caught and mapped to an empty list. Unlike the agent
     * variant, an UnhandledException from the command propagates to the caller of fetch().
     */
    @Override
    protected List<FwInventoryComponent> fetchInternal() {
        try {
            LOGGER.debug("Get cpld version from command");
            GetCPLDVersionCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetCPLDVersionCommand.class);
            return ComponentsAssembler.assembleComponentsForIpmiProtocol(cmd.getCPLDVersion());
        } catch (BMCCommandRequestException e) {
            LOGGER.error("", e);
            return Collections.emptyList();
        }
    }
}
