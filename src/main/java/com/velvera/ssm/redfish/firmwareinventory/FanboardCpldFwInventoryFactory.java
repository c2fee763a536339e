/*
 * Lists fanboard CPLD firmware by filtering the BMC's Redfish inventory to URIs ending in a
 * Fanboard_n_CPLD_m segment and mapping each match to a FwInventoryCpldComponent. Unlike the
 * backplane and NIC factories, it copies name and version as received and leaves cpldId unset.
 */
package com.velvera.ssm.redfish.firmwareinventory;

import com.intel.podm.client.resources.ODataId;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.firmware.FwInventoryObject;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

/**
 * A class which stands for factory of Fanboard CPLD Firmware inventory.
 */
public class FanboardCpldFwInventoryFactory implements FwInventoryFactory {

    /**
     * Must match the whole URI string: ".../Fanboard_1_CPLD_0" matches, while a trailing slash or
     * a suffix such as "Fanboard_1_CPLD_0/x" does not.
     */
    private static final Pattern URI_PATTERN = Pattern.compile("^.*/Fanboard_\\d+_CPLD_\\d+$");

    @Override
    public List<FwInventoryComponent> create(ResourceControllerProvider controllerProvider,
        BmcInterfaceConfig bmcConfig) throws ResourceRequestException {
        List<FwInventoryComponent> cpldComponents = new ArrayList<>();

        var resourceController =
            controllerProvider.provide(UpdateFwServiceResourceController.class, bmcConfig);

        var fwInventoryList =
            resourceController.getFwInventoryList((ODataId odataId) ->
                URI_PATTERN.matcher(odataId.toUri().toString()).matches());

        for (FwInventoryObject inventory : fwInventoryList) {
            // The helper never returns empty, so each matched entry produces exactly one
            // component, in controller order.
            fetchComponentData(inventory).ifPresent(cpldComponents::add);
        }

        return cpldComponents;
    }

    private static Optional<FwInventoryComponent> fetchComponentData(FwInventoryObject fwInventory) {
        FwInventoryCpldComponent cpldComponent = new FwInventoryCpldComponent();
        cpldComponent.setId(fwInventory.getId());
        // A missing version is stored as "" rather than null.
        cpldComponent.setFwVersion(fwInventory.getVersion().orElse(""));
        cpldComponent.setUpdatable(fwInventory.getUpdateable());
        cpldComponent.setTargetedComponent(FwInventoryType.FANBOARD_CPLD.getType());
        cpldComponent.setName(fwInventory.getName());

        return Optional.of(cpldComponent);
    }
}
