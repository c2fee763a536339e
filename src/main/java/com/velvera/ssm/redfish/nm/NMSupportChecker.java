/*
 * Probes whether a BMC exposes a Node Manager resource over Redfish by trying to fetch it. Each
 * method gets a controller for the given BMC config from the shared provider and calls
 * getNMResource. A not-found answer returns false, any other request failure is mapped to a
 * BMCCommandRequestException, and a successful fetch returns true. The two methods differ only in
 * which NMResourceController class they request, the one in the oem.nm package or the one in this
 * package, and in whether the general failure is logged first.
 */
package com.velvera.ssm.redfish.nm;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NMSupportChecker {

    private static final String NODE_MANAGER_IS_NOT_SUPPORTED = "{}Unable to get Node Manager resource.";
    private static final Logger LOGGER = LoggerFactory.getLogger(NMSupportChecker.class);
    private RedfishResourceControllerProvider resourceCtrlProvider;

    public NMSupportChecker(RedfishResourceControllerProvider resourceCtrlProvider) {
        this.resourceCtrlProvider = resourceCtrlProvider;
    }

    public boolean isPsysSupported(BmcInterfaceConfig config) throws BMCCommandRequestException {
        com.velvera.ssm.redfish.oem.nm.NMResourceController controller =
                resourceCtrlProvider.provide(com.velvera.ssm.redfish.oem.nm.NMResourceController.class, config);

        try {
            controller.getNMResource();
        } catch (ResourceNotFoundException e) {
            LOGGER.debug(NODE_MANAGER_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
            return false;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(config, e);
        }

        return true;
    }

    public boolean isIntelNmSupported(BmcInterfaceConfig config) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, config);

        try {
            controller.getNMResource();
        } catch (ResourceNotFoundException e) {
            LOGGER.debug(NODE_MANAGER_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
            return false;
        } catch (ResourceRequestException e) {
            LOGGER.debug(NODE_MANAGER_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
            throw BmcCmdRequestExceptionMapper.map(config, e);
        }

        return true;
    }
}
