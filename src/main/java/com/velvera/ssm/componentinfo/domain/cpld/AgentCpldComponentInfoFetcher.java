/*
 * Reads motherboard CPLD firmware inventory over Redfish first and falls back to a
 * GetCPLDVersionCommand. The KCS config goes to the base class, which uses it for the GUID check;
 * it is also used here for the command fallback. The optional Redfish config is used only for the
 * Redfish query through the MB_CPLD inventory factory. A caught failure on either path is logged
 * and yields an empty list, so an empty result from fetch() can mean unsupported, unreachable or
 * no data.
 */
package com.velvera.ssm.componentinfo.domain.cpld;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetCPLDVersionCommand;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryComponent;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryFactory;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryFactoryFactory;
import com.velvera.ssm.redfish.firmwareinventory.FwInventoryType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgentCpldComponentInfoFetcher extends AbstractCpldComponentInfoFetcher {

    private static final Logger LOGGER = LoggerFactory.getLogger(AgentCpldComponentInfoFetcher.class);

    /**
     * Passed to the MB_CPLD inventory factory, which issues the Redfish resource requests with it.
     */
    private final ResourceControllerProvider controllerProvider;
    /**
     * May be null, in which case the Redfish attempt is skipped entirely.
     */
    private final BmcInterfaceConfig redfishBmcConfig;

    public AgentCpldComponentInfoFetcher(BMCCommandProvider bmcCmdProvider,
                                         ResourceControllerProvider controllerProvider,
                                         BmcInterfaceConfig kcsBmcConfig,
                                         BmcInterfaceConfig redfishBmcConfig) {
        super(bmcCmdProvider, kcsBmcConfig);
        this.controllerProvider = controllerProvider;
        this.redfishBmcConfig = redfishBmcConfig;
    }

    @Override
    protected List<FwInventoryComponent> fetchInternal() {
        // An empty Redfish result, whether the query found nothing or failed, is treated as a
        // miss, and the command path is tried next with the KCS config.
        if (redfishBmcConfig != null) {
            List<FwInventoryComponent> redfishResult = getCpldVersionFromRedfish(redfishBmcConfig);
            if (!redfishResult.isEmpty()) {
                return redfishResult;
            }
        }

        return getCpldVersionFromCommand(bmcConfig);
    }

    /**
     * The parameter shadows the inherited bmcConfig field, and the caller passes the Redfish
     * config. Only ResourceRequestException is caught; in that case the list stays empty because
     * addAll runs only after the factory call returns. Other runtime exceptions propagate to
     * fetch().
     */
    private List<FwInventoryComponent> getCpldVersionFromRedfish(BmcInterfaceConfig bmcConfig) {
        ArrayList<FwInventoryComponent> fwComponents = new ArrayList<>();
        try {
            FwInventoryFactoryFactory factoryFactory = new FwInventoryFactoryFactory();
            FwInventoryFactory cpldFwInventoryFactory = factoryFactory.create(FwInventoryType.MB_CPLD);
            List<FwInventoryComponent> list = cpldFwInventoryFactory.create(controllerProvider, bmcConfig);
            fwComponents.addAll(list);
        } catch (ResourceRequestException e) {
            LOGGER.error("Fails to get cpld version.", e);
        }
        return fwComponents;
    }

    /**
     * The parameter shadows the inherited field and receives the KCS config. On success the
     * single-entry list comes from ComponentsAssembler. A BMCCommandRequestException or
     * UnhandledException yields an immutable empty list instead.
     */
    private List<FwInventoryComponent> getCpldVersionFromCommand(BmcInterfaceConfig bmcConfig) {
        try {
            LOGGER.debug("Get cpld version from command");
            GetCPLDVersionCommand cmd = bmcCmdProvider.createCommand(bmcConfig, GetCPLDVersionCommand.class);
            return ComponentsAssembler.assembleComponentsForIpmiProtocol(cmd.getCPLDVersion());
        } catch (BMCCommandRequestException | UnhandledException e) {
            LOGGER.error("", e);
            return Collections.emptyList();
        }
    }
}
