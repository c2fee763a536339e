/*
 * Lists NIC CPLD firmware. create filters the BMC's Redfish inventory to URIs ending in a
 * NIC_n_CPLD_m segment. fetchComponentData then turns each match into a FwInventoryCpldComponent,
 * parsing the version string for its "Rev:" value and its "CPLD_ID:" hex id.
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
 * A class which stands for factory of NIC CPLD Firmware inventory.
 */
public class NicCpldFwInventoryFactory implements FwInventoryFactory {

    /**
     * Matched against the full URI, so it must end exactly with a segment like NIC_0_CPLD_1.
     */
    private static final Pattern URI_PATTERN = Pattern.compile("^.*/NIC_\\d+_CPLD_\\d+$");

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
            // Every matched entry yields one component, since the helper's Optional is never
            // empty.
            fetchComponentData(inventory).ifPresent(cpldComponents::add);
        }

        return cpldComponents;
    }

    private static Optional<FwInventoryComponent> fetchComponentData(FwInventoryObject fwInventory) {
        FwInventoryCpldComponent cpldComponent = new FwInventoryCpldComponent();
        cpldComponent.setId(fwInventory.getId());
        // For "CPLD_ID: 3F Rev: 1.05" this gives "1.05". Without a "Rev:" token the whole raw
        // string is kept, and a missing version becomes "".
        cpldComponent.setFwVersion(CpldComponentInfoParser.parseVersion(fwInventory.getVersion()));
        cpldComponent.setUpdatable(fwInventory.getUpdateable());
        cpldComponent.setTargetedComponent(FwInventoryType.NETWORK_ADAPTER_CPLD.getType());
        cpldComponent.setName(fwInventory.getName());
        // From the same string the id is "3F". It needs "Rev" after the hex digits, so a string
        // with only "CPLD_ID: 3F" gives "".
        cpldComponent.setCpldId(CpldComponentInfoParser.fetchDataByPattern(fwInventory.getVersion().orElse(""),
            CpldComponentInfoParser.CPLD_ID_PATTERN));
        return Optional.of(cpldComponent);
    }
}
