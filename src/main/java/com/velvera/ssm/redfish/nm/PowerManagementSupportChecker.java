/*
 * Probes the BMC over Redfish for power management features by fetching a resource and treating
 * its presence as support. Each check gets a controller for the given config from the shared
 * provider and returns true if the fetch succeeds. When the resource is not found, it logs at
 * debug level and returns false. Any other request failure becomes a BMCCommandRequestException
 * through BmcCmdRequestExceptionMapper. The class holds only the provider, so one instance can
 * serve any number of configs.
 */
package com.velvera.ssm.redfish.nm;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.util.LoggerUtil;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to check whether power management related features are supported by BMC.
 */
public class PowerManagementSupportChecker {
    private static final String NODE_MANAGER_IS_NOT_SUPPORTED_POWER_LIMIT_CONTROL = "{} Unable to get Power Limit Control resource";
    /**
     * The leading {} takes the prefix from LoggerUtil.getLogPrefix(config), and SLF4J logs the
     * exception passed after it as the throwable, with its stack trace.
     */
    private static final String NODE_MANAGER_IS_NOT_SUPPORTED = "{}Unable to get Node Manager resource.";
    private static final Logger LOGGER = LoggerFactory.getLogger(PowerManagementSupportChecker.class);

    private RedfishResourceControllerProvider resourceCtrlProvider;

    public PowerManagementSupportChecker(RedfishResourceControllerProvider resourceCtrlProvider) {
        this.resourceCtrlProvider = resourceCtrlProvider;
    }

    /**
     * Support is judged by whether the OEM NM resource can be fetched, not by its
     * IntelPsysSupported flag. The controller class is fully qualified because this package has
     * its own NMResourceController.
     */
    public boolean isPsysSupported(BmcInterfaceConfig config) throws BMCCommandRequestException {
        com.velvera.ssm.redfish.oem.nm.NMResourceController controller = resourceCtrlProvider.provide(
                com.velvera.ssm.redfish.oem.nm.NMResourceController.class, config);
        try {
            // The returned resource is discarded, since only whether the call succeeds matters. A
            // not-found response yields false, and every other request failure is escalated.
            controller.getNMResource();
            return true;
        } catch (ResourceNotFoundException e) {
            LOGGER.debug(NODE_MANAGER_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(config, e);
        }
        return false;
    }

    /**
     * Uses the availability of the NM resource as NM support criterion.
     */
    public boolean isIntelNmSupported(BmcInterfaceConfig config) throws BMCCommandRequestException {
        NMResourceController controller = resourceCtrlProvider.provide(NMResourceController.class, config);
        try {
            controller.getNMResource();
            return true;
        } catch (ResourceNotFoundException e) {
            LOGGER.debug(NODE_MANAGER_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
        } catch (ResourceRequestException e) {
            // Unlike the other two checks, this one also logs a general request failure, with the
            // not-supported message, before rethrowing it as the mapped exception.
            LOGGER.debug(NODE_MANAGER_IS_NOT_SUPPORTED, LoggerUtil.getLogPrefix(config), e);
            throw BmcCmdRequestExceptionMapper.map(config, e);
        }
        return false;
    }

    /**
     * Uses the availability of the CPU power limit resource as support criterion.
     */
    public boolean isCpuPowerLimitSupported(BmcInterfaceConfig config) throws BMCCommandRequestException {
        // CPU power limit support is read from the chassis controller rather than from a Node
        // Manager controller.
        ChassisResourceController chassisResourceController = resourceCtrlProvider.provide(ChassisResourceController.class, config);
        try {
            chassisResourceController.getCpuPowerLimitResource();
            return true;
        } catch (ResourceNotFoundException e) {
            LOGGER.debug(NODE_MANAGER_IS_NOT_SUPPORTED_POWER_LIMIT_CONTROL, LoggerUtil.getLogPrefix(config), e);
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(config, e);
        }
        return false;
    }
}
