package com.velvera.ssm.redfish.firmwareinventory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import java.util.List;

/**
 * Firmware inventory interface.
 */
public interface FwInventoryFactory {
    /**
     * Fetch the information from Redfish.
     *
     * @param controllerProvider resource controller provider
     * @param bmcConfig BMC interface configuration
     * @return CPLD component list
     * @throws ResourceRequestException Resource request exception
     */
    List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider,
                                BmcInterfaceConfig bmcConfig) throws ResourceRequestException;
}
